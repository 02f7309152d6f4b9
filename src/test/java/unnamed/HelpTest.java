/*
 * Opens Help from the list, the Add form and the Edit form, checks the title and first line, and
 * expects Back to return to the screen Help was opened from.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Test;

public class HelpTest {

	private Phone phone;

	@After
	public void exit() throws Exception {
		phone.exit();
	}

	private void helpFrom(Displayable screen, String firstLine) throws Exception {
		phone.press(screen, "Help");
		ActionScreen help = phone.app.actionScreen;
		Phone.await(() -> phone.current() == help);
		assertEquals("Help", help.getTitle());
		// ActionScreen appends each help line with its newline as a separate item, so item 0 is
		// the first line.
		assertEquals(firstLine + "\n", ((StringItem) help.get(0)).getText());
		phone.press(help, "Back");
		Phone.await(() -> phone.current() == screen);
	}

	@Test
	public void listAddAndEditFormsEachShowTheirHelp() throws Exception {
		phone = Phone.start(null);
		helpFrom(phone.app.listScreen, "UP/DOWN: choose a station");
		phone.press(phone.app.listScreen, "Add");
		helpFrom(phone.app.editScreen, "Title: the station's name");
		// The help screen keeps its items after Back, so the third line can still be read here.
		assertEquals("Online repository: open the station repository\n", ((StringItem) phone.app.actionScreen.get(2)).getText());
		phone.press(phone.app.editScreen, "Cancel");
		phone.press(phone.app.listScreen, "Edit");
		helpFrom(phone.app.editScreen, "Title: the station's name");
		assertEquals(4, phone.app.actionScreen.size());
	}
}
