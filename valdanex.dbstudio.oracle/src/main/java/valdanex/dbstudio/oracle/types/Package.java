/*
 * Describes the Oracle package category: getQuery names package objects from sys.all_objects for
 * the owner that getParameters supplies, which is the upper-cased parent name.
 */
package valdanex.dbstudio.oracle.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class Package extends DBObjectType
{	
	@Override
	public String getType()
	{		
		return "PACKAGE";
	}

	public String getName()
	{		
		return DBCon.pluralize("PACKAGE");
	}

	public String getQuery() {
		// Only specifications match here; bodies are listed separately by PackageBody under the
		// type 'PACKAGE BODY'.
		return "select object_name from sys.all_objects"
	    + " where owner = ? and object_type = 'PACKAGE'"; 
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
