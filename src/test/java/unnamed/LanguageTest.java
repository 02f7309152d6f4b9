/*
 * Cancel on the language picker must keep English, OK must relabel the list's commands in Russian,
 * and Russian must outlast a restart.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Choice;

import org.junit.After;
import org.junit.Test;

public class LanguageTest {

	private Phone phone;

	@After
	public void exit() throws Exception {
		phone.exit();
	}

	/**
	 * Opens the picker from the list and checks that English is selected before any change.
	 */
	private Choice openPicker() throws Exception {
		phone.press(phone.app.getListScreen(), "Lang");
		Choice choice = phone.app.settingsScreen.languageList;
		assertEquals("en", phone.app.settingsScreen.languages[choice.getSelectedIndex()].code);
		return choice;
	}

	@Test
	public void russianStaysAfterRestartAndCancelKeepsEnglish() throws Exception {
		phone = Phone.start(null);
		Choice choice = openPicker();
		// Moves the selection to index 1 if 0 was selected, else to 0, so it always leaves
		// English.
		choice.setSelectedIndex(choice.getSelectedIndex() == 0 ? 1 : 0, true);
		phone.press(phone.app.settingsScreen, "Cancel");
		assertEquals("en", phone.app.localizer.code);
		assertTrue(Phone.commands(phone.app.listScreen).contains("Play"));

		choice = openPicker();
		choice.setSelectedIndex(choice.getSelectedIndex() == 0 ? 1 : 0, true);
		phone.press(phone.app.settingsScreen, "OK");
		Phone.await(() -> phone.current() == phone.app.listScreen);
		assertTrue(Phone.commands(phone.app.listScreen).contains("Играть"));
		assertTrue(Phone.commands(phone.app.listScreen).contains("Удалить"));
		assertFalse(Phone.commands(phone.app.listScreen).contains("Стоп"));

		// restart exits and starts the suite anew on the same emulator, so the language must come
		// from what the earlier run kept.
		phone = phone.restart();
		assertEquals("ru", phone.app.localizer.code);
		assertTrue(Phone.commands(phone.app.listScreen).contains("Играть"));
	}
}
