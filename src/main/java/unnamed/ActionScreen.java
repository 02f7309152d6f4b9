package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Help screen. Mode 1 is the list's help, 2 the Edit form's and 3 the Add form's; Back returns to
 * the screen it was opened from.
 */
public final class ActionScreen extends Form implements CommandListener {

	private AppController controller;
	private Command backCommand;
	private Displayable back;

	public ActionScreen(AppController controller) {
		super("");
		this.controller = controller;
		backCommand = new Command(controller.getLocalizer().getString("Back"), Command.BACK, 1);
		addCommand(backCommand);
		setCommandListener(this);
	}

	public void prepare(int mode, Displayable back) {
		Localizer localizer = controller.getLocalizer();
		this.back = back;
		setTitle(localizer.getString("Help"));
		deleteAll();
		// The text ends where the reader gives an empty line.
		LineReader reader = new LineReader(this, localizer.getString("Help_" + mode));
		String line;
		while ((line = reader.readLine()).length() > 0) {
			append(line + "\n");
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == backCommand) {
			controller.setScreen(back);
		}
	}
}
