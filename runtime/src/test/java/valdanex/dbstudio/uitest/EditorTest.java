package valdanex.dbstudio.uitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.texteditor.AbstractTextEditor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableModel;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.actions.ConnectAction;
import valdanex.dbstudio.actions.OpenSQLEditorAction;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.export.ExportOptions;
import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.ui.dbrowser.CellDataViewerDialog;
import valdanex.dbstudio.ui.dbrowser.pages.DataPage;
import valdanex.dbstudio.ui.editor.sql.SQLEditorInput;
import valdanex.dbstudio.ui.editor.sql.SQLEditorPart;
import valdanex.dbstudio.ui.execution.ExecutionView;
import valdanex.dbstudio.ui.execution.ExplainView;
import valdanex.dbstudio.ui.execution.ResultSetView;
import valdanex.dbstudio.ui.execution.SQLHistoryView;
import valdanex.dbstudio.ui.export.ExportDialog;
import valdanex.ui.MVCPage;
import valdanex.ui.util.ClipboardUtil;

/**
 * The SQL editor as a user drives it, on MariaDB and PostgreSQL: the File menu's SQL files (and a
 * failed save), colouring, content assist (on PostgreSQL by schema), find/replace, format and the
 * connection choice (an object's editor's catalog); Explain on MariaDB; running a statement and a
 * script (stopped, unparsable); editable results; the SQL history; export. GridTest uses its
 * helpers too.
 */
class EditorTest {
	static DBInfo maria;
	static DBInfo postgres;

	@BeforeAll
	static void connect() throws Exception {
		// The titles the tests wait for start with these names and "-".
		maria = connect("editor MariaDB", "MySQL", "jdbc:mysql://127.0.0.1:3306/test", "root");
		postgres = connect("editor PostgreSQL", "PostgrelSQL", "jdbc:postgresql://127.0.0.1:5432/test", "postgres");
		// Dropped first, so a table left by a stopped run does not block the create.
		execute(maria, "drop table if exists editor_t", "create table editor_t (id int primary key, name varchar(20))");
		execute(postgres, "drop table if exists editor_t", "create table editor_t (id int primary key, name varchar(20))");
		// The dictionary that content assist reads is built on connecting.
		Database database = DBInfoManager.getDatabase(maria);
		UI.run(database::reconnect);
		assertTrue(UI.waitFor(() -> database.isConnected() && database.getDict() != null
				&& database.getDict().getTable("test", null, "editor_t") != null), "dictionary");
	}

	@AfterAll
	static void disconnect() throws Exception {
		execute(maria, "drop table if exists editor_t");
		execute(postgres, "drop table if exists editor_t");
		delete(maria);
		delete(postgres);
	}

	/** Disconnects and deletes a connection as the explorer's Delete does for a connected one. */
	static void delete(DBInfo dbInfo) throws Exception {
		UI.run(() -> DBInfoManager.getDatabase(dbInfo).disconnectAndDelete());
		assertTrue(UI.waitFor(() -> !DBInfoManager.dbInfos.contains(dbInfo)), "deleted");
		// The job saves the connections once more; the next save must not overlap it.
		assertTrue(UI.waitFor(() -> List.of(Job.getJobManager().find(null)).stream()
				.noneMatch(job -> job.getName().endsWith("Disconnecting..."))), "disconnected");
	}

	@Test
	void sqlFilesAndEditorTools() throws Exception {
		Path dir = Files.createTempDirectory("editor");
		Path opened = dir.resolve("editor-open.sql");
		// The doubled quote is SQL's escaped quote; it must come through format and replace
		// unchanged.
		Files.writeString(opened, "select name from editor_t where name = 'it''s';\n");
		Set<String> windows = beforeFileDialog(opened);
		menu("File", "Open SQL File...");
		answerFileDialog(windows);
		assertTrue(UI.waitFor(() -> activeTitle().equals("editor-open.sql")), "opened");
		assertEquals(Files.readString(opened), UI.get(() -> editorText().getText()));
		// keywords, names and strings each in their colour
		UI.run(() -> {
			StyledText text = editorText();
			// Offset 0 falls in "select"; offset 7 falls in "name", after six letters and a blank.
			assertEquals(new RGB(127, 0, 85), text.getStyleRangeAtOffset(0).foreground.getRGB());
			assertEquals(new RGB(0, 0, 0), text.getStyleRangeAtOffset(7).foreground.getRGB());
			assertEquals(new RGB(42, 0, 255), text.getStyleRangeAtOffset(text.getText().indexOf("'it")).foreground.getRGB());
		});

		UI.run(() -> contextMenu(editorText(), "Formate"));
		// Format puts from and where on lines of their own and drops the trailing newline.
		assertEquals("select name\nfrom editor_t\nwhere name = 'it''s';", UI.get(() -> editorText().getText()));
		UI.async(() -> contextMenu(editorText(), "Find/Replace..."));
		Shell find = UI.waitForShell("Find/Replace");
		UI.run(() -> {
			List<Combo> combos = UI.all(find, Combo.class);
			combos.get(0).setText("name");
			combos.get(1).setText("id");
		});
		UI.press(find, "Replace All");
		UI.press(find, "Close");
		// Both occurrences of name change; the string literal does not.
		assertEquals("select id\nfrom editor_t\nwhere id = 'it''s';", UI.get(() -> editorText().getText()));
		menu("File", "Save");
		assertTrue(UI.waitFor(() -> !UI.page().getActiveEditor().isDirty()), "saved");
		assertEquals("select id\nfrom editor_t\nwhere id = 'it''s';", Files.readString(opened));

		// A new file bound to MariaDB through the connection combo, with content assist from its
		// dictionary, saved under a new name after declining to overwrite the opened file.
		menu("File", "New SQL File");
		assertTrue(UI.waitFor(() -> activeTitle().startsWith("Untitled-")), "new editor");
		UI.run(() -> select(editorCombos().get(0), "editor MariaDB"));
		assertTrue(UI.waitFor(() -> editorCombos().get(1).indexOf("test") >= 0), "catalogs");
		assertTrue(UI.get(() -> activeTitle().startsWith("editor MariaDB-")));
		UI.run(() -> select(editorCombos().get(1), "test"));
		assertEquals(List.of("editor_t"), assist("select * from editor_"));
		UI.run(() -> {
			Table proposals = proposals();
			proposals.setSelection(0);
			proposals.notifyListeners(SWT.DefaultSelection, new Event());
		});
		assertEquals("select * from editor_t", UI.get(() -> editorText().getText()));
		Path saved = dir.resolve("editor-saved.sql");
		// The first Save As dialog is answered with the opened file's path, so the overwrite
		// question comes up.
		windows = beforeFileDialog(opened);
		// a click into the editor: the proposals popup took the activation
		UI.run(() -> UI.page().activate(UI.page().getActiveEditor()));
		menu("File", "Save As");
		answerFileDialog(windows);
		Shell overwrite = UI.waitForShell("Overwirte");
		// Taken before No: the dialog that No opens must find the new path already on the
		// clipboard.
		windows = beforeFileDialog(saved);
		UI.press(overwrite, "No");
		answerFileDialog(windows);
		assertTrue(UI.waitFor(() -> activeTitle().equals("editor-saved.sql")), "saved as");
		assertEquals("select * from editor_t", Files.readString(saved));

		// The saved file moves to PostgreSQL, whose schemas its vendor lists as catalogs.
		UI.run(() -> select(editorCombos().get(0), "editor PostgreSQL"));
		assertTrue(UI.waitFor(() -> editorCombos().get(1).indexOf("public") >= 0), "schemas");
		UI.run(() -> select(editorCombos().get(1), "public"));
		assertEquals("public", UI.get(() -> editorCombos().get(1).getText()));

		// Save All writes both files.
		UI.run(() -> {
			// Both editors are made dirty: the saved file gets the where clause, the opened one a
			// second ";".
			editorText().append(" where id = 1");
			for (IEditorReference ref : UI.page().getEditorReferences()) {
				if (ref.getPartName().equals("editor-open.sql")) {
					UI.page().activate(ref.getPart(true));
				}
			}
			editorText().append(";");
		});
		menu("File", "Save All");
		assertTrue(UI.waitFor(() -> UI.page().getDirtyEditors().length == 0), "saved all");
		assertEquals("select * from editor_t where id = 1", Files.readString(saved));
		assertEquals("select id\nfrom editor_t\nwhere id = 'it''s';;", Files.readString(opened));
		// Save stays offered after it has run.
		UI.run(() -> editorText().append("\n"));
		menu("File", "Save");
		assertTrue(UI.waitFor(() -> Files.readString(opened).endsWith(";;\n")), "saved again");
		closeEditors("editor-open.sql", "editor-saved.sql");
		// Files first, then the folder, which must be empty to be deleted.
		Files.delete(opened);
		Files.delete(saved);
		Files.delete(dir);
	}

	@Test
	void explainShowsMariaDBPlan() throws Exception {
		String title = openEditor(maria);
		for (String sql : List.of("select * from editor_t join editor_t f using (id)", "select * from editor_tx")) {
			int before = newestId(ExplainView.ID);
			UI.run(() -> {
				editorText().setText(sql);
				// The Explain tool item is private to the editor.
				ToolItem explain = (ToolItem) field(UI.page().getActiveEditor(), "tltmExplain");
				assertTrue(explain.isEnabled());
				explain.notifyListeners(SWT.Selection, new Event());
			});
			if (sql.endsWith("editor_tx")) {
				// the misspelled table: the server's refusal in a dialog
				Shell dialog = UI.waitForShell("Explain");
				assertTrue(UI.get(() -> UI.all(dialog, Label.class).stream().anyMatch(label -> label.getText().contains("editor_tx"))));
				UI.press(dialog, "OK");
			} else {
				// EXPLAIN's rows, one per table read (select type, table)
				assertTrue(UI.waitFor(() -> newestId(ExplainView.ID) > before), "plan");
				Tree plan = UI.get(() -> UI.find(((MVCPage) field(view(ExplainView.ID, newestId(ExplainView.ID)), "explainPage")).getContainer(), Tree.class));
				// One plan row per table in the self-join.
				assertTrue(UI.waitFor(() -> plan.getItemCount() == 2), "plan rows");
				assertEquals(List.of("SIMPLE editor_t", "SIMPLE f"), UI.get(() -> List.of(plan.getItems()).stream()
						.map(item -> item.getText(0) + " " + item.getText(1)).toList()));
			}
		}
		closeEditors(title);
		closeViews(ExplainView.ID);
	}

	@Test
	void assistOnPostgreSQLSchemas() throws Exception {
		execute(postgres, "drop schema if exists editor_s cascade", "create schema editor_s", "create table editor_s.editor_u (uid int, note text)");
		// The dictionary that content assist reads is built on connecting; PostgreSQL's schemas are its catalogs.
		Database database = DBInfoManager.getDatabase(postgres);
		UI.run(database::reconnect);
		assertTrue(UI.waitFor(() -> database.isConnected() && database.getDict() != null && database.getDict().getTable("editor_s", null, "editor_u") != null
				&& database.getDict().getTable("public", null, "editor_t") != null && !database.getDict().getTable("public", null, "editor_t").getChildren().isEmpty()), "dictionary");
		String title = openEditor(postgres);
		try {
			List<String> unqualified = assist("select * from editor_");
			// Without a schema, the search path's tables and the schema names are proposed, not
			// tables in other schemas.
			assertTrue(unqualified.containsAll(List.of("editor_s", "editor_t")) && !unqualified.contains("editor_u"), unqualified.toString());
			assertTrue(assist("select * from public.editor_").contains("editor_t"));
			assertEquals(List.of("id", "name"), assist("select public.editor_t."));
			// another schema than the search path's, with the setting that looks into other schemas
			Settings.getInstance().INTELLIGENCE_OTHER_SCHEMAS = true;
			assertEquals(List.of("editor_u"), assist("select * from editor_s."));
			assertEquals(List.of("uid", "note"), assist("select editor_s.editor_u."));
		} finally {
			Settings.getInstance().INTELLIGENCE_OTHER_SCHEMAS = false;
			closeEditors(title);
			execute(postgres, "drop schema editor_s cascade");
		}
	}

	@Test
	void runStatementAndScript() throws Exception {
		for (DBInfo dbInfo : List.of(maria, postgres)) {
			// A 2 s sleep keeps the script running long enough for the progress check below.
			String sleep = dbInfo == maria ? "select sleep(2)" : "select pg_sleep(2)";
			String script = "delete from editor_t;\n" + sleep + ";\n"
					+ "insert into editor_t values (1, 'one'), (2, 'two');\n"
					+ "insert into editor_missing values (1);\n"
					+ "update editor_t set name = 'uno' where id = 1;\n"
					+ "select * from editor_t order by id";
			execute(dbInfo, "delete from editor_t");
			String title = openEditor(dbInfo);
			UI.run(() -> {
				editorText().setText(script);
				// With the caret at 0, plain F5 runs only the statement there, the delete.
				editorText().setCaretOffset(0);
			});
			int statement = newestId(ExecutionView.ID);
			UI.run(() -> key(editorText(), SWT.F5, 0));
			assertEquals(List.of("Executed"), statuses(statement));

			int scriptRun = newestId(ExecutionView.ID);
			UI.run(() -> key(editorText(), SWT.F5, SWT.CTRL));
			assertTrue(UI.waitFor(() -> newestId(ExecutionView.ID) > scriptRun && rows(newestId(ExecutionView.ID)).contains("Executing")), "progress");
			// Six statements give six rows; the failed insert at row 3 does not stop the script.
			assertEquals(List.of("Executed", "Fetch 1 row(s)", "2 Row(s) Affected", "Error", "1 Row(s) Affected", "Fetch 2 row(s)"), statuses(scriptRun));
			// The failure shows in its row and, on a double-click, with the SQL in a dialog.
			assertTrue(UI.get(() -> executionTable(newestId(ExecutionView.ID)).getItem(3).getText(4)).contains("editor_missing"));
			UI.async(() -> {
				Table table = executionTable(newestId(ExecutionView.ID));
				table.setSelection(3);
				table.notifyListeners(SWT.DefaultSelection, new Event());
			});
			Shell dialog = UI.waitForShell("SQL");
			assertTrue(UI.get(() -> UI.all(dialog, Text.class).get(0).getText()).contains("editor_missing"));
			UI.press(dialog, "OK");
			// The last result holds the rows as the script left them.
			assertTrue(UI.waitFor(() -> grid(newestId(ResultSetView.ID)) != null), "result");
			// The update after the failure still took effect.
			assertEquals(List.of("1 uno", "2 two"), UI.get(() -> gridRows(grid(newestId(ResultSetView.ID)))));
			closeEditors(title);
		}
		closeViews(ExecutionView.ID, ResultSetView.ID);
	}

	@Test
	void failedSaveKeepsTheEditorDirty() throws Exception {
		Path dir = Files.createTempDirectory("editor");
		Path file = dir.resolve("editor-unsaved.sql");
		Files.writeString(file, "select 1");
		UI.get(() -> {
			// as File > Open SQL File opens it
			SQLEditorInput input = new SQLEditorInput(file.toFile());
			input.setNewFile(false);
			return UI.page().openEditor(input, SQLEditorPart.ID);
		});
		UI.run(() -> editorText().append(" from dual"));
		// The file's place taken by a folder: the write fails.
		Files.delete(file);
		Files.createDirectories(file.resolve("keep"));
		menu("File", "Save");
		UI.press(UI.waitForShell(file.toString()), "OK");
		assertTrue(UI.get(() -> UI.page().getActiveEditor().isDirty()));

		Path other = dir.resolve("editor-other.sql");
		Files.writeString(other, "");
		Set<String> windows = beforeFileDialog(other);
		// The dialog is parented to the active shell, which the user's click makes; with no window
		// manager none is active after the error dialog.
		UI.run(() -> UI.page().getWorkbenchWindow().getShell().forceActive());
		assertTrue(UI.waitFor(() -> UI.display().getActiveShell() != null), "active shell");
		menu("File", "Save As");
		answerFileDialog(windows);
		Shell overwrite = UI.waitForShell("Overwirte");
		// The file is swapped for a folder after the dialog, so the overwrite that Yes asks for
		// fails.
		Files.delete(other);
		Files.createDirectories(other.resolve("keep"));
		UI.press(overwrite, "Yes");
		UI.press(UI.waitForShell(other.toString()), "OK");
		assertTrue(UI.get(() -> UI.page().getActiveEditor().isDirty()));
		closeEditors("editor-unsaved.sql");
		// Children before their folders.
		for (Path path : List.of(file.resolve("keep"), file, other.resolve("keep"), other, dir)) {
			Files.delete(path);
		}
	}

	@Test
	void runAfterStopRunsItsStatements() throws Exception {
		String title = openEditor(maria);
		int run = newestId(ExecutionView.ID);
		UI.run(() -> {
			// The sleep is still running when Stop comes.
			editorText().setText("do sleep(2);\ndo 1");
			key(editorText(), SWT.F5, SWT.CTRL);
		});
		assertTrue(UI.waitFor(() -> newestId(ExecutionView.ID) > run && rows(newestId(ExecutionView.ID)).contains("Executing")), "running");
		ExecutionView view = UI.get(() -> (ExecutionView) view(ExecutionView.ID, newestId(ExecutionView.ID)));
		UI.run(() -> toolItem(view.getExecutionPage(), "Stop").notifyListeners(SWT.Selection, new Event()));
		// The statement already running ends as Executed; only the one after it is Canceled.
		assertEquals(List.of("Executed", "Canceled"), statuses(run));
		// The page runs the next SQL it is given.
		UI.run(() -> view.getExecutionPage().execute(DBInfoManager.getDatabase(maria), "do 1", true));
		assertTrue(UI.waitFor(() -> rows(newestId(ExecutionView.ID)).equals(List.of("Executed"))), "run after stop");
		closeEditors(title);
		closeViews(ExecutionView.ID);
	}

	@Test
	void unparsableScriptRunsWhole() throws Exception {
		String title = openEditor(maria);
		int run = newestId(ExecutionView.ID);
		// an unterminated quote: the parser gives up and the text runs as one statement
		UI.run(() -> {
			editorText().setText("select 'editor");
			key(editorText(), SWT.F5, SWT.CTRL);
		});
		assertEquals(List.of("Error"), statuses(run));
		// Column 1 holds the SQL, here the whole text as one statement.
		assertEquals("select 'editor", UI.get(() -> executionTable(newestId(ExecutionView.ID)).getItem(0).getText(1)));
		closeEditors(title);
		closeViews(ExecutionView.ID);
	}

	@Test
	void objectEditorSwitchesBackToItsCatalog() throws Exception {
		UI.run(() -> {
			OpenSQLEditorAction open = new OpenSQLEditorAction(maria);
			open.setDbObject(DBInfoManager.getDatabase(maria).getDict().getTable("test", null, "editor_t"));
			open.run();
		});
		assertTrue(UI.waitFor(() -> activeTitle().equals("editor_t-editor MariaDB")), "editor");
		int run = newestId(ExecutionView.ID);
		UI.run(() -> {
			// Moves the session to another catalog; the combo below must move it back.
			editorText().setText("use mysql");
			key(editorText(), SWT.F5, 0);
		});
		assertEquals(List.of("Executed"), statuses(run));
		// The database combo holds the object's catalog name.
		UI.run(() -> select(editorCombos().get(1), "test"));
		DataPage result = run("select database()");
		assertEquals(List.of("test"), UI.get(() -> gridRows(UI.find(result.getContainer(), KTable.class))));
		closeEditors("editor_t-editor MariaDB");
		closeViews(ExecutionView.ID, ResultSetView.ID);
	}

	@Test
	void singleTableResultIsEditableAndJoinIsNot() throws Exception {
		for (DBInfo dbInfo : List.of(maria, postgres)) {
			execute(dbInfo, "delete from editor_t", "insert into editor_t values (1, 'one'), (2, 'two')");
			String title = openEditor(dbInfo);
			DataPage result = run("select * from editor_t order by id");
			assertTrue(UI.waitFor(() -> toolItem(result, "Save").isEnabled()), "editable");
			UI.run(() -> {
				KTable grid = UI.find(result.getContainer(), KTable.class);
				// Column 2, row 2 is the name of the second row, id 2: "two" becomes "deux".
				typeInCell(grid, 2, 2, "deux");
				toolItem(result, "Save").notifyListeners(SWT.Selection, new Event());
			});
			assertTrue(UI.waitFor(() -> query(dbInfo, "select name from editor_t order by id").equals(List.of("one", "deux"))), "written back");
			// The result is read again from the table.
			assertTrue(UI.waitFor(() -> gridRows(UI.find(result.getContainer(), KTable.class)).contains("2 deux")
					&& toolItem(result, "Save").isEnabled()), "reloaded");

			// A join's cells open read-only in the viewer, and nothing can be saved.
			DataPage join = run("select a.id, b.name from editor_t a join editor_t b on a.id = b.id order by a.id");
			// A join has no table behind it, so Save stays disabled.
			assertTrue(join.getTableData().getDbObject() == null && !UI.get(() -> toolItem(join, "Save").isEnabled()));
			// Column 2, row 1 is the name of the first row, "one".
			UI.async(() -> mouse(UI.find(join.getContainer(), KTable.class), SWT.MouseDoubleClick, 2, 1));
			assertTrue(UI.waitFor(() -> dialog(CellDataViewerDialog.class) != null), "cell viewer");
			Shell viewer = UI.get(() -> dialog(CellDataViewerDialog.class));
			assertEquals("one", UI.get(() -> UI.find(viewer, StyledText.class).getText()));
			assertFalse(UI.get(() -> UI.find(viewer, StyledText.class).getEditable()));
			UI.press(viewer, "Cancel");
			closeEditors(title);
		}
		closeViews(ExecutionView.ID, ResultSetView.ID);
	}

	@Test
	void historyListsRunsByConnectionAndCopies() throws Exception {
		// A run without a connection is refused and not kept.
		menu("File", "New SQL File");
		assertTrue(UI.waitFor(() -> activeTitle().startsWith("Untitled-")), "new editor");
		String untitled = UI.get(() -> activeTitle());
		UI.async(() -> {
			editorText().setText("select 'editor history 0'");
			key(editorText(), SWT.F5, 0);
		});
		// The refusal when no connection is chosen.
		UI.press(UI.waitForShell("Execute"), "OK");
		closeEditors(untitled);
		String mariaTitle = openEditor(maria);
		run("select 'editor history 1'");
		run("select 'editor history 2'");
		String postgresTitle = openEditor(postgres);
		run("select 'editor history 3'");
		UI.run(() -> {
			for (ToolItem item : UI.all(UI.page().getWorkbenchWindow().getShell(), ToolBar.class).stream()
					.flatMap(bar -> List.of(bar.getItems()).stream()).toList()) {
				if ("Display SQL History".equals(item.getToolTipText())) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
		assertTrue(UI.waitFor(() -> UI.page().findView(SQLHistoryView.ID) != null), "history");
		Table table = UI.get(() -> UI.find(historyCombo().getParent(), Table.class));
		// Newest first, and at first from every connection.
		assertEquals(List.of("select 'editor history 3'", "select 'editor history 2'"), UI.get(() -> column(table, 1).subList(0, 2)));
		UI.run(() -> select(historyCombo(), "editor MariaDB"));
		List<String> mariaRuns = UI.get(() -> column(table, 1));
		assertEquals(List.of("select 'editor history 2'", "select 'editor history 1'"), mariaRuns.subList(0, 2));
		assertFalse(mariaRuns.contains("select 'editor history 3'") || mariaRuns.contains("select 'editor history 0'"));
		UI.run(() -> {
			// Rows 0 to 1, both included; Copy joins them with newlines.
			table.setSelection(0, 1);
			table.notifyListeners(SWT.Selection, new Event());
			contextMenu(table, "Copy SQL");
		});
		assertEquals("select 'editor history 2'\nselect 'editor history 1'", UI.get(() -> clipboard()));
		closeViews(SQLHistoryView.ID, ExecutionView.ID, ResultSetView.ID);
		closeEditors(mariaTitle, postgresTitle);
	}

	@Test
	void resultExportsToEachFormat() throws Exception {
		Path dir = Files.createTempDirectory("editor");
		for (DBInfo dbInfo : List.of(maria, postgres)) {
			// One value with a comma, quotes, angle brackets and an ampersand, and one null, to
			// test each format's escaping.
			execute(dbInfo, "delete from editor_t", "insert into editor_t values (1, 'a, \"b\" <c>&'), (2, null)");
			String title = openEditor(dbInfo);
			DataPage result = run("select * from editor_t order by id");
			assertTrue(UI.waitFor(() -> toolItem(result, "Save").isEnabled()), "editable");
			Path csv = export(result, "CSV", ",", true, true, "(null)", dir.resolve("rows.csv"));
			// The field holds a comma and quotes, so it is quoted and each quote doubled; null is
			// written as "(null)".
			assertEquals(List.of("id,name", "1,\"a, \"\"b\"\" <c>&\"", "2,(null)"), Files.readAllLines(csv));
			Path txt = export(result, "TXT", ";", false, false, "", dir.resolve("rows.txt"));
			// No header and no quoting; the empty null text leaves "2;".
			assertEquals(List.of("1;a, \"b\" <c>&", "2;"), Files.readAllLines(txt));
			Path html = export(result, "HTML", ",", true, false, "-", dir.resolve("rows.html"));
			// The HTML cell escapes the quotes, angle brackets and ampersand; null shows as "-".
			assertTrue(Files.readAllLines(html).containsAll(List.of("<tr><th>id</th><th>name</th></tr>",
					"<tr><td>1</td><td>a, &quot;b&quot; &lt;c&gt;&amp;</td></tr>", "<tr><td>2</td><td>-</td></tr>")), Files.readString(html));
			Path xls = export(result, "XLS", ",", true, false, "-", dir.resolve("rows.xls"));
			byte[] bytes = Files.readAllBytes(xls);
			// an OLE2 compound file, the container of an .xls workbook
			assertEquals(List.of(0xD0, 0xCF, 0x11, 0xE0), List.of(bytes[0] & 0xFF, bytes[1] & 0xFF, bytes[2] & 0xFF, bytes[3] & 0xFF));
			closeEditors(title);
			for (Path file : List.of(csv, txt, html, xls)) {
				Files.delete(file);
			}
		}
		Files.delete(dir);
		closeViews(ExecutionView.ID, ResultSetView.ID);
	}

	/** The grid of a result view, once its rows are shown. */
	static KTable grid(int secondaryId) {
		return UI.find(((DataPage) field(view(ResultSetView.ID, secondaryId), "dataPage")).getContainer(), KTable.class);
	}

	/** The rows a grid shows, each as its cells' text joined by blanks. */
	static List<String> gridRows(KTable grid) {
		List<String> rows = new ArrayList<String>();
		KTableModel model = grid.getModel();
		// Row 0 and column 0 are left out; a row holding (1, 'one') gives "1 one".
		for (int row = 1; row < model.getRowCount(); row++) {
			StringBuilder text = new StringBuilder();
			for (int col = 1; col < model.getColumnCount(); col++) {
				text.append(col > 1 ? " " : "").append(model.getContentAt(col, row));
			}
			rows.add(text.toString());
		}
		return rows;
	}

	/** A private field of one of the program's parts, which the tests cannot reach otherwise. */
	static Object field(Object owner, String name) {
		try {
			// Only the object's own class is searched; a field declared in a superclass is not
			// found and ends in IllegalStateException.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Closes every view with these ids. */
	static void closeViews(String... ids) {
		UI.run(() -> {
			for (IViewReference ref : UI.page().getViewReferences()) {
				if (List.of(ids).contains(ref.getId())) {
					UI.page().hideView(ref);
				}
			}
		});
	}

	/**
	 * Exports the page's rows through its Export button and the dialog's options; returns the
	 * file.
	 */
	static Path export(DataPage page, String format, String delimiter, boolean header, boolean quote, String nullText, Path file) throws Exception {
		UI.async(() -> toolItem(page, "Export").notifyListeners(SWT.Selection, new Event()));
		assertTrue(UI.waitFor(() -> dialog(ExportDialog.class) != null), "export dialog");
		Shell dialog = UI.get(() -> dialog(ExportDialog.class));
		UI.run(() -> {
			List<Combo> combos = UI.all(dialog, Combo.class);
			// The controls are found by position: combo 0 is the format and combo 2 the separator,
			// an index into ExportOptions.columnSeparators; check 0 is the header and check 1 the
			// quoting; the last two editable texts are the null text and the file.
			combos.get(0).select(combos.get(0).indexOf(format));
			combos.get(2).select(List.of(ExportOptions.columnSeparators).indexOf(delimiter));
			List<Button> checks = UI.all(dialog, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).toList();
			checks.get(0).setSelection(header);
			checks.get(1).setSelection(quote);
			List<Text> texts = UI.all(dialog, Text.class).stream().filter(t -> t.getEditable()).toList();
			texts.get(texts.size() - 2).setText(nullText);
			texts.get(texts.size() - 1).setText(file.toString());
		});
		UI.press(dialog, "OK");
		// The dialog is gone only once it has finished.
		assertTrue(UI.waitFor(() -> dialog.isDisposed()), "exported");
		return file;
	}

	/** The visible shell of a dialog of this class, or null. */
	static Shell dialog(Class<?> type) {
		for (Shell shell : UI.display().getShells()) {
			if (shell.isVisible() && type.isInstance(shell.getData())) {
				return shell;
			}
		}
		return null;
	}

	static Combo historyCombo() {
		return ((ComboViewer) field(UI.page().findView(SQLHistoryView.ID), "cmbViewerConn")).getCombo();
	}

	static List<String> column(Table table, int index) {
		List<String> texts = new ArrayList<String>();
		for (TableItem item : table.getItems()) {
			texts.add(item.getText(index));
		}
		return texts;
	}

	static String clipboard() {
		Clipboard clipboard = new Clipboard(UI.display());
		try {
			// Null when the clipboard holds no text.
			return (String) clipboard.getContents(TextTransfer.getInstance());
		} finally {
			// A Clipboard holds a native resource and must be disposed.
			clipboard.dispose();
		}
	}

	/**
	 * Runs the active editor's whole text replaced by one query (F5) and returns the page of the
	 * result view it opens.
	 */
	static DataPage run(String sql) throws Exception {
		int before = newestId(ResultSetView.ID);
		UI.run(() -> {
			editorText().setText(sql);
			key(editorText(), SWT.F5, 0);
		});
		// A new result view, and its grid, mean the run has shown its rows.
		assertTrue(UI.waitFor(() -> newestId(ResultSetView.ID) > before && grid(newestId(ResultSetView.ID)) != null), sql);
		return UI.get(() -> (DataPage) field(view(ResultSetView.ID, newestId(ResultSetView.ID)), "dataPage"));
	}

	/** The button of a page's tool bar with this tool tip. */
	static ToolItem toolItem(MVCPage page, String toolTip) {
		for (ToolBar bar : UI.all(page.getContainer(), ToolBar.class)) {
			for (ToolItem item : bar.getItems()) {
				if (toolTip.equals(item.getToolTipText())) {
					return item;
				}
			}
		}
		throw new AssertionError("no tool item " + toolTip);
	}

	/** A mouse event in the middle of a grid cell. */
	static void mouse(KTable grid, int type, int col, int row) {
		KTableModel model = grid.getModel();
		Event event = new Event();
		event.button = 1;
		event.count = type == SWT.MouseDoubleClick ? 2 : 1;
		// Widths of the earlier columns plus half this one's: for widths 30, 80 and 100, column 2
		// gives 30 + 80 + 50 = 160.
		for (int i = 0; i < col; i++) {
			event.x += model.getColumnWidth(i);
		}
		for (int i = 0; i < row; i++) {
			event.y += model.getRowHeight(i);
		}
		event.x += model.getColumnWidth(col) / 2;
		event.y += model.getRowHeight(row) / 2;
		grid.notifyListeners(type, event);
	}

	/** Edits a cell in place: a double-click opens its editor, the text is typed, Enter ends. */
	static void typeInCell(KTable grid, int col, int row, String value) {
		// Down, up, then double-click, the order a real double-click sends them in.
		mouse(grid, SWT.MouseDown, col, row);
		mouse(grid, SWT.MouseUp, col, row);
		mouse(grid, SWT.MouseDoubleClick, col, row);
		Text editor = UI.find(grid, Text.class);
		editor.setText(value);
		Event enter = new Event();
		// A Return traverse with doit set ends the edit and keeps the typed text.
		enter.detail = SWT.TRAVERSE_RETURN;
		enter.doit = true;
		editor.notifyListeners(SWT.Traverse, enter);
	}

	/** The first column of a query's rows. */
	static List<String> query(DBInfo dbInfo, String sql) throws Exception {
		List<String> values = new ArrayList<String>();
		// A connection of its own, closed at the end, apart from the editor's.
		try (Connection conn = DBInfoManager.getDatabase(dbInfo).getDataSourceConnection(); Statement stmt = conn.createStatement();
				ResultSet rSet = stmt.executeQuery(sql)) {
			while (rSet.next()) {
				values.add(rSet.getString(1));
			}
		}
		return values;
	}

	/** Opens a SQL editor on the connection as the explorer's Open Editor does; returns its title. */
	static String openEditor(DBInfo dbInfo) throws Exception {
		UI.run(() -> new OpenSQLEditorAction(dbInfo).run());
		assertTrue(UI.waitFor(() -> activeTitle().startsWith(dbInfo.getConnectionName() + "-")), "editor");
		return UI.get(() -> activeTitle());
	}

	/** A key released in a control, as the editor's run keys are read. */
	static void key(Control control, int keyCode, int stateMask) {
		Event event = new Event();
		event.keyCode = keyCode;
		event.stateMask = stateMask;
		control.notifyListeners(SWT.KeyUp, event);
	}

	/** The secondary id of the newest view with this id (the program numbers each new one), or -1. */
	static int newestId(String id) {
		return UI.get(() -> {
			int newest = -1;
			for (IViewReference ref : UI.page().getViewReferences()) {
				// Views opened as the primary one have no secondary id. The ids are compared as
				// numbers, so 10 counts as newer than 9.
				if (ref.getId().equals(id) && ref.getSecondaryId() != null) {
					newest = Math.max(newest, Integer.parseInt(ref.getSecondaryId()));
				}
			}
			return newest;
		});
	}

	static IViewPart view(String id, int secondaryId) {
		return UI.page().findViewReference(id, String.valueOf(secondaryId)).getView(true);
	}

	static Table executionTable(int secondaryId) {
		ExecutionView view = (ExecutionView) view(ExecutionView.ID, secondaryId);
		return UI.find(view.getExecutionPage().getContainer(), Table.class);
	}

	/** The status column of the execution view's rows. */
	static List<String> rows(int secondaryId) {
		List<String> statuses = new ArrayList<String>();
		for (TableItem item : executionTable(secondaryId).getItems()) {
			statuses.add(item.getText(3));
		}
		return statuses;
	}

	/** The statuses of the run in the execution view opened after the one given, once it is done. */
	static List<String> statuses(int before) throws InterruptedException {
		// Done means rows exist and none is still "Executing" or "Ready".
		assertTrue(UI.waitFor(() -> newestId(ExecutionView.ID) > before && !rows(newestId(ExecutionView.ID)).isEmpty()
				&& !rows(newestId(ExecutionView.ID)).contains("Executing") && !rows(newestId(ExecutionView.ID)).contains("Ready")), "run");
		return UI.get(() -> rows(newestId(ExecutionView.ID)));
	}

	/** The title of the active editor, empty when there is none. */
	static String activeTitle() {
		return UI.page().getActiveEditor() == null ? "" : UI.page().getActiveEditor().getTitle();
	}

	/** Closes the editors with these titles without saving. */
	static void closeEditors(String... titles) {
		UI.run(() -> {
			List<IEditorReference> refs = new ArrayList<IEditorReference>();
			for (IEditorReference ref : UI.page().getEditorReferences()) {
				if (List.of(titles).contains(ref.getPartName())) {
					refs.add(ref);
				}
			}
			UI.page().closeEditors(refs.toArray(new IEditorReference[0]), false);
		});
	}

	/** The table of the content assist popup, or null while none shows. */
	static Table proposals() {
		for (Shell shell : UI.display().getShells()) {
			// Dialog shells carry their dialog as data; the popup's shell carries none.
			if (shell.isVisible() && shell.getData() == null && UI.find(shell, Table.class) != null) {
				return UI.find(shell, Table.class);
			}
		}
		return null;
	}

	/** The names content assist proposes at the end of this text in the active editor; the popup stays open. */
	static List<String> assist(String text) throws Exception {
		UI.run(() -> {
			if (proposals() != null) {
				// An old popup is closed first, so the wait below sees only the new one.
				proposals().getShell().close();
			}
			editorText().setText(text);
			editorText().setCaretOffset(text.length());
			textEditor().getAction("ContentAssistProposal").run();
		});
		assertTrue(UI.waitFor(() -> proposals() != null), "proposals for " + text);
		return UI.get(() -> column(proposals(), 0));
	}

	/** The text editor inside the active SQL editor. */
	static AbstractTextEditor textEditor() {
		return (AbstractTextEditor) field(UI.page().getActiveEditor(), "sqlTextEditor");
	}

	/** The combos of the active SQL editor: connection, database (catalog) and schema. */
	static List<Combo> editorCombos() {
		Composite parent = editorText().getParent();
		// Climbs until a composite holds the editor's combos.
		while (UI.find(parent, Combo.class) == null) {
			parent = parent.getParent();
		}
		return UI.all(parent, Combo.class);
	}

	/** Chooses an item of a combo as a click does. */
	static void select(Combo combo, String item) {
		combo.select(combo.indexOf(item));
		combo.notifyListeners(SWT.Selection, new Event());
	}

	/** Chooses an item of a control's context menu as a right click does. */
	static void contextMenu(Control control, String label) {
		Menu menu = control.getMenu();
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getText().replace("&", "").equals(label)) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError("no menu item " + label);
	}

	/** The text of the active SQL editor. */
	static StyledText editorText() {
		IEditorPart editor = UI.page().getActiveEditor();
		// The site's shell is the whole window, so the first visible editable text is taken.
		for (StyledText text : UI.all(editor.getSite().getShell(), StyledText.class)) {
			if (text.isVisible() && text.getEditable()) {
				return text;
			}
		}
		return null;
	}

	/** A connection added as the new connection wizard adds it, then connected from the explorer. */
	static DBInfo connect(String name, String type, String url, String user) throws Exception {
		DBInfo dbInfo = new DBInfo();
		dbInfo.setConnectionName(name);
		dbInfo.setDbType(type);
		dbInfo.setUrl(url);
		dbInfo.setDbname("test");
		dbInfo.setUsername(user);
		// No password, so connecting asks for none.
		dbInfo.setNoPassword(true);
		UI.run(() -> {
			DBInfoManager.dbInfos.add(dbInfo);
			DBStudio.REFRESH_DBEXPLORER_TREE();
			new ConnectAction(dbInfo).run();
		});
		assertTrue(UI.waitFor(() -> {
			Database database = DBInfoManager.getDatabase(dbInfo);
			return database != null && database.isConnected() && database.getDict() != null;
		}), name);
		return dbInfo;
	}

	static void execute(DBInfo dbInfo, String... statements) throws Exception {
		try (Connection conn = DBInfoManager.getDatabase(dbInfo).getDataSourceConnection(); Statement stmt = conn.createStatement()) {
			for (String statement : statements) {
				stmt.execute(statement);
			}
		}
	}

	/** Chooses a menu item of the main window's menu bar, as a click does, without waiting. */
	static void menu(String... path) {
		// A disabled item would still take the event, so being enabled is checked first.
		assertTrue(UI.get(() -> menuItem(path).isEnabled()), String.join(" > ", path) + " enabled");
		UI.async(() -> menuItem(path).notifyListeners(SWT.Selection, new Event()));
	}

	static MenuItem menuItem(String... path) {
		Menu menu = UI.page().getWorkbenchWindow().getShell().getMenuBar();
		MenuItem found = null;
		for (String label : path) {
			menu.notifyListeners(SWT.Show, new Event());
			found = null;
			for (MenuItem item : menu.getItems()) {
				// No break: the last item with the label wins.
				if (item.getText().replace("&", "").split("\t")[0].equals(label)) {
					found = item;
				}
			}
			if (found == null) {
				throw new AssertionError("no menu item " + label);
			}
			menu = found.getMenu();
		}
		return found;
	}

	/** The visible X windows: a native file dialog adds its own. */
	static Set<String> windows() throws Exception {
		// Each line of xdotool's output is one visible window; the difference from an earlier set
		// shows the new ones.
		Process process = new ProcessBuilder("xdotool", "search", "--onlyvisible", "--name", ".*").start();
		Set<String> windows = new HashSet<String>(List.of(new String(process.getInputStream().readAllBytes()).split("\n")));
		process.waitFor();
		return windows;
	}

	/**
	 * Puts the path on the clipboard and takes the visible windows, before the file dialog opens:
	 * while a native dialog runs, the UI thread may take no runnable.
	 */
	static Set<String> beforeFileDialog(Path path) throws Exception {
		UI.run(() -> ClipboardUtil.copy(path.toString()));
		return windows();
	}

	/**
	 * Answers the native (GTK) file dialog that opens after the windows were taken: pastes the path
	 * into its name or location field and presses Enter, then waits for it to close.
	 */
	static void answerFileDialog(Set<String> before) throws Exception {
		Set<String> opened = new HashSet<String>();
		// Up to 300 rounds of 100 ms, 30 s in all.
		for (int i = 0; i < 300 && opened.isEmpty(); i++) {
			Thread.sleep(100);
			opened = windows();
			opened.removeAll(before);
		}
		assertFalse(opened.isEmpty(), "file dialog");

		// Ctrl+L opens the location field of an Open dialog; in both kinds the path pasted there
		// replaces the field's text (typing races the field's completion).
		Thread.sleep(500);
		xdotool("key", "ctrl+l");
		Thread.sleep(300);
		xdotool("key", "ctrl+a", "ctrl+v");
		// The location field may first take an Enter for its completion.
		for (int i = 0; i < 30 && windows().containsAll(opened); i++) {
			if (i % 10 == 0) {
				Thread.sleep(300);
				xdotool("key", "Return");
			}
			Thread.sleep(100);
		}
		if (windows().containsAll(opened)) {
			// Closes the dialog so the next tests do not find it.
			xdotool("key", "Escape");
			throw new AssertionError("file dialog still open");
		}
	}

	static void xdotool(String... arguments) throws Exception {
		List<String> command = new ArrayList<String>(List.of("xdotool"));
		command.addAll(List.of(arguments));
		// Waited for, so keys are sent in order.
		new ProcessBuilder(command).start().waitFor();
	}
}
