/*
 * Describes the Oracle sequence category: getQuery selects sequence names from sys.all_objects,
 * and getParameters fills its owner placeholder.
 */
package valdanex.dbstudio.oracle.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class Sequence extends DBObjectType
{

	@Override
	public String getType()
	{		
		return "SEQUENCE";
	}

	public String getName()
	{		
		return DBCon.pluralize("SEQUENCE");
	}

	public String getQuery() {
		return "select object_name from sys.all_objects"
	    + " where owner = ? and object_type = 'SEQUENCE'"; 
	}
	
	public Object[] getParameters() {
		// The owner is the parent object's name, upper-cased for the dictionary; for example, hr
		// binds as HR.
		return new Object[] {getDbObject().getParent().getName().toUpperCase()};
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
