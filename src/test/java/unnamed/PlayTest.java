/*
 * Drives playback against Server and StandInPlayer: a stream that plays, takes a volume change and
 * stops, Cancel while buffering, a refused connection, a cancel before connecting, and an end of
 * chunk that reaches PlayerThread before it waits.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

import org.junit.After;
import org.junit.Test;

public class PlayTest {

	private Server server;
	private Phone phone;

	@After
	public void end() throws Exception {
		phone.exit();
		if (server != null) {
			server.close();
		}
	}

	/**
	 * Reads PlaybackController's private playerThread and gives that thread's current player, or
	 * null when there is no thread.
	 */
	private Player playing() throws Exception {
		Field field = PlaybackController.class.getDeclaredField("playerThread");
		field.setAccessible(true);
		PlayerThread thread = (PlayerThread) field.get(phone.app.player);
		return thread == null ? null : thread.currentPlayer;
	}

	@Test
	public void playsTheStreamsBytesSetsTheVolumeAndStops() throws Exception {
		// At 1000000 bytes/s the Server writes 50000-byte blocks (rate / 20) every 50 ms.
		server = new Server(1000000);
		phone = Phone.start(server.base());
		phone.key(Canvas.FIRE);
		// the list is refreshed once the first chunk plays (the progress screen may come back over
		// it at once, when the next chunk isn't there yet)
		Phone.await(() -> PlaylistCanvas.getPlayingIndex(phone.app.listScreen) == 0 && "started".equals(PlaylistCanvas.getStatus(phone.app.listScreen)));
		assertTrue(Phone.commands(phone.app.listScreen).contains("Stop"));

		// the first chunk holds the stream's first bytes
		Field data = playing().getClass().getDeclaredField("data");
		data.setAccessible(true);
		// StandInPlayer keeps the bytes it was built from in data; the Server sends (sent + i) %
		// 251, so a first chunk taken from stream byte 0 holds i % 251 at index i.
		byte[] chunk = (byte[]) data.get(playing());
		assertEquals(266240, chunk.length);
		for (int i = 0; i < chunk.length; i++) {
			assertEquals(i % 251, chunk[i] & 0xff);
		}

		phone.key(Canvas.LEFT);
		assertEquals(90, ((VolumeControl) playing().getControl("VolumeControl")).getLevel());
		assertEquals(90, PlaylistCanvas.getVolume(phone.app.listScreen));

		phone.press(phone.app.listScreen, "Stop");
		Phone.await(() -> PlaylistCanvas.getPlayingIndex(phone.app.listScreen) == -1);
		assertTrue(Phone.commands(phone.app.listScreen).contains("Play"));
		// streamEnded is set only when a Server write throws, as after the phone drops the
		// connection; a full stream would last 30 s, past await's 20 s limit.
		Phone.await(() -> server.streamEnded);
	}

	@Test
	public void cancelWhileBufferingReturnsToTheList() throws Exception {
		// 40000 bytes/s gives 2000-byte blocks, slow enough for the buffering status to be seen.
		server = new Server(40000);
		// the device plays MP3 as audio/mpeg, the server names it audio/mp3
		server.type = "audio/mp3";
		phone = Phone.start(server.base());
		phone.press("Play");
		Phone.await(() -> phone.app.connectScreen != null && ((StringItem) phone.app.connectScreen.get(0)).getText().startsWith("Buffer 1"));
		phone.press(phone.app.connectScreen, "Cancel");
		Phone.await(() -> phone.current() == phone.app.listScreen);
		Phone.await(() -> server.streamEnded);
	}

	@Test
	public void stationThatDoesNotAnswerGivesTheError() throws Exception {
		server = new Server(1000);
		// Closing the socket leaves base() naming a port that no longer accepts, so the connect
		// fails.
		server.close();
		phone = Phone.start(server.base());
		phone.press("Play");
		Phone.await(() -> phone.current() instanceof Alert);
		String text = ((Alert) phone.current()).getString();
		assertTrue(text, text.startsWith("Error start player for \"Local tone\""));
		assertFalse(Phone.commands(phone.app.listScreen).contains("Stop"));
	}

	@Test
	public void cancelBeforeTheConnectionIsMadeStopsTheConnect() throws Exception {
		phone = Phone.start(null);
		// Cancel is pressed on the progress screen before StreamLoader.open runs, and open is
		// expected to throw InterruptedException.
		phone.app.showTask("Connecting", true);
		phone.press(phone.app.connectScreen, "Cancel");
		try {
			new StreamLoader(phone.app).open("http://127.0.0.1:8000/radio.mp3", new TrackQueue(phone.app), null);
			fail();
		} catch (InterruptedException e) {
		}
	}

	private static Player chunk() throws Exception {
		return Manager.createPlayer(new ByteArrayInputStream(new byte[160000]), "audio/mpeg");
	}

	@Test
	public void chunkThatEndsBeforeThePlayerThreadWaitsStillHandsOn() throws Exception {
		phone = Phone.start(null);
		TrackQueue queue = new TrackQueue(phone.app);
		PlayerThread thread = new PlayerThread(queue, phone.app);
		queue.enqueue(chunk());
		queue.enqueue(chunk());
		// The test holds pauseLock, so a thread in BLOCKED state is waiting for a monitor, and
		// END_OF_MEDIA is delivered before it can reach its wait.
		synchronized (thread.pauseLock) {
			thread.start();
			// the thread started the first chunk and took the second, and is about to wait
			Phone.await(() -> queue.queue.isEmpty() && thread.getState() == Thread.State.BLOCKED);
			thread.playerUpdate(thread.currentPlayer, PlayerListener.END_OF_MEDIA, null);
		}
		queue.enqueue(chunk());
		Phone.await(queue.queue::isEmpty);
		// Stops the thread and wakes any wait on pauseLock so that it can end.
		thread.stopFlag.stop();
		synchronized (thread.pauseLock) {
			thread.pauseLock.notify();
		}
	}
}
