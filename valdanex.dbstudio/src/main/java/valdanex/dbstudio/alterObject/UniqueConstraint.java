/*
 * Holds one unique constraint of an edited table: its name, columns, database object, change type
 * and add or drop flags. A default name is built when a table is attached.
 */
package valdanex.dbstudio.alterObject;

import java.util.ArrayList;
import java.util.List;

import valdanex.dbstudio.database.DBObject;

/**
 * UniqueConstraint Class For Alter/New Table
 * 
 *
 */
public class UniqueConstraint {
	/**
	 * Counter shared by every UniqueConstraint, separate from the check and foreign key counters.
	 */
	public static int sequence = 1;
	private DDLTable table;
	private DBObject dbObject;
	private String name = "";
	private List<DDLColumn> columns = new ArrayList<DDLColumn>();
	private String alterType = DDLTable.ALTER_MODIFY;
	private boolean add;
	private boolean drop;

	public DDLTable getTable() {
		return table;
	}

	public void setTable(DDLTable table) {
		this.table = table;
		// For example, table orders with sequence 1 gives orders_ix1. The table must not be null
		// while no name is set.
		if (name.isEmpty()) {
			name = table.getName() + "_ix" + sequence++;
		}
	}

	public DBObject getDbObject() {
		return dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this.dbObject = dbObject;
	}

	public List<DDLColumn> getColumns() {
		return columns;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
