/*
 * Lists distinct names of non-aggregate functions in one schema whose return type formats as
 * 'trigger', joining pg_type for the return type and pg_language for the language.
 */
package valdanex.dbstudio.postgres.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class Trigger extends DBObjectType {

	private Object[] DEFAULT_LIMIT = new Object[] { "%", "%" };

	public String getQuery() {
		
		// Extra filter appended after the fixed WHERE clause; it also excludes functions whose
		// language name equals the literal.
		String restrict = "format_type(type.oid,NULL) = 'trigger' AND lanname <> 'edbspl'";
		
		String QUERY = new StringBuilder(
			"SELECT DISTINCT pr.proname ")
				.append("FROM pg_proc pr ")
			.append("\tJOIN pg_namespace ns ON pr.pronamespace=ns.oid ")
			.append("   JOIN pg_type type ON type.oid=pr.prorettype ")
			.append("   JOIN pg_language lng ON lng.oid=prolang WHERE ns.nspname = ? ")
			.append("AND pr.proisagg = FALSE ")
			.append(restrict == null ? "" : restrict.trim().length() == 0 ? "" :  " AND " + restrict)
		.append(";").toString();
		return QUERY;
	}
	
	public Object[] getParameters() {
		return new Object[] { this.getDbObject().getParent().getName() };
	}

	public String getName() {
		return DBCon.pluralize("TRIGGER");
	}

	public String getType() {
		return "TRIGGER";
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
