/*
 * Describes the Oracle package-body category, listing body object names from sys.all_objects for
 * one owner, which is the parent object's name in upper case.
 */
package valdanex.dbstudio.oracle.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class PackageBody extends DBObjectType
{	
	@Override
	public String getType()
	{		
		return "PACKAGE_BODY";
	}

	public String getName()
	{		
		return DBCon.pluralize("PACKAGE_BODY");
	}

	public String getQuery()
	{		
		// The dictionary type string uses a space, while the key returned by getType uses an
		// underscore.
		return "select object_name from sys.all_objects"
		    + " where owner = ? and object_type = 'PACKAGE BODY'";
	}

	public Object[] getParameters() 
	{		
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
