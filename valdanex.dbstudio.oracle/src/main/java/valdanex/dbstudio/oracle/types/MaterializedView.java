/*
 * Describes the Oracle materialized-view category: getQuery lists matching object names in
 * sys.all_objects, and getParameters binds the owner taken from the parent object's name. No
 * images are supplied.
 */
package valdanex.dbstudio.oracle.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class MaterializedView extends DBObjectType
{	
	@Override
	public String getType()
	{		
		// This type key is mixed case, and the query literal uses a space instead of the
		// underscore, so the two strings cannot be swapped for each other.
		return "Materialized_View";
	}

	public String getName()
	{		
		return DBCon.pluralize("Materialized_View");
	}

	public String getQuery() {
		return "select object_name from sys.all_objects"
	    + " where owner = ? and object_type = 'MATERIALIZED VIEW'"; 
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
