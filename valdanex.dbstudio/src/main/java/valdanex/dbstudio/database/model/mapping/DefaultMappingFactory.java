package valdanex.dbstudio.database.model.mapping;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import valdanex.dbstudio.database.model.JDBCUnicodeConvertor;
import valdanex.dbstudio.database.model.TableColumn;

/**
 * Maps values between JDBC and the grid: reads column values (strings optionally passed through
 * JDBCUnicodeConvertor) and binds grid text as the column's SQL type, the null symbol as NULL.
 */
public class DefaultMappingFactory implements IMappingFactory {

	/**
	 * The default is the same text as ExportOptions' default for NULL cells.
	 */
	private String nullSymbol = "[NULL]";
	private boolean convertUnicode;

	public DefaultMappingFactory(boolean convertUnicode) {
		this.convertUnicode = convertUnicode;
	}

	@Override
	public void setNullSymbol(String symbol) {
		nullSymbol = symbol;
	}

	@Override
	public String getNullSymbol() {
		return nullSymbol;
	}

	/**
	 * LOB and binary values cannot be edited as text.
	 */
	@Override
	public boolean canModifyDataType(int type) {
		switch (type) {
		case Types.BLOB:
		case Types.CLOB:
		case Types.NCLOB:
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return false;
		default:
			return true;
		}
	}

	@Override
	public Object getObject(ResultSet rs, int column) throws Exception {
		Object value = rs.getObject(column);
		// Only String values go through the converter. Other objects are returned exactly as the
		// driver read them.
		if (value instanceof String && convertUnicode) {
			return JDBCUnicodeConvertor.convert((String) value);
		}
		return value;
	}

	/**
	 * Text is converted to the column's type; null or the null symbol is bound as SQL NULL.
	 */
	@Override
	public void setObject(PreparedStatement stmt, int column, TableColumn col, Object value) throws Exception {
		int type = col.getDataType();
		// Any value equal to the null symbol is bound as NULL, so that exact text can never be
		// stored in a text column from the grid.
		if (value == null || value.equals(nullSymbol)) {
			stmt.setNull(column, type);
			return;
		}
		// Non-text values are handed to the driver together with the column's type code, and the
		// driver converts them.
		if (!(value instanceof String)) {
			stmt.setObject(column, value, type);
			return;
		}
		String text = (String) value;
		switch (type) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			// Spaces are trimmed, but any other stray text, for example "12a", throws
			// NumberFormatException. TINYINT and SMALLINT values are not range-checked here.
			stmt.setInt(column, Integer.parseInt(text.trim()));
			break;
		case Types.BIGINT:
			stmt.setLong(column, Long.parseLong(text.trim()));
			break;
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
			stmt.setDouble(column, Double.parseDouble(text.trim()));
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			// BigDecimal keeps the exact digits, so "0.10" binds with scale 2. A comma used as the
			// decimal mark throws.
			stmt.setBigDecimal(column, new BigDecimal(text.trim()));
			break;
		case Types.BIT:
		case Types.BOOLEAN:
			// Only "1", or "true" in any letter case, binds true. Every other text, "yes"
			// included, binds false.
			stmt.setBoolean(column, text.trim().equals("1") || Boolean.parseBoolean(text.trim()));
			break;
		case Types.DATE:
			// Date needs yyyy-[m]m-[d]d, Time needs hh:mm:ss, and Timestamp needs yyyy-[m]m-[d]d
			// hh:mm:ss[.f...]. Any other text throws IllegalArgumentException.
			stmt.setDate(column, Date.valueOf(text.trim()));
			break;
		case Types.TIME:
			stmt.setTime(column, Time.valueOf(text.trim()));
			break;
		case Types.TIMESTAMP:
			stmt.setTimestamp(column, Timestamp.valueOf(text.trim()));
			break;
		default:
			// Every other type gets the text untrimmed, so leading and trailing spaces reach the
			// database.
			stmt.setString(column, text);
			break;
		}
	}

	@Override
	public void setConvertUnicode(boolean convertUnicode) {
		this.convertUnicode = convertUnicode;
	}
}
