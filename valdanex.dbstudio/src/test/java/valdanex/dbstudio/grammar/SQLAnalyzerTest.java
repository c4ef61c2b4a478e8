/*
 * Feeds scripts to SQLAnalyzer.getSqlStatements through split and compares the statement texts
 * that texts gives, plus each Query's type and offsets in the script. The remaining tests call
 * getSourceObjectName and getEditableSelect directly, and drive SQLWalker over trees built by
 * parse.
 */
package valdanex.dbstudio.grammar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static valdanex.dbstudio.parser.Query.QueryType.CODE;
import static valdanex.dbstudio.parser.Query.QueryType.OTHER;
import static valdanex.dbstudio.parser.Query.QueryType.SELECT;

import java.util.ArrayList;
import java.util.List;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;
import org.junit.jupiter.api.Test;

import valdanex.dbstudio.parser.ParserException;
import valdanex.dbstudio.parser.Query;
import valdanex.dbstudio.parser.plsql.PLSQLLexer;
import valdanex.dbstudio.parser.plsql.PLSQLParser;

/**
 * How the run actions cut a script into the statements they execute one by one, how the Oracle
 * error lookup finds the name of a compiled unit, the editable form of a SELECT, and a walker
 * reused for a second statement.
 */
class SQLAnalyzerTest {

	/**
	 * Drains the iterator that SQLAnalyzer returns into a list, so tests can index statements; a
	 * ParserException from the split reaches the caller.
	 */
	private static List<Query> split(String sql, String databaseType) throws ParserException {
		List<Query> queries = new ArrayList<Query>();
		SQLAnalyzer.getSqlStatements(sql, databaseType).forEachRemaining(queries::add);
		return queries;
	}

	/**
	 * Statement texts in script order, as getQuerySql() renders them, ready to compare with
	 * List.of.
	 */
	private static List<String> texts(List<Query> queries) {
		List<String> texts = new ArrayList<String>();
		for (Query query : queries) {
			texts.add(query.getQuerySql().toString());
		}
		return texts;
	}

	@Test
	void scriptIsCutAtTopLevelSemicolonsOnly() throws ParserException {
		// Each semicolon here sits inside a line comment, a single-quoted string with a doubled
		// quote, a double-quoted or backtick-quoted name, or a block comment, so none cuts; the
		// lone ';' line gives no empty statement, and the last one ends at the script end with its
		// blanks trimmed.
		String script = "-- setup; not a statement\n"
				+ "insert into t values ('a;''b', \"c;d\", `e;f`);\n"
				+ "/* ; */ select * from t; -- trailing; comment\n"
				+ ";\n"
				+ "  update t set a = 1  ";
		List<Query> queries = split(script, "PostgrelSQL");
		assertEquals(List.of("insert into t values ('a;''b', \"c;d\", `e;f`)", "select * from t", "update t set a = 1"),
				texts(queries));
		Query select = queries.get(1);
		assertEquals(List.of(OTHER, SELECT, OTHER), List.of(queries.get(0).getQueryType(), select.getQueryType(),
				queries.get(2).getQueryType()));
		// getEndIndex is inclusive, hence the +1; both indexes count from the start of the whole
		// script.
		assertEquals("select * from t", script.substring(select.getStartIndex(), select.getEndIndex() + 1));
	}

	@Test
	void delimiterLineChangesTheTerminator() throws ParserException {
		// The shape MySQL.getSource builds, then a switch back to ";".
		String create = "CREATE PROCEDURE p()\nBEGIN\n  SELECT 1;\n  SELECT ';//';\nEND";
		// After 'delimiter //' only a '//' line ends a statement, so the semicolons and the ';//'
		// inside a string stay in the procedure body; 'delimiter ;' then restores cutting at every
		// semicolon, even two on one line.
		String script = "delimiter //\n\nDROP PROCEDURE IF EXISTS test.p\n//\n" + create + "\n//\n"
				+ "delimiter ;\nselect 1; select 2";
		assertEquals(List.of("DROP PROCEDURE IF EXISTS test.p", create, "select 1", "select 2"),
				texts(split(script, "MySQL")));
	}

	@Test
	void oraclePlsqlUnitRunsWholeUpToSlashLine() throws ParserException {
		// The '/' line inside the string literal must not end the unit.
		String unit = "CREATE OR REPLACE PROCEDURE scott.p1 AS\nBEGIN\n  v := 'a;\n/\nb';\n  NULL;\nEND;";
		String script = "select 1 from dual;\n" + unit + "\n/\nbegin null; end;\n/\nupdate t set a = 1\n/\n";
		List<Query> queries = split(script, "Oracle");
		// Plain SQL loses its ';' while a PL/SQL unit or anonymous block keeps its final 'END;'; a
		// statement followed by a '/' line is cut there too.
		assertEquals(List.of("select 1 from dual", unit, "begin null; end;", "update t set a = 1"), texts(queries));
		List<Query.QueryType> types = new ArrayList<Query.QueryType>();
		for (Query query : queries) {
			types.add(query.getQueryType());
		}
		assertEquals(List.of(SELECT, CODE, CODE, OTHER), types);

		// Oracle.getSource gives a unit with no "/" line.
		String source = "CREATE OR REPLACE PACKAGE BODY pk AS\n  PROCEDURE a IS BEGIN NULL; END;\nEND;";
		assertEquals(List.of(source), texts(split(source, "Oracle")));
	}

	@Test
	void unterminatedQuoteOrCommentIsAnError() {
		assertThrows(ParserException.class, () -> split("select 'abc; select 1", "MySQL"));
		assertThrows(ParserException.class, () -> split("select 1 from dual; /* open", "Oracle"));
	}

	@Test
	void sourceObjectNameOfCompiledUnit() {
		assertEquals("scott.p1", SQLAnalyzer.getSourceObjectName("CREATE OR REPLACE PROCEDURE scott.p1 AS BEGIN NULL; END;"));
		assertEquals("PK_X", SQLAnalyzer.getSourceObjectName("create or replace package body \"PK_X\" as end;"));
		assertEquals("trg_a", SQLAnalyzer.getSourceObjectName("-- audit\nCREATE TRIGGER trg_a BEFORE INSERT ON t BEGIN NULL; END;"));
		// The schema prefix is kept as written, double quotes are dropped, a leading comment is
		// skipped, and an anonymous block gives the empty string.
		assertEquals("", SQLAnalyzer.getSourceObjectName("BEGIN NULL; END;"));
	}

	@Test
	void editableSelectKeepsTheCaseOfTheText() {
		String join = "SELECT * FROM Emp e JOIN Dept d ON e.DeptNo = d.DeptNo WHERE e.Name = 'Smith'";
		assertEquals(join, SQLAnalyzer.getEditableSelect(join));
		assertEquals("SELECT E.* FROM Emp E WHERE Name = 'Smith'", SQLAnalyzer.getEditableSelect("SELECT * FROM Emp E WHERE Name = 'Smith'"));
	}

	@Test
	void walkerInitWalksTheNewStatement() throws Exception {
		// The walker is first built over the t1 tree and walked, so init must switch it to the new
		// input: the first table reported afterwards is t2.
		SQLWalker walker = new SQLWalker(new CommonTreeNodeStream((CommonTree) parse("select a, b from t1").getTree()));
		walker.select_statement();
		walker.init(parse("select * from t2 x"));
		assertEquals("t2", walker.select_statement().get(0).getTableName());
		assertEquals(1, walker.getSelectMode());
	}

	private static ParserRuleReturnScope parse(String sql) throws Exception {
		return new PLSQLParser(new CommonTokenStream(new PLSQLLexer(new ANTLRStringStream(sql)))).select_statement();
	}
}
