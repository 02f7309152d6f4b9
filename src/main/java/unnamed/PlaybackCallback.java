package unnamed;

/**
 * Interface for observing playback events
 * <p>
 */
public interface PlaybackCallback {

	public boolean isCancelled();

	public void stop();

	/**
	 * Informs observer about a new status.
	 * <p>
	 * 
	 * @param status
	 *            new status
	 */
	public void notifyStatus(String status);

}
