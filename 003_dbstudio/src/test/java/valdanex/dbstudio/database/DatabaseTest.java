package valdanex.dbstudio.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static valdanex.dbstudio.database.ExplorerDatabase.execute;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * Database's own statements: on a server that is down, and its commit and rollback on the local
 * MariaDB (database test).
 */
class DatabaseTest {

	@Test
	void statementsOnAServerThatIsDownFail() throws Exception {
		Database database = ExplorerDatabase.connect("MySQL", "jdbc:mysql://127.0.0.1:1/test", "root", "test");
		assertEquals(0, database.executeUpdate("delete from h2_none"));
		assertFalse(database.execute("select 1"));
		assertNull(database.query("select 1"));
	}

	@Test
	void commitEndsTheTransactionOfTheExecuteConnection() throws Exception {
		Database database = ExplorerDatabase.connect("MySQL", "jdbc:mysql://127.0.0.1:3306/test", "root", "test");
		execute(database, "drop table if exists h2_commit", "create table h2_commit (id int)");
		try (Connection conn = database.getDataSourceConnection(); Statement stmt = conn.createStatement()) {
			database.setExecuteConnection(conn);
			conn.setAutoCommit(false);
			stmt.execute("insert into h2_commit values (1)");
			database.commit();
			try (Connection other = database.getDataSourceConnection(); ResultSet rSet = other.createStatement().executeQuery("select count(*) from h2_commit")) {
				rSet.next();
				assertEquals(1, rSet.getInt(1));
			}
			conn.setAutoCommit(true);
		} finally {
			execute(database, "drop table h2_commit");
		}
	}
}
