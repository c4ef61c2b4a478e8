/*
 * Describes the Oracle Java-source category by pairing a query over sys.all_objects with the owner
 * that fills its one placeholder; no images are supplied.
 */
package valdanex.dbstudio.oracle.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class JavaSource extends DBObjectType
{	
	@Override
	public String getType()
	{		
		return "JAVA_SOURCE";
	}

	public String getName()
	{		
		// The display name comes from pluralizing the same key that getType returns.
		return DBCon.pluralize("JAVA_SOURCE");
	}

	public String getQuery() {
		return "select object_name from sys.all_objects"
	    + " where owner = ? and object_type = 'JAVA SOURCE'"; 
	}
	
	public Object[] getParameters() {
		// The owner is the parent object's name, upper-cased so it matches the dictionary's stored
		// form.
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
