package valdanex.dbstudio.database;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.sql.SQLException;

import org.junit.jupiter.api.Test;

import valdanex.dbstudio.testsupport.TestPlatform;
import valdanex.lib.VlxLibActivator;

/**
 * The pool Database.connect builds reports a driver set up wrong (a class its jar lacks, a URL the
 * driver does not take) as an SQLException: the one failure connect shows in its error dialog and
 * stops the connecting dialog on. Anything else would leave that dialog waiting.
 */
class ConnectTest {

	@Test
	void driverMistakesFailWithSQLException() throws Exception {
		// Must run before the jar path below is resolved.
		TestPlatform.start();
		String jar = VlxLibActivator.getAbsoluteFilePath("lib/jdbc/mysql-connector-j-8.4.0.jar");
		// This class name is not in the jar.
		assertThrows(SQLException.class, () -> connect(jar, "com.mysql.cj.jdbc.NoSuchDriver", "jdbc:mysql://localhost:3306/test"));
		// A real MySQL driver given a PostgreSQL URL.
		assertThrows(SQLException.class, () -> connect(jar, "com.mysql.cj.jdbc.Driver", "jdbc:postgresql://localhost:5432/test"));
	}

	private static void connect(String jar, String className, String url) throws SQLException {
		VlxBasicDataSource dataSource = new VlxBasicDataSource();
		DriverClassLoader driverClassLoader = new DriverClassLoader();
		driverClassLoader.setJarFile(jar);
		dataSource.setDriverClassLoader(driverClassLoader);
		dataSource.setDriverClassName(className);
		dataSource.setUrl(url);
		dataSource.setUsername("root");
		try {
			dataSource.getConnection().close();
		} finally {
			// The pool is closed even when getConnection throws, so a failed case leaves nothing
			// open.
			dataSource.close();
		}
	}
}
