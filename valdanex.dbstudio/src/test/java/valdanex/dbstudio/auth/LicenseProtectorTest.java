package valdanex.dbstudio.auth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.JsonParser;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Files;
import valdanex.encrypt.AES;
import valdanex.util.FileUtil;

/**
 * The license check as it runs at start: the License is loaded by name from Files.LICENSE_FILE
 * and judged, which sets the DBStudio trial flags. No license written here can pass.
 */
class LicenseProtectorTest
{
	/** The placeholder key of LicenseManager and License. */
	private static final String KEY = "<license-password>";

	/**
	 * Milliseconds in a day: 24 * 3600 * 1000 = 86,400,000. Because DAY is a long, 30 * DAY =
	 * 2,592,000,000 stays exact even though it is past the int range.
	 */
	private static final long DAY = 24L * 3600L * 1000L;

	@TempDir
	Path dir;

	@BeforeEach
	void pointFilesAtTempDir()
	{
		// Each test gets its own empty folder, so no license file exists until a test writes one.
		Files.LICENSE_FILE = dir.resolve("license.json").toString();
	}

	@Test
	void noOrUndecodableLicenseFileDoesNotPass()
	{
		// With no file, the check still returns a result and marks a trial that is not valid. It
		// writes no file.
		assertNotNull(LicenseProtector.judge(LicenseProtector.loadLicense()));
		assertTrue(DBStudio.TRIAL);
		assertFalse(DBStudio.TRIAL_VALID);
		assertFalse(new File(Files.LICENSE_FILE).exists());

		FileUtil.saveFile("not a license", Files.LICENSE_FILE);
		assertFalse(LicenseProtector.loadLicense().isValid());
		assertNotNull(LicenseProtector.judge(LicenseProtector.loadLicense()));
		// An unreadable file is left as it is, not replaced by a saved default license.
		assertEquals("not a license", FileUtil.readFile(Files.LICENSE_FILE));
	}

	@Test
	void trialFlagsAndTheCutOff()
	{
		long now = System.currentTimeMillis();
		// Installed 5 days and a second ago, so 5 whole days are used and 21 - 5 = 16 are left.
		// The last launch is a day ago, before now, so the clock counts as valid.
		writeTrial(now - 5 * DAY - 1000, now - DAY);
		// Five days into the 21-day trial with a valid clock, but past the trial cut-off date.
		assertNotNull(LicenseProtector.judge(LicenseProtector.loadLicense()));
		assertTrue(DBStudio.TRIAL);
		assertTrue(DBStudio.TIME_VALID);
		assertFalse(DBStudio.TRIAL_VALID);
		assertEquals("16", DBStudio.TRIAL_DAYS_LEFT);
		assertEquals("", DBStudio.TRIAL_DAYS_EXPIRED);
		// The check stores this launch, which the next clock check compares with.
		String saved = AES.decrypt(FileUtil.readFile(Files.LICENSE_FILE), KEY);
		assertTrue(JsonParser.parseString(saved).getAsJsonObject().get("lastLaunchTime").getAsLong() >= now);

		// A clock set back before the last launch; 30 days after the install.
		writeTrial(now - 30 * DAY - 1000, now + DAY);
		assertNotNull(LicenseProtector.judge(LicenseProtector.loadLicense()));
		assertFalse(DBStudio.TIME_VALID);
		// 30 whole days minus the 21-day trial gives 9 days expired, so no days left are shown.
		assertEquals("", DBStudio.TRIAL_DAYS_LEFT);
		assertEquals("9", DBStudio.TRIAL_DAYS_EXPIRED);
	}

	private void writeTrial(long installTime, long lastLaunchTime)
	{
		// Written with the same key the loader uses, so loadLicense reads it back as a trial.
		String json = "{\"trial\":true,\"installTime\":" + installTime + ",\"lastLaunchTime\":" + lastLaunchTime + "}";
		FileUtil.saveFile(AES.encrypt(json, KEY), Files.LICENSE_FILE);
	}
}
