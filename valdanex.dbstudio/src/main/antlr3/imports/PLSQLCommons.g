/*
 * Names, aliases and balanced parentheses shared by the statement rules.
 */
parser grammar PLSQLCommons;

options {
	output = AST;
	ASTLabelType = CommonTree;
}

@members {
	protected Object recoverFromMismatchedToken(IntStream input, int ttype, BitSet follow) throws RecognitionException {
		throw new MismatchedTokenException(ttype, input);
	}

	public Object recoverFromMismatchedSet(IntStream input, RecognitionException e, BitSet follow) throws RecognitionException {
		throw e;
	}
}

@rulecatch {
	catch (RecognitionException re) {
		throw re;
	}
}

/** The dotted name as written: table, schema.table or catalog.schema.table. */
table_name returns [String name]
	:	first=ident { $name = $first.text; } (DOT next=ident { $name += "." + $next.text; })*
	;

alias
	:	AS? ident -> T_ALIAS[$ident.text]
	;

ident
	:	ID
	|	QUOTED_ID
	;

parens
	:	LPAREN (parens | ~(LPAREN | RPAREN))* RPAREN
	;
