package valdanex.dbstudio.database.util;

import java.sql.Connection;
import java.sql.SQLException;

import valdanex.dbstudio.Logger;

/**
 * Null-safe close of a JDBC connection for finally blocks; a failure is only logged.
 */
public class ConnectionUtil {

	public static void close(Connection conn) {
		if (conn == null)
			return;
		try {
			conn.close();
		} catch (SQLException e) {
			// Logging instead of throwing keeps a close failure from hiding the exception that led
			// into the finally block.
			Logger.error(e);
		}
	}
}
