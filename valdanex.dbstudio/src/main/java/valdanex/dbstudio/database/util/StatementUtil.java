package valdanex.dbstudio.database.util;

import java.sql.SQLException;
import java.sql.Statement;

import valdanex.dbstudio.Logger;

/**
 * Null-safe close of a JDBC statement (also prepared and callable ones) for finally blocks; a
 * failure is only logged.
 */
public class StatementUtil {

	public static void close(Statement stmt) {
		if (stmt == null)
			return;
		try {
			stmt.close();
		} catch (SQLException e) {
			// Logging instead of throwing keeps a close failure from hiding the exception that led
			// into the finally block, and the same holds for any subclass of Statement.
			Logger.error(e);
		}
	}
}
