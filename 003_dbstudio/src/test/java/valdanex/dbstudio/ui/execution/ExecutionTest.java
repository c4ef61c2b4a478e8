package valdanex.dbstudio.ui.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.commons.dbcp.BasicDataSource;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import valdanex.dbstudio.actions.ExecuteSQL;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.DriverClassLoader;
import valdanex.dbstudio.database.SQLHistoryRecord;
import valdanex.dbstudio.database.VlxBasicDataSource;
import valdanex.dbstudio.driverManager.DBDriver;
import valdanex.dbstudio.driverManager.DBDriverManager;
import valdanex.dbstudio.execution.Execution;
import valdanex.dbstudio.testsupport.TestPlatform;
import valdanex.lib.VlxLibActivator;

/**
 * Running SQL from the editor against the local MariaDB: a script whose failing statement does not
 * stop the rest, each outcome shown in the execution page, and every run kept in the SQL history.
 * Needs a display (DISPLAY=:99).
 */
public class ExecutionTest {

	@BeforeAll
	static void createDisplay() throws Exception {
		// The display belongs to this thread; the background threads post their updates to it.
		Display.getDefault();
		TestPlatform.start();
		DBDriverManager.drivers = new ArrayList<DBDriver>();
	}

	static DBInfo dbInfo(String name) {
		DBInfo dbInfo = new DBInfo();
		dbInfo.setConnectionName(name);
		dbInfo.setDbType("MySQL");
		dbInfo.setUrl("jdbc:mysql://127.0.0.1:3306/test");
		dbInfo.setUsername("root");
		dbInfo.setNoPassword(true);
		return dbInfo;
	}

	/**
	 * A database connected the way Database.connect sets it up (the built-in driver in a pool, whose
	 * first connection runs the statements), without the tree building that follows.
	 */
	static Database connectedDatabase(DBInfo dbInfo) throws Exception {
		DBDriver driver = DBDriverManager.getDriver(dbInfo.getDbType());
		DriverClassLoader driverClassLoader = new DriverClassLoader();
		driverClassLoader.setJarFile(VlxLibActivator.getAbsoluteFilePath(driver.getJar().substring("Built-in:".length())));
		BasicDataSource dataSource = new VlxBasicDataSource();
		dataSource.setDriverClassLoader(driverClassLoader);
		dataSource.setDriverClassName(driver.getClassName());
		dataSource.setUrl(dbInfo.getUrl());
		dataSource.setUsername(dbInfo.getUsername());
		Database database = new Database(dbInfo) {
			public boolean isConnected() {
				return true;
			}

			public BasicDataSource getDataSource() {
				return dataSource;
			}
		};
		database.setExecuteConnection(dataSource.getConnection());
		return database;
	}

	@Test
	void scriptRunsPastAFailingStatementAndShowsEachOutcome() throws Exception {
		Database database = connectedDatabase(dbInfo("editor-run"));
		Shell shell = new Shell();
		try {
			ExecutionPage page = new ExecutionPage();
			page.createPartControl(shell, SWT.NONE);
			page.execute(database, "create table editor_run (a int);\n"
					+ "insert into editor_run values (1);\n"
					+ "insert into editor_missing values (1);\n"
					+ "insert into editor_run values (2), (3);\n"
					+ "select * from editor_run;\n"
					+ "drop table editor_run;", true);
			waitFor(() -> page.getStatus() == Execution.Status.Executed);
			Table table = findTable(shell);
			List<String> statuses = new ArrayList<String>();
			waitFor(() -> {
				statuses.clear();
				for (TableItem item : table.getItems()) {
					statuses.add(item.getText(3));
				}
				return !statuses.contains("Executing") && !statuses.contains("Ready");
			});
			assertEquals(List.of("Executed", "1 Row(s) Affected", "Error", "2 Row(s) Affected",
					"Fetch 3 row(s)", "Executed"), statuses);
			assertTrue(table.getItem(2).getText(1).trim().startsWith("insert into editor_missing"));
			assertTrue(table.getItem(2).getText(4).contains("editor_missing"), table.getItem(2).getText(4));
		} finally {
			shell.dispose();
			try (Connection connection = database.getDataSource().getConnection()) {
				connection.createStatement().execute("drop table if exists editor_run");
			}
			database.getExecuteConnection().close();
			// results posted for the workbench's views, which do not run here
			waitFor(() -> !Display.getDefault().readAndDispatch());
		}
	}

	@Test
	void executedStatementsAreKeptInHistory() throws Exception {
		DBInfoManager.sqlHistory = new ArrayList<SQLHistoryRecord>();
		Database database = new Database(dbInfo("editor-history"));
		new ExecuteSQL(database, "select 1").run();
		new ExecuteSQL(database, "select 2").run();
		// the runs posted for the workbench's views, which do not run here
		waitFor(() -> !Display.getDefault().readAndDispatch());

		DBInfoManager.sqlHistory = new ArrayList<SQLHistoryRecord>();
		DBInfoManager.loadSQLHistory();
		List<String> runs = new ArrayList<String>();
		for (SQLHistoryRecord record : DBInfoManager.sqlHistory) {
			runs.add(record.getConnectionName() + ": " + record.getSql());
		}
		assertEquals(List.of("editor-history: select 1", "editor-history: select 2"), runs);
	}

	/**
	 * Runs the display's queue until the condition holds (at most 30 seconds). Updates posted for
	 * the workbench, which does not run here, fail and are skipped.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		Display display = Display.getDefault();
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				if (condition.getAsBoolean()) {
					return;
				}
				if (!display.readAndDispatch()) {
					Thread.sleep(20);
				}
			} catch (RuntimeException e) {
				// an update meant for the workbench
			}
			assertTrue(System.currentTimeMillis() < end, "timed out");
		}
	}

	private static Table findTable(Composite parent) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Table) {
				return (Table) child;
			}
			if (child instanceof Composite) {
				Table table = findTable((Composite) child);
				if (table != null) {
					return table;
				}
			}
		}
		return null;
	}
}
