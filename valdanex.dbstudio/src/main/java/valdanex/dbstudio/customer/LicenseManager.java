/*
 * Reads and writes the stored license record. load decrypts the license file with AES, parses the
 * JSON into a License and sets its clock and trial validity flags. save serializes the current
 * record, encrypts it and writes it over the existing file. Both use the same password field, so
 * it must match the one the file was written with.
 */
package valdanex.dbstudio.customer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import valdanex.dbstudio.Files;
import valdanex.dbstudio.Logger;
import valdanex.encrypt.AES;
import valdanex.util.DateUtil;
import valdanex.util.FileUtil;

public class LicenseManager implements ILicenseManager {
	private String LICENSE_PASSWORD = "<license-password>";
	/**
	 * 21 days in milliseconds: 21 × 24 × 3600 × 1000 = 1,814,400,000.
	 */
	private long trialPeriod = 21L * 24L * 3600L * 1000L; 
	private License license = new License();
	/**
	 * Cutoff date string parsed by DateUtil.getDate in load; once the current time is past it, a
	 * trial license is marked invalid.
	 */
	private String lastTrialValidTime = "2012-09-30";
	private ILicenseManager instance;
	@Override
	public ILicenseManager getInstance() {
		// Lazily creates and caches a LicenseManager in this object's field; the new manager has
		// its own fresh License, not this one's.
		if (instance == null) {
			instance = new LicenseManager();
		}
		return instance;
	}

	@Override
	public void load() {
		Logger.debug("Load File",Files.LICENSE_FILE);
		File file = new File(Files.LICENSE_FILE);
		if (!file.exists()) {
			license.setValid(false);
			return;
		}
		Type type = new TypeToken<License>(){}.getType();
		Gson gson = new Gson();
		String json = FileUtil.readFile(Files.LICENSE_FILE);
		try {
			json = AES.decrypt(json,LICENSE_PASSWORD);
		} catch (Exception e) {
			Logger.error(e.getMessage());;
			// An empty string makes Gson return null, so a failed decrypt falls into the invalid
			// branch below instead of throwing.
			json = "";
		}
		Object object = gson.fromJson(json,type);
		if (object != null) {
			license = (License) object;
			// A current time earlier than the stored last launch means the clock went backwards,
			// so the time is marked invalid and the stored time is kept; otherwise the last launch
			// time moves forward to now.
			if (System.currentTimeMillis() < license.getLastLaunchTime()) {
				license.setTimeValid(false);
			} else {
				license.setTimeValid(true);
				license.setLastLaunchTime(System.currentTimeMillis());
			}
		} else {
			license.setValid(false);
		}
		long usedTime  = System.currentTimeMillis() - license.getInstallTime();
		// Also runs when parsing failed, in which case it checks the default License created with
		// this manager.
		if (license.isTrial()) {
			if (System.currentTimeMillis() > DateUtil.getDate(lastTrialValidTime).getTime()) {
				license.setTrialValid(false);
			} else {
				license.setTrialValid(true);
			}
		}
	}

	@Override
	public void save() {
		File file = new File(Files.LICENSE_FILE);
		// Writes only over an existing file; with no file, save does nothing and never creates
		// one.
		if (file.exists()) {
			Gson gson = new Gson();
			String json = gson.toJson(license);
			json = AES.encrypt(json,LICENSE_PASSWORD);
			FileUtil.saveFile(json,Files.LICENSE_FILE);
		}
	}

}
