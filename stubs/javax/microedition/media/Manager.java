/*
 * Stand-in for the phone's media device (MicroEmulator's own Manager plays no MP3 and reports no
 * protocol for any type). It lies ahead of the emulator's classes on the test and run classpath and
 * is never packed into the MIDlet JAR. Only what the project's code calls is here.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

public final class Manager {

	private Manager() {
	}

	/**
	 * MP3 over http is the one thing this device plays.
	 */
	public static String[] getSupportedProtocols(String contentType) {
		return "audio/mpeg".equals(contentType) ? new String[] { "http" } : new String[0];
	}

	public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
		return new StandInPlayer(stream, type);
	}
}
