/*
 * Loads a fixed SQL text through SQLDocumentProvider and checks the partition type at chosen
 * offsets, then runs Formatter over several scripts to check that only whitespace changes.
 */
package valdanex.dbstudio.ui.editor.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.eclipse.jface.text.IDocument;
import org.junit.jupiter.api.Test;

/**
 * The SQL editor's text: the document it edits, its partitions for colouring, and formatting.
 */
public class SQLTextTest {

	/**
	 * Each keyword appears as code and again inside a string, a line comment, a block comment or a
	 * quoted identifier.
	 */
	static final String SQL = "select 'from x' -- where\n/* select */ from \"select\" t where s = 'it''s ; from'";

	@Test
	void editorDocumentIsEditableAndKeywordsInStringsAndCommentsAreNotCode() throws Exception {
		SQLEditorInput input = new SQLEditorInput(File.createTempFile("sql", ".sql"));
		input.setSource(SQL);
		SQLDocumentProvider provider = new SQLDocumentProvider();
		provider.connect(input);
		IDocument document = provider.getDocument(input);
		assertEquals(SQL, document.get());
		assertFalse(provider.isReadOnly(input));
		assertTrue(provider.isModifiable(input));

		// indexOf finds the first occurrence, which for each fragment lies in the partition named.
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, document.getContentType(SQL.indexOf("select")));
		assertEquals(SQLPartitionScanner.SQL_STRING, document.getContentType(SQL.indexOf("from x")));
		assertEquals(SQLPartitionScanner.SQL_SINGLE_LINE_COMMENT, document.getContentType(SQL.indexOf("where")));
		assertEquals(SQLPartitionScanner.SQL_MULTI_LINE_COMMENT, document.getContentType(SQL.indexOf("select */")));
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, document.getContentType(SQL.indexOf("from \"")));
		assertEquals(SQLPartitionScanner.SQL_QUOTED_IDENTIFIER, document.getContentType(SQL.indexOf("select\"")));
		assertEquals(IDocument.DEFAULT_CONTENT_TYPE, document.getContentType(SQL.indexOf("where s")));
		// a doubled quote does not end the string
		assertEquals(SQLPartitionScanner.SQL_STRING, document.getContentType(SQL.indexOf("; from")));

		// The 3-character prefix moves offset 7, the opening quote of 'from x', to 10, now inside
		// a line comment, so partitions follow the edit.
		document.replace(0, 0, "-- ");
		assertEquals(SQLPartitionScanner.SQL_SINGLE_LINE_COMMENT, document.getContentType(10));
		provider.disconnect(input);
	}

	@Test
	void formatterKeepsEveryWordStringAndComment() {
		String[] scripts = { SQL,
				"SELECT a.id,b.name FROM emp a LEFT OUTER JOIN dept b ON a.d=b.id AND b.x='a  b' WHERE (a.y=2 OR a.z IN (SELECT z FROM q)) GROUP BY a.id ORDER BY 1;"
						+ "UPDATE t SET a=1,b=2 -- set  both\nWHERE c=3;INSERT INTO t(a,b) VALUES (1,'x'),(2,/* two\n  lines */'y')",
				"select * from t where x = 'unterminated" };
		for (String script : scripts) {
			String formatted = new Formatter(script, "\t").format();
			// With all whitespace removed the texts must match; the third argument prints the
			// output on failure.
			assertEquals(script.replaceAll("\\s", ""), formatted.replaceAll("\\s", ""), formatted);
			for (String kept : new String[] { "'from x'", "-- where\n", "/* select */", "'a  b'",
					"-- set  both\n", "/* two\n  lines */", "'unterminated" }) {
				// A fragment present in the input, inner spacing and line break included, must
				// survive unchanged.
				assertEquals(script.contains(kept), formatted.contains(kept), kept + " in " + formatted);
			}
		}
		// The first statement of the second script, cut at the blank line before UPDATE: each
		// clause starts a line, continuation items and the subquery are indented by the tab, and
		// the closing parenthesis gets its own line.
		assertEquals("SELECT a.id,\n\tb.name\nFROM emp a\nLEFT OUTER JOIN dept b ON a.d=b.id\n\tAND b.x='a  b'\n"
				+ "WHERE (a.y=2 OR a.z IN (\n\tSELECT z\n\tFROM q\n))\nGROUP BY a.id\nORDER BY 1;",
				new Formatter(scripts[1], "\t").format().split("\n\nUPDATE")[0]);
	}
}
