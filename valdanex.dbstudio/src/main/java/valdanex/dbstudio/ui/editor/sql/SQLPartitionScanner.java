package valdanex.dbstudio.ui.editor.sql;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

/**
 * Splits SQL text into comment, string and quoted identifier partitions; everything else is code
 * and stays in the default partition.
 */
public class SQLPartitionScanner extends RuleBasedPartitionScanner {

	public static final String SQL_SINGLE_LINE_COMMENT = "__sql_single_line_comment";
	public static final String SQL_MULTI_LINE_COMMENT = "__sql_multi_line_comment";
	public static final String SQL_STRING = "__sql_string";
	public static final String SQL_QUOTED_IDENTIFIER = "__sql_quoted_identifier";

	/**
	 * Every partition type this scanner produces.
	 */
	public static final String[] SQL_PARTITION_TYPES = { SQL_SINGLE_LINE_COMMENT,
			SQL_MULTI_LINE_COMMENT, SQL_STRING, SQL_QUOTED_IDENTIFIER };

	public SQLPartitionScanner() {
		IToken singleLineComment = new Token(SQL_SINGLE_LINE_COMMENT);
		IToken multiLineComment = new Token(SQL_MULTI_LINE_COMMENT);
		IToken string = new Token(SQL_STRING);
		// With escape character 0 there is no escape, so a backslash is an ordinary character. In
		// 'a\'b' the string ends at the second quote.
		IToken quotedIdentifier = new Token(SQL_QUOTED_IDENTIFIER);

		// A doubled quote ('it''s') ends one string and starts the next, so the whole literal
		// stays in string partitions. Unterminated strings and comments run to the end.
		setPredicateRules(new IPredicateRule[] {
				new EndOfLineRule("--", singleLineComment),
				new MultiLineRule("/*", "*/", multiLineComment, (char) 0, true),
				new MultiLineRule("'", "'", string, (char) 0, true),
				new MultiLineRule("\"", "\"", quotedIdentifier, (char) 0, true),
				new MultiLineRule("`", "`", quotedIdentifier, (char) 0, true) });
	}
}
