package valdanex.dbstudio.database.model;

/**
 * One column row of a table constraint or index: the constraint (or index) name, the column and
 * the column's position inside it. The DDL sorters order rows by these.
 */
public abstract class TableElement {

	/**
	 * PK, FK and index rows share these fields, so the same code can group rows by name and order
	 * them by getSequence.
	 */
	private String name;
	private String columnName;

	/**
	 * The name of the constraint or index the row belongs to.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * The 1-based position of the column inside its constraint or index.
	 */
	public abstract int getSequence();
}
