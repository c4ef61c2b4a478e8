/*
 * Contract for moving column values between JDBC and Java objects. getObject reads a ResultSet
 * column by index, and setObject binds a value to a statement parameter using the TableColumn.
 * Implementers also keep a settable null symbol and a unicode-conversion flag.
 */
package valdanex.dbstudio.database.model.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import valdanex.dbstudio.database.model.TableColumn;

public interface IMappingFactory {

	public void setNullSymbol(String symbol);
	
	public String getNullSymbol();
	
	public boolean canModifyDataType(int type);
	
	public Object getObject(ResultSet rs, int column) throws Exception;
	
	public void setObject(PreparedStatement stmt, int column, TableColumn col, Object value) throws Exception;

	public void setConvertUnicode(boolean convertUnicode);

}
