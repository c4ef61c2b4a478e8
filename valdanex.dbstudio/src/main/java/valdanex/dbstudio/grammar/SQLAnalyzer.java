/*
 * Extracts facts from SQL text with the PL/SQL lexer, parser and walker: the name of a declared
 * procedure, function, trigger or package; the statements of a script and the one under a cursor
 * offset; the single table of a SELECT; and an editable form of a SELECT. Statement splitting goes
 * through getSqlStatements, which picks a parser by database type and calls parse() before
 * iterator(); getQuery and getLastQuery build on it. The other helpers build a fresh lexer for
 * each call. When reading or parsing fails they log the error and return "" or the input text.
 */
package valdanex.dbstudio.grammar;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CommonToken;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.Token;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.parser.BasicQueryParser;
import valdanex.dbstudio.parser.ParserException;
import valdanex.dbstudio.parser.Query;
import valdanex.dbstudio.parser.QueryParser;
import valdanex.dbstudio.parser.oracle.OracleQueryParser;
import valdanex.dbstudio.parser.plsql.PLSQLLexer;
import valdanex.dbstudio.parser.plsql.PLSQLParser;
import valdanex.dbstudio.parser.plsql.PLSQLWalker;
import valdanex.dbstudio.parser.plsql.TableInfo;

public class SQLAnalyzer {
	
	/**
	 * The name is read two positions after the keyword, a period three after and a second name
	 * part four after, so tokens [PROCEDURE, x, hr, ., calc] give "hr.calc". When BODY sits two
	 * positions after PACKAGE, every position shifts by two. The first keyword with enough tokens
	 * after it decides the result, and "" is returned when none has.
	 */
	public static String getSourceObjectName(String sql) {
		String sourceObjectName = "";
		
		try {
			InputStream is = new ByteArrayInputStream(sql.getBytes());
			
			ANTLRInputStream input = new ANTLRInputStream(is);
			PLSQLLexer lexer = new PLSQLLexer(input);				
			TokenStream stream = new CommonTokenStream(lexer);
			
			TokenAnalyzer tknAlyzer = new TokenAnalyzer();
			tknAlyzer.analyze(stream);
			
			List<Token> tokenList = tknAlyzer.getTokenList();
			
			int i;
			for (i=0; i<tokenList.size(); i++) {
				Token token = tokenList.get(i);
				if (token.getText().equalsIgnoreCase("PROCEDURE") || token.getText().equalsIgnoreCase("FUNCTION") || token.getText().equalsIgnoreCase("TRIGGER") || token.getText().equalsIgnoreCase("PACKAGE")) {
					int offset = 0;
					if (token.getText().equalsIgnoreCase("PACKAGE")) {
						if (i < tokenList.size() - 2) {
							Token nameToken = tokenList.get(i+2);
							if (nameToken.getText().equalsIgnoreCase("BODY")) {
								offset+=2;
							}
						}
					}
										
					// This bound guarantees the name index exists; the inner checks do the same
					// for the period and the second part, so a name cut off at the end yields only
					// its first part.
					if (i < ( tokenList.size() - 2 - offset) ) {
						Token nameToken = tokenList.get(i + 2 + offset);
					
						sourceObjectName = nameToken.getText();
						
						if (i < ( tokenList.size() - 3 - offset) ) {
							Token periodToken = tokenList.get(i+3+offset);
							
							if (periodToken.getText().equals(".")) {
								if (i < ( tokenList.size() - 4 - offset) ) {
									Token nameToken_1 = tokenList.get(i+4+offset);
									sourceObjectName += "." + nameToken_1.getText();
								}									
							}
						}
						
						break;
					}
				}
			}

		} catch (IOException e) {
			Logger.error(e);
		}
		
		return sourceObjectName;
	}
	
	/**
	 * Any type other than "Oracle" (compared ignoring case) gets BasicQueryParser. A
	 * ParserException from parse() propagates to the caller.
	 */
	public static Iterator<Query> getSqlStatements(String sql, String databaseType) throws ParserException {
		QueryParser parser;
		
		if (databaseType.equalsIgnoreCase("Oracle")) {
			Logger.debug("Oracle Parser for " + sql);
			parser = new OracleQueryParser(sql, true); 
		} else {
			parser = new BasicQueryParser(sql);
		}
		
		parser.parse();
		
		return parser.iterator();
	}
	
	public static Query getQuery(String sql, int documentOffset, String databaseType) throws ParserException {
		Iterator<Query> querys = getSqlStatements(sql, databaseType);

		Query query = null;
		
		while (querys.hasNext()) {
			Query queryTmp = querys.next();
			// Both bounds are inclusive, so an offset equal to one query's end and the next one's
			// start picks the earlier query; null comes back when no query covers the offset.
			if (queryTmp.getStartIndex() <= documentOffset && queryTmp.getEndIndex() >= documentOffset) {
				query = queryTmp;
				break;
			}
		}
		
		return query;
	}
	
	/**
	 * Drains the iterator and keeps the last query it returns, or null when the script has no
	 * statements.
	 */
	public static Query getLastQuery(String sql, String databaseType) throws ParserException {
		Iterator<Query> querys = getSqlStatements(sql, databaseType);

		if (querys == null) return null;
		
		Query query = null;

		while (querys.hasNext()) {
			query = querys.next();
		} 
		
		return query;
	}
	
	public static String normalize(String sql) {
		StringBuffer sb = new StringBuffer(sql);

		for (int i=0; i<sb.length(); i++) {
			char ch = sb.charAt(i);
			if (ch == '\r') {
				sb.deleteCharAt(i);
				// Stepping i back re-checks the character shifted into position i, so "a\r\r\nb"
				// becomes "a\nb" with both returns removed.
				i--;
			}
		}
		
		return sb.toString();
	}	
		
	protected static QueryParser getQueryParser(String databaseType) {
		return null;
	}
	
	
	public static String getQueryTableName(String sql) {
		try {
			// Lowercased before parsing, so any returned name is lowercase; "" comes back when the
			// walker finds zero or several tables or parsing fails.
			sql = sql.toLowerCase();
			
			InputStream is = new ByteArrayInputStream(sql.getBytes());
			
			// Parse Select Clause
			ANTLRInputStream input = new ANTLRInputStream(is);
			PLSQLLexer lexer = new PLSQLLexer(input);				
			TokenStream stream = new CommonTokenStream(lexer);
			PLSQLParser parser = new PLSQLParser(stream);

			ParserRuleReturnScope ret;
			CommonTree tree;

			ret = parser.select_statement();
			tree = (CommonTree) ret.getTree();	

			// Analyze Tree [We have only a select statement!!]
			CommonTreeNodeStream treeStream = new CommonTreeNodeStream(tree);
			PLSQLWalker walker = new PLSQLWalker(treeStream);
			List<TableInfo> tblInfoList = walker.select_statement();
			
			if (tblInfoList.size() != 1)
				return "";
			
			return tblInfoList.get(0).getTableName();
			
		} catch (RecognitionException e1) {
			Logger.error(e1);
		} catch (IOException e2) {
			Logger.error(e2);
		}

		return "";
	}
	
	public static String getEditableSelect(String oriSql) {
		try {
			String sql = oriSql;
			// The text is parsed as it is (the lexer ignores the case of keywords), so the returned
			// SQL, the alias or table name put before the * and the fallback keep the caller's case.
			InputStream is = new ByteArrayInputStream(oriSql.getBytes());
			
			// Parse Select Clause
			ANTLRInputStream input = new ANTLRInputStream(is);
			PLSQLLexer lexer = new PLSQLLexer(input);				
			CommonTokenStream stream = new CommonTokenStream(lexer);
			PLSQLParser parser = new PLSQLParser(stream);

			ParserRuleReturnScope ret;
			CommonTree tree;

			ret = parser.select_statement();
			tree = (CommonTree) ret.getTree();	

			// Analyze Tree [We have only a select statement!!]
			CommonTreeNodeStream treeStream = new CommonTreeNodeStream(tree);
			PLSQLWalker walker = new PLSQLWalker(treeStream);
			List<TableInfo> tblInfoList = walker.select_statement();
			
			int selectMode = walker.gPLSQL_DMLWalker.getSelectMode();
			// Zero or several tables leave the text exactly as given.
			if (tblInfoList.size() != 1)
				return oriSql;
			
			// With one table, the * of the select list is replaced by alias.* or table.*, e.g.
			// "select * from emp e" becomes "select e.* from emp e". It is the first * token, so a
			// later one in arithmetic or count(*), or one inside a literal, stays.
			if (selectMode == 1) {
				String replaceStr = "";
				for (int i=0; i<tblInfoList.size(); i++) {
					TableInfo tblInfo = tblInfoList.get(i);
					// An alias wins over the table name; with neither, replaceStr is just ".*".
					if (tblInfo.getAlias() != null) {
						replaceStr += tblInfo.getAlias();
					} else if (tblInfo.getTableName() != null) {
						replaceStr += tblInfo.getTableName();
					}					
					
					replaceStr += ".*";
					if (i < tblInfoList.size() - 1) {
						replaceStr += ",";
					}
				}
				for (Token token : stream.getTokens()) {
					if (token.getType() == PLSQLLexer.STAR) {
						// The STAR token's start and stop indexes locate it in the unchanged text,
						// so the cut keeps everything before and after the * exactly.
						sql = sql.substring(0, ((CommonToken) token).getStartIndex()) + replaceStr + sql.substring(((CommonToken) token).getStopIndex() + 1);
						break;
					}
				}
				
				return sql;
			}
			
			return sql;
		} catch (RecognitionException e1) {
			Logger.error(e1);
			return oriSql;
		} catch (IOException e2) {
			Logger.error(e2);
			return oriSql;
		}
	}
}
