/*
 * Writes the rows of a TableData to a file as comma-separated lines, in the character set from
 * ExportOptions. tableData, options and fileName must all be set before export() runs. It walks
 * the columns list once for the optional header and again for each row, so header and cells follow
 * the same column order. Each cell is looked up in the row's map by its Column, SQL NULL becomes
 * the configured null text, and only String values are quoted when quoting is on. If the file
 * cannot be opened or the charset is unknown, the error is logged and nothing is written.
 */
package valdanex.dbstudio.export;

import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.data.CellData;
import valdanex.dbstudio.database.data.Column;
import valdanex.dbstudio.database.data.RowData;
import valdanex.dbstudio.database.data.TableData;
import valdanex.util.TextUtil;

public class ExporterCSV {

	private TableData tableData;
	private ExportOptions options;
	private String fileName = "";
	private String[] columnProperties;
	
	public void export() {
		try {
			PrintStream writer = new PrintStream(fileName, options.getCharacterSet());
			
			// Write column names
			boolean includeColumnNames = options.isIncludeColumnNames();
			if (includeColumnNames) {
				for (int i=0; i<getTableData().getColumns().size(); i++) {
					Column col = getTableData().getColumns().get(i);
					
					if (i != 0)
						writer.print(",");
					
					String colName = col.getName();
					writer.print(colName);
				}
				writer.println();
			}
			
			for (RowData row : tableData.getRows()) {				
				for (int i=0;i<tableData.getColumns().size();i++) {
					Column col = tableData.getColumns().get(i);
					CellData cellData = row.getCellsMap().get(col);

					// SQL NULL is written as the NULL text chosen in the export options.
					String text;
					text = cellData.getValue() == null ? options.getNullValue() : cellData.getValueStr();
					
					// A NULL cell's value is null and so not a String, so the null text is printed
					// bare even with quoting on; numbers and other non-String values are never
					// passed to TextUtil.quote.
					if (options.isQuote() && cellData.getValue() instanceof String) {
						writer.print(TextUtil.quote(text));
					} else {
						writer.print(text);
					}
					
					// A comma goes only between cells, so three columns give two commas and no
					// trailing one, matching the header.
					if (i < tableData.getColumns().size()-1) {
						writer.print(",");
					}
				}
				writer.println();				
			}
			
			writer.close();
		} catch (FileNotFoundException e) {
			Logger.error(e);
		} catch (UnsupportedEncodingException e) {
			Logger.error(e);
		}
	}

	public String[] getColumnProperties() {
		return columnProperties;
	}

	public void setColumnProperties(String[] columnProperties) {
		this.columnProperties = columnProperties;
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
