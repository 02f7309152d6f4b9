/*
 * Uses one form for two jobs, adding a station and editing one, with a title field and a link
 * field. showStation picks the job, fills the fields and sets the mode that commandAction reads.
 * Until it is called the mode is zero and every command is ignored. On OK the link and then the
 * title must be non-empty, or a warning is shown over the form; otherwise the station goes to the
 * owner. Only in add mode does the form also carry a hyperlink item that opens the online
 * repository in the browser.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class StationEditForm extends Form implements CommandListener, ItemCommandListener
{
	private AppController owner;
	private int mode;
	
	private Command okCommand;
	private Command cancelCommand;
	private Command helpCommand;
	private Command onlineCommand;
	
	private TextField titleField;
	private TextField linkField;
	private StringItem onlineItem;
	private int onlineItemIndex;
	
	public StationEditForm(AppController owner)
		{
		super("");
		this.owner = owner;
		this.mode = 0;
		this.onlineItemIndex = -1;
		Localizer localizer = owner.getLocalizer();
		
		// Not added to the form. It becomes the hyperlink item's default command in getOnlineItem.
		this.onlineCommand = new Command(localizer.getString("Goto_online"), Command.ITEM, 1);
		this.okCommand = new Command(localizer.getString("OK"), Command.OK, 1);
		this.addCommand(this.okCommand);
		this.cancelCommand = new Command(localizer.getString("Cancel"), Command.CANCEL, 2);
		this.addCommand(this.cancelCommand);
		this.helpCommand = new Command(localizer.getString("Help"), Command.SCREEN, 2);
		this.addCommand(this.helpCommand);
		
		this.setCommandListener(this);
		
		// Titles are capped at 120
		// characters and links at 255.
		this.titleField = new TextField(localizer.getString("Title"), "", 120, TextField.ANY);
		this.append(this.titleField);
		this.linkField = new TextField(localizer.getString("Link"), "", 255, TextField.URL);
		this.append(this.linkField);
		
		}
	
	public final void showStation(Station station)
		{
		Localizer localizer = owner.getLocalizer();
		
		if (station == null)
			{
			this.mode = 1;
			this.setTitle(localizer.getString("Add_Station"));
			this.titleField.setString("");
			this.linkField.setString("http://");
			
			// Form.append returns the item's index, kept so edit mode can delete the item. The
			// test stops a second add from appending the item twice.
			if (this.onlineItemIndex == -1)
				{
				this.onlineItemIndex = this.append(getOnlineItem());
				}
			}
		else
			{
			this.mode = 2;
			this.setTitle(localizer.getString("Edit_Station"));
			this.titleField.setString(station.title);
			this.linkField.setString(station.url);
			
			if (this.onlineItemIndex != -1)
				{
				this.delete(this.onlineItemIndex);
				this.onlineItemIndex = -1;
				}
			}
		}
	
	public final void commandAction(Command com, Item item)
		{
		// Only the hyperlink item registers this listener, with this command as its default, so
		// this runs when the user follows the repository link. The target comes from the MIDlet's
		// RepositoryURL-1 application property.
		if ((item == getOnlineItem()) && (com == this.onlineCommand))
			{
			AppController.gotoURLInBrowser(this.owner, this.owner.midlet.getAppProperty("RepositoryURL-1"));
			}
		}
	
	public final void commandAction(Command c, Displayable s)
		{
		// Each mode handles OK, Cancel and Help. Cancel goes back to the list screen without
		// passing anything to the owner.
		if (this.mode == 2)
			{
			if (c == this.okCommand)
				{
				Localizer localizer = owner.getLocalizer();
				
				if (this.linkField.getString().length() == 0)
					{
					this.owner.showWarning(localizer.getString("Fill_URL_field"), this);
					}
				else if (this.titleField.getString().length() == 0)
					{
					this.owner.showWarning(localizer.getString("Fill_TITLE_field"), this);
					}
				else
					{
					// Edit mode returns to the list right after editStation, whatever that call
					// does with the station. Add mode, below, waits on addStation's result.
					this.owner.editStation(new Station(this.linkField.getString(), this.titleField.getString()));
					this.owner.showListScreen();
					}
				}
			else if (c == this.cancelCommand)
				{
				this.owner.showListScreen();
				}
			else if (c == this.helpCommand)
				{
				// Edit mode passes 2 to showActionScreen; add mode passes 3.
				this.owner.showActionScreen(2);
				}
			}
		else if (this.mode == 1)
			{
			if (c == this.okCommand)
				{
				Localizer localizer = owner.getLocalizer();
				
				if (this.linkField.getString().length() == 0)
					{
					this.owner.showWarning(localizer.getString("Fill_URL_field"), this);
					return;
					}
				if (this.titleField.getString().length() == 0)
					{
					this.owner.showWarning(localizer.getString("Fill_TITLE_field"), this);
					return;
					}
				
				// A station already in the list stays on this form under the warning.
				if (this.owner.addStation(new Station(this.linkField.getString(), this.titleField.getString())))
					{
					this.owner.showListScreen();
					}
				}
			else if (c == this.cancelCommand)
				{
				this.owner.showListScreen();
				}
			else if (c == this.helpCommand)
				{
				this.owner.showActionScreen(3);
				}
			}
		}
	private StringItem getOnlineItem()
		{
		if (this.onlineItem == null)
			{
			// The item is created lazily and reused, so the
			// identity test in commandAction holds.
			this.onlineItem = new StringItem("", owner.getLocalizer().getString("Online_repository"), Item.HYPERLINK);
			this.onlineItem.setDefaultCommand(this.onlineCommand);
			this.onlineItem.setItemCommandListener(this);
			}//end if
		return this.onlineItem;
		}//end method
}
