/*
 * Describes the Oracle trigger category: getQuery lists trigger names in sys.all_objects, and
 * getParameters binds the parent object's upper-cased name as owner.
 */
package valdanex.dbstudio.oracle.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class Trigger extends DBObjectType
{	
	@Override
	public String getType()
	{		
		return "TRIGGER";
	}

	public String getName()
	{		
		// Pluralizes the same key that getType returns, so the two stay in step.
		return DBCon.pluralize("TRIGGER");
	}

	public String getQuery() {
		return "select object_name from sys.all_objects"
	    + " where owner = ? and object_type = 'TRIGGER'"; 
	}
	
	public Object[] getParameters() {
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
