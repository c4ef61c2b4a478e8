package valdanex.dbstudio.database.util;

/**
 * Helpers for writing values into SQL text.
 */
public class SQLUtil {

	/**
	 * Escapes text for a single-quoted SQL literal by doubling each quote: O'Neil gives O''Neil.
	 * Null gives "".
	 */
	public static String encodeQuotation(String text) {
		if (text == null)
			return "";
		// Only single quotes are doubled. Backslashes and all other characters pass through
		// unchanged.
		return text.replace("'", "''");
	}
}
