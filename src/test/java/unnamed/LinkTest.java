/*
 * Hands links to AppController.gotoURLInBrowser and reads the Alert it ends on: a playlist and an
 * MP3 link are expected to join the list, and a page that is no playlist to be refused.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;

import org.junit.After;
import org.junit.Test;

public class LinkTest {

	private Server server;
	private Phone phone;

	@After
	public void end() throws Exception {
		phone.exit();
		server.close();
	}

	/**
	 * Shows the list first, so the wait for an Alert cannot pass on the one an earlier call left.
	 */
	private String alertAfter(String url) throws Exception {
		phone.app.setScreen(phone.app.getListScreen());
		Phone.await(() -> phone.current() == phone.app.listScreen);
		AppController.gotoURLInBrowser(phone.app, url);
		Phone.await(() -> phone.current() instanceof Alert);
		return ((Alert) phone.current()).getString();
	}

	@Test
	public void playlistAndMp3LinksBecomeStations() throws Exception {
		server = new Server(1000);
		server.texts.put("/list.m3u", server.base() + "/one.mp3\r\n");
		server.texts.put("/bad.m3u", "<html>not a playlist</html>");
		phone = Phone.start(server.base());
		String m3u = server.base() + "/list.m3u";
		assertEquals(m3u + " saved in playlist", alertAfter(m3u));
		assertEquals("Invalid URL", alertAfter(server.base() + "/bad.m3u"));
		String mp3 = server.base() + "/two.mp3";
		assertEquals(mp3 + "  saved in playlist", alertAfter(mp3));
		assertArrayEquals(new String[] { "Local tone", "Local low tone", m3u, mp3 }, phone.items());
		// The playlist's one entry, not the .m3u address, is expected as the third stored URL.
		assertEquals(server.base() + "/one.mp3", phone.app.settings.urls.elementAt(2));
	}
}
