/*
 * Drives the database explorer through its own widgets and actions against two live servers: a
 * MariaDB reached through the MySQL driver and a PostgreSQL one. Each result is checked both in
 * the tree and on the server. The @BeforeAll step connects both and builds the same tables, view,
 * index and foreign key on each, plus routines, a trigger and a PostgreSQL sequence. The @AfterAll
 * step drops them, closes the browser and SQL editors and removes the connections. Tree items are
 * found by paths of labels and expanded by sending SWT events, and context-menu actions are taken
 * from the menu the view would build; widget access goes through UI.run, UI.get and UI.async.
 */
package valdanex.dbstudio.uitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.kupzog.ktable.KTable;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.customer.StartEditor;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.ui.dbexplorer.DBExplorerView;
import valdanex.dbstudio.ui.dbrowser.DBBrowser;
import valdanex.dbstudio.ui.editor.sql.SQLEditorPart;
import valdanex.dbstudio.ui.execution.ExecutionView;

/**
 * The explorer (jobs 12 to 15) on a MariaDB and a PostgreSQL connection connected as the Connect
 * action does: the tree and its actions, the object browser, create, alter and drop table, and
 * the source of routines in the SQL editor, on tables, a view, routines, a trigger, a sequence,
 * an index and a foreign key made here.
 */
class ExplorerTest {
	/**
	 * Connection names: every tree path starts with one, and dbInfo finds a connection by it, so
	 * each must match exactly one configured connection.
	 */
	private static final String MARIA = "xplw MariaDB";
	private static final String PG = "xplw PostgreSQL";
	/**
	 * Label paths to each server's table folder, whose label differs per vendor; tests compare
	 * these arrays by reference (tables == PG_TABLES) to pick vendor-specific steps.
	 */
	private static final String[] MARIA_TABLES = { MARIA, "test", "Tables" };
	private static final String[] PG_TABLES = { PG, "public", "TABLES" };
	/** The start page, which opening an editor hides. */
	private static IEditorReference startPage;

	@BeforeAll
	static void connectAndMakeObjects() throws Exception {
		// Looked up before any editor opens so the teardown can show it again; null when no start
		// page is open.
		startPage = UI.get(() -> Arrays.stream(UI.page().getEditorReferences()).filter(ref -> ref.getId().equals(StartEditor.ID)).findFirst().orElse(null));
		connect(MARIA, "MySQL", "jdbc:mysql://127.0.0.1:3306/test", "root");
		// The type string "PostgrelSQL" is passed as it stands.
		connect(PG, "PostgrelSQL", "jdbc:postgresql://127.0.0.1:5432/test", "postgres");
		// Shared DDL for both servers, so xplw_child must follow xplw_parent and its insert must
		// follow the parent's. The child row (7, 1, 'K1') is what the browser's Data page later
		// shows.
		String tables = "create table xplw_parent (id int not null primary key, code varchar(20) default 'a' not null, amount decimal(10,2));"
				+ "create table xplw_child (id int not null primary key, parent_id int, name varchar(10),"
				+ " constraint xplw_child_fk foreign key (parent_id) references xplw_parent (id));"
				+ "create index xplw_child_name_ix on xplw_child (name);create view xplw_view as select id, code from xplw_parent;"
				+ "insert into xplw_parent values (1, 'p1', 2.5);insert into xplw_child values (7, 1, 'K1')";
		// The script is split on ';' so each element is one statement, which is why the MariaDB
		// procedure and trigger bodies contain no semicolon. The leading drops clear leftovers
		// from an earlier run, and the child table is named before its parent so the foreign key
		// does not block the drop.
		execute(MARIA, ("drop view if exists xplw_view;drop table if exists xplw_new, xplw_child, xplw_parent;drop procedure if exists xplw_proc;" + tables
				+ ";create procedure xplw_proc() select 1;create trigger xplw_trg before insert on xplw_child for each row set new.name = upper(new.name)").split(";"));
		// The PostgreSQL dollar-quoted bodies contain ';', so they are passed as separate
		// statements below instead of going through the split.
		execute(PG, ("drop view if exists xplw_view;drop table if exists xplw_new, xplw_child, xplw_parent;drop procedure if exists xplw_proc;drop sequence if exists xplw_seq;" + tables).split(";"));
		// The trigger function must exist before the trigger that calls it; its upper() is what
		// the last test checks by inserting 'low'.
		execute(PG, "create procedure xplw_proc() language plpgsql as $$begin perform 1; end$$", "create sequence xplw_seq",
				"create or replace function xplw_trg_fn() returns trigger language plpgsql as $$begin new.name := upper(new.name); return new; end$$",
				"create trigger xplw_trg before insert on xplw_child for each row execute function xplw_trg_fn()");
	}

	@AfterAll
	static void dropObjectsAndDisconnect() throws Exception {
		// Closes only DBBrowser and SQL editors, without saving, then brings back the start page
		// that opening them hid.
		UI.run(() -> {
			for (IEditorReference ref : UI.page().getEditorReferences())
				if (ref.getId().equals(DBBrowser.ID) || ref.getId().equals(SQLEditorPart.ID))
					UI.page().closeEditor(ref.getEditor(false), false);
			if (startPage != null)
				UI.page().showEditor(startPage);
		});
		// Drops run again so the objects do not outlive a test that failed midway; only PostgreSQL
		// has the trigger function and sequence to drop.
		execute(MARIA, "drop view if exists xplw_view", "drop table if exists xplw_new, xplw_child, xplw_parent", "drop procedure if exists xplw_proc");
		execute(PG, "drop view if exists xplw_view", "drop table if exists xplw_new, xplw_child, xplw_parent", "drop procedure if exists xplw_proc", "drop function if exists xplw_trg_fn", "drop sequence if exists xplw_seq");
		for (String name : List.of(MARIA, PG)) {
			// Looked up before disconnecting, because the entry leaves DBInfoManager.dbInfos once
			// removed and dbInfo would then fail.
			DBInfo dbInfo = dbInfo(name);
			UI.run(() -> DBInfoManager.getDatabase(dbInfo).disconnectAndDelete());
			// Waits until the entry is gone from the list, so removal has finished when the class
			// ends.
			assertTrue(UI.waitFor(() -> !DBInfoManager.dbInfos.contains(dbInfo)), name);
		}
	}

	/** Job 12: catalogs or schemas with the vendor's folders, Refresh, Copy, search, Collapse and Expand All. */
	@Test
	void treeShowsFoldersAndObjectsAndItsActionsWork() throws Exception {
		// Refresh must show a table made behind the explorer's back; it is dropped again so
		// createAlterAndDropTable can make xplw_new itself.
		for (String[] tables : List.of(MARIA_TABLES, PG_TABLES)) {
			assertChildren(expand(tables), "xplw_child", "xplw_parent");
			assertChildren(expand(path(tables, "xplw_parent")), "id", "code", "amount");
			execute(tables[0], "create table xplw_new (id int)");
			// menu(...) is evaluated first and selects the folder; UI.run then runs the returned
			// action.
			UI.run(menu("Refresh", node(tables))::run);
			assertChildren(tables, "xplw_new");
			execute(tables[0], "drop table xplw_new");
		}
		// assertChildren checks only that the named labels are present, not their order or that
		// nothing else is; labels such as "Triggeres" must match the explorer's exactly.
		assertChildren(expand(MARIA, "test"), "Tables", "Views", "Procedures", "Functions", "Triggeres");
		assertChildren(expand(MARIA, "test", "Views"), "xplw_view");
		assertChildren(expand(MARIA, "test", "Triggeres"), "xplw_trg");
		assertChildren(expand(PG), "Casts", "Group Roles", "Languages", "Login Roles", "Tablespaces", "public");
		assertChildren(expand(PG, "Languages"), "sql", "plpgsql");
		assertChildren(expand(PG, "public"), "TABLES", "VIEWS", "PROCEDURES", "FUNCTIONS", "DOMAINS", "TRIGGERS");
		assertChildren(expand(PG, "public", "VIEWS"), "xplw_view");
		// expand waits for each folder to appear, so SEQUENCES and INDEXS must exist even though
		// the list asserted above does not name them.
		assertChildren(expand(PG, "public", "SEQUENCES"), "xplw_seq");
		assertChildren(expand(PG, "public", "INDEXS"), "xplw_child_name_ix");

		UI.run(menu("Copy Node Name", node(path(PG_TABLES, "xplw_child")))::run);
		// Reads the system clipboard as plain text.
		assertEquals("xplw_child", UI.get(() -> new Clipboard(UI.display()).getContents(TextTransfer.getInstance())));

		// The search text is upper case, so finding xplw_parent shows the filter ignores case,
		// while the sibling xplw_child must be filtered out.
		search("XPLW_PAR");
		assertTrue(UI.waitFor(() -> item(path(PG_TABLES, "xplw_parent")) != null && item(path(PG_TABLES, "xplw_child")) == null));
		search("xplw_nothing");
		// A search with no match leaves no top-level items at all, not even the connections.
		assertTrue(UI.waitFor(() -> tree().getItemCount() == 0));
		// An empty search restores the whole tree, which the later steps rely on.
		search("");
		assertTrue(UI.waitFor(() -> item(MARIA) != null && item(PG) != null));

		UI.run(() -> toolbarAction("Collapse All").run());
		assertFalse(UI.get(() -> item(MARIA).getExpanded() || item(PG).getExpanded()));
		UI.run(() -> toolbarAction("Expand All").run());
		// After Expand All, a table under MariaDB and a language under PostgreSQL must both have
		// items again.
		assertTrue(UI.get(() -> item(path(MARIA_TABLES, "xplw_parent")) != null && item(PG, "Languages", "sql") != null));

		// Refresh on a connection builds its tree anew (for MariaDB behind another licence dialog).
		for (String name : List.of(MARIA, PG)) {
			// The old root is kept so identity can be compared: Refresh must replace the root
			// object, not reload into it.
			DBObject root = database(name).getDBTreeRoot();
			// Here the selection is the DBInfo itself rather than a tree node, so the connection's
			// own menu is used.
			UI.run(() -> menu("Refresh", dbInfo(name)).run());
			// name == MARIA compares references, which holds because name comes from List.of
			// holding the constants themselves.
			String[] catalog = { name, name == MARIA ? "test" : "public" };
			// Besides a new root, the catalog item's node must have that new root as parent, so
			// the tree shows the rebuilt objects.
			assertTrue(UI.waitFor(() -> database(name).getDBTreeRoot() != root && item(catalog) != null
					&& ((DBObject) item(catalog).getData()).getParent() == database(name).getDBTreeRoot()), name);
		}
	}

	/** Job 13: a table's and a view's browser pages; browsing an open object again shows its editor. */
	@Test
	void browserShowsInfoDataColumnsKeysIndexesAndDdl() throws Exception {
		for (String[] tables : List.of(MARIA_TABLES, PG_TABLES)) {
			DBBrowser child = browse(path(tables, "xplw_child"));
			// Unlike assertChildren, the tab labels are compared exactly and in order.
			assertEquals(List.of("Info", "Data", "Columns", "Exported Keys", "Imported Keys", "Indexes", "DDL"), tabs(child));
			assertPage(child, "Info", "xplw_child");
			// "K1" is the child row inserted during setup.
			assertPage(child, "Data", "K1");
			assertPage(child, "Columns", "parent_id");
			assertPage(child, "Imported Keys", "xplw_child_fk");
			assertPage(child, "Indexes", "xplw_child_name_ix");
			assertPage(child, "DDL", "FOREIGN KEY (parent_id) REFERENCES");
			// Browsing an already open object must not add an editor; the count is taken before
			// and compared after.
			int editors = UI.get(() -> UI.page().getEditorReferences().length);
			UI.run(menu("Browse", node(path(tables, "xplw_child")))::run);
			assertEquals(editors, UI.get(() -> UI.page().getEditorReferences().length));
			// The parent's Exported Keys page shows the same foreign key from the other side.
			assertPage(browse(path(tables, "xplw_parent")), "Exported Keys", "xplw_child_fk");
			// The view folder's label differs in case between vendors; a view gets only three
			// pages.
			DBBrowser viewBrowser = browse(tables[0], tables[1], tables == PG_TABLES ? "VIEWS" : "Views", "xplw_view");
			assertEquals(List.of("Info", "Data", "Columns"), tabs(viewBrowser));
			assertPage(viewBrowser, "Columns", "code");
		}
	}

	/**
	 * Job 14: Create Table on MariaDB's Tables folder (first with a VARCHAR without size, which
	 * the server refuses, then mended by picking INT in the data type cell; the key is a DATE),
	 * Alter Table adding a column (and on MariaDB changing a type) and Drop, answered No then
	 * Yes, on both servers.
	 */
	@Test
	void createAlterAndDropTable() throws Exception {
		// Expanded first so node() can find the folder's item and its data.
		expand(MARIA_TABLES);
		// Run async because the action opens a modal dialog, and a blocking run would not return
		// until it closed.
		UI.async(menu("Create TABLE...", node(MARIA_TABLES))::run);
		Shell create = UI.waitForShell("Create Table");
		// The first Text found in the dialog is taken to be the table name field.
		UI.run(() -> UI.find(create, Text.class).setText("xplw_new"));
		press(tab(create, "Columns"), "Add");
		press(tab(create, "Columns"), "Add");
		// The two Add presses made rows 0 and 1; row 1, cell 1 is the second column's data type.
		editCell(create, 1, 1, "DATE");
		Control primaryKey = tab(create, "Primary Keys");
		// Selects item 1 of the Primary Keys tree (Column2) before Add, which yields PRIMARY
		// KEY(Column2) in the SQL.
		UI.run(() -> UI.find(primaryKey, Tree.class).setSelection(UI.find(primaryKey, Tree.class).getItem(1)));
		press(primaryKey, "Add");
		assertTrue(text(tab(create, "SQL")).contains("PRIMARY KEY(Column2)"));
		// This first OK fails because row 0 is still a VARCHAR without size; the Error shell is
		// dismissed and the Create Table dialog stays open for the edit.
		confirm(create, "Ceate Table");
		UI.press(UI.waitForShell("Error"), "OK");
		// Row 0 gets INT, so the second OK succeeds; the question title "Ceate Table" is used as
		// it stands.
		editCell(create, 0, 1, "INT");
		confirm(create, "Ceate Table");
		assertChildren(MARIA_TABLES, "xplw_new");
		// The expected text carries MariaDB's int(11) display width and its PRI key marker, as
		// describe reads them from the server.
		assertEquals("Column1 int(11), Column2 date PRI", describe(MARIA, "xplw_new"));

		expand(PG_TABLES);
		// PostgreSQL's folder menu lacks the item, so menu returns null and the table is made with
		// SQL instead.
		assertNull(menu("Create TABLE...", node(PG_TABLES)), "offered for Oracle and MySQL only");
		execute(PG, "create table xplw_new (id int primary key, memo varchar(5))");
		UI.run(menu("Refresh", node(PG_TABLES))::run);
		for (String[] tables : List.of(MARIA_TABLES, PG_TABLES)) {
			assertChildren(tables, "xplw_new");
			UI.async(menu("Alter TABLE", node(path(tables, "xplw_new")))::run);
			Shell alter = UI.waitForShell("Alter Table");
			// The added column becomes row 2 after the two existing ones; cell 0 is its name and
			// cell 2 its size.
			press(tab(alter, "Columns"), "Add");
			editCell(alter, 2, 0, "note");
			editCell(alter, 2, 2, "8");
			// Only on MariaDB does the first column's type change, later reported as bigint(20).
			if (tables == MARIA_TABLES)
				editCell(alter, 0, 1, "BIGINT");
			Control keys = tab(alter, "Primary Keys");
			// The tree lists the columns outside the current key, in table order, including the
			// unsaved note: memo on PostgreSQL, where id is the key, and Column1 on MariaDB, where
			// Column2 is.
			assertEquals(List.of(tables == PG_TABLES ? "memo" : "Column1", "note"), UI.get(() -> Arrays.stream(UI.find(keys, Tree.class).getItems()).map(TreeItem::getText).toList()));
			// The generated SQL is checked before confirming; on failure the message shows that
			// SQL.
			assertTrue(text(tab(alter, "SQL")).contains(" ADD note VARCHAR(8);"), text(tab(alter, "SQL")));
			confirm(alter, "Alter Table");
			// Polled rather than read once, until the new varchar(8) column shows on the server.
			assertTrue(UI.waitFor(() -> describe(tables[0], "xplw_new").contains("note varchar(8)")), describe(tables[0], "xplw_new"));
			if (tables == MARIA_TABLES)
				assertEquals("Column1 bigint(20), Column2 date PRI, note varchar(8)", describe(MARIA, "xplw_new"));

			UI.async(menu("Drop", node(path(tables, "xplw_new")))::run);
			// The drop question's shell is titled with the table name; answering No must leave the
			// table and its new column in place.
			UI.press(UI.waitForShell("xplw_new"), "No");
			assertTrue(describe(tables[0], "xplw_new").contains("note"));
			UI.async(menu("Drop", node(path(tables, "xplw_new")))::run);
			UI.press(UI.waitForShell("xplw_new"), "Yes");
			assertTrue(UI.waitFor(() -> item(path(tables, "xplw_new")) == null));
			// describe returns an empty string when no column matches, so this proves the table is
			// gone on the server.
			assertEquals("", describe(tables[0], "xplw_new"));
		}
	}

	/**
	 * Job 15: MariaDB and PostgreSQL give the source of a procedure and a trigger; PostgreSQL's,
	 * run as a script after a drop, recreates them. Its TRIGGERS folder lists trigger functions by
	 * a query today's servers refuse, so the function's node is added as that query adds it.
	 */
	@Test
	void sourceOfRoutinesOpensInTheSqlEditor() throws Exception {
		// source double-clicks the node and waits for an SQL editor on an object named by the
		// fourth label.
		String procedure = source(MARIA, "test", "Procedures", "xplw_proc");
		assertTrue(procedure.contains("PROCEDURE `xplw_proc`()"), procedure);
		String trigger = source(MARIA, "test", "Triggeres", "xplw_trg");
		// The expected MariaDB trigger source includes its exact newlines and quoting.
		assertTrue(trigger.contains("TRIGGER test.xplw_trg BEFORE INSERT on `test`.`xplw_child`\nFOR EACH ROW\nset new.name"), trigger);
		String pgProcedure = source(PG, "public", "PROCEDURES", "xplw_proc");
		assertTrue(pgProcedure.startsWith("CREATE OR REPLACE PROCEDURE public.xplw_proc()"), pgProcedure);
		// The editor still shows the procedure's source, so running it after the drop must
		// recreate the procedure as a single executed statement.
		execute(PG, "drop procedure xplw_proc");
		assertEquals(List.of("Executed"), runScript());
		// Confirms through pg_proc that the procedure exists again.
		assertEquals(List.of("xplw_proc"), EditorTest.query(dbInfo(PG), "select proname from pg_proc where proname = 'xplw_proc'"));
		// The trigger function's node is built by hand with type TRIGGER and put under the
		// TRIGGERS folder, so double-clicking it opens its source.
		DBObject function = new DBObject();
		function.setName("xplw_trg_fn");
		function.setType("TRIGGER");
		// expand returns the schema's path, which path extends with TRIGGERS; node waits until
		// that folder's item carries data.
		DBObject triggers = (DBObject) node(path(expand(PG, "public"), "TRIGGERS"));
		// Adding the child and refreshing the viewer run in one UI step, so the tree never shows
		// the node half-added.
		UI.run(() -> {
			triggers.addChild(function);
			DBStudio.dbExplorerTree.refresh(triggers);
		});
		String pgTrigger = source(PG, "public", "TRIGGERS", "xplw_trg_fn");
		// The function's source is followed by a drop and a create of its trigger, so the script
		// can rebuild both.
		assertTrue(pgTrigger.contains("return new; end$function$;\n\nDROP TRIGGER IF EXISTS xplw_trg ON xplw_child;\nCREATE TRIGGER xplw_trg BEFORE INSERT ON public.xplw_child"), pgTrigger);
		// cascade drops the trigger along with the function, so the script's three statements
		// (function, drop trigger, create trigger) must all run.
		execute(PG, "drop function xplw_trg_fn cascade");
		assertEquals(List.of("Executed", "Executed", "Executed"), runScript());
		// 'low' is stored as 'LOW' only if the recreated trigger fires.
		execute(PG, "insert into xplw_child values (8, 1, 'low')");
		assertEquals(List.of("LOW"), EditorTest.query(dbInfo(PG), "select name from xplw_child where id = 8"));
	}

	/** Double-clicks the node and returns the text of the SQL editor that opens for it. */
	private static String source(String... path) throws Exception {
		doubleClick(path);
		// The object's name is read from path[3], so callers pass exactly four labels: connection,
		// catalog or schema, folder and object.
		assertTrue(UI.waitFor(() -> UI.page().getActiveEditor() instanceof SQLEditorPart && ((SQLEditorPart) UI.page().getActiveEditor()).getDbObject().getName().equals(path[3])), path[3]);
		return UI.get(() -> UI.find(editorControl(UI.page().getActiveEditor()), StyledText.class).getText());
	}

	/** Runs the active SQL editor's whole text (Ctrl+F5) and returns the statuses of its statements. */
	private static List<String> runScript() throws Exception {
		// The newest ExecutionView id is taken before running, so statuses returns only the
		// results of this run.
		int before = EditorTest.newestId(ExecutionView.ID);
		UI.run(() -> EditorTest.key(EditorTest.editorText(), SWT.F5, SWT.CTRL));
		return EditorTest.statuses(before);
	}

	/**
	 * Like source, but waits for a DBBrowser on the object named by path[3] and returns it.
	 */
	private static DBBrowser browse(String... path) throws Exception {
		doubleClick(path);
		assertTrue(UI.waitFor(() -> UI.page().getActiveEditor() instanceof DBBrowser && ((DBBrowser) UI.page().getActiveEditor()).getDbObject().getName().equals(path[3])), path[3]);
		return (DBBrowser) UI.get(() -> UI.page().getActiveEditor());
	}

	private static List<String> tabs(DBBrowser browser) {
		// Tab labels of the browser's TabFolder, in display order.
		return UI.get(() -> Arrays.stream(UI.find(editorControl(browser), TabFolder.class).getItems()).map(TabItem::getText).toList());
	}

	/** Selects the browser's page and waits for its text to contain the expected one. */
	private static void assertPage(DBBrowser browser, String page, String expected) throws Exception {
		// tab() selects the page first so it loads; waitFor covers pages that fill later, and on
		// failure the message shows the page's text.
		Control control = tab(editorControl(browser), page);
		assertTrue(UI.waitFor(() -> text(control).contains(expected)), page + ": " + UI.get(() -> text(control)));
	}

	/** Selects the tab as a click does and returns its control. */
	private static Control tab(Control parent, String name) {
		return UI.get(() -> {
			TabFolder folder = UI.find(parent, TabFolder.class);
			// The first tab whose label matches wins.
			for (TabItem item : folder.getItems()) {
				// A click on the tab already shown sends no selection.
				if (item.getText().equals(name) && folder.getSelection()[0] == item)
					return item.getControl();
				if (item.getText().equals(name)) {
					// setSelection sends no event itself, so a Selection event carrying the item
					// is sent as a click would send it.
					folder.setSelection(item);
					Event event = new Event();
					event.item = item;
					folder.notifyListeners(SWT.Selection, event);
					return item.getControl();
				}
			}
			// No tab has that label.
			throw new AssertionError("no tab " + name);
		});
	}

	/** The text shown under the control: grid cells, tables and text widgets. */
	private static String text(Control control) {
		return UI.get(() -> {
			StringBuilder text = new StringBuilder();
			// KTable's getContentAt takes column before row; cells are read row by row, each
			// followed by a space, then any StyledText is appended.
			for (KTable grid : UI.all(control, KTable.class))
				for (int row = 0; row < grid.getModel().getRowCount(); row++)
					for (int col = 0; col < grid.getModel().getColumnCount(); col++)
						text.append(grid.getModel().getContentAt(col, row)).append(' ');
			for (StyledText styled : UI.all(control, StyledText.class))
				text.append(styled.getText());
			return text.toString();
		});
	}

	private static Composite editorControl(IEditorPart editor) {
		// The editor's top Composite is taken from its site's services.
		return editor.getSite().getService(Composite.class);
	}

	/** Edits a cell of the dialog's columns table as a user does: the cell editor opens, takes the text (or the combo's item) and Enter. */
	private static void editCell(Shell dialog, int row, int column, String value) {
		// Selects the Columns tab so the selected tab's control holds the column table.
		tab(dialog, "Columns");
		UI.run(() -> {
			Table table = UI.find(UI.find(dialog, TabFolder.class).getSelection()[0].getControl(), Table.class);
			// The JFace viewer is read from the data key the column viewer sets on its first
			// column; editElement opens the cell editor for that row's element.
			ColumnViewer viewer = ((ViewerColumn) table.getColumn(0).getData("org.eclipse.jface.columnViewer")).getViewer();
			viewer.editElement(table.getItem(row).getData(), column);
			// A visible CCombo means the cell uses a combo editor, and the value is picked by its
			// label.
			CCombo combo = UI.all(table, CCombo.class).stream().filter(CCombo::isVisible).findFirst().orElse(null);
			if (combo != null) {
				combo.select(combo.indexOf(value));
				// DefaultSelection stands for Enter and commits the cell.
				combo.notifyListeners(SWT.DefaultSelection, new Event());
				return;
			}
			// Otherwise a visible Text editor must exist; get() fails when none does.
			Text editor = UI.all(table, Text.class).stream().filter(Text::isVisible).findFirst().get();
			editor.setText(value);
			editor.notifyListeners(SWT.DefaultSelection, new Event());
		});
	}

	/** Presses the tool item or button with this tool tip under the control. */
	private static void press(Control parent, String toolTip) {
		UI.run(() -> {
			// Every tool item and button with that tool tip is pressed, so a tip shared by several
			// controls presses them all.
			for (ToolBar toolBar : UI.all(parent, ToolBar.class))
				for (ToolItem item : toolBar.getItems())
					if (toolTip.equals(item.getToolTipText()))
						item.notifyListeners(SWT.Selection, new Event());
			for (Button button : UI.all(parent, Button.class))
				if (toolTip.equals(button.getToolTipText()))
					button.notifyListeners(SWT.Selection, new Event());
		});
	}

	/**
	 * Presses OK on the table dialog, without waiting since it asks in a modal dialog, and
	 * confirms with OK in that dialog.
	 */
	private static void confirm(Shell dialog, String title) throws Exception {
		// Async, since OK opens a modal question that would block a synchronous run.
		UI.async(() -> {
			for (Button button : UI.all(dialog, Button.class))
				if (button.getText().equals("OK"))
					button.notifyListeners(SWT.Selection, new Event());
		});
		// The question is the visible shell other than the dialog whose title matches.
		Callable<Shell> question = () -> Arrays.stream(UI.display().getShells()).filter(shell -> shell != dialog && shell.isVisible() && shell.getText().equals(title)).findFirst().orElse(null);
		assertTrue(UI.waitFor(() -> question.call() != null), title);
		UI.press(UI.get(question), "OK");
	}

	/** The table's columns from the server, as "name type[ PRI]" joined by ", "; empty when it does not exist. */
	private static String describe(String connection, String table) throws Exception {
		// MariaDB gives column_type and column_key. PostgreSQL appends the length in parentheses,
		// and coalesce turns a null length into ''. For example, 'character varying' with length 8
		// becomes "note varchar(8)" after the replace, and the empty third column is trimmed away.
		try (Connection conn = database(connection).getDataSourceConnection();
				PreparedStatement stmt = conn.prepareStatement("select column_name, " + (connection.equals(MARIA) ? "column_type, column_key" : "data_type || coalesce('(' || character_maximum_length || ')', ''), ''")
						+ " from information_schema.columns where table_name = ? and table_schema in ('test', 'public') order by ordinal_position")) {
			stmt.setString(1, table);
			ResultSet rSet = stmt.executeQuery();
			List<String> columns = new ArrayList<String>();
			while (rSet.next())
				columns.add((rSet.getString(1) + " " + rSet.getString(2).replace("character varying", "varchar") + " " + rSet.getString(3)).trim());
			return String.join(", ", columns);
		}
	}

	private static void search(String text) {
		UI.run(() -> {
			// The search field is the first Text under the tree's parent; the filter runs on a
			// key-up of Enter.
			Text search = UI.find(tree().getParent(), Text.class);
			search.setText(text);
			Event event = new Event();
			event.keyCode = SWT.CR;
			search.notifyListeners(SWT.KeyUp, event);
		});
	}

	private static IAction toolbarAction(String text) {
		// Reads the view's toolbar contributions; callers wrap this in UI.run.
		for (IContributionItem item : view().getViewSite().getActionBars().getToolBarManager().getItems())
			if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction().getText().equals(text))
				return ((ActionContributionItem) item).getAction();
		throw new AssertionError("no tool " + text);
	}

	/** The action of the explorer's context menu for the selected nodes, or null if the menu does not offer it. */
	private static IAction menu(String text, Object... selected) {
		return UI.get(() -> {
			// The selection must be set first, since menuAboutToShow fills the manager from the
			// current selection.
			DBStudio.dbExplorerTree.setSelection(new StructuredSelection(selected));
			MenuManager manager = new MenuManager();
			view().menuAboutToShow(manager);
			for (IContributionItem item : manager.getItems())
				if (item instanceof ActionContributionItem && ((ActionContributionItem) item).getAction().getText().equals(text))
					return ((ActionContributionItem) item).getAction();
			return null;
		});
	}

	private static void doubleClick(String... path) throws Exception {
		// Expands the parents first, then waits for the item before sending DefaultSelection,
		// which stands for a double-click.
		expand(Arrays.copyOf(path, path.length - 1));
		assertTrue(UI.waitFor(() -> item(path) != null), String.join("/", path));
		UI.run(() -> {
			TreeItem item = item(path);
			tree().setSelection(item);
			Event event = new Event();
			event.item = item;
			tree().notifyListeners(SWT.DefaultSelection, event);
		});
	}

	private static void assertChildren(String[] path, String... names) throws Exception {
		// Waits for the item and for all names among its children's labels; on failure the message
		// lists the labels found.
		assertTrue(UI.waitFor(() -> item(path) != null && Arrays.stream(item(path).getItems()).map(TreeItem::getText).toList().containsAll(List.of(names))),
				UI.get(() -> Arrays.stream(item(path).getItems()).map(TreeItem::getText).toList().toString()));
	}

	/** Expands the path of nodes as clicks on their arrows do (the tree loads a node's children on its first expansion); returns the path. */
	private static String[] expand(String... path) throws Exception {
		// Each prefix is expanded from the root down, since a child's item exists only once its
		// parent has loaded.
		for (int i = 1; i <= path.length; i++) {
			String[] part = Arrays.copyOf(path, i);
			assertTrue(UI.waitFor(() -> item(part) != null), String.join("/", part));
			UI.run(() -> {
				TreeItem item = item(part);
				// An item shown expanded but with no children is expanded again so its children
				// get loaded.
				if (!item.getExpanded() || item.getItemCount() == 0) {
					Event event = new Event();
					event.item = item;
					// The Expand event is sent by hand because setExpanded fires none, and the
					// listener is what loads the children.
					tree().notifyListeners(SWT.Expand, event);
					item.setExpanded(true);
				}
			});
		}
		return path;
	}

	/** The tree item at the path of labels, or null; on the UI thread. */
	private static TreeItem item(String... path) {
		// At each level the last item with a matching label wins, since the loop does not stop at
		// a match; a missing label gives null.
		TreeItem[] items = tree().getItems();
		TreeItem found = null;
		for (String label : path) {
			found = null;
			for (TreeItem item : items)
				if (label.equals(item.getText()))
					found = item;
			if (found == null)
				return null;
			items = found.getItems();
		}
		return found;
	}

	/** The node at the path, once it shows (a loading node's label has " (Loading)" added). */
	private static Object node(String... path) throws Exception {
		Object[] node = new Object[1];
		// The one-element array carries the item's data out of the lambda; the wait also requires
		// that data to be non-null.
		assertTrue(UI.waitFor(() -> item(path) != null && (node[0] = item(path).getData()) != null), String.join("/", path));
		return node[0];
	}

	private static String[] path(String[] base, String... more) {
		// Concatenation, for example PG_TABLES plus "xplw_child" gives {PG, "public", "TABLES",
		// "xplw_child"}.
		String[] path = Arrays.copyOf(base, base.length + more.length);
		System.arraycopy(more, 0, path, base.length, more.length);
		return path;
	}

	private static Tree tree() {
		return DBStudio.dbExplorerTree.getTree();
	}

	private static DBExplorerView view() {
		return (DBExplorerView) UI.page().findView(DBExplorerView.ID);
	}

	private static DBInfo dbInfo(String name) {
		// Fails with get() when no connection has that name.
		return DBInfoManager.dbInfos.stream().filter(info -> info.getConnectionName().equals(name)).findFirst().get();
	}

	private static Database database(String name) {
		return DBInfoManager.getDatabase(dbInfo(name));
	}

	/** Adds the connection and connects it with the Connect action, as the explorer's menu does. */
	private static void connect(String name, String type, String url, String user) throws Exception {
		EditorTest.connect(name, type, url, user);
		// Connected once the database has a tree root and the connection's item shows in the tree.
		assertTrue(UI.waitFor(() -> database(name).getDBTreeRoot() != null && item(name) != null), name);
	}

	private static void execute(String connection, String... statements) throws Exception {
		// Looks the connection up by name and leaves running the statements to EditorTest.
		EditorTest.execute(dbInfo(connection), statements);
	}
}
