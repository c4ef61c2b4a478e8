/*
 * Declares two text accessors, one for info and one for an address.
 */
package valdanex.dbstudio.customer;

public interface ISoftwareInfo
{
	public String getInfo();

	public String getAddress();
}
