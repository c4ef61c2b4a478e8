package valdanex.dbstudio.db2.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

/**
 * The triggers of one DB2 schema, from the syscat catalog.
 */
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
		return "select rtrim(trigname) from syscat.triggers where trigschema = ?";
	}

	@Override
	public Object[] getParameters() {
		// The folder's parent is the schema node.
		return new Object[] { getDbObject().getParent().getName() };
	}

	@Override
	public Image getImage() {
		return null;
	}

	@Override
	public Image getCategoryImage() {
		return null;
	}

}
