package unnamed;

/**
 * Checked exception carrying an optional detail message.
 */
public final class MessageException extends Exception {

	/**
	 * Create <code>MessageException</code> with detailed message
	 * <p>
	 * 
	 * @param detailedMessage
	 *            detailed message
	 */
	public MessageException(String detailedMessage) {
		super(detailedMessage);
	}

	/**
	 * Create <code>MessageException</code> without additional message
	 * <p>
	 */
	public MessageException() {
	}

}
