/*
 * Drives the data grid against live MariaDB and PostgreSQL connections, which are shared by both
 * tests through static fields. Setup recreates grid_t on each connection and teardown drops it and
 * deletes the connection. Each test loops over both databases: it fills grid_t by SQL, drives the
 * KTable with synthetic SWT mouse and tool-item events, and checks the grid text through
 * EditorTest helpers or the table contents by query. The helpers at the end find the grid, press
 * tool items, bring up the data tab of the active browser and walk the explorer tree.
 */
package valdanex.dbstudio.uitest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import de.kupzog.ktable.KTable;
import valdanex.dbstudio.actions.BrowseObjectAction;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.ui.dbrowser.CellDataViewerDialog;
import valdanex.dbstudio.ui.dbrowser.pages.DataPage;
import valdanex.dbstudio.ui.execution.ExecutionView;
import valdanex.dbstudio.ui.execution.ResultSetView;

/**
 * The data grid: a query result sorted by header clicks with its cell and LOB viewers, and the
 * table data page, whose edited, inserted and deleted rows are saved or rolled back.
 */
class GridTest {
	static DBInfo maria;
	static DBInfo postgres;

	@BeforeAll
	static void connect() throws Exception {
		maria = EditorTest.connect("grid MariaDB", "MySQL", "jdbc:mysql://127.0.0.1:3306/test", "root");
		postgres = EditorTest.connect("grid PostgreSQL", "PostgrelSQL", "jdbc:postgresql://127.0.0.1:5432/test", "postgres");
		for (DBInfo dbInfo : List.of(maria, postgres)) {
			EditorTest.execute(dbInfo, "drop table if exists grid_t",
					"create table grid_t (id decimal(5), name varchar(80), data " + (dbInfo == maria ? "blob" : "bytea") + ")");
		}
	}

	@AfterAll
	static void disconnect() throws Exception {
		for (DBInfo dbInfo : List.of(maria, postgres)) {
			EditorTest.execute(dbInfo, "drop table if exists grid_t");
			EditorTest.delete(dbInfo);
		}
	}

	@Test
	void resultSortsOnHeaderClicksAndOpensViewers() throws Exception {
		for (DBInfo dbInfo : List.of(maria, postgres)) {
			// The second row's name is "long text " six times, 60 characters. The binary literal
			// uses each dialect's hex form for the same two bytes CA FE.
			EditorTest.execute(dbInfo, "delete from grid_t", "insert into grid_t values (10, 'c', null), (2, '" + "long text ".repeat(6) + "', null)",
					"insert into grid_t (id, name, data) values (1, 'b', " + (dbInfo == maria ? "x'CAFE'" : "'\\xCAFE'") + ")");
			String title = EditorTest.openEditor(dbInfo);
			DataPage result = EditorTest.run("select id, name, data from grid_t order by name");
			KTable grid = UI.get(() -> UI.find(result.getContainer(), KTable.class));
			String longText = "long text ".repeat(5) + "...";
			// Rows follow the SQL order by name: b, c, then the long text, so the ids read 1, 10,
			// 2. The long name shows cut to five repetitions plus "...", and the two bytes show as
			// "BINARY 2 Bytes".
			assertEquals(List.of("1 b BINARY 2 Bytes", "10 c [NULL]", "2 " + longText + " [NULL]"), UI.get(() -> EditorTest.gridRows(grid)));
			// numbers by value: 2 before 10
			UI.run(() -> clickHeader(grid, 1));
			assertEquals(List.of("1 b BINARY 2 Bytes", "2 " + longText + " [NULL]", "10 c [NULL]"), UI.get(() -> EditorTest.gridRows(grid)));
			// Two clicks on the name column leave it descending: long text, c, b, which is ids 2,
			// 10, 1.
			UI.run(() -> clickHeader(grid, 2));
			UI.run(() -> clickHeader(grid, 2));
			// Only the first space-separated token, the id, is compared.
			assertEquals(List.of("2", "10", "1"), UI.get(() -> EditorTest.gridRows(grid).stream().map(row -> row.split(" ")[0]).toList()));

			// Text too long for its cell opens whole in the cell viewer, a binary value in the LOB viewer.
			UI.async(() -> EditorTest.mouse(grid, SWT.MouseDoubleClick, 2, 1));
			// The double-click runs asynchronously because the viewer is modal; this line polls
			// until it appears. After the sort, row 1 holds the long text.
			assertTrue(UI.waitFor(() -> EditorTest.dialog(CellDataViewerDialog.class) != null), "cell viewer");
			Shell viewer = UI.get(() -> EditorTest.dialog(CellDataViewerDialog.class));
			assertEquals("long text ".repeat(6), UI.get(() -> UI.find(viewer, StyledText.class).getText()));
			UI.press(viewer, "Cancel");
			// Column 3, row 3 is the data cell of id 1, the only non-null binary.
			UI.async(() -> EditorTest.mouse(grid, SWT.MouseDoubleClick, 3, 3));
			Shell lob = UI.waitForShell("Lob Viewer");
			// The viewer shows a hex dump: an eight-digit offset, then the bytes.
			assertTrue(UI.get(() -> UI.find(lob, StyledText.class).getText()).startsWith("00000000  CA FE "));
			UI.press(lob, "Cancel");
			EditorTest.closeEditors(title);
		}
		// Views are closed once, after both databases have run.
		EditorTest.closeViews(ExecutionView.ID, ResultSetView.ID);
	}

	@Test
	void dataPageSavesEditsInsertsAndDeletesAndRollsBack() throws Exception {
		Path dir = Files.createTempDirectory("grid");
		for (DBInfo dbInfo : List.of(maria, postgres)) {
			EditorTest.execute(dbInfo, "delete from grid_t", "insert into grid_t (id, name) values (1, 'a'), (2, 'b'), (3, 'c')");
			// The explorer path differs: MariaDB lists schema test with Tables, PostgreSQL lists
			// public with TABLES.
			DBObject table = find(DBInfoManager.getDatabase(dbInfo).getDBTreeRoot(), dbInfo == maria ? List.of("test", "Tables", "grid_t")
					: List.of("public", "TABLES", "grid_t"));
			UI.run(() -> new BrowseObjectAction(table).run());
			assertTrue(UI.waitFor(() -> EditorTest.activeTitle().equals("grid_t")), "browser");
			DataPage page = UI.get(() -> dataPage());
			// An enabled Add Row is taken as the sign that the rows have loaded.
			assertTrue(UI.waitFor(() -> grid(page) != null && EditorTest.toolItem(page, "Add Row").isEnabled()), "rows");
			// The id header click gives the fixed order 1, 2, 3 that the cell coordinates below
			// rely on.
			UI.run(() -> clickHeader(grid(page), 1));
			assertEquals(List.of("1 a [NULL]", "2 b [NULL]", "3 c [NULL]"), UI.get(() -> EditorTest.gridRows(grid(page))));
			UI.run(() -> {
				KTable grid = grid(page);
				// Arguments are column, row, text. Row 1 becomes id 11 with name aa.
				EditorTest.typeInCell(grid, 1, 1, "11");
				EditorTest.typeInCell(grid, 2, 1, "aa");
				// Not a number for the DECIMAL id: MariaDB's driver refuses it; the rows after it are still saved.
				if (dbInfo == maria)
					EditorTest.typeInCell(grid, 1, 2, "three");
				// A mouse down selects row 3 (id 3) for Delete Row. Add Row then adds row 4, which
				// gets id 4 and name d.
				EditorTest.mouse(grid, SWT.MouseDown, 1, 3);
				press(page, "Delete Row");
				press(page, "Add Row");
				EditorTest.typeInCell(grid, 1, 4, "4");
				EditorTest.typeInCell(grid, 2, 4, "d");
			});
			// The table has no key: saving asks which columns find a row.
			UI.async(() -> press(page, "Save"));
			Shell keys = UI.waitForShell("Choose Key Column(s)");
			// The first listed column is checked as the key.
			UI.run(() -> UI.find(keys, Table.class).getItem(0).setChecked(true));
			UI.press(keys, "OK");
			// Expected result: id 1 updated to 11 aa, id 3 deleted, 4 d inserted, with 2 b
			// untouched. Sorted by id this gives 2b, 4d, 11aa.
			assertTrue(UI.waitFor(() -> EditorTest.query(dbInfo, "select concat(id, name) from grid_t order by id").equals(List.of("2b", "4d", "11aa"))), "saved");

			// An edit rolled back before saving shows and keeps the loaded value.
			// The tools stay enabled over the reload; the new rows are judged editable in the background.
			assertTrue(UI.waitFor(() -> EditorTest.gridRows(grid(page)).stream().sorted().toList().equals(List.of("11 aa [NULL]", "2 b [NULL]", "4 d [NULL]"))
					&& page.getTableData().isCanBeEdit()), "reloaded");
			UI.run(() -> {
				// Sorting by id puts 2 b first, so the edit turns row 1 into "2 x".
				clickHeader(grid(page), 1);
				EditorTest.typeInCell(grid(page), 2, 1, "x");
			});
			assertEquals("2 x [NULL]", UI.get(() -> EditorTest.gridRows(grid(page)).get(0)));
			UI.run(() -> press(page, "Rollback"));
			// Rollback brings back b, and the id order stays 2, 4, 11.
			assertEquals(List.of("2 b [NULL]", "4 d [NULL]", "11 aa [NULL]"), UI.get(() -> EditorTest.gridRows(grid(page))));
			assertTrue(page.getTableData().getUpdateRows().isEmpty());

			// The page's rows export too.
			Path txt = EditorTest.export(page, "TXT", "\t", true, false, "-", dir.resolve("grid.txt"));
			assertEquals("id\tname\tdata", Files.readAllLines(txt).get(0));
			// Data lines are sorted before comparing because their order is not fixed.
			assertEquals(List.of("11\taa\t-", "2\tb\t-", "4\td\t-"), Files.readAllLines(txt).subList(1, 4).stream().sorted().toList());
			Files.delete(txt);
			EditorTest.closeEditors("grid_t");
		}
		// The directory is deleted last; Files.delete refuses a directory that is not empty.
		Files.delete(dir);
	}

	static KTable grid(DataPage page) {
		return UI.find(page.getContainer(), KTable.class);
	}

	static void press(DataPage page, String toolTip) {
		// This fires Selection straight at the tool item, so callers run it on the UI thread.
		EditorTest.toolItem(page, toolTip).notifyListeners(SWT.Selection, new Event());
	}

	/** The data page of the active object browser, shown as a click on its tab shows it. */
	static DataPage dataPage() {
		// The active editor's controlPageMap, read reflectively, maps each tab control to its
		// page. The exact class DataPage is matched, not subclasses.
		for (Map.Entry<?, ?> entry : ((Map<?, ?>) EditorTest.field(UI.page().getActiveEditor(), "controlPageMap")).entrySet()) {
			if (entry.getValue().getClass() == DataPage.class) {
				TabFolder tabs = (TabFolder) ((Control) entry.getKey()).getParent();
				for (TabItem item : tabs.getItems()) {
					if (item.getControl() == entry.getKey()) {
						// setSelection alone notifies no listeners, so a Selection event carrying
						// the item is sent too.
						tabs.setSelection(item);
						Event event = new Event();
						event.item = item;
						tabs.notifyListeners(SWT.Selection, event);
					}
				}
				return (DataPage) entry.getValue();
			}
		}
		// The result is null when the editor has no data page.
		return null;
	}

	/** The node at this path under an explorer node, loading each folder as expanding it does. */
	static DBObject find(DBObject node, List<String> path) {
		for (String name : path) {
			DBObject parent = node;
			node = null;
			for (DBObject child : parent.getChildren()) {
				// If names repeat, the last matching child wins.
				if (child.getName().equals(name)) {
					node = child;
				}
			}
			assertTrue(node != null, name);
			if (node.isFolder()) {
				// Refreshing a folder loads its children before the next name is looked up.
				node.refresh();
			}
		}
		return node;
	}

	static void clickHeader(KTable grid, int col) {
		// Row 0 is the header, and a down then up counts as a click.
		EditorTest.mouse(grid, SWT.MouseDown, col, 0);
		EditorTest.mouse(grid, SWT.MouseUp, col, 0);
	}
}
