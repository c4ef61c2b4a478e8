package valdanex.dbstudio.export;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.data.CellData;
import valdanex.dbstudio.database.data.Column;
import valdanex.dbstudio.database.data.RowData;
import valdanex.dbstudio.database.data.TableData;

/**
 * Writes table data as an Excel 97-2003 workbook (.xls): a bold header row of column names when the
 * options ask for it, then one row per record, numbers as numeric cells, dates as date cells and
 * SQL NULL as the options' NULL text. A sheet holds at most 65,536 rows, so further records go to
 * further sheets, each with its own header; columns past the 256th and text past 32,767 characters
 * do not fit the format and are cut off.
 */
public class ExporterXLS {

	private static final SpreadsheetVersion VERSION = SpreadsheetVersion.EXCEL97;

	private TableData tableData;
	private ExportOptions options;
	private String fileName = "";

	public void export() {
		HSSFWorkbook workbook = new HSSFWorkbook();
		try {
			CellStyle headerStyle = workbook.createCellStyle();
			Font headerFont = workbook.createFont();
			headerFont.setBold(true);
			headerStyle.setFont(headerFont);
			CellStyle dateStyle = workbook.createCellStyle();
			// This one style serves Date, LocalDateTime and LocalDate, so a LocalDate shows a time
			// of 00:00:00.
			dateStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));

			int columnCount = Math.min(tableData.getColumns().size(), VERSION.getMaxColumns());
			if (columnCount < tableData.getColumns().size()) {
				Logger.warn("Export", "Only the first " + columnCount + " columns fit into an XLS sheet");
			}

			Sheet sheet = null;
			// Starting at the limit makes the first record open Sheet1. With a header, each sheet
			// holds 65,535 records, so 70,000 records give Sheet1 with 65,535 and Sheet2 with
			// 4,465.
			int rowIndex = VERSION.getMaxRows();
			for (RowData rowData : tableData.getRows()) {
				if (rowIndex == VERSION.getMaxRows()) {
					// Names count up from the sheets made so far: Sheet1, Sheet2 and so on.
					sheet = workbook.createSheet("Sheet" + (workbook.getNumberOfSheets() + 1));
					rowIndex = 0;
					if (options.isIncludeColumnNames()) {
						writeHeader(sheet.createRow(rowIndex++), columnCount, headerStyle);
					}
				}
				Row row = sheet.createRow(rowIndex++);
				for (int i = 0; i < columnCount; i++) {
					CellData cellData = rowData.getCellsMap().get(tableData.getColumns().get(i));
					writeCell(row.createCell(i), cellData.getValue(), cellData, dateStyle);
				}
			}
			// An empty result still gives a sheet, with the header if asked for.
			if (sheet == null) {
				sheet = workbook.createSheet("Sheet1");
				if (options.isIncludeColumnNames()) {
					writeHeader(sheet.createRow(0), columnCount, headerStyle);
				}
			}

			// The file is opened only after the whole workbook is built in memory.
			OutputStream out = new FileOutputStream(fileName);
			try {
				workbook.write(out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			Logger.error(e);
		} finally {
			try {
				// Runs whether or not the write succeeded, so the workbook is closed on every path
				// that reaches here.
				workbook.close();
			} catch (IOException e) {
				Logger.error(e);
			}
		}
	}

	private void writeHeader(Row row, int columnCount, CellStyle headerStyle) {
		for (int i = 0; i < columnCount; i++) {
			Cell cell = row.createCell(i);
			cell.setCellValue(fit(tableData.getColumns().get(i).getName()));
			cell.setCellStyle(headerStyle);
		}
	}

	private void writeCell(Cell cell, Object value, CellData cellData, CellStyle dateStyle) {
		if (value == null) {
			cell.setCellValue(fit(options.getNullValue()));
		} else if (value instanceof Number) {
			// Every number is stored as a double. Longs beyond 2^53 and BigDecimal values with
			// more digits than a double holds are rounded.
			cell.setCellValue(((Number) value).doubleValue());
		} else if (value instanceof Boolean) {
			cell.setCellValue((Boolean) value);
		} else if (value instanceof Date) {
			cell.setCellValue((Date) value);
			cell.setCellStyle(dateStyle);
		} else if (value instanceof LocalDateTime) {
			cell.setCellValue((LocalDateTime) value);
			cell.setCellStyle(dateStyle);
		} else if (value instanceof LocalDate) {
			cell.setCellValue((LocalDate) value);
			cell.setCellStyle(dateStyle);
		} else {
			cell.setCellValue(fit(cellData.getValueStr()));
		}
	}

	/**
	 * Cuts text to 32,767 characters, so a 40,000-character value keeps its first 32,767. Null
	 * passes through unchanged.
	 */
	private static String fit(String text) {
		if (text != null && text.length() > VERSION.getMaxTextLength()) {
			return text.substring(0, VERSION.getMaxTextLength());
		}
		return text;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public ExportOptions getOptions() {
		return options;
	}

	public void setOptions(ExportOptions options) {
		this.options = options;
	}

	public TableData getTableData() {
		return tableData;
	}

	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}
}
