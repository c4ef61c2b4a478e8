package valdanex.dbstudio.customer;

import java.io.File;
import java.lang.reflect.Type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonParseException;

import valdanex.dbstudio.Files;
import valdanex.dbstudio.Logger;
import valdanex.encrypt.AES;
import valdanex.util.DateUtil;
import valdanex.util.FileUtil;

/**
 * The license, kept as AES-encrypted JSON in Files.LICENSE_FILE (Gson bean). A license that was
 * not read from that file is an invalid trial; load() judges it the way LicenseManager.load does.
 */
public class License implements ILicense
{
	/** The same placeholder key as LicenseManager's. */
	private static final String LICENSE_PASSWORD = "<license-password>";

	/** The same fixed trial cut-off as LicenseManager's. */
	private static final String LAST_TRIAL_VALID_TIME = "2012-09-30";

	private String id = "";
	private String name = "";
	private String email = "";
	private String company = "";
	private String status = "";
	private String address = "";

	private long registerdTime;
	private long payTime;
	private long installTime;
	private long lastLaunchTime;

	/**
	 * These defaults stand when no file is read: not valid, a trial, and time valid, with
	 * trialValid then set from the cut-off date.
	 */
	private boolean timeValid = true;
	private boolean valid = false;
	private boolean trial = true;
	private boolean trialValid = false;
	private boolean serverIdentified = false;

	/** True once load() has read this license from the file; only then does save() write it. */
	private transient boolean loaded = false;

	/**
	 * Reads the file into this instance: decrypt, Gson, then the clock check against the last
	 * launch and, for a trial, the fixed cut-off date. A missing or unreadable file leaves an
	 * invalid license.
	 */
	@Override
	public void load()
	{
		Logger.debug("Load File", Files.LICENSE_FILE);
		Object object = null;
		if (new File(Files.LICENSE_FILE).exists())
		{
			String json = FileUtil.readFile(Files.LICENSE_FILE);
			try
			{
				// A decrypt or parse failure caught below ends like a missing file: loaded stays
				// false, so save() leaves the file alone.
				json = AES.decrypt(json, LICENSE_PASSWORD);
				// Gson fills this instance itself instead of making a new one.
				Gson gson = new GsonBuilder().registerTypeAdapter(License.class, new InstanceCreator<License>()
				{
					@Override
					public License createInstance(Type type)
					{
						// Gson keeps fields missing from the JSON at their current values, not at
						// fresh defaults.
						return License.this;
					}
				}).create();
				object = gson.fromJson(json, License.class);
			} catch (IllegalArgumentException | JsonParseException e)
			{
				Logger.error(e.getMessage());
				object = null;
			}
		}
		if (object != null)
		{
			loaded = true;
			// A clock earlier than the stored last launch marks the time invalid and keeps the
			// stored value, so setting the clock back does not lower it.
			if (System.currentTimeMillis() < lastLaunchTime)
			{
				timeValid = false;
			} else
			{
				timeValid = true;
				lastLaunchTime = System.currentTimeMillis();
			}
		} else
		{
			valid = false;
		}
		// With no file, trial is still the default true, so the cut-off check runs for it too.
		if (trial)
		{
			trialValid = System.currentTimeMillis() <= DateUtil.getDate(LAST_TRIAL_VALID_TIME).getTime();
		}
	}

	/**
	 * Writes the license back (with the new last launch time) only over the file it was read from.
	 */
	@Override
	public void save()
	{
		// The exists check keeps save from creating a license file that was not there.
		if (loaded && new File(Files.LICENSE_FILE).exists())
		{
			FileUtil.saveFile(AES.encrypt(toString(), LICENSE_PASSWORD), Files.LICENSE_FILE);
		}
	}

	/**
	 * The license as JSON, as it is sent to the server.
	 */
	@Override
	public String toString()
	{
		// Gson skips the transient loaded flag, so it is neither saved nor sent.
		return new Gson().toJson(this);
	}

	@Override
	public String getId()
	{
		return id;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getEmail()
	{
		return email;
	}

	@Override
	public String getCompany()
	{
		return company;
	}

	@Override
	public String getStatus()
	{
		return status;
	}

	@Override
	public long getRegisterdTime()
	{
		return registerdTime;
	}

	@Override
	public long getPayTime()
	{
		return payTime;
	}

	@Override
	public long getInstallTime()
	{
		return installTime;
	}

	@Override
	public long getLastLaunchTime()
	{
		return lastLaunchTime;
	}

	public void setLastLaunchTime(long lastLaunchTime)
	{
		this.lastLaunchTime = lastLaunchTime;
	}

	@Override
	public boolean isTimeValid()
	{
		return timeValid;
	}

	public void setTimeValid(boolean timeValid)
	{
		this.timeValid = timeValid;
	}

	@Override
	public boolean isValid()
	{
		return valid;
	}

	public void setValid(boolean valid)
	{
		this.valid = valid;
	}

	@Override
	public boolean isTrial()
	{
		return trial;
	}

	@Override
	public boolean isTrialValid()
	{
		return trialValid;
	}

	public void setTrialValid(boolean trialValid)
	{
		this.trialValid = trialValid;
	}

	@Override
	public boolean isServerIdentified()
	{
		return serverIdentified;
	}

	@Override
	public String getAddress()
	{
		return address;
	}
}
