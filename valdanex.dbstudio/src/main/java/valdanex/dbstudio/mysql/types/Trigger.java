/*
 * Describes MySQL triggers as a browsable object type, supplying a pluralized label and a query
 * listing trigger names for one schema, with the current catalog name bound as that schema.
 */
package valdanex.dbstudio.mysql.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class Trigger extends DBObjectType {

	@Override
	public String getType() {
		return "TRIGGER";
	}

	@Override
	public String getName() {
		return DBCon.pluralize("TRIGGER");
	}

	@Override
	public String getQuery() {
		return "select TRIGGER_NAME from INFORMATION_SCHEMA.TRIGGERS where TRIGGER_SCHEMA = ?";
	}

	@Override
	public Object[] getParameters() {
		// Fills the single placeholder in getQuery's SQL.
		return new Object[] { getDbObject().getCatalogName() };
	}

	@Override
	public Image getImage() {
		// No icon is supplied.
		return null;
	}

	@Override
	public Image getCategoryImage() {
		return null;
	}

}
