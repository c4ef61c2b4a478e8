/*
 * Lists distinct operator names in one schema; DISTINCT collapses overloads that share a symbol,
 * such as several + operators differing only by operand types.
 */
package valdanex.dbstudio.postgres.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class Operator extends DBObjectType {

	private Object[] DEFAULT_LIMIT = new Object[] { "%", "%" };

	public String getQuery() {
		String QUERY = 
			"SELECT DISTINCT oprname " +
			"FROM pg_operator op " +
			"JOIN pg_namespace ns ON op.oprnamespace=ns.oid " +
			"WHERE ns.nspname = ?";
		return QUERY;
	}
	
	public Object[] getParameters() {
		// The parent object's name fills the single placeholder and is compared with = to nspname.
		return new Object[] { this.getDbObject().getParent().getName() };
	}

	public String getName() {
		return DBCon.pluralize("OPERATOR");
	}
	
	public String getType() {
		return "OPERATOR";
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
