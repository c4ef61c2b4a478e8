package valdanex.dbstudio.postgres.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

/**
 * The server-wide casts, each named "source AS target".
 */
public class Cast extends DBObjectType {

	/**
	 * Each row's name joins the formatted source and target types, for example "integer AS
	 * bigint". ORDER BY 1 sorts by that text.
	 */
	public String getQuery() {
		String QUERY = 
			"SELECT format_type(castsource,NULL) || ' AS ' || format_type(casttarget,NULL) " +
			"FROM pg_cast " +
			"ORDER BY 1";
		return QUERY;
	}

	public Object[] getParameters() {
		// The Casts folder sits under the root, so nothing narrows the list.
		return new Object[] {};
	}

	@Override
	public String getName() {
		return DBCon.pluralize("CAST");
	}

	public String getType() {
		return "CAST";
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
