package valdanex.dbstudio.parser.oracle;

import java.nio.CharBuffer;

import valdanex.dbstudio.parser.BasicQuery;
import valdanex.dbstudio.parser.BasicQueryParser;
import valdanex.dbstudio.parser.Query;

/**
 * Splits an Oracle script the SQL*Plus way: a plain statement ends at ";", a PL/SQL unit (CREATE
 * of a procedure, function, package, trigger, type, Java source or library, or a DECLARE or BEGIN
 * block) keeps its inner ";" and its final "END;" and runs up to a line holding only "/" or the
 * end of the script. A "/" line also ends a plain statement.
 */
public class OracleQueryParser extends BasicQueryParser {

	/**
	 * @param slashLines whether a line holding only "/" ends a statement; without it a PL/SQL unit
	 *            runs to the end of the script
	 */
	public OracleQueryParser(String sql, boolean slashLines) {
		super(sql);
		// A null terminator matches no line, so with slashLines off only ";" or the end of the
		// script splits statements.
		terminatorLine = slashLines ? "/" : null;
		// These other-dialect rules are off here. An Oracle literal quotes a quote by doubling it.
		delimiterCommand = false;
		backslashEscapes = false;
		dollarQuotes = false;
	}

	@Override
	protected boolean isBlock(int first) {
		// Views the text from the first word to the end of the script without copying. typeOf
		// reads only its leading words.
		return BasicQuery.typeOf(CharBuffer.wrap(sql, first, sql.length())) == Query.QueryType.CODE;
	}
}
