/*
 * Holds one table column's metadata as data-dictionary-style strings and renders it as a column
 * definition for a CREATE TABLE statement. buildDDL chooses how to spell the type, then appends an
 * optional DEFAULT and a NOT NULL suffix.
 */
package valdanex.dbstudio.oracle.ddl;

public class TableColumn {
	private String COLUMN_NAME;
	private String DATA_TYPE;
	private String DATA_TYPE_OWNER;
	private String DATA_LENGTH;
	private String DATA_PRECISION;
	private String DATA_SCALE;
	private String NULLABLE;
	private String DATA_DEFAULT;
	
	/**
	 * DATA_TYPE and NULLABLE must be set, since both are compared with equals and would throw on
	 * null. Example: AMOUNT, NUMBER, precision 10, scale 2 and nullable N give AMOUNT NUMBER(10,2)
	 * NOT NULL.
	 */
	public String buildDDL()
	{
		String columnDDL = COLUMN_NAME;
		columnDDL+=" ";
		if(DATA_TYPE.equals("VARCHAR2"))
		{
			columnDDL+="VARCHAR2";
			columnDDL+="(";
			columnDDL+=DATA_LENGTH;
			columnDDL+=")";
		}
		else if(DATA_TYPE.equals("NUMBER"))
		{
			columnDDL+="NUMBER";
			// NUMBER without a precision is written bare, leaving the column unconstrained.
			if(DATA_PRECISION!=null)
			{
				columnDDL+="(";
				columnDDL+= DATA_PRECISION;
				columnDDL+=",";
				columnDDL+=DATA_SCALE;
				columnDDL+=")";
			}
		}
		else if (DATA_TYPE.equals("DATE"))
		{
			columnDDL+="DATE";
		}
		else if (DATA_TYPE.equals("CLOB"))
		{
			columnDDL+="CLOB";
		}
		else if (DATA_TYPE.equals("BLOB"))
		{
			columnDDL+="BLOB";
		}
		else if (DATA_TYPE.equals("VARCHAR"))
		{
			columnDDL+="VARCHAR";
			columnDDL+="(";
			columnDDL+=DATA_LENGTH;
			columnDDL+=")";
		}
		else if (DATA_TYPE.equals("CHAR"))
		{
			columnDDL+="CHAR";
			columnDDL+="(";
			columnDDL+=DATA_LENGTH;
			columnDDL+=")";
		}
		else
		{
			// Any other type, such as a user-defined one, is written as owner.type when an owner
			// is set, e.g. APP.ADDR_T, and as the bare type name otherwise.
			if(DATA_TYPE_OWNER!= null)
			{
				columnDDL+=DATA_TYPE_OWNER;
				columnDDL+=".";
			}
			columnDDL+=DATA_TYPE;
		}
		if(DATA_DEFAULT!=null)
		{
			columnDDL+=" ";
			columnDDL+="DEFAULT";
			columnDDL+=" ";
			// The default expression is appended verbatim, with no quoting added.
			columnDDL+=DATA_DEFAULT;
		}
		// Only N adds NOT NULL; any other value leaves the column nullable.
		if(NULLABLE.equals("N"))
		{
			columnDDL+=" ";
			columnDDL+="NOT NULL";
		}
	
		return columnDDL;
	}
	
	public String getCOLUMN_NAME() {
		return COLUMN_NAME;
	}
	public void setCOLUMN_NAME(String columnName) {
		COLUMN_NAME = columnName;
	}
	public String getDATA_TYPE() {
		return DATA_TYPE;
	}
	public void setDATA_TYPE(String dataType) {
		DATA_TYPE = dataType;
	}
	public String getDATA_TYPE_OWNER() {
		return DATA_TYPE_OWNER;
	}

	public void setDATA_TYPE_OWNER(String dataTypeOwner) {
		DATA_TYPE_OWNER = dataTypeOwner;
	}

	public String getDATA_LENGTH() {
		return DATA_LENGTH;
	}
	public void setDATA_LENGTH(String dataLength) {
		DATA_LENGTH = dataLength;
	}
	public String getDATA_PRECISION() {
		return DATA_PRECISION;
	}
	public void setDATA_PRECISION(String dataPrecision) {
		DATA_PRECISION = dataPrecision;
	}
	public String getDATA_SCALE() {
		return DATA_SCALE;
	}
	public void setDATA_SCALE(String dataScale) {
		DATA_SCALE = dataScale;
	}
	public String getNULLABLE() {
		return NULLABLE;
	}
	public void setNULLABLE(String nullable) {
		NULLABLE = nullable;
	}
	public String getDATA_DEFAULT() {
		return DATA_DEFAULT;
	}
	public void setDATA_DEFAULT(String dataDefault) {
		DATA_DEFAULT = dataDefault;
	}
}
