/*
 * Describes a license that can be loaded and saved. It exposes holder details, a status, an
 * address and four times as long values, and it answers validity and trial questions.
 */
package valdanex.dbstudio.customer;

public interface ILicense
{
	public void load();
	public void save();
	
	public String getId();
	public String getName();
	public String getEmail();
	public String getCompany();
	public String getStatus();
	
	public long getRegisterdTime(); 
	public long getPayTime();
	public long getInstallTime();
	public long getLastLaunchTime();
	
	public boolean isTimeValid();
	public boolean isValid();
	public boolean isTrial();
	public boolean isTrialValid();
	public boolean isServerIdentified();

	public String getAddress();
}
