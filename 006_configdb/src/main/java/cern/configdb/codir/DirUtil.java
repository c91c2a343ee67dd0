package cern.configdb.codir;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This final class contains some hints and utilities to be used by the
 * directory classes.
 */
final public class DirUtil {
	private static final Log LOGGER = LogFactory.getLog(DirUtil.class);

	/**
	 * Blanks used for padding.
	 */
	private static final String blanks = "                                    ";

	/**
	 * Prints the text to the standard output and logs it with the context name as
	 * first entry.
	 */
	public static void sendMessage(String str, Exception ex) {
		// ex must be non-null, because its message is read before logging.
		System.out.println(str + ": " + ex.getMessage() + "\n");
		if (LOGGER.isErrorEnabled()) {
			LOGGER.error(str, ex);
		}
	}

	/**
	 * Reports a SQL error and throws a <code>BadConnectionException</code>.
	 */
	public static void sqlError(String str, Exception ex)
			throws BadConnectionException {
		// Always ends by throwing, so a call to this method never returns normally to its caller.
		sendMessage(str + ": ", ex);
		throw new BadConnectionException(str + ": " + ex.getMessage());
	}

	/**
	 * Pads the string with blanks on the right and cuts it to exactly
	 * <code>n</code> characters.
	 * 
	 * @param str
	 *            the input string to be padded.
	 * @param n
	 *            the length of the result.
	 */
	public static String rightPad(String str, int n) {
		// Appends blocks of 36 blanks, then cuts: ("ab", 5) gives "ab   " and ("abcdef", 3) gives
		// "abc". str must be non-null and n not negative.
		String str1 = str;
		while (str1.length() < n)
			str1 = str1 + blanks;

		return str1.substring(0, n);
	}

	/**
	 * Retrieves all characters before the first occurrence of an argument char.
	 * A string like "ab.c" with '.' will return "ab", a string like "ab" will return
	 * "ab".
	 */
	public static String getRoot(String str, char c) {
		// Without an occurrence, the whole string is returned. With c at index 0, the result is
		// "".
		int n = 0;
		while (n < str.length() && str.charAt(n) != c)
			n++;
		return str.substring(0, n);
	}

	/**
	 * Cuts the string before the first point and limits a long string
	 * to less than INFOWIDTH characters. Returns "-" for a null or empty string.
	 * 
	 * @param str
	 *            the input string to transform.
	 */
	public static String breakString(String str) {
		// The cut at the first '.' is applied before the width limit. A 200-character text with no
		// dot gives its first 119 characters, and ".abc" gives "" rather than "-".
		int INFOWIDTH = 120;

		if (str == null)
			return "-";
		if (str.length() == 0)
			return "-";

		int i;
		for (i = 0; i < str.length(); ++i) {
			if (str.charAt(i) == '.')
				return str.substring(0, i);
		}
		if (str.length() > INFOWIDTH)
			return str.substring(0, INFOWIDTH - 1);
		return str;
	}

	/**
	 * Returns the number of lines used in the argument string.
	 * 
	 * @param str
	 *            the input string to check.
	 */
	public static int countLines(String str) {
		// Starts at 1, so "" counts one line and "a\n" counts two.
		int count = 1;
		for (int i = 0; i < str.length(); ++i) {
			if (str.charAt(i) == '\n')
				count++;
		}
		return count;
	}

	/**
	 * Looks for the symbol as a separate item in the text, using blanks, commas,
	 * tabs and line breaks as separators (case insensitive).
	 * 
	 * @return true, if the string is found as an separate item within the list.
	 */
	public static boolean stringContainsSymbol(String symbol, String text) {
		if (text == null)
			return false;
		// Blanks around the text let the symbol match at the very start and end. "ab" is found in
		// "x,AB\ty" but not in "abc". symbol must be non-null.
		String s = " " + text.toUpperCase() + " ";
		s = s.replace(',', ' ');
		s = s.replace('\n', ' ');
		s = s.replace('\r', ' ');
		s = s.replace('\t', ' ');
		final int pos = s.indexOf(" " + symbol.toUpperCase() + " ");
		return pos >= 0;

	}

	/**
	 * Used to write a title to the standard output.
	 */
	public static void printTitle(String title) {
		System.out.println("\n=============================================");
		System.out.println("Test " + title);
		System.out.println("=============================================\n");
	}

	/**
	 * Used to write a separation line to the standard output.
	 */
	public static void printSeparation() {
		System.out.println("\n-----------------------------------------------\n");
	}

	/**
	 * Writes a boolean value as "true" or "false".
	 */
	public static String writeBoolean(boolean b) {
		if (b)
			return "true";
		else
			return "false";
	}

}
