package valdanex.dbstudio.uitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorReference;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Files;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.customer.StartEditorInput;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.SQLHistoryRecord;
import valdanex.dbstudio.driverManager.DBDriver;
import valdanex.dbstudio.driverManager.DBDriverManager;
import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.settings.SettingsManager;
import valdanex.dbstudio.ui.connection.ConnectionWizard;
import valdanex.dbstudio.ui.driverManager.DriverManagerDialog;
import valdanex.dbstudio.ui.editor.sql.SQLEditorInput;
import valdanex.dbstudio.ui.setting.SettingsDialog;
import valdanex.encrypt.AES;
import valdanex.lib.VlxLibActivator;
import valdanex.util.FileUtil;

/**
 * Connections, drivers and settings as a user runs them: the New Connection wizard from the File
 * menu, the toolbar, the start page and the explorer menu; connect, disconnect and reconnect with
 * the password prompt and the error dialogs; modify and delete; the driver manager from the Oracle
 * page; the settings dialog. The tests share their connections, so they run in order.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ConnectionsTest {

	/**
	 * Every name starts with "r2conn": cleanUp, closeEditors and historyNames find this class's
	 * connections, editors and history records by that prefix, so a new name must keep it.
	 */
	private static final String MYSQL = "r2conn MariaDB";
	private static final String POSTGRES = "r2conn PostgreSQL";

	/** The types the wizard's first page listed last. */
	private static List<String> types = new ArrayList<String>();

	@Test
	@Order(1)
	void newConnectionsFromFileMenuToolbarStartPageAndExplorer() throws Exception {
		// File menu: MySQL; it connects right after Finish and asks for the password (none).
		UI.async(() -> select(fileMenu(), "New Connection"));
		Shell shell = wizard("MySQL");
		assertTrue(types.containsAll(Arrays.asList("MySQL", "PostgrelSQL", "Oracle", "Mircrsoft SQL Server", "IBM DB2")), types.toString());
		fill(shell, MYSQL, null, null, "test", null, "root");
		// Field 4 is the URL, built from the default server and port and the database typed:
		// localhost, 3306, test.
		assertEquals("jdbc:mysql://localhost:3306/test", UI.get(() -> texts(shell).get(4).getText()));
		finish(shell);
		answerPassword("", false);
		awaitConnected(MYSQL);

		// Toolbar: PostgreSQL; its password prompt is cancelled, so it stays unconnected.
		UI.async(() -> toolItem("New Connection"));
		Shell postgres = wizard("PostgrelSQL");
		fill(postgres, POSTGRES, null, null, "test", null, "postgres");
		assertEquals("jdbc:postgresql://localhost:5432/test", UI.get(() -> texts(postgres).get(4).getText()));
		finish(postgres);
		UI.press(UI.waitForShell("Password"), "Cancel");

		// Start page: the MySQL name in other letter case is refused and the wizard stays open.
		startPage();
		UI.async(() -> link("Create New Connection"));
		Shell duplicate = wizard("MySQL");
		fill(duplicate, MYSQL.toUpperCase(), null, null, null, null, "root");
		UI.async(() -> UI.press(duplicate, "Finish"));
		Shell refused = UI.waitForShell("Connection");
		assertTrue(message(refused).contains("already used"));
		UI.press(refused, "OK");
		UI.press(duplicate, "Cancel");

		// Explorer menu: the wizard again, cancelled.
		explorer(MYSQL, "New Connection");
		UI.press(UI.waitForShell("New Connection"), "Cancel");

		// Read from the file, so these checks cover what was saved, not only the live list.
		List<DBInfo> saved = reloadConnections();
		assertEquals("MySQL jdbc:mysql://localhost:3306/test root", describe(find(saved, MYSQL)));
		assertEquals("PostgrelSQL jdbc:postgresql://localhost:5432/test postgres", describe(find(saved, POSTGRES)));
		assertNull(find(saved, MYSQL.toUpperCase()));
		assertTrue(UI.get(() -> explorerNames().containsAll(Arrays.asList(MYSQL, POSTGRES))));
		closeEditors();
	}

	@Test
	@Order(2)
	void connectDisconnectReconnectWithPasswordPromptAndErrors() throws Exception {
		// The prompt's password, saved, is stored encrypted and read back after a reload.
		explorer(POSTGRES, "Connect");
		answerPassword("r2conn-secret", true);
		UI.waitForShell("Connecting...");
		awaitConnected(POSTGRES);
		assertEquals("r2conn-secret", AES.decrypt(find(reloadConnections(), POSTGRES).getPassword(), AES.DBSTUDIO_PASSWORD));

		explorer(POSTGRES, "Disconnect");
		assertTrue(UI.waitFor(() -> !database(POSTGRES).isConnected()));
		explorer(POSTGRES, "Connect");
		awaitConnected(POSTGRES);
		assertNull(UI.get(() -> UI.shell("Password")), "the saved password is used");
		// Kept by reference: Reconnect must replace the execute connection, not reuse it.
		Object session = database(POSTGRES).getExecuteConnection();
		explorer(POSTGRES, "Reconnect");
		// Both at once: the new object alone could still be seen before it is up.
		assertTrue(UI.waitFor(() -> database(POSTGRES).getExecuteConnection() != session && database(POSTGRES).isConnected()));

		// A wrong password is refused with the server's message; the right one (none) connects.
		explorer(MYSQL, "Disconnect");
		assertTrue(UI.waitFor(() -> !database(MYSQL).isConnected()));
		explorer(MYSQL, "Connect");
		answerPassword("wrong", false);
		Shell error = UI.waitForShell(MYSQL);
		assertTrue(message(error).contains("Access denied"), message(error));
		UI.press(error, "OK");
		assertFalse(database(MYSQL).isConnected());
		explorer(MYSQL, "Connect");
		answerPassword("", false);
		awaitConnected(MYSQL);
		closeEditors();
	}

	@Test
	@Order(3)
	void modifyCarriesHistoryAndDeleteAsksFirst() throws Exception {
		// History as ExecuteSQL records it.
		for (String name : new String[] { MYSQL, POSTGRES }) {
			SQLHistoryRecord record = new SQLHistoryRecord();
			record.setConnectionName(name);
			record.setSql("select 1");
			DBInfoManager.sqlHistory.add(record);
		}
		DBInfoManager.save();

		// Modify: the other connection's name is refused; then a new name, a port where nothing
		// listens and no password. It reconnects at once and reports the stopped server.
		String moved = MYSQL + " moved";
		explorer(MYSQL, "Modify");
		Shell shell = UI.waitForShell("New Connection");
		// Port "1" stays in the field after the refusal, so the URL saved below ends in
		// localhost:1/test.
		fill(shell, POSTGRES, null, "1");
		UI.async(() -> UI.press(shell, "Finish"));
		UI.press(UI.waitForShell("Connection"), "OK");
		fill(shell, moved);
		// With no password set, the reconnect on Finish asks for none and goes straight to the
		// server.
		UI.press(shell, "No Password");
		UI.press(shell, "Finish");
		Shell error = UI.waitForShell(moved);
		assertTrue(message(error).contains("Communications link failure"), message(error));
		UI.press(error, "OK");
		assertEquals("MySQL jdbc:mysql://localhost:1/test root", describe(find(reloadConnections(), moved)));
		// The history records follow the rename and keep the order they were added in.
		assertEquals(Arrays.asList(moved, POSTGRES), historyNames());

		// Delete asks first: Cancel keeps the connection; OK deletes it, connected or not.
		explorer(moved, "Delete");
		UI.press(UI.waitForShell(moved), "Cancel");
		assertTrue(UI.get(() -> explorerNames().contains(moved)));
		explorer(moved, "Delete");
		UI.press(UI.waitForShell(moved), "OK");
		explorer(POSTGRES, "Delete");
		UI.press(UI.waitForShell(POSTGRES), "OK");
		assertTrue(UI.waitFor(() -> !explorerNames().contains(moved) && !explorerNames().contains(POSTGRES)));
		assertNull(find(reloadConnections(), moved));
		assertNull(find(reloadConnections(), POSTGRES));
		// Deleting a connection also drops its history records, so none with the prefix is left.
		assertEquals(new ArrayList<String>(), historyNames());
	}

	@Test
	@Order(4)
	void driverManagerFromOraclePageSavesTheDriverTheConnectionUses() throws Exception {
		String jar = VlxLibActivator.getAbsoluteFilePath("lib/jdbc/ojdbc6.jar");
		try {
			UI.async(() -> select(fileMenu(), "New Connection"));
			Shell shell = wizard("Oracle");
			fill(shell, "r2conn Oracle", "127.0.0.1", "1", "xe", null, "system", "manager");
			UI.async(() -> UI.press(page(shell), "Driver..."));
			Shell dialog = dialogOf(DriverManagerDialog.class);
			assertEquals("Oracle", UI.get(() -> UI.find(dialog, Combo.class).getText()));
			// The file dialog is the desktop's own: the path is pasted into it.
			Set<String> windows = EditorTest.beforeFileDialog(Path.of(jar));
			UI.async(() -> UI.press(dialog, "Browse..."));
			EditorTest.answerFileDialog(windows);
			assertTrue(UI.waitFor(() -> jar.equals(UI.find(dialog, Text.class).getText())));
			UI.run(() -> {
				// Combo 1 is the class list, filled from the jar chosen by Browse.
				Combo classes = UI.all(dialog, Combo.class).get(1);
				assertTrue(Arrays.asList(classes.getItems()).containsAll(Arrays.asList("oracle.jdbc.OracleDriver", "oracle.jdbc.driver.OracleDriver")));
				classes.select(classes.indexOf("oracle.jdbc.driver.OracleDriver"));
				// SWT sends no Selection event for a programmatic select, so the dialog sees the
				// choice only through this.
				classes.notifyListeners(SWT.Selection, new Event());
			});
			UI.press(dialog, "OK");
			// The saved drivers are loaded into a fresh list and the live list is put back, so the
			// running program keeps the driver objects it holds.
			List<DBDriver> live = DBDriverManager.drivers;
			DBDriverManager.loadDrivers();
			DBDriver saved = DBDriverManager.getDriver("Oracle");
			DBDriverManager.drivers = live;
			assertEquals(jar + " oracle.jdbc.driver.OracleDriver", saved.getJar() + " " + saved.getClassName());
			assertEquals("jdbc:oracle:thin:@127.0.0.1:1:xe", UI.get(() -> texts(shell).get(4).getText()));

			// The connection loads the chosen class from the chosen jar: the Oracle driver reports
			// that nothing listens on the port.
			finish(shell);
			Shell error = UI.waitForShell("r2conn Oracle");
			assertTrue(message(error).contains("IO Error"), message(error));
			UI.press(error, "OK");
		} finally {
			// Runs on failure too, so no Oracle driver from this test stays in the drivers file.
			DBDriverManager.drivers.remove(DBDriverManager.getDriver("Oracle"));
			DBDriverManager.save();
		}
	}

	@Test
	@Order(5)
	void settingsAreSavedAndInForceAfterReload() throws Exception {
		// Kept as text and written back in finally, so the settings file ends as it began.
		String original = FileUtil.readFile(Files.SETTINGS_FILE);
		try {
			UI.async(() -> toolItem("Setting"));
			Shell dialog = dialogOf(SettingsDialog.class);
			List<String> logged = new ArrayList<String>();
			ILogListener log = (status, plugin) -> logged.add(status.getMessage() + " " + status.getException());
			UI.run(() -> {
				Text maxRows = (Text) after(dialog, "Max Row:");
				String before = maxRows.getText();
				// insert goes through the field's input check, so a non-digit must leave the text
				// as it was.
				maxRows.insert("x");
				assertEquals(before, maxRows.getText(), "only digits");
				// too large for an int
				Platform.addLogListener(log);
				maxRows.setText("99999999999");
				Platform.removeLogListener(log);
				maxRows.setText("250");
				check(dialog, "Auto Commit", false);
				check(dialog, "Auto Save Password", true);
			});
			assertEquals(List.of(), logged);
			UI.press(dialog, "OK");
			// A fresh instance first, so the values below can only come from the file.
			Settings.setInstance(new Settings());
			SettingsManager.load();
			assertEquals("250 false true", Settings.getInstance().MAX_ROWS + " " + Settings.getInstance().AUTO_COMMIT + " " + Settings.getInstance().AUTO_SAVE_PASSWORD);
			startPage();
			UI.async(() -> link("Settings"));
			Shell again = dialogOf(SettingsDialog.class);
			assertEquals("250", UI.get(() -> ((Text) after(again, "Max Row:")).getText()));
			UI.press(again, "Cancel");

			// A new SQL editor takes them.
			UI.run(() -> select(fileMenu(), "New SQL File"));
			// The editor's fields do not exist at first, so after gives null until they do.
			assertTrue(UI.waitFor(() -> after(window(), "Max Rows:") != null && "250".equals(((Text) after(window(), "Max Rows:")).getText())));
			assertFalse(UI.get(() -> button(window(), "Auto Commit").getSelection()));
			UI.run(() -> UI.page().closeEditor(UI.page().getActiveEditor(), false));
		} finally {
			// An empty file (a new workspace) loads nothing: the defaults come back first.
			Settings.setInstance(new Settings());
			FileUtil.saveFile(original, Files.SETTINGS_FILE);
			SettingsManager.load();
			startPage();
		}
	}

	@Test
	@Order(6)
	void driverManagerBrowseWaitsForADatabase() throws Exception {
		// Opened with no driver, as the driver manager's own window does: Browse takes no jar yet.
		UI.async(() -> new DriverManagerDialog(window()).open());
		Shell dialog = dialogOf(DriverManagerDialog.class);
		Set<String> windows = EditorTest.windows();
		UI.async(() -> UI.press(dialog, "Browse..."));
		// Nothing is expected to open, so the check waits a fixed 2 s before comparing the
		// windows.
		Thread.sleep(2000);
		Set<String> opened = EditorTest.windows();
		opened.removeAll(windows);
		if (!opened.isEmpty())
			EditorTest.xdotool("key", "Escape");
		assertTrue(opened.isEmpty(), "no file dialog");
		UI.press(dialog, "Cancel");
	}

	/** Leaves no connection, editor or dialog of these tests behind, whatever failed. */
	@AfterAll
	static void cleanUp() throws Exception {
		// Runs first so dialogs still posted by a failed test open now and not in the middle of
		// the deletes below.
		settle();
		// A copy, because deleteDBInfo changes the live list while this loop walks it.
		for (DBInfo dbInfo : new ArrayList<DBInfo>(DBInfoManager.dbInfos)) {
			// Lower-cased so an upper-case "R2CONN ..." is removed too, should test 1's refused
			// name ever be saved.
			if (dbInfo.getConnectionName().toLowerCase().startsWith("r2conn")) {
				// Null for a connection that never connected; there is nothing to disconnect then.
				if (DBInfoManager.getDatabase(dbInfo) != null)
					DBInfoManager.getDatabase(dbInfo).disconnect();
				DBInfoManager.deleteDBInfo(dbInfo);
			}
		}
		closeEditors();
		startPage();
	}

	// --- the user's moves ---

	private static Shell window() {
		return UI.page().getWorkbenchWindow().getShell();
	}

	private static Menu fileMenu() {
		for (MenuItem item : window().getMenuBar().getItems())
			if (item.getText().replace("&", "").equals("File"))
				return item.getMenu();
		throw new AssertionError("no File menu");
	}

	/** Opens the menu as a click does (its manager fills it then) and selects the item. */
	private static void select(Menu menu, String text) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			// The accelerator after a tab is dropped: "Save\tCtrl+S" compares as "Save".
			if (item.getText().replace("&", "").split("\t")[0].equals(text)) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	private static void toolItem(String text) {
		for (ToolBar bar : UI.all(window(), ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				// Tool items may show no text, so a tool tip starting with the text also matches.
				if (text.equals(item.getText()) || (item.getToolTipText() != null && item.getToolTipText().startsWith(text))) {
					item.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		}
		throw new AssertionError("no tool item " + text);
	}

	private static void link(String text) {
		for (Link link : UI.all(window(), Link.class)) {
			if (link.isVisible() && link.getText().contains(text)) {
				link.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no link " + text);
	}

	/** Selects the connection in the explorer and picks the action from its context menu. */
	private static void explorer(String name, String action) throws InterruptedException {
		// Lets pending dialogs open before the menu action's dialog is waited for.
		settle();
		DBInfo dbInfo = dbInfo(name);
		UI.async(() -> {
			DBStudio.dbExplorerTree.setSelection(new StructuredSelection(dbInfo));
			select(DBStudio.dbExplorerTree.getTree().getMenu(), action);
		});
	}

	/** Waits for the wizard, picks the type on its first page and goes on to that type's page. */
	private static Shell wizard(String type) throws InterruptedException {
		Shell shell = UI.waitForShell("New Connection");
		UI.run(() -> {
			Tree tree = UI.find(shell, Tree.class);
			// Cleared on each call, so types lists this wizard's first page alone.
			types.clear();
			for (TreeItem item : tree.getItems()) {
				types.add(item.getText());
				if (item.getText().equals(type))
					tree.setSelection(item);
			}
			// setSelection sends no event, so the page learns the type only from this.
			tree.notifyListeners(SWT.Selection, new Event());
		});
		UI.press(shell, "Next >");
		return shell;
	}

	/** Types into the page's fields in order (name, server, port, database, URL, username, password); null skips one. */
	private static void fill(Shell shell, String... values) {
		UI.run(() -> {
			List<Text> texts = texts(shell);
			// Fields past the given values, and those given as null, keep their text.
			for (int i = 0; i < values.length; i++)
				if (values[i] != null)
					texts.get(i).setText(values[i]);
		});
	}

	/**
	 * Presses Finish, then does what NewConnectionAction does once its wizard returns: there that
	 * code waits behind the licence dialog the action opened, which stays open.
	 */
	private static void finish(Shell shell) {
		// Taken before Finish: once the dialog closes, its shell no longer leads to the wizard.
		ConnectionWizard wizard = UI.get(() -> (ConnectionWizard) ((WizardDialog) shell.getData()).getCurrentPage().getWizard());
		UI.press(shell, "Finish");
		UI.async(() -> {
			DBInfoManager.addDBinfo(wizard.getDBInfo(), wizard.getPassword());
			DBInfoManager.save();
		});
	}

	private static void answerPassword(String password, boolean save) throws InterruptedException {
		Shell prompt = UI.waitForShell("Password");
		UI.run(() -> UI.find(prompt, Text.class).setText(password));
		if (save)
			UI.press(prompt, "Save Password");
		UI.press(prompt, "OK");
	}

	private static void check(Control control, String text, boolean selected) {
		Button button = button(control, text);
		// setSelection sends no event; the dialog's listener must see the change.
		button.setSelection(selected);
		button.notifyListeners(SWT.Selection, new Event());
	}

	/** Brings the start page back: opening an SQL editor hides it. */
	private static void startPage() {
		UI.get(() -> {
			for (IEditorReference ref : UI.page().getEditorReferences())
				if (ref.getEditorInput() instanceof StartEditorInput)
					UI.page().showEditor(ref);
			return UI.page().openEditor(new StartEditorInput(), "valdanex.dbstudio.customer.StartEditor");
		});
	}

	private static void closeEditors() throws InterruptedException {
		settle();
		UI.get(() -> {
			// SQL editors with no connection are skipped, and only this class's connections count.
			for (IEditorReference ref : UI.page().getEditorReferences())
				if (ref.getEditorInput() instanceof SQLEditorInput && ((SQLEditorInput) ref.getEditorInput()).getDbInfo() != null
						&& ((SQLEditorInput) ref.getEditorInput()).getDbInfo().getConnectionName().startsWith("r2conn"))
					UI.page().closeEditors(new IEditorReference[] { ref }, false);
			return null;
		});
	}

	// --- what the user sees ---

	/** Waits until the connection is up and its tree built, then lets the dialogs it posts open. */
	private static void awaitConnected(String name) throws InterruptedException {
		// The tree root is needed too, or the explorer has no node for the actions.
		assertTrue(UI.waitFor(() -> database(name) != null && database(name).isConnected() && database(name).getDbTreeRoot() != null), name);
		settle();
	}

	/**
	 * Lets what is posted to the UI thread run (such as the licence dialogs of the connect), so
	 * none opens inside a dialog whose answer the next step needs.
	 */
	private static void settle() throws InterruptedException {
		// Three rounds of 300 ms, about 0.9 s in all, so what one round's work posts in turn also
		// gets to run.
		for (int i = 0; i < 3; i++) {
			Thread.sleep(300);
			UI.run(() -> {
			});
		}
	}

	private static Shell dialogOf(Class<?> type) throws InterruptedException {
		assertTrue(UI.waitFor(() -> {
			for (Shell shell : UI.display().getShells())
				if (shell.isVisible() && type.isInstance(shell.getData()))
					return true;
			return false;
		}), type.getSimpleName());
		return UI.get(() -> {
			for (Shell shell : UI.display().getShells())
				if (shell.isVisible() && type.isInstance(shell.getData()))
					return shell;
			return null;
		});
	}

	private static Control page(Shell wizard) {
		return ((WizardDialog) wizard.getData()).getCurrentPage().getControl();
	}

	private static List<Text> texts(Shell wizard) {
		return UI.all(page(wizard), Text.class);
	}

	private static String message(Shell dialog) {
		return UI.get(() -> {
			String text = "";
			for (Label label : UI.all(dialog, Label.class))
				text += label.getText();
			return text;
		});
	}

	private static Button button(Control control, String text) {
		for (Button button : UI.all(control, Button.class))
			if (button.isVisible() && button.getText().equals(text))
				return button;
		throw new AssertionError("no button " + text);
	}

	/** The control after the visible label with this text, or null. */
	private static Control after(Control control, String label) {
		for (Label found : UI.all(control, Label.class)) {
			if (found.isVisible() && found.getText().equals(label)) {
				List<Control> siblings = Arrays.asList(found.getParent().getChildren());
				return siblings.get(siblings.indexOf(found) + 1);
			}
		}
		return null;
	}

	private static List<String> explorerNames() {
		List<String> names = new ArrayList<String>();
		for (TreeItem item : DBStudio.dbExplorerTree.getTree().getItems())
			names.add(item.getText());
		return names;
	}

	private static DBInfo dbInfo(String name) {
		return find(DBInfoManager.dbInfos, name);
	}

	private static Database database(String name) {
		return DBInfoManager.getDatabase(dbInfo(name));
	}

	/**
	 * Exact and case-sensitive, so "R2CONN MARIADB" is not found as "r2conn MariaDB".
	 */
	private static DBInfo find(List<DBInfo> dbInfos, String name) {
		for (DBInfo dbInfo : dbInfos)
			if (dbInfo.getConnectionName().equals(name))
				return dbInfo;
		return null;
	}

	private static String describe(DBInfo dbInfo) {
		return dbInfo.getDbType() + " " + dbInfo.getUrl() + " " + dbInfo.getUsername();
	}

	/** connections.json read back by the program's own loader; the live list stays in use. */
	private static List<DBInfo> reloadConnections() {
		List<DBInfo> live = DBInfoManager.dbInfos;
		DBInfoManager.loadDBInfos();
		List<DBInfo> saved = DBInfoManager.dbInfos;
		DBInfoManager.dbInfos = live;
		return saved;
	}

	/** The connection names of this test's records in sql_history.json, read back by the program. */
	private static List<String> historyNames() {
		List<SQLHistoryRecord> live = DBInfoManager.sqlHistory;
		DBInfoManager.loadSQLHistory();
		List<String> names = new ArrayList<String>();
		for (SQLHistoryRecord record : DBInfoManager.sqlHistory)
			if (record.getConnectionName().startsWith("r2conn"))
				names.add(record.getConnectionName());
		DBInfoManager.sqlHistory = live;
		return names;
	}
}
