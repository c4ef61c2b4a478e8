/*
 * Wraps the Oracle DBMS_OUTPUT package through JDBC callable statements. One method turns on the
 * server-side buffer with the size taken from settings, one turns it off, and one drains the
 * buffered lines into a single string. Each method catches and logs any exception instead of
 * throwing it, so a failure shows only in the log and, when reading, as an empty string.
 */
package valdanex.dbstudio.database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Types;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.util.StatementUtil;
import valdanex.dbstudio.settings.Settings;

public class DBMSOutput {

	// enable dbms optput to print system message from server.
	public static void enable_dbms_output(Connection conn) {
		CallableStatement stmt = null;

		Logger.debug("Enable DBMS_OUTPUT");
		try {
			stmt = conn.prepareCall("{call sys.dbms_output.enable(?) }");
			// The buffer size is read from the Settings singleton on each call.
			stmt.setInt(1, Settings.getInstance().DBMSOUTPUT_BUFFERSIZE);
			stmt.execute();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			StatementUtil.close(stmt);
		}
	}

	public static void disable_dbms_output(Connection conn) {
		Logger.debug("Disable DBMS_OUTPUT");
		CallableStatement stmt = null;
		try {
			stmt = conn.prepareCall("{call sys.dbms_output.disable() }");
			stmt.execute();
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			StatementUtil.close(stmt);
		}
	}

	public static String print_dbms_output(Connection conn) {
		CallableStatement stmt = null;
		try {
			stmt = conn.prepareCall("{call sys.dbms_output.get_line(?,?)}");
			stmt.registerOutParameter(1, Types.VARCHAR);
			stmt.registerOutParameter(2, Types.NUMERIC);

			int status = 0;
			String output = "";
			String line = null;
			// Calls get_line again and again on the same statement; a status of 0 means a line
			// came back, so the loop stops at the first non-zero status. Lines that arrive while
			// output is still empty add nothing. With lines a and b the result is a, newline, b,
			// newline, and then one more newline from the final call, since output is no longer
			// empty by then.
			do {
				stmt.execute();
				line = stmt.getString(1);
				if (line != null)
					output += line;
				status = stmt.getInt(2);
				if (!output.isEmpty())
					output += "\n";

			} while (status == 0);
			return output;
		} catch (Exception e) {
			Logger.error(e);
			return "";
		} finally {
			// Closed each time, also on an error, as the statements run on the long-lived
			// execute connection.
			StatementUtil.close(stmt);
		}

	}
}
