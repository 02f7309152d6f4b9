/*
 * Checks the list a fresh start shows, the two JAD stations with a wrapping selection, and that
 * the ticker MIDlet opens its Form.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import ru.calrerio.mfradio.ticker.ticker;

public class StartTest {

	private Phone phone;

	@After
	public void exit() throws Exception {
		if (phone != null) {
			phone.exit();
		}
	}

	@Test
	public void listShowsTheJadStationsAndWrapsTheSelection() throws Exception {
		phone = Phone.start(null);
		assertArrayEquals(new String[] { "Local tone", "Local low tone" }, phone.items());
		assertEquals(0, phone.selected());
		// UP from the first entry is expected to wrap to the last, and DOWN from there back to
		// index 0.
		phone.key(Canvas.UP);
		assertEquals(1, phone.selected());
		phone.key(Canvas.DOWN);
		assertEquals(0, phone.selected());
	}

	@Test
	public void tickerShowsItsForm() throws Exception {
		// The ticker is launched without a JAD, so no JAD properties apply to it.
		Headless.main(new String[] { "--appclassloader", "system", ticker.class.getName() });
		Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		Phone.await(() -> display.getCurrent() instanceof Form);
		assertEquals("Ticker", ((Form) display.getCurrent()).getTitle());
	}
}
