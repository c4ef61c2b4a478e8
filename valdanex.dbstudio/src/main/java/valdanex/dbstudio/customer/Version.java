package valdanex.dbstudio.customer;

/**
 * A released version as the server describes it (Gson bean): the setup file is a path relative to
 * Files.BASE_DIR that RunInstaller runs.
 */
public class Version
{
	/**
	 * Stays "" when the server's JSON has no setupFile key.
	 */
	private String setupFile = "";

	public String getSetupFile()
	{
		return setupFile;
	}
}
