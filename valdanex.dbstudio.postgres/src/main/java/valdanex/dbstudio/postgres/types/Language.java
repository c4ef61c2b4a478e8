/*
 * Lists languages with trust flag, call handler and validator names; NOT lanispl yields the
 * internal column, so a language with lanispl false shows internal as true.
 */
package valdanex.dbstudio.postgres.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class Language extends DBObjectType {

	private Object[] DEFAULT_LIMIT = new Object[] { "%", "%" };

	public String getQuery() {
		String QUERY = 
			"SELECT lanname AS \"${postgresql.hdr.name}\",NOT lanispl AS \"${postgresql.hdr.internal}\"," +
			"lanpltrusted AS \"${postgresql.hdr.trusted}\",proc1.proname AS \"${postgresql.hdr.handler}\"," + 
			"proc2.proname AS \"${postgresql.hdr.validator}\" " +
			"FROM pg_language pl " + 
			"LEFT JOIN pg_proc proc1 " + 
			"ON pl.lanplcallfoid = proc1.oid " +				
			"LEFT JOIN pg_proc proc2 " +
			"ON pl.lanvalidator = proc2.oid " +
			"WHERE ? LIKE '%' " +
			"AND lanname LIKE ?" + ";";
		return QUERY;
	}
	
	public Object[] getParameters() {
		// Both entries are "%", matching every language name.
		return DEFAULT_LIMIT;
	}

	@Override
	public String getName() {
		return DBCon.pluralize("LANGUAGE");
	}
	
	public String getType() {
		return "LANGUAGE";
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
