/*
 * Builds TableData in memory: columns, plus rows of CellData keyed by their Column. It exports
 * them through ExporterXLS with a null text and quoting on, then opens the file with HSSFWorkbook
 * to check the header row, the cell types and the split of rows into sheets.
 */
package valdanex.dbstudio.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.sql.Timestamp;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valdanex.dbstudio.database.data.CellData;
import valdanex.dbstudio.database.data.Column;
import valdanex.dbstudio.database.data.RowData;
import valdanex.dbstudio.database.data.TableData;

/**
 * An exported XLS workbook, read back with POI, holds the rows of the grid as typed cells. (The
 * CSV, TXT and HTML exports are driven through the export dialog in the workbench's EditorTest.)
 */
public class ExportTest {

	/**
	 * A fixed timestamp lets the date cell be compared in epoch milliseconds. Both sides are read
	 * in the JVM's time zone.
	 */
	static final Timestamp CREATED = Timestamp.valueOf("2024-01-02 03:04:05");

	@TempDir
	Path dir;

	/**
	 * Columns ID, NAME, CREATED, NOTE and two rows, the first with a NULL note, the second with
	 * text that needs quoting and escaping.
	 */
	static TableData tableData() {
		TableData table = new TableData();
		for (String name : new String[] { "ID", "NAME", "CREATED", "NOTE" }) {
			Column column = new Column();
			column.setName(name);
			table.getColumns().add(column);
		}
		addRow(table, 1, "plain", CREATED, null);
		// The NULL note of the first row checks the null text. The comma, quotes and markup
		// characters of this row check that the text is kept exactly as it is.
		addRow(table, 2, "a, \"quoted\" <b>&", CREATED, "x");
		return table;
	}

	/**
	 * Values fill the columns by position, so a row with more values than the table has columns
	 * fails in get(i).
	 */
	static void addRow(TableData table, Object... values) {
		RowData row = new RowData();
		row.setTable(table);
		for (int i = 0; i < values.length; i++) {
			CellData cell = new CellData();
			cell.setValue(values[i]);
			cell.setColumn(table.getColumns().get(i));
			cell.setRowData(row);
			// Cells are keyed by the Column object itself, not by its name.
			row.getCellsMap().put(table.getColumns().get(i), cell);
		}
		table.getRows().add(row);
	}

	static ExportOptions options() {
		ExportOptions options = new ExportOptions();
		options.setNullValue("(null)");
		// Quoting is on, yet the second row below is read back without added quotes.
		options.setQuote(true);
		return options;
	}

	@Test
	void xlsHoldsTypedCellsAndSplitsSheetsAtTheRowLimit() throws Exception {
		File xls = dir.resolve("rows.xls").toFile();
		export(tableData(), xls);
		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(xls))) {
			Sheet sheet = workbook.getSheetAt(0);
			// getLastRowNum counts from zero: the header at 0 plus two rows gives 2.
			assertEquals(2, sheet.getLastRowNum());
			assertEquals("NOTE", sheet.getRow(0).getCell(3).getStringCellValue());
			Row first = sheet.getRow(1);
			// An integer value becomes a numeric cell and reads back as the double 1.0.
			assertEquals(CellType.NUMERIC, first.getCell(0).getCellType());
			assertEquals(1.0, first.getCell(0).getNumericCellValue());
			assertEquals("plain", first.getCell(1).getStringCellValue());
			// The Timestamp becomes a numeric cell with a date format.
			assertTrue(DateUtil.isCellDateFormatted(first.getCell(2)));
			assertEquals(CREATED.getTime(), first.getCell(2).getDateCellValue().getTime());
			assertEquals("(null)", first.getCell(3).getStringCellValue());
			assertEquals("a, \"quoted\" <b>&", sheet.getRow(2).getCell(1).getStringCellValue());
		}

		// 65,536 rows and the header do not fit one sheet: the last row goes to a second one.
		TableData big = new TableData();
		Column column = new Column();
		column.setName("N");
		big.getColumns().add(column);
		// An XLS sheet holds 65,536 rows, indexes 0 to 65535. The header and rows 1 to 65535 fill
		// the first sheet, so row 65536 goes to a second one.
		for (int i = 1; i <= 65536; i++) {
			addRow(big, i);
		}
		export(big, xls);
		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(xls))) {
			assertEquals(2, workbook.getNumberOfSheets());
			// Row i sits at index i because the header takes index 0, so the last index, 65535,
			// holds the value 65535.
			assertEquals(65535, workbook.getSheetAt(0).getLastRowNum());
			assertEquals(65535.0, workbook.getSheetAt(0).getRow(65535).getCell(0).getNumericCellValue());
			// The second sheet starts with its own header row, which puts row 65536 at index 1.
			assertEquals("N", workbook.getSheetAt(1).getRow(0).getCell(0).getStringCellValue());
			assertEquals(65536.0, workbook.getSheetAt(1).getRow(1).getCell(0).getNumericCellValue());
		}
	}

	/**
	 * Each export uses a new exporter with the shared options, writing over the file at the given
	 * path.
	 */
	private static void export(TableData tableData, File file) {
		ExporterXLS exporterXLS = new ExporterXLS();
		exporterXLS.setOptions(options());
		exporterXLS.setFileName(file.getAbsolutePath());
		exporterXLS.setTableData(tableData);
		exporterXLS.export();
	}
}
