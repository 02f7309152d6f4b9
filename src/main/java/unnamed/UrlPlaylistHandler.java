package unnamed;

/**
 * URL-based playlist creation logic, accepting http:// URLs only.
 * <p>
 */
public final class UrlPlaylistHandler implements Callback {

	/**
	 * Application controller
	 */
	private AppController controller;

	/**
	 * Create handler
	 * <p>
	 * 
	 * @param controller
	 *            controller
	 */
	public UrlPlaylistHandler(AppController controller) {
		this.controller = controller;
	}

	/**
	 * Check if URL points to MP3 or not
	 * <p>
	 * 
	 * @param url
	 *            URL to check
	 * @return <code>true</code> if URL points to a MP3 stream
	 */
	public final boolean isMp3(String url) {
		// Case-insensitive suffix check. url must not be null.
		return url.toLowerCase().endsWith(".mp3");
	}

	public final boolean accepts(String url) {
		if (!isMp3(url)) {
			return false;
		}
		saveUrl(url, url);
		return true;
	}

	/**
	 * Save URL as a station if it is valid
	 * <p>
	 * 
	 * @param title
	 *            title to save
	 * @param url
	 *            URL to save
	 */
	public final void saveUrl(String title, String url) {
		Localizer localizer = controller.getLocalizer();
		boolean valid = (url != null && !"".equals(url)
				&& url.toLowerCase().startsWith("http://")
				&& -1 == url.indexOf("\n") && 255 > url.length());

		if (valid) {
			controller.addStation(new Station(url, title));
			controller.showInfo(title + " "
					+ localizer.getString("Saved_in_playlist"), null);
		} else {
			controller.showError(localizer.getString("Invalid_URL"), null);
		}
	}

}
