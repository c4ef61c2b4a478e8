package valdanex.dbstudio.ui.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import valdanex.dbstudio.actions.ExecuteSQL;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.SQLHistoryRecord;
import valdanex.dbstudio.driverManager.DBDriver;
import valdanex.dbstudio.driverManager.DBDriverManager;
import valdanex.dbstudio.testsupport.TestPlatform;

/**
 * Every statement run from the editor is kept in the SQL history file, which the next start reads
 * back. (The history view and the runs themselves are driven in the workbench's EditorTest.) Needs
 * a display (DISPLAY=:99).
 */
public class ExecutionTest {

	@Test
	void executedStatementsAreKeptInHistoryFile() throws Exception {
		Display display = Display.getDefault();
		TestPlatform.start();
		// The lists are static, so they are reset here to keep other tests' drivers and history
		// out.
		DBDriverManager.drivers = new ArrayList<DBDriver>();
		DBInfoManager.sqlHistory = new ArrayList<SQLHistoryRecord>();
		DBInfo dbInfo = new DBInfo();
		dbInfo.setConnectionName("editor-history");
		dbInfo.setDbType("MySQL");
		Database database = new Database(dbInfo);
		new ExecuteSQL(database, "select 1").run();
		new ExecuteSQL(database, "select 2").run();
		// The runs are posted to the workbench's views, which do not run here.
		for (int i = 0; i < 10; i++) {
			try {
				while (display.readAndDispatch()) {
				}
			} catch (RuntimeException e) {
				// an update meant for the workbench
			}
		}

		// The in-memory list is emptied so that the assertion sees only what loadSQLHistory reads
		// back from the file.
		DBInfoManager.sqlHistory = new ArrayList<SQLHistoryRecord>();
		DBInfoManager.loadSQLHistory();
		List<String> runs = new ArrayList<String>();
		for (SQLHistoryRecord record : DBInfoManager.sqlHistory) {
			runs.add(record.getConnectionName() + ": " + record.getSql());
		}
		// The history keeps both the connection name and the order of the runs.
		assertEquals(List.of("editor-history: select 1", "editor-history: select 2"), runs);
	}
}
