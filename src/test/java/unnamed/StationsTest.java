/*
 * Adds, edits and deletes stations through the list's soft keys and the edit form, checking the
 * warnings for bad input and that the order survives a restart.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.After;
import org.junit.Test;

public class StationsTest {

	private Phone phone;

	@After
	public void exit() throws Exception {
		phone.exit();
	}

	/**
	 * Presses OK, waits for the display to handle it, returns the Alert text and puts the form
	 * back so the next field change can be tried.
	 */
	private String warningAfterOk(StationEditForm form) throws Exception {
		phone.press(form, "OK");
		phone.settle();
		String text = ((Alert) phone.current()).getString();
		phone.app.setScreen(form);
		Phone.await(() -> phone.current() == form);
		return text;
	}

	/**
	 * Fills the Add form's title and link fields, items 0 and 1, and confirms.
	 */
	private void add(String title, String link) throws Exception {
		phone.press(phone.app.getListScreen(), "Add");
		StationEditForm form = phone.app.editScreen;
		((TextField) form.get(0)).setString(title);
		((TextField) form.get(1)).setString(link);
		phone.press(form, "OK");
	}

	@Test
	public void addWarnsOnEmptyFieldsAndKnownUrlThenAppends() throws Exception {
		phone = Phone.start(null);
		// UP from the first entry selects the last, so the test expects Add to append at the end
		// whatever is selected.
		phone.key(Canvas.UP);
		phone.press("Add");
		StationEditForm form = phone.app.editScreen;
		Phone.await(() -> phone.current() == form);
		TextField title = (TextField) form.get(0);
		TextField link = (TextField) form.get(1);
		assertEquals("http://", link.getString());
		link.setString("");
		assertEquals("Fill in the URL field", warningAfterOk(form));
		link.setString("http://127.0.0.1:8000/radio.mp3");
		assertEquals("Fill in the title field", warningAfterOk(form));
		title.setString("Again");
		// A URL already in the list is refused even under a new title; the warning names the
		// station that has it.
		assertEquals("The station is already in the list: Local tone", warningAfterOk(form));
		link.setString("http://127.0.0.1:8000/new.mp3");
		phone.press(form, "OK");
		Phone.await(() -> phone.current() == phone.app.listScreen);
		assertArrayEquals(new String[] { "Local tone", "Local low tone", "Again" }, phone.items());
		assertEquals("http://127.0.0.1:8000/new.mp3", phone.app.settings.urls.elementAt(2));
	}

	@Test
	public void editShowsTheStationAndChangesItInPlace() throws Exception {
		phone = Phone.start(null);
		phone.key(Canvas.DOWN);
		phone.press("Edit");
		StationEditForm form = phone.app.editScreen;
		assertEquals("Local low tone", ((TextField) form.get(0)).getString());
		assertEquals("http://127.0.0.1:8000/low.mp3", ((TextField) form.get(1)).getString());
		((TextField) form.get(0)).setString("Low");
		phone.press(form, "OK");
		assertArrayEquals(new String[] { "Local tone", "Low" }, phone.items());
		assertEquals("http://127.0.0.1:8000/low.mp3", phone.app.settings.urls.elementAt(1));
		// After the edit the selection is expected to stay on the changed station.
		assertEquals(1, phone.selected());
	}

	@Test
	public void deleteOfTheFirstSelectsTheStationThatMovesUp() throws Exception {
		phone = Phone.start(null);
		phone.press("Delete");
		assertArrayEquals(new String[] { "Local low tone" }, phone.items());
		assertEquals(0, phone.selected());
		assertTrue(Phone.commands(phone.app.listScreen).contains("Play"));
		phone.press("Delete");
		// Deleting the last station leaves no selection, reported as -1.
		assertEquals(-1, phone.selected());
		assertEquals(0, phone.items().length);
	}

	@Test
	public void exitKeepsTheListInOrder() throws Exception {
		phone = Phone.start(null);
		add("Third", "http://127.0.0.1:8000/third.mp3");
		// restart relaunches the suite on the same emulator, so the list must be read back from
		// what the earlier run kept.
		phone = phone.restart();
		assertArrayEquals(new String[] { "Local tone", "Local low tone", "Third" }, phone.items());
		assertEquals("http://127.0.0.1:8000/third.mp3", phone.app.settings.urls.elementAt(2));
		phone.press("Delete");
		phone = phone.restart();
		assertArrayEquals(new String[] { "Local low tone", "Third" }, phone.items());
	}
}
