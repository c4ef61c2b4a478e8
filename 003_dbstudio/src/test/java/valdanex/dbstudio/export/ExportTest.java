package valdanex.dbstudio.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Timestamp;
import java.util.List;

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
 * Exported files hold the rows of the grid: CSV and HTML text, and an XLS workbook read back with
 * POI. (The TXT export is driven through the export dialog in ExportDialogTest.)
 */
public class ExportTest {

	static final Timestamp CREATED = Timestamp.valueOf("2024-01-02 03:04:05");

	@TempDir
	Path dir;

	/**
	 * Columns ID, NAME, CREATED, NOTE and two rows, the first with a NULL note, the second with
	 * text that needs quoting and escaping.
	 */
	public static TableData tableData() {
		TableData table = new TableData();
		for (String name : new String[] { "ID", "NAME", "CREATED", "NOTE" }) {
			Column column = new Column();
			column.setName(name);
			table.getColumns().add(column);
		}
		addRow(table, 1, "plain", CREATED, null);
		addRow(table, 2, "a, \"quoted\" <b>&", CREATED, "x");
		return table;
	}

	static void addRow(TableData table, Object... values) {
		RowData row = new RowData();
		row.setTable(table);
		for (int i = 0; i < values.length; i++) {
			CellData cell = new CellData();
			cell.setValue(values[i]);
			cell.setColumn(table.getColumns().get(i));
			cell.setRowData(row);
			row.getCellsMap().put(table.getColumns().get(i), cell);
		}
		table.getRows().add(row);
	}

	static ExportOptions options() {
		ExportOptions options = new ExportOptions();
		options.setNullValue("(null)");
		options.setQuote(true);
		return options;
	}

	@Test
	void csvAndHtmlHoldTheRows() throws Exception {
		String csv = dir.resolve("rows.csv").toString();
		ExporterCSV exporterCSV = new ExporterCSV();
		exporterCSV.setOptions(options());
		exporterCSV.setFileName(csv);
		exporterCSV.setTableData(tableData());
		exporterCSV.export();
		assertEquals(List.of("ID,NAME,CREATED,NOTE",
				"1,\"plain\",2024-01-02 03:04:05.0,(null)",
				"2,\"a, \"\"quoted\"\" <b>&\",2024-01-02 03:04:05.0,\"x\""),
				Files.readAllLines(Path.of(csv), StandardCharsets.UTF_8));

		String html = dir.resolve("rows.html").toString();
		ExporterHTML exporterHTML = new ExporterHTML();
		exporterHTML.setOptions(options());
		exporterHTML.setFileName(html);
		exporterHTML.setTableData(tableData());
		exporterHTML.export();
		String page = Files.readString(Path.of(html), StandardCharsets.UTF_8);
		assertTrue(page.contains("charset=UTF-8"), page);
		assertTrue(page.contains("<tr><th>ID</th><th>NAME</th><th>CREATED</th><th>NOTE</th></tr>"), page);
		assertTrue(page.contains("<tr><td>1</td><td>plain</td><td>2024-01-02 03:04:05.0</td><td>(null)</td></tr>"), page);
		assertTrue(page.contains("<td>a, &quot;quoted&quot; &lt;b&gt;&amp;</td>"), page);
		assertEquals(3, page.split("<tr>", -1).length - 1);
	}

	@Test
	void xlsHoldsTypedCellsAndSplitsSheetsAtTheRowLimit() throws Exception {
		File xls = dir.resolve("rows.xls").toFile();
		export(tableData(), xls);
		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(xls))) {
			Sheet sheet = workbook.getSheetAt(0);
			assertEquals(2, sheet.getLastRowNum());
			assertEquals("NOTE", sheet.getRow(0).getCell(3).getStringCellValue());
			Row first = sheet.getRow(1);
			assertEquals(CellType.NUMERIC, first.getCell(0).getCellType());
			assertEquals(1.0, first.getCell(0).getNumericCellValue());
			assertEquals("plain", first.getCell(1).getStringCellValue());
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
		for (int i = 1; i <= 65536; i++) {
			addRow(big, i);
		}
		export(big, xls);
		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(xls))) {
			assertEquals(2, workbook.getNumberOfSheets());
			assertEquals(65535, workbook.getSheetAt(0).getLastRowNum());
			assertEquals(65535.0, workbook.getSheetAt(0).getRow(65535).getCell(0).getNumericCellValue());
			assertEquals("N", workbook.getSheetAt(1).getRow(0).getCell(0).getStringCellValue());
			assertEquals(65536.0, workbook.getSheetAt(1).getRow(1).getCell(0).getNumericCellValue());
		}
	}

	private static void export(TableData tableData, File file) {
		ExporterXLS exporterXLS = new ExporterXLS();
		exporterXLS.setOptions(options());
		exporterXLS.setFileName(file.getAbsolutePath());
		exporterXLS.setTableData(tableData);
		exporterXLS.export();
	}
}
