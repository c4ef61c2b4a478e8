package valdanex.dbstudio.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Splits a script at the delimiter (";" unless a "delimiter XX" line between statements changes
 * it) and at lines holding only GO. A delimiter inside quotes, backticks, dollar quotes or comments does not count.
 * Each statement is trimmed, starts at its first word past leading comments and has no delimiter;
 * empty and comment-only statements are dropped.
 */
public class BasicQueryParser implements QueryParser {

	protected final String sql;

	/** A line holding only this text, ignoring case, ends the statement. */
	protected String terminatorLine = "GO";

	/** Whether a "delimiter XX" line between statements sets the delimiter. */
	protected boolean delimiterCommand = true;

	/** Whether a backslash escapes the next character inside quotes. */
	protected boolean backslashEscapes = true;

	/** Whether $$ and $tag$ open a quote that the same tag closes. */
	protected boolean dollarQuotes = true;

	private final List<Query> queries = new ArrayList<Query>();

	/** Line number at lineIndex, kept so that lines are counted once over the script. */
	private int lineIndex;
	private int line;

	public BasicQueryParser(String sql) {
		this.sql = sql;
	}

	/**
	 * Whether the statement whose first word is at offset first runs, inner delimiters included,
	 * up to a terminator line or the end of the script.
	 */
	protected boolean isBlock(int first) {
		return false;
	}

	public void parse() throws ParserException {
		queries.clear();
		lineIndex = 0;
		line = 1;
		String delimiter = ";";
		int length = sql.length();
		int first = -1;
		boolean block = false;
		int i = 0;
		while (i < length) {
			// At each line start the whole line is checked first, because a delimiter command or
			// terminator line counts only as a full line. Lines that start inside quotes or block
			// comments are jumped over and never checked.
			if (i == 0 || sql.charAt(i - 1) == '\n') {
				int lineEnd = sql.indexOf('\n', i);
				lineEnd = lineEnd < 0 ? length : lineEnd + 1;
				String text = sql.substring(i, lineEnd).trim();
				// A delimiter command counts only between statements. Inside a statement it is
				// plain text.
				String newDelimiter = delimiterCommand && first < 0 ? newDelimiter(text) : null;
				// When terminatorLine is null, equalsIgnoreCase returns false, so no line ends a
				// statement this way.
				if (newDelimiter != null || text.equalsIgnoreCase(terminatorLine)) {
					// The statement ends before this line, and the line itself is dropped.
					add(first, i);
					if (newDelimiter != null) {
						delimiter = newDelimiter;
					}
					i = lineEnd;
					first = -1;
					continue;
				}
			}
			char ch = sql.charAt(i);
			// Inside a block the delimiter stays part of the statement. It is tested before
			// comments, so a delimiter such as "//" is taken as the delimiter.
			if (!block && sql.startsWith(delimiter, i)) {
				add(first, i);
				i += delimiter.length();
				first = -1;
				continue;
			}
			if (Character.isWhitespace(ch)) {
				i++;
				continue;
			}
			if (ch == '-' && sql.startsWith("--", i)) {
				while (i < length && sql.charAt(i) != '\n') {
					i++;
				}
				continue;
			}
			if (ch == '/' && sql.startsWith("/*", i)) {
				int end = sql.indexOf("*/", i + 2);
				if (end < 0) {
					throw new ParserException("Unterminated comment at line " + lineOf(i));
				}
				i = end + 2;
				continue;
			}
			// The first character past whitespace and comments starts the statement, which leaves
			// leading comments out. isBlock is asked once per statement.
			if (first < 0) {
				first = i;
				block = isBlock(first);
			}
			if (ch == '\'' || ch == '"' || ch == '`') {
				// A doubled quote, as in 'it''s', closes and reopens at once, so the whole literal
				// is still skipped.
				i = closeQuote(i, ch);
			} else if (ch == '$' && dollarQuotes && dollarTag(i) != null) {
				String tag = dollarTag(i);
				// Only the same tag closes: in "$a$ x $$ y $a$" the quote ends at the second
				// "$a$".
				int end = sql.indexOf(tag, i + tag.length());
				if (end < 0) {
					throw new ParserException("Unterminated quote at line " + lineOf(i));
				}
				i = end + tag.length();
			} else {
				i++;
			}
		}
		// The last statement needs no delimiter.
		add(first, length);
	}

	public Iterator<Query> iterator() {
		return queries.iterator();
	}

	/**
	 * The offset just past the quote that closes the one opened at offset open.
	 */
	private int closeQuote(int open, char quote) throws ParserException {
		int i = open + 1;
		while (i < sql.length()) {
			char ch = sql.charAt(i);
			// A backslash skips the next character, a quote included. Backticks take no escapes. A
			// backslash as the last character runs past the end and is reported as an unterminated
			// quote.
			if (ch == '\\' && backslashEscapes && quote != '`') {
				i += 2;
			} else if (ch == quote) {
				return i + 1;
			} else {
				i++;
			}
		}
		throw new ParserException("Unterminated quote at line " + lineOf(open));
	}

	/**
	 * The tag ($$ or $name$) of a dollar quote opened at offset i, or null.
	 */
	private String dollarTag(int i) {
		// A "$" right after a letter, digit or underscore is part of a name, as in "a$b$", and
		// opens nothing.
		if (i > 0 && (Character.isLetterOrDigit(sql.charAt(i - 1)) || sql.charAt(i - 1) == '_')) {
			return null;
		}
		int j = i + 1;
		// Digits may follow only the first tag character: "$t1$" is a tag, but "$1$" is not, so
		// "$1" stays plain text.
		while (j < sql.length() && (Character.isLetter(sql.charAt(j)) || sql.charAt(j) == '_'
				|| (j > i + 1 && Character.isDigit(sql.charAt(j))))) {
			j++;
		}
		if (j < sql.length() && sql.charAt(j) == '$') {
			return sql.substring(i, j + 1);
		}
		return null;
	}

	/**
	 * The delimiter a "delimiter XX" line sets, or null for any other line.
	 */
	private static String newDelimiter(String line) {
		// The line is trimmed, so words[0] is the command. "DELIMITER //" gives "//", and a bare
		// "delimiter" changes nothing.
		String[] words = line.split("\\s+");
		if (words.length >= 2 && words[0].equalsIgnoreCase("delimiter")) {
			return words[1];
		}
		return null;
	}

	/**
	 * Adds the statement from its first word at offset first up to offset end, trimmed; a
	 * statement with no word (first < 0) is dropped.
	 */
	private void add(int first, int end) {
		if (first < 0) {
			return;
		}
		// Only trailing whitespace is cut, since first already points at a word.
		while (end > first && Character.isWhitespace(sql.charAt(end - 1))) {
			end--;
		}
		queries.add(new BasicQuery(sql.substring(first, end), lineOf(first), first));
	}

	/**
	 * The 1-based line of offset index; offsets must not decrease between calls of one parse.
	 */
	private int lineOf(int index) {
		// Resumes where the last call stopped, so the script is scanned for newlines only once in
		// all.
		for (; lineIndex < index; lineIndex++) {
			if (sql.charAt(lineIndex) == '\n') {
				line++;
			}
		}
		return line;
	}
}
