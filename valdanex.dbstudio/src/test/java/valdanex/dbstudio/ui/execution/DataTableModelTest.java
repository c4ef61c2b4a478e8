/*
 * Builds a TableData of two string-typed columns, shows it through DataTableModel in a KTable on a
 * shell, and checks the cell texts the model returns after header clicks and edits. Row 0 of the
 * model is the header row and column 0 is headed '#', so data starts at column 1, row 1. Each test
 * instance gets its own shell, disposed after the test.
 */
package valdanex.dbstudio.ui.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;

import javax.sql.rowset.serial.SerialBlob;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import de.kupzog.ktable.KTable;
import de.kupzog.ktable.KTableSortOnClick;
import valdanex.dbstudio.database.data.CellData;
import valdanex.dbstudio.database.data.Column;
import valdanex.dbstudio.database.data.RowData;
import valdanex.dbstudio.database.data.TableData;

/**
 * The result grid as DataPage wires it: DataTableModel in a KTable, sorted by a header click through
 * SortComparator. Needs a display (DISPLAY=:99).
 */
class DataTableModelTest {
	private final Shell shell = new Shell(Display.getDefault());
	private TableData tableData;
	private KTable table;
	private DataTableModel model;
	private KTableSortOnClick sortOnClick;

	@AfterEach
	void disposeShell() {
		shell.dispose();
	}

	/** A grid over rows of the columns "id" and "name", each value as the driver returned it. */
	private void showGrid(Object[][] rows) {
		tableData = new TableData();
		for (String name : new String[] { "id", "name" }) {
			Column column = new Column();
			column.setName(name);
			column.setType(Types.VARCHAR);
			tableData.getColumns().add(column);
		}
		for (Object[] values : rows) {
			RowData row = new RowData();
			row.setTable(tableData);
			for (int i = 0; i < values.length; i++) {
				CellData cell = new CellData();
				cell.setColumn(tableData.getColumns().get(i));
				cell.setRowData(row);
				cell.setValue(values[i]);
				row.getCellsMap().put(cell.getColumn(), cell);
			}
			tableData.getRows().add(row);
		}
		tableData.setCanBeEdit(true);
		// With the null first header the model's column 1 is "id" and column 2 is "name".
		model = new DataTableModel(new String[] { null, "id", "name" }, tableData);
		table = new KTable(shell, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		table.setModel(model);
		model.setDataTable(table);
		sortOnClick = new KTableSortOnClick(table, new SortComparator(model, -1, -1));
		table.addCellSelectionListener(sortOnClick);
	}

	/** What a click on the header cell of column col does. */
	private void clickHeader(int col) {
		// Calls the listener as KTable does for a click on fixed cell (col, 0), the header of
		// column col, with no mouse event.
		sortOnClick.fixedCellSelected(col, 0, 0);
	}

	private String shownColumn(int col) {
		StringBuilder text = new StringBuilder();
		// Starts at 1 to skip the header row; values are joined by single spaces.
		for (int row = 1; row < model.getRowCount(); row++) {
			text.append(model.getContentAt(col, row)).append(' ');
		}
		return text.toString().trim();
	}

	@Test
	void headerClickSortsNumbersByValueBeforeTextAndAgainReverses() {
		// Ids mix numeric strings, an Integer and non-numeric text; two rows share "10", so the
		// name column shows how ties are ordered.
		showGrid(new Object[][] { { "10", "b" }, { "9", "e" }, { "1a", "f" }, { "10", "c" }, { "x", "d" }, { 2, "a" } });

		clickHeader(1);
		assertEquals("2 9 10 10 1a x", shownColumn(1));
		// Equal values keep their loaded order.
		assertEquals("a e b c f d", shownColumn(2));

		clickHeader(1);
		// The second click reverses only distinct values: the two "10" rows still show b before c.
		assertEquals("x 1a 10 10 9 2", shownColumn(1));
		assertEquals("d f b c e a", shownColumn(2));
	}

	@Test
	void cellTextShowsNullFlattenedLinesTruncationAndBlobSize() throws Exception {
		showGrid(new Object[][] { { null, "one\r\ntwo\tthree" }, { new SerialBlob(new byte[12]), "x".repeat(60) } });

		// Row 0 holds the headers; the null id shows as [NULL], the CR LF pair and the tab each
		// become one space, a 60-character text is cut to 50 plus '...', and a blob shows its
		// length, here 12 bytes.
		assertEquals("#", model.getContentAt(0, 0));
		assertEquals("name", model.getContentAt(2, 0));
		assertEquals("[NULL]", model.getContentAt(1, 1));
		assertEquals("one two three", model.getContentAt(2, 1));
		assertEquals("BINARY 12 Bytes", model.getContentAt(1, 2));
		assertEquals("x".repeat(50) + "...", model.getContentAt(2, 2));
	}

	@Test
	void editAfterSortChangesTheShownRowAndQueuesItForUpdate() {
		showGrid(new Object[][] { { "2", "b" }, { "1", "a" } });
		// After the ascending sort, shown row 1 is the loaded row ("1", "a") at index 1 and shown
		// row 2 is ("2", "b") at index 0; the loaded list keeps its order.
		clickHeader(1);

		model.setContentAt(2, 1, "z");
		model.setContentAt(2, 2, "b");

		RowData edited = tableData.getRows().get(1);
		CellData cell = edited.getCellsMap().get(tableData.getColumns().get(1));
		assertEquals("z", cell.getValue());
		assertEquals(RowData.UPDATE, edited.getRowType());
		assertTrue(tableData.getUpdateRows().contains(edited) && edited.getUpdateCellData().contains(cell));
		// Writing back the shown value is no edit.
		assertEquals(RowData.NORMAL, tableData.getRows().get(0).getRowType());
		assertEquals(1, tableData.getUpdateRows().size());
	}
}
