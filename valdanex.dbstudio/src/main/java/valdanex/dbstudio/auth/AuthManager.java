package valdanex.dbstudio.auth;

/**
 * Gives the one protector that checks the license before licensed work.
 */
public class AuthManager
{
	private static IProtector protector;

	public static synchronized IProtector getProtector()
	{
		// Created on the first call; the method is synchronized, so concurrent first calls get the
		// same instance.
		if (protector == null)
			protector = new LicenseProtector();
		return protector;
	}
}
