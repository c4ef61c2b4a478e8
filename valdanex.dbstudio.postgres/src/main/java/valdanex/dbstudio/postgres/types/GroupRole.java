/*
 * Lists distinct group names from pg_group that have a matching pg_roles row, taking both
 * placeholder values from DEFAULT_LIMIT.
 */
package valdanex.dbstudio.postgres.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class GroupRole extends DBObjectType {

	private Object[] DEFAULT_LIMIT = new Object[] { "%", "%" };

	public String getQuery() {
		String QUERY = 
			"SELECT DISTINCT groname " +
			"FROM pg_group gp " +
			"JOIN pg_roles rl ON gp.grosysid = rl.oid " +
			"WHERE ? LIKE '%' " +
			"AND groname LIKE ?";
		return QUERY;
	}
	
	public Object[] getParameters() {
		return DEFAULT_LIMIT;
	}

	@Override
	public String getName() {
		return DBCon.pluralize("GROUP_ROLE");
	}
	
	public String getType() {
		return "GROUP_ROLE";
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
