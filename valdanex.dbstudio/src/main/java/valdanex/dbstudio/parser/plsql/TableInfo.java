package valdanex.dbstudio.parser.plsql;

/**
 * A table named in the FROM clause of a SELECT: its name as written (table, schema.table or
 * catalog.schema.table), its alias, and the catalog and schema it is resolved to. An unset catalog
 * or schema reads as "".
 */
public class TableInfo {

	private String tableName;
	private String alias;
	private String catalog;
	private String schema;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getCatalog() {
		// An unset catalog or schema reads as "", so names can be joined or compared without a
		// null check. tableName and alias can still be null.
		return catalog == null ? "" : catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getSchema() {
		return schema == null ? "" : schema;
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}
}
