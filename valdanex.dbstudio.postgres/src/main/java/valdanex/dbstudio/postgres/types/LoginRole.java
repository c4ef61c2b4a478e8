/*
 * Lists distinct user names from pg_user that join to a pg_roles row, with both placeholders bound
 * to "%" from DEFAULT_LIMIT.
 */
package valdanex.dbstudio.postgres.types;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObjectType;

public class LoginRole extends DBObjectType {

	private Object[] DEFAULT_LIMIT = new Object[] { "%", "%" };

	public String getQuery() {
		String QUERY = 
			"SELECT DISTINCT usename " +
			"FROM pg_user us " +
			"JOIN pg_roles rl ON us.usesysid = rl.oid " +
			"WHERE ? LIKE '%' " +
			"AND usename LIKE ?";
		return QUERY;
	}
	
	public Object[] getParameters() {
		return DEFAULT_LIMIT;
	}

	@Override
	public String getName() {
		return DBCon.pluralize("LOGIN_ROLE");
	}
	
	public String getType() {
		return "LOGIN_ROLE";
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
