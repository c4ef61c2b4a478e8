package valdanex.dbstudio.database.ddl;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.DBVendor;
import valdanex.dbstudio.database.model.TableColumn;
import valdanex.dbstudio.database.model.TableConstraintColumn;
import valdanex.dbstudio.database.model.TableElement;
import valdanex.dbstudio.database.model.TableFKColumn;
import valdanex.dbstudio.database.model.TableIDXColumn;
import valdanex.dbstudio.database.model.TablePKColumn;
import valdanex.dbstudio.database.util.SQLUtil;

/**
 * Builds the CREATE TABLE text of a table node from its vendor's metadata (columns, primary key,
 * foreign keys, unique indexes and other constraints) and stores those lists on the node.
 */
public class DDLBuilder {

	public DDLBuilder() {
	}

	/**
	 * The lists arrive sorted by constraint name and then position, so the rows of one constraint
	 * are consecutive.
	 */
	public String createDDL(DBObject table) {
		DBVendor vendor = table.getDatabase().getDbVendor();
		List<TableColumn> columns = vendor.getTableColumns(table);
		List<TablePKColumn> pkColumns = vendor.getPKColumns(table);
		List<TableFKColumn> fkColumns = vendor.getFKColumns(table);
		List<TableIDXColumn> idxColumns = vendor.getUniqueIDXColumns(table);
		List<TableConstraintColumn> conColumns = vendor.getConstraintColumns(table);
		table.setTblColumnlist(columns);
		table.setTblPKColumnlist(pkColumns);
		table.setTblFKColumnlist(fkColumns);
		table.setTblIDXColumnlist(idxColumns);
		table.setTblConColumnList(conColumns);

		List<String> lines = new ArrayList<String>();
		for (TableColumn column : columns) {
			lines.add(buildColumn(column));
		}

		// A table has at most one primary key, so its columns are the first group; with none this
		// gives "".
		String pkColumnList = joinColumns(pkColumns, 0);
		if (!pkColumns.isEmpty()) {
			// All rows of the key share one name, so the first row's name names the whole key.
			String pkName = pkColumns.get(0).getName();
			// MySQL names every primary key PRIMARY, a reserved word that cannot follow CONSTRAINT.
			if (pkName == null || pkName.isEmpty() || pkName.equalsIgnoreCase("PRIMARY")) {
				lines.add("PRIMARY KEY (" + pkColumnList + ")");
			} else {
				lines.add("CONSTRAINT " + pkName + " PRIMARY KEY (" + pkColumnList + ")");
			}
		}

		// i jumps to the first row of the next constraint: names FK_A, FK_A, FK_B give lines at
		// i=0 and i=2.
		for (int i = 0; i < fkColumns.size(); i = nextConstraint(fkColumns, i)) {
			TableFKColumn first = fkColumns.get(i);
			StringBuilder pkColumnNames = new StringBuilder();
			// Referenced columns are listed in the same row order as the local ones, which pairs
			// them by position.
			for (int j = i; j < nextConstraint(fkColumns, i); j++) {
				pkColumnNames.append(j > i ? "," : "").append(fkColumns.get(j).getPkColumnName());
			}
			// The referenced table is qualified with its schema only when the metadata gives one.
			String pkTable = first.getPkSchema() == null || first.getPkSchema().isEmpty() ? first.getPkTableName() : first.getPkSchema() + "." + first.getPkTableName();
			// Only a cascading delete rule is written; any other rule gives no ON DELETE clause.
			lines.add("CONSTRAINT " + first.getName() + " FOREIGN KEY (" + joinColumns(fkColumns, i) + ") REFERENCES " + pkTable + " (" + pkColumnNames + ")" + (first.isCasucade() ? " ON DELETE CASCADE" : ""));
		}

		List<String> uniqueNames = new ArrayList<String>();
		// Unique indexes come first, then UNIQUE constraints; a unique known both ways is written
		// once, under the name seen first.
		List<TableElement> uniques = new ArrayList<TableElement>(idxColumns);
		for (TableConstraintColumn con : conColumns) {
			if ("UNIQUE".equals(con.getConstraintType())) {
				uniques.add(con);
			}
		}
		for (int i = 0; i < uniques.size(); i = nextConstraint(uniques, i)) {
			String name = uniques.get(i).getName();
			String columnList = joinColumns(uniques, i);
			// The index backing the primary key, and a unique reported twice, are skipped.
			if (uniqueNames.contains(name) || (!pkColumns.isEmpty() && (name.equals(pkColumns.get(0).getName()) || columnList.equals(pkColumnList)))) {
				continue;
			}
			uniqueNames.add(name);
			lines.add("CONSTRAINT " + name + " UNIQUE (" + columnList + ")");
		}

		// Only CHECK rows are written here; UNIQUE rows went out above and other constraint types
		// are left out.
		for (int i = 0; i < conColumns.size(); i = nextConstraint(conColumns, i)) {
			TableConstraintColumn con = conColumns.get(i);
			if ("CHECK".equals(con.getConstraintType())) {
				lines.add("CONSTRAINT " + con.getName() + " CHECK (" + con.getSearch_condition() + ")");
			}
		}

		StringBuilder ddl = new StringBuilder("CREATE TABLE ").append(table.getFullName()).append(DBCon.LINE_SEP).append("(").append(DBCon.LINE_SEP);
		for (int i = 0; i < lines.size(); i++) {
			// A comma follows every line but the last, so three lines get two commas.
			ddl.append("\t").append(lines.get(i)).append(i < lines.size() - 1 ? "," : "").append(DBCon.LINE_SEP);
		}
		return ddl.append(")").toString();
	}

	/**
	 * NAME TYPE[(size[,digits])] [DEFAULT x] [NOT NULL].
	 */
	protected String buildColumn(TableColumn column) {
		StringBuilder line = new StringBuilder(column.getColumnName()).append(" ").append(column.getTypeName());
		if (!getSize(column).isEmpty()) {
			// DECIMAL with size 10 and 2 digits gives "(10,2)"; VARCHAR with size 40 gives "(40)".
			line.append("(").append(getSize(column)).append(getScale(column).isEmpty() ? "" : "," + getScale(column)).append(")");
		}
		// A serial column makes its own default, which may not be given again.
		if (column.getDefaultValue() != null && !column.getTypeName().toLowerCase().endsWith("serial")) {
			// A bare text default such as abc is written as 'abc', escaped by
			// SQLUtil.encodeQuotation.
			line.append(" DEFAULT ").append(isUnquotedText(column) ? "'" + SQLUtil.encodeQuotation(column.getDefaultValue()) + "'" : column.getDefaultValue());
		}
		if (column.isNotNull()) {
			line.append(" NOT NULL");
		}
		return line.toString();
	}

	/**
	 * The size to write after the type name, or "" when the type takes none or the server gives
	 * no bounded one (e.g. PostgreSQL text).
	 */
	public static String getSize(TableColumn column) {
		// Size 0 or below, or Integer.MAX_VALUE, means no bounded size; a type name that already
		// holds "(" carries its own size, which must not be written twice.
		if (column.getColumnSize() <= 0 || column.getColumnSize() == Integer.MAX_VALUE || column.getTypeName().indexOf('(') >= 0) {
			return "";
		}
		switch (column.getDataType()) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return String.valueOf(column.getColumnSize());
		default:
			return "";
		}
	}

	/**
	 * The scale of a sized DECIMAL or NUMERIC column, or "".
	 */
	public static String getScale(TableColumn column) {
		boolean decimal = column.getDataType() == Types.DECIMAL || column.getDataType() == Types.NUMERIC;
		// A negative digit count counts as unknown and is left out; zero is written, as in
		// "(10,0)".
		return decimal && !getSize(column).isEmpty() && column.getDecimalDigits() >= 0 ? String.valueOf(column.getDecimalDigits()) : "";
	}

	/**
	 * Some drivers (MySQL) report a character column's default as the bare text, not as a quoted
	 * literal; NULL, quoted literals and function calls are kept as given.
	 */
	private boolean isUnquotedText(TableColumn column) {
		switch (column.getDataType()) {
		case Types.CHAR:
		case Types.VARCHAR:
		case Types.NCHAR:
		case Types.NVARCHAR:
		case Types.LONGVARCHAR:
		case Types.LONGNVARCHAR:
		case Types.CLOB:
			String value = column.getDefaultValue();
			// 'abc', NULL and now() are kept as given; only a bare value such as abc needs
			// quoting.
			return !value.startsWith("'") && !value.toUpperCase().startsWith("NULL") && value.indexOf('(') < 0;
		default:
			return false;
		}
	}

	/**
	 * The index of the first row after the constraint starting at start.
	 */
	private int nextConstraint(List<? extends TableElement> rows, int start) {
		// Rows of one constraint must be consecutive; a name that comes back later starts a new
		// group. Names A, A, B from 0 give 2.
		int end = start + 1;
		while (end < rows.size() && sameName(rows.get(start).getName(), rows.get(end).getName())) {
			end++;
		}
		return end;
	}

	private boolean sameName(String name1, String name2) {
		// Two null names count as the same constraint, so consecutive unnamed rows form one group.
		return name1 == null ? name2 == null : name1.equals(name2);
	}

	/**
	 * The column names of the constraint starting at start, comma separated.
	 */
	private String joinColumns(List<? extends TableElement> rows, int start) {
		StringBuilder columnList = new StringBuilder();
		for (int i = start; i < rows.size() && i < nextConstraint(rows, start); i++) {
			columnList.append(i > start ? "," : "").append(rows.get(i).getColumnName());
		}
		return columnList.toString();
	}
}
