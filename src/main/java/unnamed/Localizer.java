package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 * The strings of one language, read from the UTF-8 resource /l/CODE.txt; /l/languages.txt lists
 * each language's code and own name. Every line of these files is key=value, and "\n" in a value
 * stands for a line break.
 */
public final class Localizer {

	/**
	 * Language code to that language's own name
	 */
	public static Hashtable names;

	public String code;

	private Hashtable strings = new Hashtable();

	public static void load() {
		if (names == null) {
			names = new Hashtable();
			read("/l/languages.txt", names);
		}
	}

	/**
	 * A code with no strings falls back to English.
	 */
	public Localizer(String code) {
		this.code = code;
		if (!read("/l/" + code + ".txt", strings)) {
			this.code = "en";
			read("/l/en.txt", strings);
		}
	}

	/**
	 * @return the string for the key, or the key itself when there is none
	 */
	public String getString(String key) {
		String value = (String) strings.get(key);
		return value != null ? value : key;
	}

	public boolean equals(Object other) {
		return other instanceof Localizer && code.equals(((Localizer) other).code);
	}

	private static boolean read(String path, Hashtable into) {
		InputStream in = Localizer.class.getResourceAsStream(path);
		if (in == null) {
			return false;
		}
		try {
			Reader reader = new InputStreamReader(in, "UTF-8");
			StringBuffer line = new StringBuffer();
			int ch;
			do {
				ch = reader.read();
				if (ch == '\n' || ch == -1) {
					String text = line.toString();
					int sep = text.indexOf('=');
					if (sep > 0) {
						into.put(text.substring(0, sep), unescape(text.substring(sep + 1)));
					}
					line.setLength(0);
				} else if (ch != '\r') {
					line.append((char) ch);
				}
			} while (ch != -1);
			reader.close();
		} catch (IOException e) {
			return false;
		}
		return true;
	}

	private static String unescape(String value) {
		int i;
		while ((i = value.indexOf("\\n")) != -1) {
			value = value.substring(0, i) + '\n' + value.substring(i + 2);
		}
		return value;
	}
}
