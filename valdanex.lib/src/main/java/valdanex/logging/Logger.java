package valdanex.logging;

import java.io.PrintWriter;
import java.io.StringWriter;

import valdanex.util.DateUtil;

/**
 * Lightweight logger for the library bundles, which cannot reach the application's logger. It
 * writes to standard error.
 */
public class Logger
{
	public static void error(String message)
	{
		System.err.println(DateUtil.getDateAndTime() + "\tERROR\t" + message); //$NON-NLS-1$
	}

	public static void error(Throwable t)
	{
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		// The whole trace, causes included, goes out as one message. Only its first line carries
		// the time and the ERROR tag.
		t.printStackTrace(pw);
		pw.flush();
		error(sw.toString());
	}
}
