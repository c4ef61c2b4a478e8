/*
 * Describes one foreign key of an edited table: the local columns in order, the referenced table,
 * a map from each local column to the column it references, the delete and update actions, and
 * flags for adding or dropping the key. When a table is attached and no name is set yet, a default
 * name is built from the table name and a counter shared by all foreign keys.
 */
package valdanex.dbstudio.alterObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import valdanex.dbstudio.database.DBObject;

/**
 * ForeignKey Class For Alter/New Table
 * 
 *
 */
public class ForeignKey {
	public static int sequence = 1;
	private DDLTable table;
	private String name = "";
	private DBObject refTable;
	/**
	 * Keyed by the DDLColumn instance itself, because DDLColumn does not override equals or
	 * hashCode, so a lookup needs the same column object.
	 */
	private Map<DDLColumn, DBObject> refColumnMap = new HashMap<DDLColumn, DBObject>();
	private List<DDLColumn> includeColumns = new ArrayList<DDLColumn>();
	private String onDeleteAction = "";
	private String onUpdateAction = "";
	private String alterType = DDLTable.ALTER_MODIFY;
	private boolean add;
	private boolean drop;

	public DDLTable getTable() {
		return table;
	}

	public void setTable(DDLTable table) {
		this.table = table;
		// For example, the first key attached to table orders is named orders_fk1. A name set
		// beforehand is kept and uses up no number, and the table must not be null while no name
		// is set.
		if (name.isEmpty()) {
			name = table.getName() + "_fk" + sequence++;
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DBObject getRefTable() {
		return refTable;
	}

	public void setRefTable(DBObject refTable) {
		this.refTable = refTable;
	}

	public List<DDLColumn> getIncludeColumns() {
		return includeColumns;
	}

	public void setIncludeColumns(List<DDLColumn> includeColumns) {
		this.includeColumns = includeColumns;
	}

	public String getOnDeleteAction() {
		return onDeleteAction;
	}

	public void setOnDeleteAction(String onDeleteAction) {
		this.onDeleteAction = onDeleteAction;
	}

	public String getOnUpdateAction() {
		return onUpdateAction;
	}

	public void setOnUpdateAction(String onUpdateAction) {
		this.onUpdateAction = onUpdateAction;
	}

	public Map<DDLColumn, DBObject> getRefColumnMap() {
		return refColumnMap;
	}

	public String getAlterType() {
		return alterType;
	}

	public void setAlterType(String alterType) {
		this.alterType = alterType;
	}

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}

	public boolean isDrop() {
		return drop;
	}

	public void setDrop(boolean drop) {
		this.drop = drop;
	}

}
