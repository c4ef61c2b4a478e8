package valdanex.dbstudio.database;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.dbcp.BasicDataSource;

import valdanex.dbstudio.driverManager.DBDriver;
import valdanex.dbstudio.driverManager.DBDriverManager;
import valdanex.dbstudio.testsupport.TestPlatform;
import valdanex.lib.VlxLibActivator;

/**
 * A Database on the local MariaDB or PostgreSQL for the explorer tests: the vendor comes from the
 * dbvendor extensions, the pool is set up with the built-in driver as Database.connect does, but
 * without its connect thread, whose tree build starts with the licence check.
 */
public class ExplorerDatabase {

	/**
	 * Each call makes a new Database and, through TestPlatform.start, points Files at a new state
	 * folder. No password is set on either the DBInfo or the pool.
	 */
	public static Database connect(String dbType, String url, String username, String dbname) throws Exception {
		TestPlatform.start();
		DBInfo dbInfo = new DBInfo();
		dbInfo.setConnectionName("explorer-" + dbType);
		dbInfo.setDbType(dbType);
		dbInfo.setUrl(url);
		dbInfo.setUsername(username);
		dbInfo.setDbname(dbname);
		dbInfo.setNoPassword(true);
		DBDriver driver = DBDriverManager.getDriver(dbType);
		String jar = driver.getJar();
		// A built-in driver names its jar as "Built-in:" followed by a path that VlxLibActivator
		// turns into an absolute file path.
		if (jar.startsWith("Built-in:"))
			jar = VlxLibActivator.getAbsoluteFilePath(jar.substring("Built-in:".length()));
		DriverClassLoader driverClassLoader = new DriverClassLoader();
		driverClassLoader.setJarFile(jar);
		BasicDataSource dataSource = new VlxBasicDataSource();
		dataSource.setDriverClassLoader(driverClassLoader);
		dataSource.setDriverClassName(driver.getClassName());
		dataSource.setUrl(url);
		dataSource.setUsername(username);
		// Only getDataSource is overridden, so every pooled connection comes from this data
		// source.
		return new Database(dbInfo) {
			@Override
			public BasicDataSource getDataSource() {
				return dataSource;
			}
		};
	}

	/**
	 * Runs the statements one by one on a pooled connection; the first error is thrown.
	 */
	public static void execute(Database database, String... statements) throws SQLException {
		try (Connection conn = database.getDataSourceConnection(); Statement stmt = conn.createStatement()) {
			for (String statement : statements)
				stmt.execute(statement);
		}
	}

	/**
	 * Runs a script the way the table dialog does: statements end with ";" and a line break.
	 */
	public static void executeScript(Database database, String script) throws SQLException {
		// A ";" not directly followed by "\n" stays inside its statement: "a;\nb;" gives "a" and
		// "b;".
		execute(database, script.split(";\n"));
	}

	/**
	 * The child of the node with this name (a folder after refreshing it), or null.
	 */
	public static DBObject child(DBObject node, String name) {
		for (DBObject child : node.getChildren()) {
			if (child.getName().equals(name)) {
				if (child.isFolder())
					child.refresh();
				return child;
			}
		}
		// Names are compared case-sensitively; null when no child has this name.
		return null;
	}

	public static List<String> names(DBObject node) {
		List<String> names = new ArrayList<String>();
		for (DBObject child : node.getChildren())
			names.add(child.getName());
		return names;
	}
}
