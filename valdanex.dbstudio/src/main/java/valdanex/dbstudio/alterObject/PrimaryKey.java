/*
 * Holds the primary key of an edited table: its name, the name it had in the database, its columns
 * and flags for the kinds of change pending. DDLTable.deletePrimaryKey uses newPK to tell a key
 * loaded from the database, which it keeps for dropping, from a freshly created one. Unlike the
 * other constraint classes, it builds no default name when a table is attached.
 */
package valdanex.dbstudio.alterObject;

import java.util.ArrayList;
import java.util.List;

/**
 * PrimaryKey Class For Alter/New Table
 * 
 *
 */
public class PrimaryKey {
	private DDLTable table;
	private String name = "";
	/**
	 * Kept apart from name, so the earlier name and the current one can both be read after a
	 * rename.
	 */
	private String originalName = "";
	private List<DDLColumn> columns = new ArrayList<DDLColumn>();
	private String alterType = DDLTable.ALTER_MODIFY;
	/**
	 * False on a plain new instance; only DDLTable.deletePrimaryKey sets it here, on the
	 * replacement key.
	 */
	private boolean newPK;
	private boolean alterName;
	private boolean drop;
	private boolean alter;
	private boolean add;

	public DDLTable getTable() {
		return table;
	}

	public void setTable(DDLTable table) {
		this.table = table;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<DDLColumn> getColumns() {
		return columns;
	}

	public void setColumns(List<DDLColumn> columns) {
		this.columns = columns;
	}

	@Override
	public String toString() {
		// Returns the current name, not originalName.
		return name;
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

	public boolean isDrop() {
		return drop;
	}

	public void setDrop(boolean isDrop) {
		this.drop = isDrop;
	}

	public boolean isAlter() {
		return alter;
	}

	public void setAlter(boolean alter) {
		this.alter = alter;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}

	public String getOriginalName() {
		return originalName;
	}

	public void setOriginalName(String originalName) {
		this.originalName = originalName;
	}

	public boolean isNewPK() {
		return newPK;
	}

	public void setNewPK(boolean newPK) {
		this.newPK = newPK;
	}
}
