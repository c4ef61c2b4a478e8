/*
 * A PLSQLParser that can be pointed at new SQL text after construction, so one parser object can
 * be reused across inputs.
 */
package valdanex.dbstudio.grammar;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.TokenStream;

import valdanex.dbstudio.parser.plsql.PLSQLLexer;
import valdanex.dbstudio.parser.plsql.PLSQLParser;

public class SQLParser extends PLSQLParser {

	public SQLParser(TokenStream input) {
		super(input);
	}

	/**
	 * Lexes the new text, then replaces the input of this parser and of its three delegate
	 * grammars. If reading fails, the stack trace is printed and the old input stays in place.
	 */
	public void init(String sql) {		
		InputStream is;
		try {
			is = new ByteArrayInputStream(sql.getBytes());
			
			ANTLRInputStream input = new ANTLRInputStream(is);
			PLSQLLexer lexer = new PLSQLLexer(input);				
			TokenStream stream = new CommonTokenStream(lexer);
			
			this.input = stream;
			
			// Point the delegate grammars at the new token stream as well
			gPLSQL_DMLParser.input = stream;
			gPLSQLCommons.input = stream;
			gPLSQLKeys.input = stream;
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
