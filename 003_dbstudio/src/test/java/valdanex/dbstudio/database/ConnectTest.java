package valdanex.dbstudio.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbcp.BasicDataSource;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valdanex.dbstudio.driverManager.DBDriver;
import valdanex.dbstudio.driverManager.DBDriverManager;
import valdanex.dbstudio.testsupport.TestPlatform;
import valdanex.dbstudio.ui.driverManager.DriverManagerDialog;
import valdanex.lib.VlxLibActivator;

/**
 * Connecting to the local MariaDB and PostgreSQL through the pool that Database.connect builds:
 * the built-in drivers, refused logins, and a driver chosen in the driver manager after a reload
 * of drivers.json.
 */
class ConnectTest {

	@BeforeEach
	void start() throws Exception {
		TestPlatform.start();
		DBDriverManager.drivers = new ArrayList<DBDriver>();
	}

	@Test
	void builtInDriversConnectWithTheirUrlTemplates() throws Exception {
		assertEquals(1, selectOne(dbInfo("MySQL", DBDriverManager.getDriver("MySQL").getUrl() + "/test", "root"), ""));
		assertEquals(1, selectOne(dbInfo("PostgrelSQL", DBDriverManager.getDriver("PostgrelSQL").getUrl() + "/test", "postgres"), ""));
	}

	@Test
	void wrongPasswordAndStoppedServerFailWithSQLException() {
		// Database.connect reports only an SQLException; anything else would leave it waiting.
		assertThrows(SQLException.class, () -> selectOne(dbInfo("MySQL", "jdbc:mysql://localhost:3306/test", "root"), "wrong"));
		assertThrows(SQLException.class, () -> selectOne(dbInfo("PostgrelSQL", "jdbc:postgresql://localhost:1/test", "postgres"), ""));
	}

	@Test
	void driverChosenInDriverManagerIsSavedAndUsed() throws Exception {
		String jar = VlxLibActivator.getAbsoluteFilePath("lib/jdbc/mysql-connector-j-8.4.0.jar");
		List<String> classNames = new ArrayList<String>();
		for (Class<?> driverClass : new DriverManagerDialog(null).readDrivers(jar))
			classNames.add(driverClass.getName());
		assertTrue(classNames.contains("com.mysql.jdbc.Driver"), classNames.toString());

		DBDriver driver = DBDriverManager.getDriver("MySQL");
		driver.setJar(jar);
		driver.setClassName("com.mysql.cj.jdbc.Driver");
		DBDriverManager.save();

		DBDriverManager.drivers = new ArrayList<DBDriver>();
		DBDriverManager.loadDrivers();
		assertEquals(jar, DBDriverManager.getDriver("MySQL").getJar());
		assertEquals("com.mysql.cj.jdbc.Driver", DBDriverManager.getDriver("MySQL").getClassName());
		assertEquals(1, selectOne(dbInfo("MySQL", "jdbc:mysql://localhost:3306/test", "root"), ""));
	}

	private static DBInfo dbInfo(String dbType, String url, String username) {
		DBInfo dbInfo = new DBInfo();
		dbInfo.setDbType(dbType);
		dbInfo.setUrl(url);
		dbInfo.setUsername(username);
		return dbInfo;
	}

	/**
	 * Sets up the pool as Database.connect does and runs "select 1" on its first connection.
	 */
	private static int selectOne(DBInfo dbInfo, String password) throws SQLException {
		BasicDataSource dataSource = new VlxBasicDataSource();
		dataSource.setMaxActive(50);
		dataSource.setMinIdle(2);
		dataSource.setUsername(dbInfo.getUsername());
		DBDriver dbDriver = DBDriverManager.getDriver(dbInfo.getDbType());
		String jarFile = dbDriver.getJar();
		if (jarFile.startsWith("Built-in:"))
			jarFile = VlxLibActivator.getAbsoluteFilePath(jarFile.substring("Built-in:".length()));
		assertTrue(new File(jarFile).isFile(), jarFile);
		DriverClassLoader driverClassLoader = new DriverClassLoader();
		driverClassLoader.setJarFile(jarFile);
		dataSource.setDriverClassLoader(driverClassLoader);
		dataSource.setPassword(password);
		dataSource.addConnectionProperty("internal_logon", dbInfo.getRole());
		dataSource.setUrl(dbInfo.getUrl());
		dataSource.setDriverClassName(dbDriver.getClassName());
		try (Connection connection = dataSource.getConnection(); ResultSet resultSet = connection.createStatement().executeQuery("select 1")) {
			resultSet.next();
			return resultSet.getInt(1);
		} finally {
			dataSource.close();
		}
	}
}
