package valdanex.dbstudio.customer;

/**
 * A question from the user, sent to the server as JSON (ASK_QUESTION); the field names are the
 * JSON keys.
 */
public class Questions
{
	/**
	 * Fields start as "", so a question sent without some setter call still carries every key.
	 */
	private String name = "";
	private String email = "";
	private String company = "";
	private String questions = "";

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

	public void setQuetions(String questions)
	{
		this.questions = questions;
	}
}
