/*
 * Lists distinct operator class names from pg_opclass in one schema; classes sharing a name across
 * index access methods appear once.
 */
package valdanex.dbstudio.postgres.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class OperatorClass extends DBObjectType {

	private Object[] DEFAULT_LIMIT = new Object[] { "%", "%" };

	public String getQuery() {
		String QUERY = 
			"SELECT DISTINCT opcname " +
			"FROM pg_opclass cl " +
			"JOIN pg_namespace ns ON cl.opcnamespace=ns.oid " +
			"WHERE ns.nspname = ?";
		return QUERY;
	}
	
	public Object[] getParameters() {
		// Binds the parent object's name to the single nspname placeholder, so the parent must
		// carry the schema name.
		return new Object[] { this.getDbObject().getParent().getName() };
	}

	public String getName() {
		return DBCon.pluralize("OPERATOR_CLASSE");
	}
	
	public String getType() {
		return "OPERATOR_CLASSE";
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
