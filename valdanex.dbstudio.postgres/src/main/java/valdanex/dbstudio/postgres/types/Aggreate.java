/*
 * Describes PostgreSQL aggregate functions: getQuery lists distinct aggregate names from pg_proc
 * in one schema, and getParameters binds that schema as the parent object's name.
 */
package valdanex.dbstudio.postgres.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class Aggreate extends DBObjectType {

	private Object[] DEFAULT_LIMIT = new Object[] { "%", "%" };

	public String getQuery() {
		String QUERY = 
			"SELECT DISTINCT pr.proname " +
			"FROM pg_proc pr " +
			"JOIN pg_namespace ns ON pr.pronamespace=ns.oid " +
			"WHERE ns.nspname = ? " + 
			"AND pr.proisagg = TRUE ";
		return QUERY;
	}
	
	public Object[] getParameters() {
		// Binds the single placeholder, which is compared with = against pg_namespace.nspname, so
		// no wildcard matching applies.
		return new Object[] { this.getDbObject().getParent().getName() };
	}

	public String getName() {
		return DBCon.pluralize("AGGREGATE");
	}
	
	public String getType() {
		return "AGGREGATE";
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
