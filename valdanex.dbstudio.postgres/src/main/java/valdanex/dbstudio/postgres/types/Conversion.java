/*
 * Lists character-set conversions in one schema with owner, source and target encodings, handler
 * function and default flag, using ${...} keys as column aliases. The inner join on pg_user drops
 * any conversion whose owner has no pg_user row.
 */
package valdanex.dbstudio.postgres.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class Conversion extends DBObjectType {

	private Object[] DEFAULT_LIMIT = new Object[] { "%", "%" };

	public String getQuery() {
		String QUERY = 
			"SELECT conname AS \"${postgresql.hdr.name}\", us.usename AS \"${postgresql.hdr.owner}\", conforencoding AS \"${postgresql.hdr.enc_from}\"," +
			"contoencoding AS \"${postgresql.hdr.enc_to}\", pr.proname AS \"${postgresql.hdr.handler}\", condefault AS \"${postgresql.hdr.default}\" " +
			"FROM pg_conversion conv " +
			"JOIN pg_proc pr " + 
			"ON conv.conproc=pr.oid " +
			"JOIN pg_namespace ns " +
			"ON ns.oid = conv.connamespace " +
			"JOIN pg_user us ON conv.conowner = us.usesysid " +
			"WHERE ns.nspname LIKE ? " +
			"AND conname LIKE ?" + ";";
		return QUERY;
	}
	
	public Object[] getParameters() {
		// Values bind in order: the parent name to nspname LIKE, then "%" so every conversion name
		// matches; a '%' or '_' inside the parent name would act as a wildcard.
		return new Object[] { this.getDbObject().getParent().getName(), "%" };
	}

	public String getName() {
		return DBCon.pluralize("CONVERSION");
	}
	
	public String getType() {
		return "CONVERSION";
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
