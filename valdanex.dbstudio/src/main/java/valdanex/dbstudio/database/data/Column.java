package valdanex.dbstudio.database.data;

/**
 * One result column as read from ResultSetMetaData: its name, java.sql.Types code and the
 * database's type name. Equality is identity, because rows key their cells by Column object and a
 * result may hold two columns of the same name.
 */
public class Column
{
	private String name;
	private int type; //java.sql.Types
	/**
	 * Starts as "" rather than null, so a Column never given a type name still answers with a
	 * string.
	 */
	private String typeName = "";

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getTypeName()
	{
		return typeName;
	}

	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}
}
