/*
 * Holds one check constraint of a table being created or altered: its name, condition text,
 * database object and the kind of change it stands for, which starts as ALTER_MODIFY.
 */
package valdanex.dbstudio.alterObject;

import valdanex.dbstudio.database.DBObject;

/**
 * CheckConstraint Class For Alter/New Table
 * 
 *
 */
public class CheckConstraint {
	/**
	 * Counter shared by every CheckConstraint, advanced each time a default name is built.
	 */
	public static int sequence = 1;
	private DDLTable table;
	private DBObject dbObject;
	private String name = "";
	private String condition = "";
	private String alterType = DDLTable.ALTER_MODIFY;

	public CheckConstraint() {
	}

	public DDLTable getTable() {
		return table;
	}

	public void setTable(DDLTable table) {
		this.table = table;
		// A name is generated only while none is set, so a name given earlier is kept, and the
		// table must not be null in that case. For example, table orders with sequence 1 gives
		// orders_ck1 and leaves sequence at 2.
		if (name.isEmpty()) {
			name = table.getName() + "_ck" + sequence++;
		}
	}

	public DBObject getDbObject() {
		return dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this.dbObject = dbObject;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getAlterType() {
		return alterType;
	}

	public void setAlterType(String alterType) {
		this.alterType = alterType;
	}

}
