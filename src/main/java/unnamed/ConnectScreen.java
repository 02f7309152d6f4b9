package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

/**
 * Progress screen of a connect: the message as title and the latest status line below it. Cancel
 * marks the task, so that isCancelled answers true and checkInterrupted throws at the next cancel
 * point.
 */
public final class ConnectScreen extends Form implements CommandListener, PlaybackCallback {

	private AppController controller;
	private Command cancelCommand;
	private StringItem statusItem;
	private volatile boolean cancelled;

	public ConnectScreen(AppController controller) {
		super("");
		this.controller = controller;
		cancelCommand = new Command(controller.getLocalizer().getString("Cancel"), Command.CANCEL, 1);
		statusItem = new StringItem(null, "");
		append(statusItem);
		setCommandListener(this);
	}

	/**
	 * Shows the message and clears an earlier cancel; Cancel is offered only when cancellable.
	 */
	public void start(String message, boolean cancellable) {
		setTitle(message);
		statusItem.setText("");
		cancelled = false;
		if (cancellable) {
			addCommand(cancelCommand);
		} else {
			removeCommand(cancelCommand);
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * The task goes on: checkInterrupted calls this at every cancel point that passes.
	 */
	public void stop() {
	}

	public void notifyStatus(String status) {
		statusItem.setText(status);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == cancelCommand) {
			cancelled = true;
		}
	}
}
