package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * A message under a title, with OK. A chosen command reaches callAction through a DeferredCall on
 * the display's event thread; OK goes back to the list.
 */
public final class AlertScreen extends Form implements CommandListener {

	private AppController controller;
	private Command okCommand;

	public AlertScreen(AppController controller) {
		super("");
		this.controller = controller;
		okCommand = new Command(controller.getLocalizer().getString("OK"), Command.OK, 1);
		addCommand(okCommand);
		setCommandListener(this);
	}

	/**
	 * A null title shows as "Info".
	 */
	public void show(String title, String message) {
		setTitle(title != null ? title : controller.getLocalizer().getString("Info"));
		deleteAll();
		append(message);
		controller.setScreen(this);
	}

	public void commandAction(Command c, Displayable d) {
		controller.display.callSerially(new DeferredCall(this, c.getLabel(), 0));
	}

	static void callAction(AlertScreen owner, String label, int index) {
		owner.controller.showListScreen();
	}
}
