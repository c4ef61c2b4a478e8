/*
 * Lists distinct formatted type names in one schema from pg_type, leaving out domains and any type
 * whose name starts with an underscore.
 */
package valdanex.dbstudio.postgres.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class Type extends DBObjectType {

	private Object[] DEFAULT_LIMIT = new Object[] { "%", "%" };

	public String getQuery() {
		String QUERY = 
			"SELECT DISTINCT format_type(t.oid,NULL)" +
			"FROM pg_type t " +
			"JOIN pg_namespace ns " +
			"ON t.typnamespace = ns.oid " +
			"LEFT OUTER JOIN pg_type e " +
			"ON e.oid=t.typelem " +
			"LEFT OUTER JOIN pg_class ct " +
			"ON ct.oid=t.typrelid " +
			"AND ct.relkind <> 'c'" + 
			"WHERE t.typtype != 'd' " +
			"AND SUBSTR(t.typname,1,1) <> '_' " +
			"AND ns.nspname LIKE ?";
		return QUERY;
	}
	
	public Object[] getParameters() {
		// The parent name binds to nspname LIKE, so a '%' or '_' in it acts as a wildcard.
		return new Object[] { this.getDbObject().getParent().getName() };
	}

	@Override
	public String getName() {
		return DBCon.pluralize("TYPE");
	}
	
	public String getType() {
		return "TYPE";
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
