package valdanex.dbstudio.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.SQLHistoryRecord;
import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.settings.SettingsManager;
import valdanex.dbstudio.testsupport.TestPlatform;

/**
 * State kept in conf/: settings written on OK are in force after a restart, and deleting a
 * connection removes it and its SQL history from the files.
 */
class StateFilesTest {

	@Test
	void savedSettingsComeBackAfterRestart() throws Exception {
		TestPlatform.start();
		Settings.getInstance().MAX_ROWS = 250;
		Settings.getInstance().AUTO_SAVE_PASSWORD = true;
		SettingsManager.save();

		Settings.setInstance(new Settings());
		SettingsManager.load();
		assertEquals(250, Settings.getInstance().MAX_ROWS);
		assertTrue(Settings.getInstance().AUTO_SAVE_PASSWORD);
		Settings.setInstance(new Settings());
	}

	@Test
	void deletedConnectionLeavesWithItsHistory() throws Exception {
		TestPlatform.start();
		Shell shell = new Shell(Display.getDefault());
		DBStudio.dbExplorerTree = new TreeViewer(shell);
		DBInfoManager.dbInfos = new ArrayList<DBInfo>();
		DBInfoManager.sqlHistory = new ArrayList<SQLHistoryRecord>();
		DBInfo kept = connection("kept");
		DBInfo deleted = connection("deleted");
		DBInfoManager.save();

		DBInfoManager.deleteDBInfo(deleted);
		DBInfoManager.dbInfos = new ArrayList<DBInfo>();
		DBInfoManager.sqlHistory = new ArrayList<SQLHistoryRecord>();
		DBInfoManager.loadDBInfos();
		DBInfoManager.loadSQLHistory();
		assertEquals("[kept]", DBInfoManager.dbInfos.toString());
		assertEquals(1, DBInfoManager.sqlHistory.size());
		assertEquals(kept.getConnectionName(), DBInfoManager.sqlHistory.get(0).getConnectionName());

		while (Display.getDefault().readAndDispatch())
			;
		shell.dispose();
	}

	private static DBInfo connection(String name) {
		DBInfo dbInfo = new DBInfo();
		dbInfo.setConnectionName(name);
		DBInfoManager.dbInfos.add(dbInfo);
		SQLHistoryRecord record = new SQLHistoryRecord();
		record.setConnectionName(name);
		record.setSql("select 1");
		DBInfoManager.sqlHistory.add(record);
		return dbInfo;
	}
}
