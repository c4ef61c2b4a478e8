/*
 * Each test builds its Database through ExplorerDatabase.connect, which backs it with a pool on
 * the vendor's built-in driver. The first test aims at port 1 on the loopback, where no server
 * answers. The second needs the server on 3306 and drops its table when it ends. The third needs
 * no server.
 */
package valdanex.dbstudio.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static valdanex.dbstudio.database.ExplorerDatabase.execute;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.sql.rowset.serial.SerialClob;

import org.junit.jupiter.api.Test;

/**
 * Database's own statements: on a server that is down, its commit and rollback on the local
 * MariaDB (database test), and a CLOB read in parts.
 */
class DatabaseTest {

	@Test
	void statementsOnAServerThatIsDownFail() throws Exception {
		// With no server on port 1, each call reports the failure as a value instead of throwing:
		// 0 rows, false and null.
		Database database = ExplorerDatabase.connect("MySQL", "jdbc:mysql://127.0.0.1:1/test", "root", "test");
		assertEquals(0, database.executeUpdate("delete from h2_none"));
		assertFalse(database.execute("select 1"));
		assertNull(database.query("select 1"));
	}

	@Test
	void commitEndsTheTransactionOfTheExecuteConnection() throws Exception {
		Database database = ExplorerDatabase.connect("MySQL", "jdbc:mysql://127.0.0.1:3306/test", "root", "test");
		// The table is dropped first so that one left by an interrupted run does not make the
		// create fail.
		execute(database, "drop table if exists h2_commit", "create table h2_commit (id int)");
		try (Connection conn = database.getDataSourceConnection(); Statement stmt = conn.createStatement()) {
			// The connection is registered as the execute connection so that database.commit acts
			// on it. Autocommit is turned off before the insert, so only that commit can make the
			// row visible.
			database.setExecuteConnection(conn);
			conn.setAutoCommit(false);
			stmt.execute("insert into h2_commit values (1)");
			database.commit();
			// A second pooled connection counts the rows. It sees 1 only if the insert was
			// committed, not just run.
			try (Connection other = database.getDataSourceConnection(); ResultSet rSet = other.createStatement().executeQuery("select count(*) from h2_commit")) {
				rSet.next();
				assertEquals(1, rSet.getInt(1));
			}
			// Autocommit is turned back on before the connection goes back to the pool, so the
			// next borrower does not start inside a manual transaction.
			conn.setAutoCommit(true);
		} finally {
			execute(database, "drop table h2_commit");
		}
	}

	@Test
	void clobIsReadWhole() throws Exception {
		// The text is 100 characters long. With each read capped at 40, the stream returns 40, 40,
		// then 20, then -1, so a reader that stopped after one read would return only 40
		// characters.
		String text = "0123456789".repeat(10);
		// A reader that hands out the text in parts, as a driver reading a large CLOB in chunks.
		SerialClob clob = new SerialClob(text.toCharArray()) {
			@Override
			public Reader getCharacterStream() {
				return new FilterReader(new StringReader(text)) {
					@Override
					public int read(char[] cbuf, int off, int len) throws IOException {
						return super.read(cbuf, off, Math.min(len, 40));
					}
				};
			}
		};
		assertEquals(text, Database.clobToString(clob));
	}
}
