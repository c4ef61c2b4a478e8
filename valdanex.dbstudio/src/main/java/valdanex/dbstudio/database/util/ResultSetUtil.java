package valdanex.dbstudio.database.util;

import java.sql.ResultSet;
import java.sql.SQLException;

import valdanex.dbstudio.Logger;

/**
 * Null-safe close of a JDBC result set for finally blocks; a failure is only logged.
 */
public class ResultSetUtil {

	public static void close(ResultSet rSet) {
		if (rSet == null)
			return;
		try {
			rSet.close();
		} catch (SQLException e) {
			// Logging instead of throwing keeps a close failure from hiding the exception that led
			// into the finally block.
			Logger.error(e);
		}
	}
}
