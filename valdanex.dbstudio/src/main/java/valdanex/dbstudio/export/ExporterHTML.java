/*
 * Writes a TableData as a single HTML page in the chosen character set. export() reads the columns
 * and rows of tableData along with the options, and passes every name and cell text through
 * escape. A missing file or an unknown character set is logged, not rethrown. The table data,
 * options and file name must be set through the setters before export is called.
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

/**
 * Writes table data as an HTML page holding one table: a header row of column names when the
 * options ask for it, then one row per record. Text is escaped, and SQL NULL is written as the
 * options' NULL text.
 */
public class ExporterHTML {

	private TableData tableData;
	private ExportOptions options;
	private String fileName = "";

	public void export() {
		try {
			// PrintStream takes a charset name here, so an unknown name throws
			// UnsupportedEncodingException, which is caught and logged at the end.
			PrintStream writer = new PrintStream(fileName, options.getCharacterSet());
			writer.println("<html>");
			writer.println("<head>");
			// The charset name is escaped as well, because it sits inside a double-quoted
			// attribute.
			writer.println("<meta http-equiv=\"Content-Type\" content=\"text/html; charset="
					+ escape(options.getCharacterSet()) + "\">");
			writer.println("</head>");
			writer.println("<body>");
			writer.println("<table border=\"1\">");

			if (options.isIncludeColumnNames()) {
				writer.print("<tr>");
				for (Column col : tableData.getColumns()) {
					writer.print("<th>" + escape(col.getName()) + "</th>");
				}
				writer.println("</tr>");
			}

			for (RowData row : tableData.getRows()) {
				writer.print("<tr>");
				for (Column col : tableData.getColumns()) {
					// Each row's cell map must hold an entry for every column, because the cell is
					// used below without a null check.
					CellData cellData = row.getCellsMap().get(col);
					// NULL is decided from the raw value, not the text, so an empty string stays
					// an empty cell while SQL NULL shows the NULL text.
					String text = cellData.getValue() == null ? options.getNullValue() : cellData.getValueStr();
					writer.print("<td>" + escape(text) + "</td>");
				}
				writer.println("</tr>");
			}

			writer.println("</table>");
			writer.println("</body>");
			writer.println("</html>");
			writer.close();
		} catch (FileNotFoundException e) {
			Logger.error(e);
		} catch (UnsupportedEncodingException e) {
			Logger.error(e);
		}
	}

	/**
	 * Escapes the characters that HTML would read as markup.
	 */
	protected static String escape(String text) {
		// A null input yields "", so an unset NULL text or column name gives an empty cell instead
		// of the word null.
		if (text == null) {
			return "";
		}
		StringBuilder escaped = new StringBuilder(text.length());
		// For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Since every & is escaped,
		// text that already reads &lt; comes out as &amp;lt; and shows literally.
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&':
				escaped.append("&amp;");
				break;
			case '<':
				escaped.append("&lt;");
				break;
			case '>':
				escaped.append("&gt;");
				break;
			case '"':
				escaped.append("&quot;");
				break;
			default:
				escaped.append(c);
			}
		}
		return escaped.toString();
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
