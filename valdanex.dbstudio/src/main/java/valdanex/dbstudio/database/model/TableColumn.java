/*
 * A mutable bean of one column's metadata: DDLBuilder reads its type name, size, scale, default
 * and nullability to write the column's CREATE TABLE line, and DefaultMappingFactory binds grid
 * text by its dataType.
 */
package valdanex.dbstudio.database.model;

/**
 * One column of a table as DatabaseMetaData.getColumns reports it; dataType is the
 * java.sql.Types code.
 */
public class TableColumn {

	private int seq;
	private String columnName;
	private int dataType;
	/**
	 * When the type name already holds a "(", DDLBuilder appends no size.
	 */
	private String typeName;
	/**
	 * Written only for character, binary, DECIMAL and NUMERIC types; zero, negative or
	 * Integer.MAX_VALUE means no size.
	 */
	private int columnSize;
	/**
	 * The scale follows a written DECIMAL or NUMERIC size when it is zero or more, so size 10 with
	 * 2 digits gives (10,2).
	 */
	private int decimalDigits;
	private String defaultValue;
	private String remarks;
	private boolean notNull;

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getColumnSize() {
		return columnSize;
	}

	public void setColumnSize(int columnSize) {
		this.columnSize = columnSize;
	}

	public int getDecimalDigits() {
		return decimalDigits;
	}

	public void setDecimalDigits(int decimalDigits) {
		this.decimalDigits = decimalDigits;
	}

	/**
	 * The default as the server reports it (an SQL expression), or null when there is none.
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public boolean isNotNull() {
		return notNull;
	}

	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
	}
}
