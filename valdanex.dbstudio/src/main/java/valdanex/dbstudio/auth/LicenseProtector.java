package valdanex.dbstudio.auth;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import valdanex.classloader.VlxNativeClassLoader;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.customer.ILicense;
import valdanex.dbstudio.customer.License;
import valdanex.dbstudio.customer.LicenseErrorDialog;

/**
 * Checks the license: it passes a valid license, or a trial that is still valid (fixed cut-off
 * date), whose clock is valid and whose 21 days from the install time are not over. Otherwise it
 * shows the reason in LicenseErrorDialog and, when the license is still not valid after the
 * dialog closes, closes the workbench. It also sets the DBStudio trial flags the start page shows.
 */
public class LicenseProtector implements IProtector
{
	/** Length of the trial from the install time, in days. */
	static final long TRIAL_DAYS = 21;

	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 3600L * 1000L;

	@Override
	public void checkLicense()
	{
		// judge sets the DBStudio trial flags on every check, even when the license passes.
		final String reason = judge(loadLicense());
		// A null reason means the license passes and nothing is shown.
		if (reason == null)
			return;
		Logger.info("License", reason);
		// Callers run on the UI thread and on background threads, so the dialog is always posted
		// to the UI thread.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// Parented to the workbench window, so a short-lived dialog that is active at the time
				// (such as the connecting dialog) does not take it down when it closes.
				LicenseErrorDialog dialog = new LicenseErrorDialog(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell());
				dialog.setMessage(reason);
				dialog.open();
				// The dialog can install a license, so the license is judged again before the
				// workbench is closed.
				if (judge(loadLicense()) != null)
					PlatformUI.getWorkbench().close();
			}
		});
	}

	/**
	 * Loads the license by name through the class loader, as the other callers do, and saves its
	 * new last launch time. A license that cannot be loaded is an unread one, which does not pass.
	 */
	static ILicense loadLicense()
	{
		try
		{
			ILicense license = (ILicense) VlxNativeClassLoader.getClassLoader().loadClass("valdanex.dbstudio.customer.License").newInstance();
			// Load comes before save, so the stored last launch time is updated on every check.
			license.load();
			license.save();
			return license;
		} catch (InstantiationException | IllegalAccessException | ClassNotFoundException e)
		{
			Logger.error(e);
			return new License();
		}
	}

	/**
	 * Sets DBStudio.TRIAL, TIME_VALID, TRIAL_VALID, TRIAL_DAYS_LEFT and TRIAL_DAYS_EXPIRED from the
	 * license and returns why it does not pass, or null when it passes.
	 */
	static String judge(ILicense license)
	{
		DBStudio.TRIAL = license.isTrial();
		DBStudio.TIME_VALID = license.isTimeValid();
		DBStudio.TRIAL_VALID = license.isTrialValid();
		// Cleared on every call, so counts from an earlier check never remain.
		DBStudio.TRIAL_DAYS_LEFT = "";
		DBStudio.TRIAL_DAYS_EXPIRED = "";
		// Without an install time the trial days are unknown and count as over.
		if (license.isTrial() && license.getInstallTime() > 0)
		{
			// Integer division drops part days: 20.9 days used gives 20 and "1" day left, while
			// exactly 21 days gives "0" days expired.
			long daysUsed = (System.currentTimeMillis() - license.getInstallTime()) / DAY;
			if (daysUsed < TRIAL_DAYS)
				DBStudio.TRIAL_DAYS_LEFT = String.valueOf(TRIAL_DAYS - daysUsed);
			else
				DBStudio.TRIAL_DAYS_EXPIRED = String.valueOf(daysUsed - TRIAL_DAYS);
		}

		// A valid license passes at once; the checks below run in order and report only the first
		// failure.
		if (license.isValid())
			return null;
		if (!license.isTrial())
			return "The license of this copy of DBStudio is not valid. Please install a valid license.";
		if (!DBStudio.TRIAL_VALID)
			return "This trial version of DBStudio is no longer valid. Please install a license or buy DBStudio.";
		if (!DBStudio.TIME_VALID)
			return "The system time is earlier than the last start of DBStudio. Please correct the system time.";
		// Empty when the days are used up or the install time is unknown.
		if (DBStudio.TRIAL_DAYS_LEFT.isEmpty())
			return "The " + TRIAL_DAYS + "-day trial period of DBStudio is over. Please install a license or buy DBStudio.";
		return null;
	}
}
