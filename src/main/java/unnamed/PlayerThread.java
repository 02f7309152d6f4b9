package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays players from the queue one after another. The run loop starts the first one, and
 * END_OF_MEDIA hands over to the queued next player.
 */
final class PlayerThread extends Thread implements PlayerListener {
	/**
	 * Application controller
	 */
	private AppController controller;
	private TrackQueue source;
	StopFlag stopFlag;
	private Player nextPlayer = null;
	Player currentPlayer = null;
	Object pauseLock;
	private Object volumeLock;

	PlayerThread(TrackQueue source, AppController controller) {
		this.controller = controller;
		this.source = source;
		stopFlag = new StopFlag(false);
		/*
		 * The run loop waits on this lock until the playing player is
		 * replaced.
		 */
		pauseLock = new Object();
		/*
		 * Avoids changing nextPlayer/currentPlayer variables while volume is
		 * changed.
		 */
		volumeLock = new Object();
	}

	public final void run() {
		try {
			currentPlayer = null;

			while (!stopFlag.isStopped()) {
				// The next player is fetched ahead of time so it can start as soon as the current
				// one ends.
				nextPlayer = source.nextPlayer();
				if (currentPlayer == null && nextPlayer != null) {
					synchronized (volumeLock) {
						VolumeControl volumeControl = (VolumeControl) nextPlayer
								.getControl("VolumeControl");
						if (volumeControl != null) {
							// The volume level is set before start,
							// so playback begins at that level.
							volumeControl.setLevel(controller.getVolume());
						}

						nextPlayer.start();
						currentPlayer = nextPlayer;
						nextPlayer = null;
					}
					controller.display.callSerially(new ListRefreshRunnable(controller));
				} else {
					// Waits until playerUpdate signals that the current player was replaced, unless it
					// already took nextPlayer before this wait began.
					synchronized (pauseLock) {
						while (nextPlayer != null && !stopFlag.isStopped()) {
							pauseLock.wait();
						}
					}
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (MessageException e) {
			e.printStackTrace();
			stopFlag.stop();
		} catch (MediaException e) {
			e.printStackTrace();
		} finally {
			// Both players are closed however the loop ends.
			closePlayer(currentPlayer);
			closePlayer(nextPlayer);
		}

		// A set stop flag means an orderly stop. Otherwise the loop ended on an error and the
		// controller is told.
		boolean stopped = stopFlag.isStopped();
		if (stopped) {
			// Reset player UI
			AppController c = controller;
			c.playingIndex = -1;

			if (!c.busy) {
				if (c.currentScreen == c.getListScreen()) {
					c.getListScreen().refresh();
				} else {
					c.showListScreen();
				}
			} else {
				if (c.currentScreen == c.getListScreen()) {
					c.getListScreen().refresh();
				}
			}

		} else {
			// Notify other threads about player failure
			stopFlag.stop();

			// Notify listener about unexpected finish
			AppController c = controller;
			PlaylistCanvas list = c.getListScreen();
			c.endOperation(c.currentScreen == list ? null : list);
		}
	}

	/**
	 * Player listener method that watches for End of Media event. In this case,
	 * <code>nextPlayer</code> will be started and <code>currentPlayer</code>
	 * will be closed and substituted by <code>nextPlayer</code>.
	 * <p>
	 * 
	 * @param player
	 *            source player
	 * @param event
	 *            player event
	 * @param eventData
	 *            event data
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {

		if (event == PlayerListener.END_OF_MEDIA) {
			boolean error = false;
			if (nextPlayer != null) {
				synchronized (volumeLock) {
					VolumeControl volumeControl = (VolumeControl) nextPlayer
							.getControl("VolumeControl");
					if (volumeControl != null) {
						volumeControl.setLevel(controller.getVolume());
					}
					try {
						nextPlayer.start();
					} catch (MediaException invalidState) {
						error = true;
					}
					// The finished player is always closed. If the next one failed to start, it is
					// closed too and currentPlayer becomes null.
					currentPlayer.close();
					currentPlayer = error ? null : nextPlayer;
					if (error) {
						nextPlayer.close();
					}
					nextPlayer = null;
				}
				synchronized (pauseLock) {
					pauseLock.notify();
				}
			} else {
				currentPlayer.close();
				currentPlayer = null;
			}
		}
	}

	/**
	 * Stop the player an close it. Auxiliary exception-swallowing method.
	 * <p>
	 * 
	 * @param player
	 *            player to stop an close
	 */
	private static void closePlayer(Player player) {
		// Already closed players are skipped. A failing stop is ignored so that close still runs.
		if (player != null && player.getState() != Player.CLOSED) {
			try {
				player.stop();
			} catch (MediaException e) {
			}
			player.close();
		}
	}
}
