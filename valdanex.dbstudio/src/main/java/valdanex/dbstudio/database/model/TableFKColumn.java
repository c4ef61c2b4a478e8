package valdanex.dbstudio.database.model;

/**
 * One column of a foreign key: name is the key's name, sep its KEY_SEQ, and the pk fields name
 * the referenced schema, table, column and key. casucade is set for ON DELETE CASCADE.
 */
public class TableFKColumn extends TableElement {

	/**
	 * Stays 0 until set, which sorts before any real KEY_SEQ, since those start at 1.
	 */
	private int sep;
	private String pkSchema;
	private String pkTableName;
	private String pkColumnName;
	private String pkName;
	/**
	 * Defaults to false, so a key reads as having no cascade unless the reader sets it.
	 */
	private boolean casucade;

	public int getSep() {
		return sep;
	}

	public void setSep(int sep) {
		this.sep = sep;
	}

	public String getPkSchema() {
		return pkSchema;
	}

	public void setPkSchema(String pkSchema) {
		this.pkSchema = pkSchema;
	}

	public String getPkTableName() {
		return pkTableName;
	}

	public void setPkTableName(String pkTableName) {
		this.pkTableName = pkTableName;
	}

	public String getPkColumnName() {
		return pkColumnName;
	}

	public void setPkColumnName(String pkColumnName) {
		this.pkColumnName = pkColumnName;
	}

	public String getPkName() {
		return pkName;
	}

	public void setPkName(String pkName) {
		this.pkName = pkName;
	}

	public boolean isCasucade() {
		return casucade;
	}

	public void setCasucade(boolean casucade) {
		this.casucade = casucade;
	}

	/**
	 * FK rows sort by KEY_SEQ, just as primary-key rows do.
	 */
	@Override
	public int getSequence() {
		return sep;
	}
}
