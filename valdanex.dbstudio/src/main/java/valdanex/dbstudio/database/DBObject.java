/*
 * Models one node of the database browser tree, such as a catalog, schema, category folder, table
 * or column. Each node has a type string, a name, a list of children and links to its parent,
 * catalog and schema. addChild gives a new child this node's database and ancestry and picks its
 * icon, so the child's name and type should be set before it is added. A table node also carries
 * column, key, index and constraint rows, which getDDLTable turns into an editable DDLTable model.
 * Display and replacement text fall back to the name, and icons are looked up by name, then by
 * type, then as a general icon.
 */
package valdanex.dbstudio.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.graphics.Image;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.alterObject.CheckConstraint;
import valdanex.dbstudio.alterObject.DDLColumn;
import valdanex.dbstudio.alterObject.DDLTable;
import valdanex.dbstudio.alterObject.ForeignKey;
import valdanex.dbstudio.alterObject.PrimaryKey;
import valdanex.dbstudio.alterObject.UniqueConstraint;
import valdanex.dbstudio.database.ddl.DDLBuilder;
import valdanex.dbstudio.database.model.TableColumn;
import valdanex.dbstudio.database.model.TableConstraintColumn;
import valdanex.dbstudio.database.model.TableFKColumn;
import valdanex.dbstudio.database.model.TableIDXColumn;
import valdanex.dbstudio.database.model.TablePKColumn;
import valdanex.dbstudio.resources.Resources;

public class DBObject {

	/**
	 * These are the nearest enclosing catalog and schema nodes, set by addChild from the parent,
	 * and they stay null for a node that was never added to a tree.
	 */
	private DBObject catalog;
	private DBObject schema;
	private DBObject parent;

	/**
	 * This schema name is used when no schema node is linked, as for the detached referenced table
	 * that getDDLTable builds for a foreign key.
	 */
	private String specialDefineSchemaName = "";
	private String name = "";
	private String type = "";
	private List<DBObject> children = new LinkedList<DBObject>();
	private Database database;
	/**
	 * An empty or null value here or in displayStr makes the getter return the node's name
	 * instead.
	 */
	private String replaceStr = "";
	private String displayStr = "";
	private Image image;
	private boolean isFolder;
	private boolean primaryKey = false;

	//시노님
	private String syn_schema_name = "";
	private String syn_table_name = "";
	/**
	 * Cleared by refresh once the vendor has reloaded the children; no code in this class sets it
	 * to true.
	 */
	private boolean loading;

	/**
	 * These hold the column, primary key, foreign key, index and constraint rows of a table, which
	 * getDDLTable reads. Each list starts empty, and each setter replaces the whole list.
	 */
	private List<TableColumn> tblColumnlist = new ArrayList<TableColumn>();
	private List<TablePKColumn> tblPKColumnlist = new ArrayList<TablePKColumn>();
	private List<TableFKColumn> tblFKColumnlist = new ArrayList<TableFKColumn>();
	private List<TableIDXColumn> tblIDXColumnlist = new ArrayList<TableIDXColumn>();
	private List<TableConstraintColumn> tblConColumnList = new ArrayList<TableConstraintColumn>();

	public DBObject getParent() {
		return parent;
	}

	public void setParent(DBObject parent) {
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<DBObject> getChildren() {
		return children;
	}

	public void addChild(DBObject dbObject) {
		// The child takes this node as its parent and this node's database before initImage runs.
		dbObject.setParent(this);
		dbObject.setDatabase(getDatabase());
		this.children.add(dbObject);
		// The icon is fixed at this point from the child's current name and type, so a later
		// rename keeps the old icon unless initImage is called again.
		dbObject.initImage();
		// Under a CATALOG only the catalog link is set, and under a SCHEMA the schema link and the
		// schema's own catalog link. Folders and other nodes pass their own links down, so objects
		// inside category folders inherit them.
		if (getType().equals("CATALOG")) {
			dbObject.setCatalog(this);
		} else if (getType().equals("SCHEMA")) {
			dbObject.setCatalog(getCatalog());
			dbObject.setSchema(this);
		} else {
			dbObject.setCatalog(getCatalog());
			dbObject.setSchema(getSchema());
		}
	}

	public void removeChild(DBObject dbNode) {
		// Only detaches the node from this list; the removed node keeps its parent, catalog and
		// schema links.
		children.remove(dbNode);
	}

	/**
	 * The children are cleared before the vendor reloads them into this node, and loading is reset
	 * only after the vendor's refresh returns. This needs a database with a vendor, because both
	 * are dereferenced.
	 */
	public void refresh() {
		getChildren().clear();
		getDatabase().getDbVendor().refresh(this);
		setLoading(false);
	}

	public void browse() {

	}

	public void create() {

	}

	public void clearChildren() {
		children.clear();
	}

	public Database getDatabase() {
		return database;
	}

	public void setDatabase(Database database) {
		this.database = database;

	}

	/**
	 * Picks the icon in this order: the primary-key icon for key nodes, then an icon named after
	 * the lower-cased name, then one named after the type, then the general icon. Spaces become
	 * underscores, so a node named Stored Procedures looks for icons/stored_procedures.png.
	 */
	public void initImage() { 

		if (isPrimaryKey()) {
			setImage(Resources.getImage("icons/primary_key.png"));
			return;
		}

		// icon/1st/2nd 처리 및 database.png 등 처리
		String path = "";
		path = "icons/" + getName().toLowerCase() + ".png";
		path = path.replaceAll(" ", "_");
		Image img = Resources.getImage(path);
		if (img != null) {
			setImage(img);
			return;
		}

		path = "icons/" + getType().toLowerCase() + ".png";
		path = path.replaceAll(" ", "_");
		img = Resources.getImage(path);
		if (img != null) {
			setImage(img);
			return;
		}

		setImage(Resources.getImage("icons/general.png")); // 3rd

	}

	public Image getImage() {
		if (image != null)
			return image;
		return Resources.generalImage;
	}

	/**
	 * An image already set wins, even a small one. Otherwise a file under icons/large is looked up
	 * by name and then by type, and the file is checked to exist before it is loaded; the general
	 * large icon is the last choice.
	 */
	public Image getLargeImage() {
		if (image != null)
			return image;
		String path = "";
		path = "icons/large/" + getName().toLowerCase() + ".png";
		path = path.replaceAll(" ", "_");
		if (Resources.getAbsoluteFileName(path) != null)
			return Resources.getImage(path);
		path = "icons/large/" + getType().toLowerCase() + ".png";
		path = path.replaceAll(" ", "_");
		if (Resources.getAbsoluteFileName(path) != null)
			return Resources.getImage(path);
		// By this point path holds the type-based name, so that is the path that gets logged.
		Logger.debug("Miss Image", path);
		path = "icons/large/general.png";
		return Resources.getImage(path);
	}

	/**
	 * @return the schema
	 */
	public DBObject getSchema() {
		return schema;
	}

	/**
	 * @return the catalog
	 */
	public DBObject getCatalog() {
		return catalog;
	}

	/**
	 * A linked schema node's name wins; otherwise the value from setSpecialDefineSchemaName is
	 * used, which is empty by default.
	 */
	public String getSchemaName() {
		if (getSchema() != null && getSchema().getName() != null)
			return getSchema().getName();
		else
			return specialDefineSchemaName;
	}

	public String getCatalogName() {
		if (getCatalog() != null && getCatalog().getName() != null)
			return getCatalog().getName();
		return "";
	}

	public void setSpecialDefineSchemaName(String schemaName) {
		specialDefineSchemaName = schemaName;
	}

	@Override
	public String toString() {
		return name;
	}

	public String getReplaceStr() {
		if (replaceStr == null || replaceStr.isEmpty())
			return getName();
		else
			return replaceStr;
	}

	public void setReplaceStr(String replaceStr) {
		this.replaceStr = replaceStr;
	}

	public String getDisplayStr() {
		if (displayStr == null || displayStr.isEmpty())
			return getName();
		else
			return displayStr;
	}

	public void setDisplayStr(String displayStr) {
		this.displayStr = displayStr;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(boolean primaryKey) {
		this.primaryKey = primaryKey;
	}

	/**
	 * Joins the catalog, schema and name with dots and skips empty parts. For example, a table emp
	 * under catalog db with no schema node but a special schema name hr gives db.hr.emp, or db.emp
	 * when the DBInfo type is MySQL or PostgrelSQL. That branch reads the database's type only
	 * when a schema name is set, so it needs a database in that case.
	 */
	public String getFullName() {
		String name = "";
		if (getCatalog() != null && getCatalog().getName() != null && !getCatalog().getName().isEmpty()) {
			name += getCatalog().getName();
			name += ".";
		}
		if (getSchema() != null && getSchema().getName() != null && !getSchema().getName().isEmpty()) {
			name += getSchema().getName();
			name += ".";
		} else {

			if (getSchemaName() != null && !getSchemaName().isEmpty() && !(getDatabase().getDBInfo().getDbType().equals("MySQL") || getDatabase().getDBInfo().getDbType().equals("PostgrelSQL"))) {
				name += getSchemaName();
				name += ".";
			}
		}
		name += getName();

		return name;
	}

	public boolean isSourceObject() {
		if (getType().equals("PROCEDURE") || getType().equals("FUNCTION") || getType().equals("TRIGGER") || getType().equals("PACKAGE") || getType().equals("PACKAGE_BODY"))
			return true;
		else
			return false;
	}

	/**
	 * @param catalog the catalog to set
	 */
	public void setCatalog(DBObject catalog) {
		this.catalog = catalog;
	}

	/**
	 * @param schema the schema to set
	 */
	public void setSchema(DBObject schema) {
		this.schema = schema;
	}

	public void setFolder(boolean folder) {
		isFolder = folder;
	}

	public boolean isFolder() {
		return isFolder;
	}

	public List<TableColumn> getTblColumnlist() {
		return tblColumnlist;
	}

	public void setTblColumnlist(List<TableColumn> tblColumnlist) {
		this.tblColumnlist = tblColumnlist;
	}

	public List<TablePKColumn> getTblPKColumnlist() {
		return tblPKColumnlist;
	}

	public void setTblPKColumnlist(List<TablePKColumn> tblPKColumnlist) {
		this.tblPKColumnlist = tblPKColumnlist;
	}

	public List<TableFKColumn> getTblFKColumnlist() {
		return tblFKColumnlist;
	}

	public void setTblFKColumnlist(List<TableFKColumn> tblFKColumnlist) {
		this.tblFKColumnlist = tblFKColumnlist;
	}

	public List<TableIDXColumn> getTblIDXColumnlist() {
		return tblIDXColumnlist;
	}

	public void setTblIDXColumnlist(List<TableIDXColumn> tblIDXColumnlist) {
		this.tblIDXColumnlist = tblIDXColumnlist;
	}

	public List<TableConstraintColumn> getTblConColumnList() {
		return tblConColumnList;
	}

	public void setTblConColumnList(List<TableConstraintColumn> tblConColumnList) {
		this.tblConColumnList = tblConColumnList;
	}

	public String getSpecialDefineSchemaName() {
		return specialDefineSchemaName;
	}

	public String getSyn_schema_name() {
		return syn_schema_name;
	}

	public void setSyn_schema_name(String syn_schema_name) {
		this.syn_schema_name = syn_schema_name;
	}

	public String getSyn_table_name() {
		return syn_table_name;
	}

	public void setSyn_table_name(String syn_table_name) {
		this.syn_table_name = syn_table_name;
	}

	/**
	 * Returns null for any type other than TABLE. Otherwise returns an ALTER-mode DDLTable
	 * carrying this object's catalog and schema names, filled with the columns, primary key,
	 * foreign keys, unique and check constraints the vendor reports. The model is filled before
	 * the mode turns to ALTER, so nothing starts out flagged as changed.
	 */
	public DDLTable getDDLTable() {
		if (!this.getType().equals("TABLE"))
			return null;
		DDLTable table = new DDLTable();
		table.setDbObject(this);
		table.setCatalogName(this.getCatalogName());
		table.setSchemaName(this.getSchemaName());
		table.setName(getName());
		DDLBuilder ddlBuilder = new DDLBuilder();
		ddlBuilder.createDDL(this);

		// Columns are keyed by exact name so that key and constraint rows reuse the same DDLColumn
		// objects; a key row whose column name has no entry adds null.
		Map<String, DDLColumn> columns = new HashMap<String, DDLColumn>();
		for (TableColumn tableColumn : getTblColumnlist()) {
			DDLColumn column = new DDLColumn();
			column.setTable(table);
			column.setName(tableColumn.getColumnName());
			column.setDataType(tableColumn.getTypeName());
			column.setSize(DDLBuilder.getSize(tableColumn));
			column.setScale(DDLBuilder.getScale(tableColumn));
			column.setNullable(!tableColumn.isNotNull());
			String defaultValue = tableColumn.getDefaultValue() == null ? "" : tableColumn.getDefaultValue();
			// The pages take a default as bare text, so a quoted literal loses its quotes.
			if (defaultValue.length() > 1 && defaultValue.startsWith("'") && defaultValue.endsWith("'")) {
				// Doubled quotes inside the literal are undone too, so 'it''s' becomes it's; a
				// lone quote has length 1 and is left as it is.
				defaultValue = defaultValue.substring(1, defaultValue.length() - 1).replace("''", "'");
			}
			column.setDefaultValue(defaultValue);
			table.getColums().add(column);
			columns.put(column.getName(), column);
		}

		PrimaryKey primaryKey = table.getPrimaryKey();
		primaryKey.setTable(table);
		// A table with no PK rows is marked as getting a new primary key. Each PK row overwrites
		// the name, so the last row's name is kept, and the unique filter below compares index
		// names against the recorded original name.
		primaryKey.setNewPK(getTblPKColumnlist().isEmpty());
		for (TablePKColumn pkColumn : getTblPKColumnlist()) {
			primaryKey.setName(pkColumn.getName() == null ? "" : pkColumn.getName());
			primaryKey.setOriginalName(primaryKey.getName());
			primaryKey.getColumns().add(columns.get(pkColumn.getColumnName()));
		}

		ForeignKey foreignKey = null;
		for (TableFKColumn fkColumn : getTblFKColumnlist()) {
			// FK rows are grouped into runs of the same constraint name, and a new ForeignKey
			// starts whenever the name changes, so the rows of one key must be adjacent. The
			// referenced table is a detached TABLE node that carries its name, the PK schema as
			// its special schema name and this database. The on-delete action is CASCADE or empty.
			if (foreignKey == null || !foreignKey.getName().equals(fkColumn.getName())) {
				foreignKey = new ForeignKey();
				foreignKey.setName(fkColumn.getName());
				foreignKey.setTable(table);
				DBObject refTable = new DBObject();
				refTable.setType("TABLE");
				refTable.setName(fkColumn.getPkTableName());
				refTable.setSpecialDefineSchemaName(fkColumn.getPkSchema());
				refTable.setDatabase(getDatabase());
				foreignKey.setRefTable(refTable);
				foreignKey.setOnDeleteAction(fkColumn.isCasucade() ? "CASCADE" : "");
				table.getForeignKeys().add(foreignKey);
			}
			// Each row maps the local column to a detached COLUMN node named after the referenced
			// column.
			DBObject refColumn = new DBObject();
			refColumn.setType("COLUMN");
			refColumn.setName(fkColumn.getPkColumnName());
			foreignKey.getIncludeColumns().add(columns.get(fkColumn.getColumnName()));
			foreignKey.getRefColumnMap().put(columns.get(fkColumn.getColumnName()), refColumn);
		}

		// Oracle reports a unique constraint both as an index and as a constraint; the index
		// backing the primary key is left out.
		List<TableIDXColumn> uniqueColumns = new ArrayList<TableIDXColumn>(getTblIDXColumnlist());
		for (TableConstraintColumn conColumn : getTblConColumnList()) {
			if ("UNIQUE".equals(conColumn.getConstraintType())) {
				uniqueColumns.add(conColumn);
			}
		}
		Map<String, UniqueConstraint> uniques = new HashMap<String, UniqueConstraint>();
		for (TableIDXColumn idxColumn : uniqueColumns) {
			// A row is skipped when its name equals the primary key's original name, or when its
			// constraint already holds that column. So UK_EMAIL reported on EMAIL once as an index
			// and once as a constraint yields one constraint with one column.
			if (idxColumn.getName().equals(primaryKey.getOriginalName()) || (uniques.containsKey(idxColumn.getName()) && uniques.get(idxColumn.getName()).getColumns().contains(columns.get(idxColumn.getColumnName())))) {
				continue;
			}
			if (!uniques.containsKey(idxColumn.getName())) {
				UniqueConstraint unique = new UniqueConstraint();
				unique.setName(idxColumn.getName());
				unique.setTable(table);
				table.getUniqueCons().add(unique);
				uniques.put(idxColumn.getName(), unique);
			}
			uniques.get(idxColumn.getName()).getColumns().add(columns.get(idxColumn.getColumnName()));
		}

		// Check constraints come only from constraint rows typed CHECK, with one CheckConstraint
		// and its search condition per row.
		for (TableConstraintColumn conColumn : getTblConColumnList()) {
			if ("CHECK".equals(conColumn.getConstraintType())) {
				CheckConstraint check = new CheckConstraint();
				check.setName(conColumn.getName());
				check.setTable(table);
				check.setCondition(conColumn.getSearch_condition());
				table.getCheckCons().add(check);
			}
		}
		table.setMode("ALTER");
		return table;
	}

	public boolean isLoading() {
		return loading;
	}

	public void setLoading(boolean loading) {
		this.loading = loading;
	}

}
