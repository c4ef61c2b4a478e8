package valdanex.dbstudio.customer;

/**
 * A feature request (or bug report) from the user, sent to the server as JSON (REQUEST_FEATURE);
 * the field names are the JSON keys.
 */
public class Features
{
	/**
	 * Fields start as "", so an unset one is still sent as an empty string; Gson leaves out null
	 * fields.
	 */
	private String name = "";
	private String email = "";
	private String company = "";
	private String features = "";

	public void setName(String name)
	{
		this.name = name;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setCompany(String company)
	{
		this.company = company;
	}

	public void setFeatures(String features)
	{
		this.features = features;
	}
}
