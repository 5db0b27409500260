package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Loads key/value messages from a properties bundle on first lookup and fills in {n} placeholders.
 */
public final class Localizer {

	/**
	 * Default message bundle file
	 */
	private static final String BUNDLE_FILE = "/rmmessages.properties";

	/**
	 * Message bundle
	 */
	private static Hashtable messages;

	/**
	 * Initialize the locale support.
	 * 
	 * @return true on success, false on failure
	 */
	private static boolean initLocale() {
		/* get initial locale as in JSR 238: Mobile Internationalization API */
		return loadBundle(System.getProperty("microedition.locale"));
	}

	/**
	 * Load message bundle.
	 * 
	 * @param locale
	 *            Locale (either jsr-238 or j2se-style)
	 * @return true on success, false on failure
	 */
	private static boolean loadBundle(String locale) {

		InputStream is = null;

		try {
			/* load message bundle file */
			if (locale != null && locale.length() > 1) { /* 'C' or 'C'-like catches here */
				// Splits the path at the last dot: "/rmmessages.properties" gives "/rmmessages"
				// and ".properties". E.g. locale "fi-FI" tries "/rmmessages_fi_FI.properties"
				// first.
				String dot = BUNDLE_FILE;
				int lastDot = dot.lastIndexOf('.');
				String baseName = dot.substring(0, lastDot);
				String suffix = dot.substring(lastDot);

				// use j2se-style separators in the locale
				String localeName = locale.replace('-', '_');

				// try the full locale first
				is = Localizer.class.getResourceAsStream(baseName + "_" + localeName + suffix);

				if (is == null) {
					// Next, try the two-letter language code only.
					is = Localizer.class
							.getResourceAsStream(baseName + "_" + localeName.substring(0, 2) + suffix);
				}
			}
			// The default bundle is used when no locale file exists, and also when the locale is
			// null or one character long.
			if (is == null) {
				is = Localizer.class.getResourceAsStream(BUNDLE_FILE);
			}

			if (is == null) {
				formatArg("Error when initializing localization support, reason: {0}",
						new Object[] { "No messages found" });
				return false;
			} else {
				// Created before loading so loadProperties can fill it. If loading throws, it
				// stays non-null and partly filled, so no reload is tried.
				messages = new Hashtable();
				Localizer.loadProperties(is);
				return true;
			}
		} catch (Exception e) {
			// Failed for some reason
			formatArg("Error when initializing localization support, reason: {0}",
					new Object[] { e.getMessage() });
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Get localized message.
	 * 
	 * @param key
	 *            Message key
	 * @return Localized message
	 */
	public static final String get(String key) {
		// Without arguments
		return format(key, null);
	}

	/**
	 * Get message using parameterised translation.
	 * 
	 * @param key
	 *            Message key
	 * @param args
	 *            Parameters for pattern, or null if none
	 * @return Formatted message
	 */
	private static String format(String key, Object[] args) {
		// Initialised lazily. While loading fails, every call returns "???" and tries again.
		if (messages == null && !initLocale()) { /* init locale */
			return "???";
		}

		StringBuffer result = new StringBuffer();
		String pattern;

		// Unknown keys give "???".
		if ((pattern = (String) messages.get(key)) == null) {
			return "???";
		}

		// Look for parameters (like {0} or {1}) in translation
		int depth = 0;
		int start = -1;
		int end = 0;
		int plen = pattern.length();

		// Only outermost braces mark a placeholder. E.g. "Hi {0}!" with args {"Ann"} gives "Hi
		// Ann!". get() passes null args, so every placeholder there becomes "???".
		for (int i = 0; i < plen; i++) {
			if (pattern.charAt(i) == '{' && ++depth == 1) {
				// Parameter started, copy this first part translation string without parameters
				start = i;
				result.append(pattern.substring(end, i));

				end = i;
			}

			if (pattern.charAt(i) == '}') {
				if (depth == 1) {
					/* Parameter ended, append parameter and format it */
					result
							.append(formatArg(pattern.substring(start + 1, i),
									args));

					/* Reset start and end */
					start = -1;
					end = i + 1;
				}
				// A '}' with no open '{' is copied as text. It leaves depth negative, so a later
				// '{' no longer starts a placeholder.
				depth--;
			}
		}

		if (depth > 0) { /* Haven't seen end of pattern yet or excess end phs */
			// append pattern after last ph
			result.append(formatArg(pattern.substring(start + 1), args));
		} else {
			result.append(pattern.substring(end));
		}

		return result.toString();
	}

	/**
	 * Loads message bundle from stream.
	 */
	private static synchronized void loadProperties(InputStream inputStream)
			throws IOException {
		InputStreamReader inputstreamreader = new InputStreamReader(
				inputStream);
		String text;

		while ((text = readLine(inputstreamreader)) != null) {
			if (text.length() > 0) {
				int i = text.length();
				int j;
				for (j = 0; j < i && " \t\r\n\f".indexOf(text.charAt(j)) != -1; j++) {
				}
				if (j == i) {
					continue;
				}
				char c;
				if ((c = text.charAt(j)) == '#' || c == '!') {
					continue;
				}
				// Drops the trailing backslash and joins the next line without its leading
				// whitespace. At end of input the backslash is simply dropped.
				while (endsWithContinuation(text)) {
					String s1;
					if ((s1 = readLine(inputstreamreader)) == null) {
						s1 = "";
					}
					String s2 = text.substring(0, i - 1);
					int k;
					for (k = 0; k < s1.length() && " \t\r\n\f".indexOf(s1.charAt(k)) != -1; k++) {
					}
					String s = s1.substring(k, s1.length());
					text = new String(s2 + s);
					i = text.length();
				}

				int l;
				for (l = j; l < i; l++) {
					// A backslash escapes the next character, so "a\=b" stays one key.
					if ((c = text.charAt(l)) == '\\') {
						l++;
					} else if ("=: \t\r\n\f".indexOf(c) != -1) {
						break;
					}
				}

				int i1;
				for (i1 = l; i1 < i && " \t\r\n\f".indexOf(text.charAt(i1)) != -1; i1++) {
				}
				boolean flag;
				// When '=' or ':' follows, the loop below skips it once, then any whitespace
				// before the value.
				if (i1 < i && "=:".indexOf(text.charAt(i1)) != -1) {
					flag = false;
				} else {
					flag = true;
				}
				/* skip a single separator, then any whitespace before the value */
				do {
					if (flag) {
						if (i1 >= i || " \t\r\n\f".indexOf(text.charAt(i1)) == -1) {
							String s3 = text.substring(j, l);
							// A key with nothing after it gets an empty value.
							String s4 = l < i ? text.substring(i1, i) : "";
							s3 = unescape(s3);
							s4 = unescape(s4);
							// A later duplicate key overwrites the earlier one.
							messages.put(s3, s4);
							break;
						}
						flag = false;
						continue;
					}
					i1++;
					flag = true;
				} while (true);
			}
		}
	}

	/**
	 * Read line from Reader.
	 * 
	 * @param reader
	 *            Reader from where to read line
	 * @return read line
	 */
	private static String readLine(InputStreamReader reader) throws IOException {

		int c;
		char mychar;

		StringBuffer buf = new StringBuffer("");
		// "\r\n" yields an empty line in between, which the caller skips. A last line without a
		// newline is still returned; null only at end of input with nothing read.
		while ((c = reader.read()) != -1) {

			/* char to int */
			mychar = (char) c;

			if (mychar == '\r' || mychar == '\n') {
				return buf.toString();
			}

			buf.append(mychar);
		}

		if (buf.length() > 0) {
			return buf.toString();
		} else {
			return null;
		}
	}

	/**
	 * Returns true if Sting ends with continuation ('\')
	 * 
	 * @param str
	 *            String to look
	 * @return true if str ends with continuation
	 */
	private static boolean endsWithContinuation(String str) {
		// An odd count of trailing backslashes means continuation. E.g. two are an escaped
		// backslash, three are that plus a continuation.
		int slashes = 0;

		// count slashes at the end of string
		int end = str.length() - 1;
		for (int i = end; i >= 0 && str.charAt(i--) == '\\';) {
			slashes++;
		}

		// if odd amount of slashes - trailing continuation
		if (slashes % 2 == 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Some unicode and formatting nasties unescaped.
	 * 
	 * @param str
	 *            String to unescape
	 * @return Unescaped String
	 */
	private static String unescape(String str) {
		int length = str.length();
		StringBuffer buf = new StringBuffer(length);

		for (int i = 0; i < length;) {
			char c = str.charAt(i++);
			if (c == '\\') {
				c = str.charAt(i++);
				if (c == 'u') {
					int value_of = 0;
					for (int c1 = 0; c1 < 4; c1++) {
						switch (c = str.charAt(i++)) {
						case '0':
						case '1':
						case '2':
						case '3':
						case '4':
						case '5':
						case '6':
						case '7':
						case '8':
						case '9':
							value_of = (value_of << 4) + c - 48;
							break;
						case 'a':
						case 'b':
						case 'c':
						case 'd':
						case 'e':
						case 'f':
							value_of = (value_of << 4) + 10 + c - 97;
							break;
						case 'A':
						case 'B':
						case 'C':
						case 'D':
						case 'E':
						case 'F':
							value_of = (value_of << 4) + 10 + c - 65;
							break;
						default:
							return "???"; // Incorrect unicodes
						}
					}
					buf.append((char) value_of);
					continue;
				} else if (c == 't') {
					c = '\t';
				} else if (c == 'r') {
					c = '\r';
				} else if (c == 'n') {
					c = '\n';
				} else if (c == 'f') {
					c = '\f';
				}

			}
			buf.append(c);
		}
		return buf.toString();
	}

	/**
	 * Get formatted parameter
	 */
	private static String formatArg(String index, Object[] args) {
		try {

			// The placeholder text must be a decimal index inside args; anything else gives "???".
			int i = Integer.parseInt(index);
			if (args != null && i >= 0 && i < args.length) {
				if (args[i] == null) {
					return "???"; // Parameter was null
				} else {
					return args[i].toString();
				}
			}

			return "???"; // Bad parameter
		} catch (NumberFormatException e) {
			return "???";
		}
	}

}
