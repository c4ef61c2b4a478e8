package valdanex.util;

/**
 * Elapsed-time clock: count gives the time passed since the start set with setStart.
 */
public class TimeCounter
{
	private long start = System.currentTimeMillis();

	public void setStart(long start)
	{
		this.start = start;
	}

	/**
	 * Returns the elapsed time as "HH:mm:ss" when formatted, else as a number of milliseconds.
	 */
	public String count(boolean formatted)
	{
		// A start in the future gives 0, not a negative time.
		long elapsed = Math.max(0, System.currentTimeMillis() - start);
		if (!formatted)
			return String.valueOf(elapsed);
		long seconds = elapsed / 1000;
		// Hours do not wrap at 24: 3723 s gives "01:02:03", and 90000 s gives "25:00:00".
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60); //$NON-NLS-1$
	}
}
