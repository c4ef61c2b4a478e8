package valdanex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date and time texts for log lines, log file names, history and execution times. File name
 * parts hold no ':' so they are valid on every platform.
 */
public class DateUtil
{
	public static String getDateAndTime()
	{
		return getDateAndTime(System.currentTimeMillis());
	}

	public static String getDateAndTime(long millis)
	{
		// A new format is made on each call because SimpleDateFormat must not be shared between
		// threads. It uses the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis)); //$NON-NLS-1$
	}

	public static String getDateForFileName()
	{
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); //$NON-NLS-1$
	}

	public static String getTimeForFileName()
	{
		// Dashes replace colons, giving for example "14-05-09".
		return new SimpleDateFormat("HH-mm-ss").format(new Date()); //$NON-NLS-1$
	}

	public static String getTime()
	{
		return new SimpleDateFormat("HH:mm:ss").format(new Date()); //$NON-NLS-1$
	}

	/**
	 * Parses a "yyyy-MM-dd" date; an unparsable text throws IllegalArgumentException.
	 */
	public static Date getDate(String date)
	{
		try
		{
			// Parsing is lenient and reads only a leading date. Out-of-range fields roll over, and
			// trailing text is ignored.
			return new SimpleDateFormat("yyyy-MM-dd").parse(date); //$NON-NLS-1$
		}
		catch (ParseException e)
		{
			throw new IllegalArgumentException("Not a yyyy-MM-dd date: " + date, e); //$NON-NLS-1$
		}
	}
}
