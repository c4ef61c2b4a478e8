package valdanex.dbstudio.database.dml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import de.kupzog.ktable.KTable;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.ExplorerDatabase;
import valdanex.dbstudio.database.data.CellData;
import valdanex.dbstudio.database.data.Column;
import valdanex.dbstudio.database.data.RowData;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.database.data.TableDataFactory;
import valdanex.dbstudio.ui.execution.DataTableModel;

/**
 * Saving the table data page: rows edited in the grid, a deleted and an inserted row are written
 * to a PostgreSQL table (127.0.0.1:5432, database test) that the test creates and drops. Needs a
 * display (DISPLAY=:99) for the grid model.
 */
class DMLProcessorTest {
	private static final String URL = "jdbc:postgresql://127.0.0.1:5432/test";
	private static final String TABLE = "grid_dml_test";

	@Test
	void savedEditsDeleteAndInsertReachTheTable() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		Database database = ExplorerDatabase.connect("PostgrelSQL", URL, "postgres", "test");
		try (Connection conn = database.getDataSourceConnection(); Statement stmt = conn.createStatement()) {
			stmt.execute("DROP TABLE IF EXISTS " + TABLE);
			stmt.execute("CREATE TABLE " + TABLE + " (id integer PRIMARY KEY, name varchar(20), qty integer)");
			stmt.execute("INSERT INTO " + TABLE + " VALUES (1, 'a', 10), (2, 'b', 20), (3, 'c', 30)");
			try {
				DBObject table = new DBObject();
				table.setName(TABLE);
				table.setDatabase(database);
				TableData tableData;
				try (Connection read = database.getDataSourceConnection();
						ResultSet rSet = read.createStatement().executeQuery("SELECT * FROM " + TABLE + " ORDER BY id")) {
					tableData = TableDataFactory.createTableData(rSet);
				}
				tableData.setDatabase(database);
				tableData.setDbObject(table);
				tableData.judgeCanBeEdit();
				assertTrue(tableData.isCanBeEdit());

				DataTableModel model = new DataTableModel(new String[] { null, "id", "name", "qty" }, tableData);
				KTable grid = new KTable(shell, SWT.MULTI);
				grid.setModel(model);
				model.setDataTable(grid);
				// The grid hands typed text to the model; the key of row 1 changes too.
				model.setContentAt(1, 1, "11");
				model.setContentAt(3, 2, "25");
				RowData deleted = tableData.getRows().get(2);
				deleted.setRowType(RowData.DELETE);
				tableData.getDeleteRows().add(deleted);
				RowData inserted = new RowData();
				inserted.setTable(tableData);
				inserted.setRowType(RowData.INSERT);
				for (Column column : tableData.getColumns()) {
					CellData cell = new CellData();
					cell.setColumn(column);
					cell.setType(column.getType());
					cell.setRowData(inserted);
					inserted.getCellsMap().put(column, cell);
				}
				tableData.getRows().add(inserted);
				tableData.getInsertRows().add(inserted);
				model.setContentAt(1, 4, "4");
				model.setContentAt(2, 4, "d");
				tableData.getPkColumns().add(tableData.getColumn("id"));

				new DMLProcessor(tableData).process();

				StringBuilder rows = new StringBuilder();
				try (ResultSet rSet = stmt.executeQuery("SELECT id, name, qty FROM " + TABLE + " ORDER BY id")) {
					while (rSet.next()) {
						rows.append(rSet.getInt(1)).append(' ').append(rSet.getString(2)).append(' ')
								.append(rSet.getObject(3)).append(';');
					}
				}
				assertEquals("2 b 25;4 d null;11 a 10;", rows.toString());
			} finally {
				stmt.execute("DROP TABLE IF EXISTS " + TABLE);
				shell.dispose();
			}
		}
	}
}
