/*
 * Lexer of the SQL the editor runs. Keywords are words mapped to their token types, ignoring case;
 * an identifier keeps its original text, a quoted one loses its quotes. Whitespace and comments go
 * to the HIDDEN channel, so a token stream read by index (SQLAnalyzer.getSourceObjectName) still
 * sees them.
 */
lexer grammar PLSQLLexer;

tokens {
	ALL; AS; CONNECT; CROSS; EXCEPT; FETCH; FOR; FROM; FULL; GROUP; HAVING; INNER; INTERSECT;
	JOIN; LEFT; LIMIT; MINUS; NATURAL; OFFSET; ON; ORDER; OUTER; RIGHT; SELECT; START; UNION;
	USING; WHERE; WINDOW; WITH;
}

@header {
package valdanex.dbstudio.parser.plsql;

import java.util.HashMap;
import java.util.Map;
}

@members {
	private static final Map<String, Integer> KEYWORDS = new HashMap<String, Integer>();
	static {
		String[] words = { "ALL", "AS", "CONNECT", "CROSS", "EXCEPT", "FETCH", "FOR", "FROM", "FULL",
				"GROUP", "HAVING", "INNER", "INTERSECT", "JOIN", "LEFT", "LIMIT", "MINUS", "NATURAL", "OFFSET",
				"ON", "ORDER", "OUTER", "RIGHT", "SELECT", "START", "UNION", "USING", "WHERE", "WINDOW", "WITH" };
		int[] types = { ALL, AS, CONNECT, CROSS, EXCEPT, FETCH, FOR, FROM, FULL, GROUP, HAVING, INNER,
				INTERSECT, JOIN, LEFT, LIMIT, MINUS, NATURAL, OFFSET, ON, ORDER, OUTER, RIGHT, SELECT,
				START, UNION, USING, WHERE, WINDOW, WITH };
		for (int i = 0; i < words.length; i++) {
			KEYWORDS.put(words[i], types[i]);
		}
	}

	/** The keyword type of a word, ignoring case, or ID. */
	private static int wordType(String word) {
		Integer type = KEYWORDS.get(word.toUpperCase());
		return type == null ? ID : type;
	}
}

ID
	:	('a'..'z' | 'A'..'Z' | '_' | '\u0080'..'\uFFFE')
		('a'..'z' | 'A'..'Z' | '0'..'9' | '_' | '$' | '#' | '\u0080'..'\uFFFE')*
		{ $type = wordType(getText()); }
	;

/** A quoted name; the token text is the name without its quotes. */
QUOTED_ID
	:	(	'"' (~'"' | '""')* '"'
		|	'`' (~'`')* '`'
		|	'[' (~']')* ']'
		)
		{ setText(getText().substring(1, getText().length() - 1).replace("\"\"", "\"")); }
	;

STRING	:	'\'' (~'\'' | '\'\'')* '\'' ;

NUMBER	:	('0'..'9')+ ('.' ('0'..'9')*)? ;

LPAREN	:	'(' ;
RPAREN	:	')' ;
COMMA	:	',' ;
DOT	:	'.' ;
STAR	:	'*' ;
SEMI	:	';' ;

LINE_COMMENT
	:	'--' ~('\n' | '\r')* { $channel = HIDDEN; }
	;

BLOCK_COMMENT
	:	'/*' (options { greedy = false; } : .)* '*/' { $channel = HIDDEN; }
	;

WS	:	(' ' | '\t' | '\r' | '\n' | '\f')+ { $channel = HIDDEN; } ;

OP	:	'=' | '<' | '>' | '!' | '+' | '-' | '/' | '%' | '|' | '&' | '^' | ':' | '@' | '?' | '~'
	|	'{' | '}' | ']' | '\\' | '$' | '#'
	;
