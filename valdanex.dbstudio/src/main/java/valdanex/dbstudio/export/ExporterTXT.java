/*
 * Writes the rows of a TableData to a file as lines of cells joined by the separator from
 * ExportOptions (a tab by default), in the configured character set. tableData, options and
 * fileName must be set before export() runs. The optional header of column names uses the same
 * separator and column order as the rows. Each cell is found in the row's map by its Column, SQL
 * NULL prints the null text, and String values go through TextUtil.quote only when quoting is on.
 * An unopenable file or unknown charset is logged and nothing is written.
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

public class ExporterTXT {

	private TableData tableData;
	private ExportOptions options;
	private String fileName = "";
	
	public void export() {
		try {
			PrintStream writer = new PrintStream(fileName, options.getCharacterSet());
			
			// Write column names
			boolean includeColumnNames = options.isIncludeColumnNames();
			// SQL NULL cells print this text.
			String nullValue = options.getNullValue();
			
			if (includeColumnNames) {
				for (int i=0; i<tableData.getColumns().size(); i++) {
					Column col = tableData.getColumns().get(i);
					String colName = col.getName();
					writer.print(colName);
					
					if (i < tableData.getColumns().size()-1) {
						writer.print(options.getColumnSeparator());
					}
				}
				writer.println();
			}
			
			int maxLength = 0;
			
			for (RowData rowData : tableData.getRows()) {				
				for (int i=0;i<tableData.getColumns().size();i++) {
					Column col = tableData.getColumns().get(i);
					CellData cellData = rowData.getCellsMap().get(col);
					
					String text;
					text = cellData.getValue() == null ? nullValue : cellData.getValueStr();
					
					if (options.isQuote() && cellData.getValue() instanceof String) {
						writer.print(TextUtil.quote(text));
					} else {
						writer.print(text);
					}
					
					// The separator goes only between cells, so with ";" and values 1, x, 2 the
					// line is 1;x;2 with none at the end.
					if (i < tableData.getColumns().size() - 1) {
						writer.print(options.getColumnSeparator());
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
