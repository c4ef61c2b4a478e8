package valdanex.dbstudio.parser;

import java.util.Arrays;
import java.util.List;

/**
 * A statement of a script with its place in the parsed text. The type comes from the first words
 * of the statement, past leading whitespace and comments.
 */
public class BasicQuery implements Query {

	/** Words that may stand between CREATE and the kind of object created. */
	private static final List<String> CREATE_MODIFIERS = Arrays.asList("OR", "REPLACE", "EDITIONABLE",
			"NONEDITIONABLE", "AND", "COMPILE", "RESOLVE", "NOFORCE");

	/** Objects whose CREATE statement holds program code. */
	private static final List<String> CODE_OBJECTS = Arrays.asList("PROCEDURE", "FUNCTION", "PACKAGE",
			"TRIGGER", "TYPE", "JAVA", "LIBRARY");

	private final CharSequence querySql;
	private final QueryType queryType;
	private final int startLine;
	private final int startIndex;

	/**
	 * A statement that starts at offset 0 of the parsed text, on line startLine (1-based).
	 */
	public BasicQuery(CharSequence sql, int startLine) {
		this(sql, startLine, 0);
	}

	public BasicQuery(CharSequence sql, int startLine, int startIndex) {
		this.querySql = sql;
		this.startLine = startLine;
		this.startIndex = startIndex;
		this.queryType = typeOf(sql);
	}

	public CharSequence getQuerySql() {
		return querySql;
	}

	public QueryType getQueryType() {
		return queryType;
	}

	public int getStartLine() {
		return startLine;
	}

	public int getStartIndex() {
		return startIndex;
	}

	public int getEndIndex() {
		// Inclusive, so 5 characters at offset 10 end at 14. Empty text gives startIndex - 1.
		return startIndex + querySql.length() - 1;
	}

	/**
	 * SELECT for SELECT and WITH; CODE for DECLARE, BEGIN and the CREATE of a procedure, function,
	 * package, trigger, type, Java source or library; OTHER for the rest.
	 */
	public static QueryType typeOf(CharSequence sql) {
		// Ten words cover CREATE, at most all eight modifiers, and then the object kind. For
		// "CREATE OR REPLACE PACKAGE" the loop stops at index 3, PACKAGE, which gives CODE.
		String[] words = leadingWords(sql, CREATE_MODIFIERS.size() + 2);
		// Empty text, text of only whitespace and comments, or text that starts with a symbol such
		// as "(" all end up here.
		if (words.length == 0) {
			return QueryType.OTHER;
		}
		String first = words[0];
		if (first.equals("SELECT") || first.equals("WITH")) {
			return QueryType.SELECT;
		}
		if (first.equals("DECLARE") || first.equals("BEGIN")) {
			return QueryType.CODE;
		}
		if (first.equals("CREATE")) {
			int i = 1;
			while (i < words.length && CREATE_MODIFIERS.contains(words[i])) {
				i++;
			}
			if (i < words.length && CODE_OBJECTS.contains(words[i])) {
				return QueryType.CODE;
			}
		}
		return QueryType.OTHER;
	}

	/**
	 * Up to max words, upper-cased, from the start of sql, skipping whitespace and comments; the
	 * first character that is neither ends the list.
	 */
	private static String[] leadingWords(CharSequence sql, int max) {
		String[] words = new String[max];
		int count = 0;
		int i = 0;
		int length = sql.length();
		while (i < length && count < max) {
			char ch = sql.charAt(i);
			if (Character.isWhitespace(ch)) {
				i++;
			} else if (ch == '-' && i + 1 < length && sql.charAt(i + 1) == '-') {
				while (i < length && sql.charAt(i) != '\n') {
					i++;
				}
			} else if (ch == '/' && i + 1 < length && sql.charAt(i + 1) == '*') {
				i += 3;
				while (i < length && !(sql.charAt(i - 1) == '*' && sql.charAt(i) == '/')) {
					i++;
				}
				i++;
			} else if (Character.isLetter(ch) || ch == '_') {
				int start = i;
				while (i < length && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_')) {
					i++;
				}
				// Upper-cased so that the keyword checks ignore case.
				words[count++] = sql.subSequence(start, i).toString().toUpperCase();
			} else {
				// Digits, quotes and punctuation stop the scan, so "(SELECT 1)" yields no words.
				break;
			}
		}
		return Arrays.copyOf(words, count);
	}
}
