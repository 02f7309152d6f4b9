package unnamed;

/**
 * A handler that AppController.dispatchUrl offers a URL to.
 * <p>
 */
public interface Callback {

	/**
	 * Take the URL if this handler serves it
	 * <p>
	 * 
	 * @param url
	 *            URL to offer
	 * @return <code>true</code> if the handler took the URL
	 */
	public boolean accepts(String url);

}
