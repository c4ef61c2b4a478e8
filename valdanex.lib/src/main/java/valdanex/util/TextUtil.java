package valdanex.util;

/**
 * Text helpers for exports.
 */
public class TextUtil
{
	/**
	 * CSV quoting: wraps the text in double quotes and doubles each quote inside it.
	 */
	public static String quote(String text)
	{
		// For example, a"b becomes "a""b". A null text throws NullPointerException.
		return "\"" + text.replace("\"", "\"\"") + "\""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
