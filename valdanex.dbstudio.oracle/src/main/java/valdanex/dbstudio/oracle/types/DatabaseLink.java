/*
 * Describes the Oracle database-link category. getQuery selects link names and owners from
 * ALL_DB_LINKS, and getParameters supplies the schema that fills its single placeholder; no images
 * are supplied.
 */
package valdanex.dbstudio.oracle.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBObjectType;

public class DatabaseLink extends DBObjectType
{	
	public String getQuery() {
		return "SELECT DB_LINK,OWNER FROM ALL_DB_LINKS "
				+ "WHERE OWNER = 'PUBLIC' OR OWNER = ?"; 
	}
	
	public Object[] getParameters() {
		// Dictionary views store unquoted owner names in upper case, so a schema name such as hr
		// is bound as HR to match.
		return new Object[] {getDbObject().getSchemaName().toUpperCase()};
	}

	public String getName()
	{		
		return "Datbase Link";
	}

	@Override
	public String getType()
	{		
		return "DATABASE_LINK";
	}

	public Image getImage()
	{
		return null;
	}

	@Override
	public Image getCategoryImage()
	{
		return null;
	}

}
