/*
 * Stand-in for the phone's media device: a Player and its VolumeControl. It takes the stream's
 * bytes and plays for as long as they last at 128 kbit/s (the system property standin.bitrate sets
 * another rate), reporting to its listeners as a device would, and prints one line per player it
 * plays.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.media.control.VolumeControl;

final class StandInPlayer implements Player, VolumeControl, Runnable {

	private final byte[] data;
	private final String type;
	private final Vector listeners = new Vector();
	private volatile int state = UNREALIZED;
	private volatile Thread playing;
	private int level = 100;

	StandInPlayer(InputStream stream, String type) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		int n;
		while ((n = stream.read(chunk)) != -1) {
			bytes.write(chunk, 0, n);
		}
		this.data = bytes.toByteArray();
		this.type = type;
	}

	public void realize() throws MediaException {
		check();
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public void prefetch() throws MediaException {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() throws MediaException {
		prefetch();
		if (state == STARTED) {
			return;
		}
		state = STARTED;
		System.out.println("StandInPlayer: playing " + data.length + " bytes of " + type);
		playing = new Thread(this);
		playing.start();
		report(PlayerListener.STARTED, new Long(0));
	}

	/**
	 * Plays out the bytes, then reports END_OF_MEDIA unless stopped or closed meanwhile.
	 */
	public void run() {
		long rate = Long.getLong("standin.bitrate", 128000).longValue();
		try {
			Thread.sleep(data.length * 8000L / rate);
		} catch (InterruptedException e) {
			return;
		}
		if (playing == Thread.currentThread()) {
			playing = null;
			state = PREFETCHED;
			report(PlayerListener.END_OF_MEDIA, new Long(0));
		}
	}

	public void stop() throws MediaException {
		check();
		if (state == STARTED) {
			halt();
			state = PREFETCHED;
			report(PlayerListener.STOPPED, new Long(0));
		}
	}

	public void close() {
		if (state != CLOSED) {
			halt();
			state = CLOSED;
			report(PlayerListener.CLOSED, null);
		}
	}

	private void halt() {
		Thread thread = playing;
		playing = null;
		if (thread != null && thread != Thread.currentThread()) {
			thread.interrupt();
		}
	}

	/**
	 * A closed player gives MediaException here, where an MMAPI Player throws
	 * IllegalStateException.
	 */
	private void check() throws MediaException {
		if (state == CLOSED) {
			throw new MediaException("closed");
		}
	}

	private void report(String event, Object eventData) {
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, eventData);
		}
	}

	public void addPlayerListener(PlayerListener listener) {
		if (listener != null) {
			listeners.addElement(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener) {
		listeners.removeElement(listener);
	}

	public int getState() {
		return state;
	}

	public Control getControl(String name) {
		return name.endsWith("VolumeControl") ? this : null;
	}

	public Control[] getControls() {
		return new Control[] { this };
	}

	public int setLevel(int level) {
		this.level = Math.max(0, Math.min(100, level));
		return this.level;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * Ignored in this stub, and isMuted stays false, unlike VolumeControl, which mutes the player
	 * and reports it.
	 */
	public void setMute(boolean muted) {
	}

	public boolean isMuted() {
		return false;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return type;
	}

	/**
	 * Does nothing here, unlike an MMAPI Player, which goes from PREFETCHED back to REALIZED.
	 */
	public void deallocate() {
	}

	public long setMediaTime(long now) throws MediaException {
		throw new MediaException("not seekable");
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	/**
	 * The loop count is ignored, so the stub plays once whatever count is set, unlike MMAPI.
	 */
	public void setLoopCount(int count) {
	}
}
