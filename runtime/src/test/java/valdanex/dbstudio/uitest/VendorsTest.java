package valdanex.dbstudio.uitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.ui.connection.ConnectionWizard;

/**
 * Oracle, DB2 and SQL Server, whose servers cannot run here: the New Connection wizard's page of
 * each type builds the URL from its fields, refuses an empty username and saves the connection;
 * connecting goes through the type's vendor and built-in driver and shows the driver's error.
 * The ports are free local ports where nothing listens.
 */
class VendorsTest {

	/** Type, default URL of its page, its database (SID) field's value, the URL built for port 0. */
	private static final String[][] TYPES = {
			{ "Oracle", "jdbc:oracle:thin:@localhost:1521:orcl", "XE", "jdbc:oracle:thin:@localhost:0:XE" },
			{ "IBM DB2", "jdbc:db2://localhost:50000/sample", "vendors", "jdbc:db2://localhost:0/vendors" },
			{ "Mircrsoft SQL Server", "jdbc:sqlserver://localhost:1433", "vendors", "jdbc:sqlserver://localhost:0;databaseName=vendors" } };

	@Test
	void newConnectionPageBuildsTheUrlValidatesAndSavesTheConnection() throws Exception {
		// One port for all types. It was free when asked and nothing is started on it, so
		// connecting fails.
		String port = String.valueOf(freePort());
		List<DBInfo> created = new ArrayList<DBInfo>();
		try {
			// Each type string must equal the wizard tree's item text exactly. The last assert
			// also compares it with getDbType.
			for (String[] type : TYPES) {
				String name = "vendors " + type[0];
				// What NewConnectionAction does after its licence check.
				UI.async(() -> {
					ConnectionWizard wizard = new ConnectionWizard();
					if (new WizardDialog(UI.page().getWorkbenchWindow().getShell(), wizard).open() == Window.OK) {
						// Only a wizard closed with OK adds to created, so the finally block
						// removes only connections that were made.
						created.add(wizard.getDBInfo());
						DBInfoManager.addDBinfo(wizard.getDBInfo(), wizard.getPassword());
						DBInfoManager.save();
					}
				});
				Shell wizard = UI.waitForShell("New Connection");
				// Selects with SWT.Selection, so the wizard reacts as it would to a click before
				// Next is pressed.
				UI.run(() -> select(UI.find(wizard, Tree.class), type[0], SWT.Selection));
				UI.press(wizard, "Next >");
				// name, server, port, database or SID, URL, username, password
				List<Text> texts = UI.get(() -> pageTexts(wizard));
				// The indices follow the field order above; index 4 is the URL field.
				assertEquals(type[1], UI.get(() -> texts.get(4).getText()));
				UI.run(() -> {
					texts.get(0).setText(name);
					texts.get(2).setText(port);
					texts.get(3).setText(type[2]);
				});
				// Every ":0" is replaced, and in these URLs only the port has it. For example,
				// with port 51234, jdbc:oracle:thin:@localhost:0:XE becomes
				// jdbc:oracle:thin:@localhost:51234:XE.
				assertEquals(type[3].replace(":0", ":" + port), UI.get(() -> texts.get(4).getText()));

				// Finish opens a modal message, and press blocks on the UI thread, so it is sent
				// without waiting.
				UI.async(() -> UI.press(wizard, "Finish"));
				UI.press(waitForMessage("DBStudio", "Username can't be empty!"), "OK");
				assertTrue(UI.get(() -> !wizard.isDisposed()), "the wizard stays open");
				UI.run(() -> {
					texts.get(5).setText("scott");
					texts.get(6).setText("tiger");
				});
				UI.async(() -> UI.press(wizard, "Finish"));
				// The new connection is connected at once; with no server the driver's error shows.
				UI.press(waitForMessage(name, ""), "OK");
			}
			String saved = new String(Files.readAllBytes(Paths.get(valdanex.dbstudio.Files.CONNECTIONS_FILE)));
			for (String[] type : TYPES) {
				assertTrue(saved.contains("vendors " + type[0]), saved);
				assertTrue(UI.waitFor(() -> explorerItem("vendors " + type[0]) != null), "listed in the explorer");
			}
			assertEquals(List.of("Oracle", "IBM DB2", "Mircrsoft SQL Server"), created.stream().map(DBInfo::getDbType).toList());
		} finally {
			// Runs on failure too, so later tests and runs do not find these connections in the
			// file or the explorer.
			remove(created);
		}
	}

	@Test
	void connectGoesThroughTheVendorAndBuiltInDriverAndShowsItsError() throws Exception {
		String port = String.valueOf(freePort());
		String[][] expected = {
				{ "valdanex.dbstudio.oracle.Oracle", "Network Adapter" },
				{ "valdanex.dbstudio.db2.DB2", "[jcc]" },
				{ "valdanex.dbstudio.mssql.SQLServer", "port " + port } };
		List<DBInfo> dbInfos = new ArrayList<DBInfo>();
		try {
			for (int i = 0; i < TYPES.length; i++) {
				DBInfo dbInfo = new DBInfo();
				dbInfo.setConnectionName("vendors connect " + TYPES[i][0]);
				dbInfo.setDbType(TYPES[i][0]);
				dbInfo.setUrl(TYPES[i][3].replace(":0", ":" + port));
				dbInfo.setUsername("scott");
				dbInfos.add(dbInfo);
				UI.run(() -> {
					DBInfoManager.dbInfos.add(dbInfo);
					DBStudio.dbExplorerTree.refresh();
				});
				// Double-click in the explorer; no password is stored, so it is asked for.
				UI.async(() -> select(DBStudio.dbExplorerTree.getTree(), dbInfo.getConnectionName(), SWT.DefaultSelection));
				// Cancelling leaves the database unconnected, but its vendor has already been
				// chosen, as the next assert checks.
				UI.press(UI.waitForShell("Password"), "Cancel");
				assertFalse(UI.get(() -> DBInfoManager.getDatabase(dbInfo).isConnected()));
				assertEquals(expected[i][0], DBInfoManager.getDatabase(dbInfo).getDbVendor().getClass().getName());

				UI.async(() -> select(DBStudio.dbExplorerTree.getTree(), dbInfo.getConnectionName(), SWT.DefaultSelection));
				Shell password = UI.waitForShell("Password");
				// Assumes the password field is the first Text in the dialog.
				UI.run(() -> UI.find(password, Text.class).setText("tiger"));
				UI.press(password, "OK");
				// The driver's own message: a driver that did not load gives dbcp's instead.
				UI.press(waitForMessage(dbInfo.getConnectionName(), expected[i][1]), "OK");
				assertTrue(DBInfoManager.getDatabase(dbInfo).isConnectedFailed());
			}
		} finally {
			remove(dbInfos);
		}
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** Selects the item with this text, notifying the tree's listeners as a click would. */
	private static void select(Tree tree, String text, int eventType) {
		for (TreeItem item : tree.getItems()) {
			if (item.getText().equals(text)) {
				tree.setSelection(item);
				Event event = new Event();
				event.item = item;
				tree.notifyListeners(eventType, event);
				return;
			}
		}
		throw new AssertionError("no item " + text);
	}

	private static TreeItem explorerItem(String text) {
		for (TreeItem item : DBStudio.dbExplorerTree.getTree().getItems()) {
			if (item.getText().equals(text)) {
				return item;
			}
		}
		return null;
	}

	/** The visible text fields of the wizard: those of its current page. */
	private static List<Text> pageTexts(Shell wizard) {
		List<Text> texts = UI.all(wizard, Text.class);
		// Fields of the other pages are hidden, so after this the indices refer to the current
		// page only.
		texts.removeIf(text -> !text.isVisible());
		return texts;
	}

	/** The texts of a message dialog's labels. */
	private static String message(Shell shell) {
		StringBuilder message = new StringBuilder();
		for (Label label : UI.all(shell, Label.class)) {
			message.append(label.getText()).append('\n');
		}
		return message.toString();
	}

	/** Waits for a visible shell with this title whose labels hold the text (licence dialogs share titles). */
	private static Shell waitForMessage(String title, String text) throws InterruptedException {
		Shell[] found = new Shell[1];
		assertTrue(UI.waitFor(() -> {
			for (Shell shell : UI.display().getShells()) {
				if (shell.isVisible() && shell.getText().equals(title) && message(shell).contains(text)) {
					found[0] = shell;
					return true;
				}
			}
			return false;
		}), "no message \"" + text + "\" titled " + title);
		assertNotNull(found[0]);
		return found[0];
	}

	/** Drops the connections from the list, the file and the explorer, once their connecting dialogs are gone. */
	private static void remove(List<DBInfo> dbInfos) throws InterruptedException {
		// The result of the wait is ignored, so after 30 s the removal goes ahead anyway.
		UI.waitFor(() -> UI.shell("Connecting...") == null);
		UI.run(() -> {
			for (DBInfo dbInfo : dbInfos) {
				DBInfoManager.deleteDBInfo(dbInfo);
			}
			DBInfoManager.save();
			DBStudio.dbExplorerTree.refresh();
		});
	}
}
