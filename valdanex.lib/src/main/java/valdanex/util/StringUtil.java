package valdanex.util;

/**
 * String tests for the data views.
 */
public class StringUtil
{
	/**
	 * True when the text holds a line break or tab, so it needs a multi-line viewer.
	 */
	public static boolean isIncludeFormateChar(String text)
	{
		// Null counts as plain text. A lone '\r' also counts as a break.
		return text != null && (text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0 || text.indexOf('\t') >= 0);
	}
}
