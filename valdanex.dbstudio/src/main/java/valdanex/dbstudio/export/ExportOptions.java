/*
 * Holds the settings one export run reads, each field starting with a default: tab separator,
 * UTF-8, header on, quoting off and "[NULL]" for SQL NULL. The public static arrays list the
 * choices for format, separator and character set. The setters do not check values against those
 * arrays, so any string is stored as given.
 */
package valdanex.dbstudio.export;

public class ExportOptions {

	public static String[] formates = {"CSV", "TXT", "HTML", "XLS"};
	public static String[] columnSeparators = {"\t", ";", ",", "|"};
	public static String[] characterSets = {"UTF-8"};

	private String formate = "CSV";
	/**
	 * Passed straight to PrintStream by the exporters, so a name the JDK does not know makes them
	 * log the error and write nothing.
	 */
	private String characterSet = "UTF-8";
	/**
	 * The default is the first entry of columnSeparators, a tab; ExporterTXT prints it between
	 * cells.
	 */
	private String columnSeparator = "\t";
	private boolean includeColumnNames = true;
	private boolean rtrim = false;
	private boolean quote = false;
	/**
	 * Text the exporters write for SQL NULL cells.
	 */
	private String nullValue = "[NULL]";
	
	public String getCharacterSet() {
		return characterSet;
	}
	public void setCharacterSet(String characterSet) {
		this.characterSet = characterSet;
	}
	public String getColumnSeparator() {
		return columnSeparator;
	}
	public void setColumnSeparator(String columnSeparator) {
		this.columnSeparator = columnSeparator;
	}
	public boolean isIncludeColumnNames() {
		return includeColumnNames;
	}
	public void setIncludeColumnNames(boolean includeColumnNames) {
		this.includeColumnNames = includeColumnNames;
	}
	public boolean isRtrim() {
		return rtrim;
	}
	public void setRtrim(boolean rtrim) {
		this.rtrim = rtrim;
	}
	public boolean isQuote() {
		return quote;
	}
	public void setQuote(boolean quote) {
		this.quote = quote;
	}
	public String getNullValue() {
		return nullValue;
	}
	public void setNullValue(String nullValue) {
		this.nullValue = nullValue;
	}
	public String getFormate() {
		return formate;
	}
	public void setFormate(String formate) {
		this.formate = formate;
	}
	
	
}
