/*
 * Declares one operation that checks the license, taking and returning nothing.
 */
package valdanex.dbstudio.auth;

public interface IProtector
{
	public void checkLicense();

}
