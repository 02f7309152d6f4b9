package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.MIDletEntry;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import ru.calrerio.mfradio.MFRadioMidlet;

/**
 * Starts the radio in MicroEmulator as its JAD does, and works its screens as a user would: soft
 * keys by label, game keys on the list.
 */
final class Phone {

	final MFRadioMidlet radio;
	final AppController app;

	private Phone(MFRadioMidlet radio) throws Exception {
		this.radio = radio;
		Field field = MFRadioMidlet.class.getDeclaredField("controller");
		field.setAccessible(true);
		this.app = (AppController) field.get(radio);
	}

	/**
	 * The suite's JAD, with the local station's address pointed at base (null keeps it).
	 */
	static Phone start(String base) throws Exception {
		String jad = new String(Files.readAllBytes(Paths.get("src/main/jad/radio.jad")), StandardCharsets.UTF_8);
		File file = File.createTempFile("radio", ".jad");
		file.deleteOnExit();
		Files.write(file.toPath(), (base == null ? jad : jad.replace("http://127.0.0.1:8000", base)).getBytes(StandardCharsets.UTF_8));
		Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad", file.getPath(), MFRadioMidlet.class.getName() });
		Phone phone = new Phone((MFRadioMidlet) MIDletBridge.getCurrentMIDlet());
		await(() -> phone.app.listScreen != null && phone.current() == phone.app.listScreen && phone.app.currentScreen == phone.app.listScreen);
		return phone;
	}

	Displayable current() {
		return Display.getDisplay(radio).getCurrent();
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(50);
		}
	}

	/**
	 * Waits until the display has handled every event queued so far.
	 */
	void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		app.display.callSerially(done::countDown);
		done.await();
	}

	/**
	 * The commands that the screen offers, as the soft keys and menu show them.
	 */
	private static Vector<Command> offered(Displayable screen) throws Exception {
		Method method = Displayable.class.getDeclaredMethod("getCommands");
		method.setAccessible(true);
		return (Vector<Command>) method.invoke(screen);
	}

	static Vector<String> commands(Displayable screen) throws Exception {
		Vector<String> labels = new Vector<>();
		for (Command command : offered(screen)) {
			labels.addElement(command.getLabel());
		}
		return labels;
	}

	/**
	 * Chooses the soft key whose label the localizer gives for key, on the given screen.
	 */
	void press(Displayable screen, String key) throws Exception {
		// the screen that a press before this one showed is current first, as on the phone
		settle();
		String label = app.localizer.getString(key);
		for (Command command : offered(screen)) {
			if (command.getLabel().equals(label)) {
				Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
				listener.setAccessible(true);
				((CommandListener) listener.invoke(screen)).commandAction(command, screen);
				return;
			}
		}
		throw new AssertionError("no " + label + " on " + screen + ": " + commands(screen));
	}

	void press(String key) throws Exception {
		press(current(), key);
	}

	void key(int gameAction) {
		PlaylistCanvas list = app.getListScreen();
		list.keyPressed(list.getKeyCode(gameAction));
		list.keyReleased(list.getKeyCode(gameAction));
	}

	String[] items() {
		return PlaylistCanvas.getItems(app.getListScreen());
	}

	int selected() {
		return PlaylistCanvas.getSelectedIndex(app.getListScreen());
	}

	/**
	 * Exit from the list, then Start on the emulator's launcher: the same suite starts anew on
	 * the same phone.
	 */
	Phone restart() throws Exception {
		Launcher.removeMIDletEntries();
		Launcher.addMIDletEntry(new MIDletEntry("Radio", MFRadioMidlet.class));
		exit();
		Launcher launcher = (Launcher) MIDletBridge.getCurrentMIDlet();
		await(() -> Display.getDisplay(launcher).getCurrent() instanceof List);
		launcher.commandAction(List.SELECT_COMMAND, Display.getDisplay(launcher).getCurrent());
		Launcher.removeMIDletEntries();
		Phone phone = new Phone((MFRadioMidlet) MIDletBridge.getCurrentMIDlet());
		await(() -> phone.app.listScreen != null && phone.current() == phone.app.listScreen && phone.app.currentScreen == phone.app.listScreen);
		return phone;
	}

	/**
	 * Exit from the list, as the user ends the radio.
	 */
	void exit() throws Exception {
		if (!radio.equals(MIDletBridge.getCurrentMIDlet())) {
			return;
		}
		press(app.getListScreen(), "Exit");
	}
}
