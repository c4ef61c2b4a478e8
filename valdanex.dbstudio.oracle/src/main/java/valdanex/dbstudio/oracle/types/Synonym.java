/*
 * Describes the Oracle synonym category. It queries all_synonyms rather than sys.all_objects,
 * binds the upper-cased parent name as owner, and gives items the view icon.
 */
package valdanex.dbstudio.oracle.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;
import valdanex.dbstudio.resources.Resources;

public class Synonym extends DBObjectType
{
	public String getQuery() {
		// Only synonyms owned by the bound schema are returned; public synonyms are owned by
		// PUBLIC and do not match.
		return "select synonym_name from all_synonyms where owner = ?"; 
	}
	
	public Object[] getParameters() {
		return new Object[] {getDbObject().getParent().getName().toUpperCase()};
	}

	public String getName()
	{		
		return DBCon.pluralize("SYNONYM");
	}

	@Override
	public String getType()
	{		
		return "SYNONYM";
	}
 
	public Image getImage()
	{
		// Items reuse the view icon, while getCategoryImage supplies none.
		return Resources.getImage("icons/view.png");
	}

	@Override
	public Image getCategoryImage()
	{
		return null;
	}

}
