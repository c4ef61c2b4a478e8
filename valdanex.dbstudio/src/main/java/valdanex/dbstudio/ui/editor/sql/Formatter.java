package valdanex.dbstudio.ui.editor.sql;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lays SQL text out with one clause per line: SELECT, FROM, WHERE, GROUP BY, ORDER BY, joins and the
 * like start a line, list items after a comma and AND/OR conditions continue on indented lines,
 * subqueries are indented one step further, and each statement ends with a blank line. Only the
 * whitespace between tokens changes: words, symbols, strings and comments are kept exactly, and
 * tokens that touched in the text still touch.
 */
public class Formatter {

	private static final Set<String> CLAUSES = new HashSet<String>(Arrays.asList("SELECT",
			"FROM", "WHERE", "GROUP", "ORDER", "HAVING", "UNION", "INTERSECT", "EXCEPT", "MINUS",
			"INSERT", "VALUES", "UPDATE", "SET", "DELETE", "LIMIT", "WITH"));
	private static final Set<String> JOIN_MODIFIERS = new HashSet<String>(Arrays.asList("LEFT",
			"RIGHT", "INNER", "OUTER", "FULL", "CROSS", "NATURAL"));
	/**
	 * BY stands for GROUP BY and ORDER BY: GROUP and ORDER start the line, and BY then sets the
	 * clause that makes the commas break.
	 */
	private static final Set<String> LIST_CLAUSES = new HashSet<String>(Arrays.asList("SELECT",
			"SET", "BY"));
	private static final Set<String> CONDITION_CLAUSES = new HashSet<String>(Arrays.asList("WHERE",
			"HAVING", "ON"));

	private enum Kind {
		SPACE, LINE_COMMENT, BLOCK_COMMENT, QUOTED, WORD, SYMBOL
	}

	private static class TokenText {
		final Kind kind;
		final String text;

		TokenText(Kind kind, String text) {
			this.kind = kind;
			this.text = text;
		}
	}

	/**
	 * Layout state of one level of parentheses; a subquery opens a new level with its own base
	 * indent.
	 */
	private static class Level {
		final int base;
		final boolean subquery;
		String clause = "";
		int parentheses = 0;

		Level(int base, boolean subquery) {
			this.base = base;
			this.subquery = subquery;
		}
	}

	private final String sql;
	private final String indent;

	private StringBuilder out;
	private int lineLevel;
	private boolean newLinePending;
	private int pendingLevel;
	private boolean blankLinePending;

	public Formatter(String sql, String indent) {
		// A null sql or indent is treated as empty, so format() returns "" for null input.
		this.sql = sql == null ? "" : sql;
		this.indent = indent == null ? "" : indent;
	}

	public String format() {
		List<TokenText> tokens = tokenize(sql);
		out = new StringBuilder();
		lineLevel = 0;
		newLinePending = false;
		blankLinePending = false;
		Deque<Level> levels = new ArrayDeque<Level>();
		levels.push(new Level(0, false));

		TokenText previous = null;
		boolean spaceBefore = false;
		for (int i = 0; i < tokens.size(); i++) {
			TokenText token = tokens.get(i);
			if (token.kind == Kind.SPACE) {
				spaceBefore = true;
				continue;
			}
			Level level = levels.peek();
			String upper = token.kind == Kind.WORD ? token.text.toUpperCase() : "";
			// A word after a dot is a qualified name part such as t.order, never a keyword.
			boolean afterDot = previous != null && previous.text.equals(".");

			// Keywords inside ordinary parentheses, such as function arguments or IN lists, stay
			// on the same line.
			if (token.kind == Kind.WORD && !afterDot && level.parentheses == 0) {
				String nextWord = nextWord(tokens, i);
				// In LEFT OUTER JOIN only LEFT breaks the line: OUTER and JOIN follow a join
				// modifier, so they stay put.
				if (CLAUSES.contains(upper) || (upper.equals("JOIN") && !isJoinModifier(previous))
						|| (JOIN_MODIFIERS.contains(upper) && !isJoinModifier(previous)
								&& (nextWord.equals("JOIN") || nextWord.equals("OUTER")))) {
					lineBreak(level.base);
					level.clause = upper;
				} else if ((upper.equals("AND") || upper.equals("OR"))
						&& CONDITION_CLAUSES.contains(level.clause)) {
					lineBreak(level.base + 1);
				} else if (upper.equals("ON") || upper.equals("BY")) {
					level.clause = upper;
				}
			}

			// A ")" first closes ordinary parentheses of the current level; only when there are
			// none does it end a subquery level. The outermost level is never popped.
			if (token.text.equals(")")) {
				if (level.parentheses > 0) {
					level.parentheses--;
				} else if (levels.size() > 1) {
					levels.pop();
					if (level.subquery) {
						// back to the indent of the line that opened the subquery
						lineBreak(level.base - 1);
					}
				}
			}

			emit(token.text, spaceBefore);
			spaceBefore = false;

			if (token.text.equals("(")) {
				if (nextWord(tokens, i).equals("SELECT")) {
					// The subquery's base is one step deeper than the line holding "(", and
					// closing it breaks back to base - 1, which is that line's level.
					levels.push(new Level(lineLevel + 1, true));
				} else {
					level.parentheses++;
				}
			} else if (token.text.equals(",") && level.parentheses == 0
					&& LIST_CLAUSES.contains(level.clause)) {
				lineBreak(level.base + 1);
			} else if (token.text.equals(";")) {
				// A semicolon drops all nesting, so unbalanced parentheses do not carry into the
				// next statement.
				levels.clear();
				levels.push(new Level(0, false));
				lineBreak(0);
				blankLinePending = true;
			} else if (token.kind == Kind.LINE_COMMENT) {
				// The comment runs to the end of its line, so the next token must start a new one.
				lineBreak(lineLevel);
			}
			previous = token;
		}
		return out.toString();
	}

	private boolean isJoinModifier(TokenText token) {
		return token != null && token.kind == Kind.WORD
				&& JOIN_MODIFIERS.contains(token.text.toUpperCase());
	}

	/**
	 * The next word after position i, upper-cased, skipping spaces and comments; "" if a symbol or
	 * string comes first.
	 */
	private String nextWord(List<TokenText> tokens, int i) {
		for (int j = i + 1; j < tokens.size(); j++) {
			TokenText token = tokens.get(j);
			if (token.kind == Kind.WORD) {
				return token.text.toUpperCase();
			}
			if (token.kind != Kind.SPACE && token.kind != Kind.LINE_COMMENT
					&& token.kind != Kind.BLOCK_COMMENT) {
				return "";
			}
		}
		return "";
	}

	/**
	 * Only the last request before the next token counts, so several breaks give one newline. With
	 * nothing written yet, no break is recorded and the output never starts with a newline.
	 */
	private void lineBreak(int level) {
		if (out.length() > 0) {
			newLinePending = true;
			pendingLevel = level;
		}
	}

	private void emit(String text, boolean spaceBefore) {
		if (newLinePending) {
			out.append('\n');
			if (blankLinePending) {
				out.append('\n');
			}
			for (int i = 0; i < pendingLevel; i++) {
				out.append(indent);
			}
			lineLevel = pendingLevel;
			newLinePending = false;
		} else if (spaceBefore && out.length() > 0) {
			out.append(' ');
		}
		// The blank line is written at most once, before the first token after the semicolon.
		blankLinePending = false;
		out.append(text);
	}

	/**
	 * Splits the text into whitespace, comments, quoted strings and names, words and single
	 * symbols. Unterminated comments and strings run to the end of the text.
	 */
	private static List<TokenText> tokenize(String text) {
		List<TokenText> tokens = new ArrayList<TokenText>();
		int length = text.length();
		int i = 0;
		while (i < length) {
			char c = text.charAt(i);
			int end;
			Kind kind;
			if (Character.isWhitespace(c)) {
				end = i + 1;
				while (end < length && Character.isWhitespace(text.charAt(end))) {
					end++;
				}
				kind = Kind.SPACE;
			} else if (text.startsWith("--", i)) {
				end = i;
				while (end < length && text.charAt(end) != '\n' && text.charAt(end) != '\r') {
					end++;
				}
				kind = Kind.LINE_COMMENT;
			} else if (text.startsWith("/*", i)) {
				end = text.indexOf("*/", i + 2);
				// An unterminated block comment takes the rest of the text.
				end = end < 0 ? length : end + 2;
				kind = Kind.BLOCK_COMMENT;
			} else if (c == '\'' || c == '"' || c == '`') {
				end = i + 1;
				while (end < length) {
					if (text.charAt(end) == c) {
						// a doubled quote stays inside the string
						if (end + 1 < length && text.charAt(end + 1) == c) {
							end += 2;
							continue;
						}
						end++;
						break;
					}
					end++;
				}
				end = Math.min(end, length);
				kind = Kind.QUOTED;
			} else if (isWordChar(c)) {
				end = i + 1;
				while (end < length && isWordChar(text.charAt(end))) {
					end++;
				}
				kind = Kind.WORD;
			} else {
				end = i + 1;
				kind = Kind.SYMBOL;
			}
			tokens.add(new TokenText(kind, text.substring(i, end)));
			i = end;
		}
		return tokens;
	}

	private static boolean isWordChar(char c) {
		// Besides letters and digits, _, $, # and @ belong to words, so names like @var or a$b
		// form one token.
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#' || c == '@';
	}
}
