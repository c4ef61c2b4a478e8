/*
 * Lists tablespaces with owner, location, default flag and a readable size from
 * pg_size_pretty(pg_tablespace_size(...)), binding "%" to both placeholders.
 */
package valdanex.dbstudio.postgres.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class Tablespace extends DBObjectType {

	private Object[] DEFAULT_LIMIT = new Object[] { "%", "%" };

	public String getQuery() {
		String QUERY = 
			"SELECT DISTINCT spcname as \"${postgresql.hdr.name}\",usename AS \"${postgresql.hdr.owner}\", " +
			"CASE spclocation WHEN '' THEN setting ELSE spclocation END AS \"${postgresql.hdr.sysspace}\", " +
			"CASE spclocation WHEN '' THEN TRUE ELSE FALSE END AS \"${postgresql.hdr.default}\", pg_size_pretty(pg_tablespace_size(spcname)) AS \"${postgresql.hdr.approxsize}\" " +
			"FROM pg_tablespace spc " +
			"JOIN pg_user us ON spcowner = usesysid " +
			"LEFT JOIN pg_settings ON name = 'data_directory' " +
			"WHERE ? LIKE '%' " +
			"AND spcname LIKE ?" + ";";
		return QUERY;
	}
	
	public Object[] getParameters() {
		return DEFAULT_LIMIT;
	}

	@Override
	public String getName() {
		return DBCon.pluralize("TABLESPACE");
	}
	
	public String getType() {
		return "TABLESPACE";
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
