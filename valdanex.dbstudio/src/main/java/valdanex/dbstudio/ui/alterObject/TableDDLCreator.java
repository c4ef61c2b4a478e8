package valdanex.dbstudio.ui.alterObject;

import valdanex.dbstudio.alterObject.CheckConstraint;
import valdanex.dbstudio.alterObject.DDLColumn;
import valdanex.dbstudio.alterObject.DDLTable;
import valdanex.dbstudio.alterObject.ForeignKey;
import valdanex.dbstudio.alterObject.UniqueConstraint;

public class TableDDLCreator
{
    /**
     * Builds one CREATE TABLE statement from the table definition. Columns come first, then the
     * primary key, foreign keys, unique constraints and check constraints, all inside one pair of
     * parentheses. No trailing semicolon is added.
     */
    protected static String createTable (DDLTable table)
    {
	String fullName = table.getFullName();
	StringBuilder sqlBuilder = new StringBuilder ();
	
	sqlBuilder.append(new StringBuilder ("CREATE TABLE ").append(fullName).append("\n(\n").toString ());
	// New columns
	for (DDLColumn col : table.getColums ())
	{
	    // A comma goes before every entry except the first, so the list never ends with a trailing
	    // comma. The position comes from indexOf, so it depends on how the list's elements compare
	    // as equal.
	    if (table.getColums ().indexOf (col) > 0)
	    {
		sqlBuilder.append(",\n");
	    }
	    sqlBuilder.append("\t");
	    sqlBuilder.append(col.getName ());
	    sqlBuilder.append(" ");
	    sqlBuilder.append(col.getDataType ());
	    // Size and scale are appended only when set. For example, size "10" and scale "2" on
	    // NUMBER give "NUMBER(10,2)". Size "20" with an empty scale gives "(20)". An empty size
	    // drops the parentheses, and the scale is then ignored.
	    if (!col.getSize ().isEmpty ())
	    {
		sqlBuilder.append("(");
		sqlBuilder.append(col.getSize ());
		if (!col.getScale ().isEmpty ())
		{
		    sqlBuilder.append(",");
		    sqlBuilder.append(col.getScale ());
		}
		sqlBuilder.append(")");
	    }
	    // Character types get their default wrapped in single quotes, a quote in it doubled. Any
	    // other type gets the text written raw, so numbers and expressions stay unquoted. DEFAULT
	    // comes before NOT NULL, the order Oracle needs.
	    if (!col.getDefaultValue ().isEmpty ())
	    {
		sqlBuilder.append(" DEFAULT");
		sqlBuilder.append(" ");
		if (col.getDataType ().equals("VARCHAR2") || col.getDataType ().equals("VARCHAR") || col.getDataType ().equals("CHAR") || col.getDataType ().equals("NVARCHAR2"))
		{
		    sqlBuilder.append("'");
		    sqlBuilder.append(col.getDefaultValue ().replace ("'", "''"));
		    sqlBuilder.append("'");
		}
		else
		{
		    sqlBuilder.append(col.getDefaultValue ());
		}
	    }
	    if (!col.isNullable ())
	    {
		sqlBuilder.append(" NOT NULL");
	    }
	}
	
	// Primary Key
	if (table.getPrimaryKey () != null && !table.getPrimaryKey ().getColumns ().isEmpty ())
	{
	    sqlBuilder.append(",\n\n\t");
	    // A key without a name is written without CONSTRAINT, and the server names it.
	    if (!table.getPrimaryKey ().getName ().isEmpty ())
	    {
		sqlBuilder.append(new StringBuilder ("CONSTRAINT ").append(table.getPrimaryKey ()).append(" ").toString ());
	    }
	    sqlBuilder.append("PRIMARY KEY");
	    sqlBuilder.append("(");
	    for (DDLColumn col : table.getPrimaryKey ().getColumns ())
	    {
		if (table.getPrimaryKey ().getColumns ().indexOf (col) > 0)
		{
		    sqlBuilder.append(",");
		}
		sqlBuilder.append(col.getName ());
	    }
	    sqlBuilder.append(")");
	}
	// Foreign Key
	if (table.getForeignKeys ().size () > 0)
	{
	    sqlBuilder.append (",\n\n");
	}
	for (ForeignKey key : table.getForeignKeys ())
	{
	    if (table.getForeignKeys ().indexOf (key) > 0)
	    {
		sqlBuilder.append(",\n");
	    }
	    sqlBuilder.append(new StringBuilder ("\tCONSTRAINT ").append(key.getName ()).append(" FOREIGN KEY").toString ());
	    sqlBuilder.append("(");
	    for (DDLColumn col : key.getIncludeColumns ())
	    {
		if (key.getIncludeColumns ().indexOf (col) > 0)
		{
		    sqlBuilder.append(",");
		}
		sqlBuilder.append(col.getName ());
	    }
	    sqlBuilder.append(")");
	    sqlBuilder.append(" REFERENCES ");
	    if (key.getRefTable () != null)
	    {
		sqlBuilder.append(key.getRefTable ().getFullName ());
	    }
	    sqlBuilder.append(" (");
	    for (DDLColumn col : key.getIncludeColumns ())
	    {
		// Included columns with no mapped referenced column are skipped. They add nothing to the
		// REFERENCES list.
		if (key.getRefColumnMap ().get (col) == null)
		{
		    continue;
		}
		if (key.getIncludeColumns ().indexOf (col) > 0)
		{
		    sqlBuilder.append(",");
		}
		sqlBuilder.append(key.getRefColumnMap ().get (col).getName ());
	    }
	    sqlBuilder.append(")");
	    if (!key.getOnDeleteAction ().isEmpty ())
	    {
		sqlBuilder.append(new StringBuilder (" ON DELETE ").append(key.getOnDeleteAction ()).toString ());
	    }
	    if (!key.getOnUpdateAction ().isEmpty ())
	    {
		sqlBuilder.append(new StringBuilder (" ON UPDATE ").append(key.getOnUpdateAction ()).toString ());
	    }
	}
	// Unique Key
	if (!table.getUniqueCons ().isEmpty ())
	{
	    sqlBuilder.append (",\n\n");
	}
	for (UniqueConstraint uniCon : table.getUniqueCons ())
	{
	    if (table.getUniqueCons ().indexOf (uniCon) > 0)
	    {
		sqlBuilder.append(",\n");
	    }
	    sqlBuilder.append(new StringBuilder ("\tCONSTRAINT ").append(uniCon.getName ()).append(" UNIQUE").toString ());
	    sqlBuilder.append(" (");
	    for (DDLColumn col : uniCon.getColumns ())
	    {
		if (uniCon.getColumns ().indexOf (col) > 0)
		{
		    sqlBuilder.append(",");
		}
		sqlBuilder.append(col.getName ());
	    }
	    sqlBuilder.append(")");
	}
	// Check Key
	if (!table.getCheckCons ().isEmpty ())
	{
	    sqlBuilder.append (",\n\n");
	}
	for (CheckConstraint checkCon : table.getCheckCons ())
	{
	    if (table.getCheckCons ().indexOf (checkCon) > 0)
	    {
		sqlBuilder.append(",\n");
	    }
	    sqlBuilder.append(new StringBuilder ("\tCONSTRAINT ").append(checkCon.getName ()).append(" CHECK").toString ());
	    sqlBuilder.append(new StringBuilder ("(").append(checkCon.getCondition ()).append(")").toString ());
	}
	sqlBuilder.append("\n)");
	return sqlBuilder.toString ();
    }

    /**
     * Builds an ALTER TABLE ... ADD statement for one column of an existing table. The column's
     * table must have a database object, because its full name is taken from there.
     */
    protected static String newColumn (DDLColumn col)
    {
	StringBuilder sqlBuilder = new StringBuilder ();

	sqlBuilder.append("ALTER TABLE ");
	sqlBuilder.append(col.getTable ().getDbObject ().getFullName ());
	// Without parentheses, which MySQL and PostgreSQL refuse around a single column.
	sqlBuilder.append(" ADD ");
	sqlBuilder.append(col.getName ());
	sqlBuilder.append(" ");
	sqlBuilder.append(columnDefinition (col, !col.isNullable ()));
	sqlBuilder.append(";");
	return sqlBuilder.toString ();
    }

    /**
     * The data type with size and scale, then the default and, when asked, NOT NULL: e.g.
     * "VARCHAR(20) DEFAULT 'x' NOT NULL", and "DEFAULT 'a''b'" for a'b. DEFAULT comes before NOT
     * NULL, the order Oracle needs.
     */
    private static String columnDefinition (DDLColumn col, boolean notNull)
    {
	StringBuilder sqlBuilder = new StringBuilder ();
	sqlBuilder.append(col.getDataType ());
	if (!col.getSize ().isEmpty ())
	{
	    sqlBuilder.append("(");
	    sqlBuilder.append(col.getSize ());
	    if (!col.getScale ().isEmpty ())
	    {
		sqlBuilder.append(",");
		sqlBuilder.append(col.getScale ());
	    }
	    sqlBuilder.append(")");
	}
	if (!col.getDefaultValue ().isEmpty ())
	{
	    sqlBuilder.append(" DEFAULT");
	    sqlBuilder.append(" ");
	    if (col.getDataType ().equals("VARCHAR2") || col.getDataType ().equals("VARCHAR") || col.getDataType ().equals("CHAR") || col.getDataType ().equals("NVARCHAR2"))
	    {
		sqlBuilder.append("'");
		sqlBuilder.append(col.getDefaultValue ().replace ("'", "''"));
		sqlBuilder.append("'");
	    }
	    else
	    {
		sqlBuilder.append(col.getDefaultValue ());
	    }
	}
	if (notNull)
	{
	    sqlBuilder.append(" NOT NULL");
	}
	return sqlBuilder.toString ();
    }

    /**
     * Builds the statements for one changed column, driven by its alter flags, each ending with
     * ";". A rename comes first; a change of type, size, scale, default or nullability restates
     * the column with MODIFY under its new name.
     */
    protected static String alterColumn (DDLColumn col)
    {
	StringBuilder sqlBuilder = new StringBuilder ();
	if (col.isAlterName () && !col.getOriginalName ().equals (col.getName ()))
	{
	    sqlBuilder.append("ALTER TABLE ");
	    sqlBuilder.append(col.getTable ().getDbObject ().getFullName ());
	    sqlBuilder.append(" RENAME COLUMN ");
	    sqlBuilder.append(col.getOriginalName ());
	    sqlBuilder.append(" TO ");
	    sqlBuilder.append(col.getName ());
	    sqlBuilder.append(";");
	}
	if (col.isAlterDataType () || col.isAlterSize () || col.isAlterScale () || col.isAlterDefaultValue () || col.isAlterNullable ())
	{
	    if (sqlBuilder.length () > 0)
	    {
		sqlBuilder.append("\n");
	    }
	    sqlBuilder.append("ALTER TABLE ");
	    sqlBuilder.append(col.getTable ().getDbObject ().getFullName ());
	    sqlBuilder.append(" MODIFY ");
	    sqlBuilder.append(col.getName ());
	    sqlBuilder.append(" ");
	    // MySQL redefines the whole column, so NOT NULL is restated there; Oracle refuses NOT
	    // NULL on a column that already has it, so it gets it only when it changed.
	    sqlBuilder.append(columnDefinition (col, !col.isNullable () && (col.isAlterNullable () || col.getTable ().getDbObject ().getDatabase ().getDBInfo ().getDbType ().equals ("MySQL"))));
	    if (col.isAlterNullable () && col.isNullable ())
	    {
		sqlBuilder.append(" NULL");
	    }
	    sqlBuilder.append(";");
	}
	return sqlBuilder.toString ();
    }

    /**
     * Builds the script that turns an existing table into its edited definition. Each statement
     * ends with ";" and a newline.
     */
    protected static String alterTable (DDLTable table)
    {
	// A table with no underlying database object has nothing to alter, so the result is an empty
	// string.
	if (table.getDbObject () == null)
	{
	    return "";
	}
	StringBuilder sqlBuilder = new StringBuilder ();
	// Alter Columns: the setters of an existing column flag it as modified; added columns are
	// written below.
	for (DDLColumn col : table.getColums ())
	{
	    if (col.isModify () && !table.getNewCols ().contains (col) && !alterColumn (col).isEmpty ())
	    {
		sqlBuilder.append(alterColumn (col));
		sqlBuilder.append("\n");
	    }
	}
	// drop columns
	for (DDLColumn col : table.getDelCols ())
	{
	    sqlBuilder.append("ALTER TABLE ");
	    sqlBuilder.append(table.getDbObject ().getFullName ());
	    sqlBuilder.append(" DROP COLUMN ");
	    sqlBuilder.append(col.getOriginalName ());
	    sqlBuilder.append(";\n");
	}
	// new columns
	for (DDLColumn col : table.getNewCols ())
	{
	    sqlBuilder.append(newColumn (col));
	    sqlBuilder.append("\n");
	}
	// Primary key
	if (table.getDropPrimaryKey () != null)
	{
	    sqlBuilder.append("ALTER TABLE ");
	    sqlBuilder.append(table.getDbObject ().getFullName ());
	    // The key is dropped under the name it has in the database. MySQL names every primary
	    // key PRIMARY, which cannot follow DROP CONSTRAINT.
	    if (table.getDropPrimaryKey ().getOriginalName ().isEmpty () || table.getDropPrimaryKey ().getOriginalName ().equals ("PRIMARY"))
	    {
		sqlBuilder.append(" DROP PRIMARY KEY");
	    }
	    else
	    {
		sqlBuilder.append(" DROP CONSTRAINT ");
		sqlBuilder.append(table.getDropPrimaryKey ().getOriginalName ());
	    }
	    sqlBuilder.append(";\n");
	}
	if (table.getPrimaryKey () != null && table.getPrimaryKey ().isAdd () && !table.getPrimaryKey ().getColumns ().isEmpty ())
	{
	    sqlBuilder.append("ALTER TABLE ");
	    sqlBuilder.append(table.getDbObject ().getFullName ());
	    sqlBuilder.append(" ADD ");
	    if (!table.getPrimaryKey ().getName ().isEmpty () && !table.getPrimaryKey ().getName ().equals ("PRIMARY"))
	    {
		sqlBuilder.append("CONSTRAINT ");
		sqlBuilder.append(table.getPrimaryKey ().getName ());
		sqlBuilder.append(" ");
	    }
	    sqlBuilder.append("PRIMARY KEY ");
	    sqlBuilder.append("(");
	    for (DDLColumn col : table.getPrimaryKey ().getColumns ())
	    {
		if (table.getPrimaryKey ().getColumns ().indexOf (col) > 0)
		{
		    sqlBuilder.append(",");
		}
		sqlBuilder.append(col.getName ());
	    }
	    sqlBuilder.append(")");
	    sqlBuilder.append(";\n");
	}
	// Foreign key
	for (ForeignKey key : table.getForeignKeys ())
	{
	    // A key flagged for dropping is never also added in the same pass; the drop takes
	    // precedence. A key with neither flag is left as it is.
	    if (key.isDrop ())
	    {
		sqlBuilder.append("ALTER TABLE ");
		sqlBuilder.append(table.getDbObject ().getFullName ());
		sqlBuilder.append(" DROP CONSTRAINT ");
		sqlBuilder.append(key.getName ());
		sqlBuilder.append(";\n");
	    }
	    else if (key.isAdd ())
	    {
		sqlBuilder.append("ALTER TABLE ");
		sqlBuilder.append(table.getDbObject ().getFullName ());
		sqlBuilder.append(" ADD CONSTRAINT ");
		sqlBuilder.append(key.getName ());
		sqlBuilder.append(" FOREIGN KEY");
		sqlBuilder.append("(");
		for (DDLColumn col : key.getIncludeColumns ())
		{
		    if (key.getIncludeColumns ().indexOf (col) > 0)
		    {
			sqlBuilder.append(",");
		    }
		    sqlBuilder.append(col.getName ());
		}
		sqlBuilder.append(")");
		sqlBuilder.append(" REFERENCES ");
		if (key.getRefTable () != null)
		{
		    sqlBuilder.append(key.getRefTable ().getFullName ());
		}
		sqlBuilder.append(" (");
		for (DDLColumn col : key.getIncludeColumns ())
		{
		    if (key.getRefColumnMap ().get (col) == null)
		    {
			continue;
		    }
		    if (key.getIncludeColumns ().indexOf (col) > 0)
		    {
			sqlBuilder.append(",");
		    }
		    sqlBuilder.append(key.getRefColumnMap ().get (col).getName ());
		}
		sqlBuilder.append(")");
		if (!key.getOnDeleteAction ().isEmpty ())
		{
		    sqlBuilder.append(new StringBuilder (" ON DELETE ").append(key.getOnDeleteAction ()).toString ());
		}
		if (!key.getOnUpdateAction ().isEmpty ())
		{
		    sqlBuilder.append(new StringBuilder (" ON UPDATE ").append(key.getOnUpdateAction ()).toString ());
		}
		sqlBuilder.append(";\n");
	    }
	}
	// Unique KEY
	for (UniqueConstraint con : table.getUniqueCons ())
	{
	    // A unique constraint is dropped or added the same way as a foreign key, with the drop
	    // checked first.
	    if (con.isDrop ())
	    {
		sqlBuilder.append("ALTER TABLE ");
		sqlBuilder.append(table.getDbObject ().getFullName ());
		sqlBuilder.append(" DROP CONSTRAINT ");
		sqlBuilder.append(con.getName ());
		sqlBuilder.append(";\n");
	    }
	    else if (con.isAdd ())
	    {
		sqlBuilder.append("ALTER TABLE ");
		sqlBuilder.append(table.getDbObject ().getFullName ());
		sqlBuilder.append(" ADD CONSTRAINT ");
		sqlBuilder.append(con.getName ());
		sqlBuilder.append(" UNIQUE");
		sqlBuilder.append(" (");
		for (DDLColumn col : con.getColumns ())
		{
		    if (con.getColumns ().indexOf (col) > 0)
		    {
			sqlBuilder.append(",");
		    }
		    sqlBuilder.append(col.getName ());
		}
		sqlBuilder.append(")");
		sqlBuilder.append(";\n");
	    }
	}
	// Table name
	if (table.isAlterName ())
	{
	    sqlBuilder.append("ALTER TABLE ");
	    sqlBuilder.append(table.getDbObject ().getFullName ());
	    sqlBuilder.append(" RENAME TO ");
	    sqlBuilder.append(table.getNewName ());
	    sqlBuilder.append(";\n");
	}
	return sqlBuilder.toString ();
    }

    /**
     * The mode is matched exactly and case-sensitively against "NEW" and "ALTER". Any other value
     * yields an empty string.
     */
    public static String generateSQL (DDLTable table)
    {
	if (table.getMode ().equals("NEW"))
	{
	    return createTable (table);
	}
	else if (table.getMode ().equals("ALTER"))
	{
	    return alterTable (table);
	}
	return "";
    }
}
