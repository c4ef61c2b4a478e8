/*
 * Holds one Oracle constraint described by fields named after data-dictionary columns and renders
 * it as a table-level constraint clause for a CREATE TABLE script. The fields are filled through
 * the setters before buildDDL is called. Each instance carries a single column name, so the
 * produced clause names only that column.
 */
package valdanex.dbstudio.oracle.ddl;

public class ConstraintInfo {
	private String COLUMN_NAME;
	private String CONSTRAINT_NAME;
	private String CONSTRAINT_TYPE;
	private String SEARCH_CONDITION;
	private String R_OWNER;
	private String R_CONSTRAINT_NAME;
	private String R_TABLE_NAME;
	private String R_COLUMN_NAME;
	
	/**
	 * Returns an empty string for system-generated names and for any type other than P, C, U or R,
	 * so an empty result means nothing to emit. CONSTRAINT_NAME and CONSTRAINT_TYPE must be
	 * non-null, or this throws NullPointerException. Example: type P, name PK_EMP and column ID
	 * give CONSTRAINT PK_EMP PRIMARY KEY(ID), with no space before the parenthesis.
	 */
	public String buildDDL()
	{
		String constraintDDL = "";
		//System-named constraint
		if(CONSTRAINT_NAME.startsWith("SYS_"))
			return constraintDDL;
		
		if(CONSTRAINT_TYPE.equals("P"))
		{
			constraintDDL += "CONSTRAINT ";
			constraintDDL += CONSTRAINT_NAME;
			constraintDDL += " PRIMARY KEY";
			constraintDDL += "(";
			constraintDDL += COLUMN_NAME;
			constraintDDL += ")";
		}
		else if(CONSTRAINT_TYPE.equals("C"))
		{
			constraintDDL += "CONSTRAINT ";
			constraintDDL += CONSTRAINT_NAME;
			constraintDDL += " CHECK";
			constraintDDL += "(";
			// The check condition is copied verbatim, so it must already be valid SQL text.
			constraintDDL += SEARCH_CONDITION;
			constraintDDL += ")";
		}
		else if(CONSTRAINT_TYPE.equals("U"))
		{
			constraintDDL += "CONSTRAINT ";
			constraintDDL += CONSTRAINT_NAME;
			constraintDDL += " UNIQUE";
			constraintDDL += "(";
			constraintDDL += COLUMN_NAME;
			constraintDDL += ")";
		}
		else if(CONSTRAINT_TYPE.equals("R"))
		{
			constraintDDL += "CONSTRAINT ";
			constraintDDL += CONSTRAINT_NAME;
			constraintDDL += " FOREIGN KEY";
			constraintDDL += "(";
			constraintDDL += COLUMN_NAME;
			constraintDDL += ")";
			// The referenced table is qualified with its owner, e.g. type R with owner HR, table
			// DEPT and column ID ends in REFERENCES HR.DEPT(ID).
			constraintDDL += " REFERENCES ";
			constraintDDL += R_OWNER;
			constraintDDL += ".";
			constraintDDL += R_TABLE_NAME;
			constraintDDL += "(";
			constraintDDL += R_COLUMN_NAME;
			constraintDDL += ")";
		}
		return constraintDDL;
	}
	
	public String getCOLUMN_NAME() {
		return COLUMN_NAME;
	}
	public void setCOLUMN_NAME(String columnName) {
		COLUMN_NAME = columnName;
	}
	public String getCONSTRAINT_NAME() {
		return CONSTRAINT_NAME;
	}
	public void setCONSTRAINT_NAME(String constraintName) {
		CONSTRAINT_NAME = constraintName;
	}
	public String getCONSTRAINT_TYPE() {
		return CONSTRAINT_TYPE;
	}
	public void setCONSTRAINT_TYPE(String constraintType) {
		CONSTRAINT_TYPE = constraintType;
	}
	public String getSEARCH_CONDITION() {
		return SEARCH_CONDITION;
	}
	public void setSEARCH_CONDITION(String searchCondition) {
		SEARCH_CONDITION = searchCondition;
	}
	public String getR_OWNER() {
		return R_OWNER;
	}
	public void setR_OWNER(String rOwner) {
		R_OWNER = rOwner;
	}
	public String getR_CONSTRAINT_NAME() {
		return R_CONSTRAINT_NAME;
	}
	public void setR_CONSTRAINT_NAME(String rConstraintName) {
		R_CONSTRAINT_NAME = rConstraintName;
	}

	public String getR_TABLE_NAME() {
		return R_TABLE_NAME;
	}

	public void setR_TABLE_NAME(String rTableName) {
		R_TABLE_NAME = rTableName;
	}

	public String getR_COLUMN_NAME() {
		return R_COLUMN_NAME;
	}

	public void setR_COLUMN_NAME(String rColumnName) {
		R_COLUMN_NAME = rColumnName;
	}
}
