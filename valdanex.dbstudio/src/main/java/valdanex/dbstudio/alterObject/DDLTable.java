/*
 * Holds the whole definition edited for a new table or an existing one: names, columns, primary
 * key, foreign keys, unique and check constraints, links to the editor pages and a dirty flag. The
 * mode decides how renames are recorded, both here and in DDLColumn, whose name methods and
 * setters check it on every call. Column changes are kept in separate lists for modified, added
 * and deleted columns, next to the full column list. A replaced primary key is kept so it can be
 * dropped. The lists are returned directly, so callers change them in place.
 */
package valdanex.dbstudio.alterObject;

import java.util.ArrayList;
import java.util.List;

import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.ui.editObject.pages.CheckConstraintsPage;
import valdanex.dbstudio.ui.editObject.pages.ColumnPage;
import valdanex.dbstudio.ui.editObject.pages.ForeignKeyPage;
import valdanex.dbstudio.ui.editObject.pages.PrimaryKeyPage;
import valdanex.dbstudio.ui.editObject.pages.SQLPage;
import valdanex.dbstudio.ui.editObject.pages.UniqueConstraintPage;

/**
 * Table Class For New Table/Alter Table
 * 
 *
 */
public class DDLTable {
	/**
	 * Table modes, read by setName here and by DDLColumn; MODE_NEW is the default.
	 */
	public static final String MODE_NEW = "NEW";
	public static final String MODE_ALTER = "ALTER";

	/**
	 * Values for the alterType field of columns and constraints, each of which starts as
	 * ALTER_MODIFY.
	 */
	public static final String ALTER_NEW = "ALTER_NEW";
	public static final String ALTER_MODIFY = "ALTER_MODIFY";
	public static final String ALTER_DELETE = "ALTER_DELETE";

	private String mode = MODE_NEW;
	private String catalogName = "";
	private String schemaName = "";
	private String name = "newTable";
	private String newName = "";
	private List<DDLColumn> cols = new ArrayList<DDLColumn>();
	/**
	 * Columns grouped by pending change; these lists are only stored here and are filled by
	 * callers.
	 */
	private List<DDLColumn> modifyCols = new ArrayList<DDLColumn>();
	private List<DDLColumn> newCols = new ArrayList<DDLColumn>();
	private List<DDLColumn> delCols = new ArrayList<DDLColumn>();
	private PrimaryKey primaryKey = new PrimaryKey();
	/**
	 * Null until deletePrimaryKey replaces a key that is not flagged newPK.
	 */
	private PrimaryKey dropPrimaryKey;
	private List<ForeignKey> forigenKeys = new ArrayList<ForeignKey>();
	private List<UniqueConstraint> uniqueCons = new ArrayList<UniqueConstraint>();
	private List<CheckConstraint> checkCons = new ArrayList<CheckConstraint>();
	private DBObject dbObject;
	private ColumnPage columnPage;
	private PrimaryKeyPage primaryKeyPage;
	private ForeignKeyPage foreignKeyPage;
	private UniqueConstraintPage uniqueConstraintPage;
	private CheckConstraintsPage checkConstraintsPage;
	private SQLPage sqlPage;
	private boolean alterName;
	private boolean dirty;

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	public String getSchemaName() {
		return schemaName;
	}

	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}

	public String getName() {
		return name;
	}

	/**
	 * In ALTER mode the current name stays as the existing table name, and the rename is held in
	 * newName and flagged by alterName. getName and getFullName therefore keep returning the old
	 * name until it is applied.
	 */
	public void setName(String name) {
		if (getMode().equals(MODE_NEW)) {
			this.name = name;
		} else if (getMode().equals(MODE_ALTER)) {
			setNewName(name);
			// Because the comparison is with the current name, renaming back to it clears the flag
			// while newName still holds that same text. The name passed must not be null.
			setAlterName(!name.equals(this.name));
		}
	}

	public List<DDLColumn> getColums() {
		return cols;
	}

	public PrimaryKey getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(PrimaryKey primaryKey) {
		this.primaryKey = primaryKey;
	}

	public List<ForeignKey> getForeignKeys() {
		return forigenKeys;
	}

	public List<UniqueConstraint> getUniqueCons() {
		return uniqueCons;
	}

	public List<CheckConstraint> getCheckCons() {
		return checkCons;
	}

	public DBObject getDbObject() {
		return dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this.dbObject = dbObject;
	}

	public ColumnPage getColumnPage() {
		return columnPage;
	}

	public void setColumnPage(ColumnPage columnPage) {
		this.columnPage = columnPage;
	}

	public PrimaryKeyPage getPrimaryKeyPage() {
		return primaryKeyPage;
	}

	public void setPrimaryKeyPage(PrimaryKeyPage primaryKeyPage) {
		this.primaryKeyPage = primaryKeyPage;
	}

	public ForeignKeyPage getForeignKeyPage() {
		return foreignKeyPage;
	}

	public void setForeignKeyPage(ForeignKeyPage foreignKeyPage) {
		this.foreignKeyPage = foreignKeyPage;
	}

	public void setForigenKeys(List<ForeignKey> forigenKeys) {
		this.forigenKeys = forigenKeys;
	}

	public UniqueConstraintPage getUniqueConstraintPage() {
		return uniqueConstraintPage;
	}

	public void setUniqueConstraintPage(UniqueConstraintPage uniqueConstraintPage) {
		this.uniqueConstraintPage = uniqueConstraintPage;
	}

	public CheckConstraintsPage getCheckConstraintsPage() {
		return checkConstraintsPage;
	}

	public void setCheckConstraintsPage(CheckConstraintsPage checkConstraintsPage) {
		this.checkConstraintsPage = checkConstraintsPage;
	}

	public SQLPage getSqlPage() {
		return sqlPage;
	}

	public void setSqlPage(SQLPage sqlPage) {
		this.sqlPage = sqlPage;
	}

	public String getFullName() {
		// Empty catalog or schema parts are skipped. For example, an empty catalog, schema public
		// and name orders give public.orders. In ALTER mode this uses the name as it was before
		// any pending rename.
		String fullName = "";
		if (!getCatalogName().isEmpty()) {
			fullName += getCatalogName() + ".";
		}
		if (!getSchemaName().isEmpty()) {
			fullName += getSchemaName() + ".";
		}
		fullName += getName();
		return fullName;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public List<DDLColumn> getModifyCols() {
		return modifyCols;
	}

	public void setModifyCols(List<DDLColumn> modifyCols) {
		this.modifyCols = modifyCols;
	}

	public List<DDLColumn> getNewCols() {
		return newCols;
	}

	public void setNewCols(List<DDLColumn> newCols) {
		this.newCols = newCols;
	}

	public List<DDLColumn> getDelCols() {
		return delCols;
	}

	public void setDelCols(List<DDLColumn> delCols) {
		this.delCols = delCols;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public boolean isAlterName() {
		return alterName;
	}

	public void setAlterName(boolean alterName) {
		this.alterName = alterName;
	}

	public PrimaryKey getDropPrimaryKey() {
		return dropPrimaryKey;
	}

	public void setDropPrimaryKey(PrimaryKey dropPrimaryKey) {
		this.dropPrimaryKey = dropPrimaryKey;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public void deletePrimaryKey() {
		// Only a key not flagged newPK is remembered for dropping, so deleting a fresh replacement
		// leaves the earlier dropPrimaryKey in place. For example, deleting the loaded key
		// pk_orders records it, and a second delete still keeps pk_orders as the key to drop.
		if (!this.getPrimaryKey().isNewPK()) {
			this.setDropPrimaryKey(this.getPrimaryKey());
		}
		// The replacement starts with no table, no columns and an empty name. It is flagged new,
		// so deleting it later never records it as a drop.
		PrimaryKey primaryKey = new PrimaryKey();
		primaryKey.setNewPK(true);
		this.setPrimaryKey(primaryKey);
	}
}
