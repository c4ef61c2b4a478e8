package valdanex.dbstudio.customer;

/**
 * Keeps the license: gives the manager instance, loads the license from its file and saves it
 * back.
 */
public interface ILicenseManager
{
	public ILicenseManager getInstance();

	public void load();

	public void save();
}
