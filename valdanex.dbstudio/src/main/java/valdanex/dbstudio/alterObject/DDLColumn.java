/*
 * Models one column of a table being created or altered, and reads the owning table's mode on
 * every name access and setter call. In NEW mode the setters just store values. In ALTER mode
 * setName keeps the database name and records the rename in newName. Each setter also raises its
 * own alter flag plus the shared modify flag, so callers can tell which attributes changed. A
 * table must be attached before any of these calls, since each one dereferences getTable().
 */
package valdanex.dbstudio.alterObject;

/**
 * Column Class For Alter/New Table
 * 
 *
 */
public class DDLColumn {
	private DDLTable table;
	private String name = "";
	private String newName = "";
	private String dataType = "";
	private String size = "";
	private String scale = "";
	private boolean nullable = true;
	private String defaultValue = "";
	/**
	 * Set by any attribute change made in ALTER mode; the separate alter flags below tell which
	 * attribute changed.
	 */
	private boolean modify;
	private String alterType = DDLTable.ALTER_MODIFY;
	private boolean alterName;
	private boolean alterDataType;
	private boolean alterSize;
	private boolean alterScale;
	private boolean alterNullable;
	private boolean alterDefaultValue;

	public DDLTable getTable() {
		return table;
	}

	public void setTable(DDLTable table) {
		this.table = table;
	}

	public String getName() {
		// In ALTER mode, a column loaded as id and renamed to user_id returns user_id here, while
		// getOriginalName still returns id. A mode other than NEW or ALTER yields an empty string.
		if (getTable().getMode().equals(DDLTable.MODE_NEW)) {
			return name;
		} else if (getTable().getMode().equals(DDLTable.MODE_ALTER)) {
			if (!getNewName().isEmpty()) {
				return getNewName();
			} else {
				return name;
			}
		}
		return "";
	}

	public void setName(String name) {
		// Only NEW mode writes the name field, so the database name has to be loaded before the
		// table is switched to ALTER. In ALTER mode the flags are raised even when the new name
		// equals the current one.
		if (getTable().getMode().equals(DDLTable.MODE_NEW)) {
			this.name = name;
		} else if (getTable().getMode().equals(DDLTable.MODE_ALTER)) {
			setNewName(name);
			setAlterName(true);
			setModify(true);
		}
	}

	/**
	 * The name the column has in the database, whatever rename is pending.
	 */
	public String getOriginalName() {
		return name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
		// The value is stored in every mode, but the flags are raised only in ALTER mode. Values
		// set after the switch to ALTER therefore count as changes, and the same holds for the
		// size, scale, nullable and default setters.
		if (getTable().getMode().equals(DDLTable.MODE_ALTER)) {
			setAlterDataType(true);
			setModify(true);
		}
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
		if (getTable().getMode().equals(DDLTable.MODE_ALTER)) {
			setAlterSize(true);
			setModify(true);
		}
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
		if (getTable().getMode().equals(DDLTable.MODE_ALTER)) {
			setAlterScale(true);
			setModify(true);
		}
	}

	public boolean isNullable() {
		return nullable;
	}

	public void setNullable(boolean nullable) {
		this.nullable = nullable;
		if (getTable().getMode().equals(DDLTable.MODE_ALTER)) {
			setAlterNullable(true);
			setModify(true);
		}
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
		if (getTable().getMode().equals(DDLTable.MODE_ALTER)) {
			setAlterDefaultValue(true);
			setModify(true);
		}
	}

	@Override
	public String toString() {
		// Shows the pending new name in ALTER mode, as getName does.
		return getName();
	}

	public String getAlterType() {
		return alterType;
	}

	public void setAlterType(String alterType) {
		this.alterType = alterType;
	}

	public boolean isAlterName() {
		return alterName;
	}

	public void setAlterName(boolean alterName) {
		this.alterName = alterName;
	}

	public boolean isAlterDataType() {
		return alterDataType;
	}

	public void setAlterDataType(boolean alterDataType) {
		this.alterDataType = alterDataType;
	}

	public boolean isAlterNullable() {
		return alterNullable;
	}

	public void setAlterNullable(boolean alterNullable) {
		this.alterNullable = alterNullable;
	}

	public boolean isAlterDefaultValue() {
		return alterDefaultValue;
	}

	public void setAlterDefaultValue(boolean alterDefaultValue) {
		this.alterDefaultValue = alterDefaultValue;
	}

	public String getNewName() {
		return newName;
	}

	public void setNewName(String newName) {
		this.newName = newName;
	}

	public boolean isAlterSize() {
		return alterSize;
	}

	public void setAlterSize(boolean alterSize) {
		this.alterSize = alterSize;
	}

	public boolean isAlterScale() {
		return alterScale;
	}

	public void setAlterScale(boolean alterScale) {
		this.alterScale = alterScale;
	}

	public boolean isModify() {
		return modify;
	}

	public void setModify(boolean modify) {
		this.modify = modify;
	}

}
