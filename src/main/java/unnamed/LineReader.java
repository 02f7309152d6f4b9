package unnamed;

/**
 * Line by line text reader
 * <p>
 */
final class LineReader {

	/**
	 * Text buffer to read from
	 */
	String text;

	/**
	 * Current position in buffer
	 */
	int position = 0;

	/**
	 * Create line reader that will read text from specified buffer
	 * <p>
	 * 
	 * @param text
	 *            text to read from
	 */
	public LineReader(ActionScreen screen, String text) {
		this.text = text;
	}

	/**
	 * Read next line from text buffer
	 * <p>
	 * 
	 * @return next line, or null if there is no text
	 */
	public final String readLine() {
		String str = null;

		if (text != null) {
			// The search starts one past position. Runs of newlines and carriage returns after a
			// break are skipped, so blank lines are dropped.
			int splitterIndex = text.indexOf('\n', position + 1);
			if (splitterIndex != -1) {
				str = text.substring(position, splitterIndex);
				position = splitterIndex;
				char c = text.charAt(position);
				while ((c == '\n' || c == '\r') && ++position < text.length()) {
					c = text.charAt(position);
				}
			} else {
				// Once the text is used up, further calls return an empty string, not null.
				str = text.substring(position);
				position = text.length();
			}
		}
		return str;
	}
}
