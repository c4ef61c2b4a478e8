/*
 * Lists the domains of one PostgreSQL schema for the object tree: getQuery selects from pg_type
 * the types of kind 'd' in the bound schema, and getParameters gives that schema's name from the
 * folder node's parent.
 */
package valdanex.dbstudio.postgres.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

/**
 * The domains of one schema.
 */
public class Domain extends DBObjectType {

	public String getQuery() {
		// typtype 'd' marks a domain in pg_type; the single ? takes the one element that
		// getParameters returns.
		String QUERY = 
			"SELECT t.typname " +
			"FROM pg_type t " +
			"JOIN pg_namespace ns ON t.typnamespace = ns.oid " +
			"WHERE t.typtype = 'd' " +
			"AND ns.nspname = ?";
		return QUERY;
	}

	public Object[] getParameters() {
		// The folder's parent is the schema node.
		return new Object[] { this.getDbObject().getParent().getName() };
	}

	@Override
	public String getName() {
		return DBCon.pluralize("DOMAIN");
	}

	public String getType() {
		return "DOMAIN";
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
