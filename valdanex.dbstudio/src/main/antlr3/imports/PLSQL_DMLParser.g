/*
 * SELECT rules: each query block yields its select list and its table references; joins and set
 * operations add their tables, a derived table or a WITH clause a marker. Conditions and the
 * clauses after FROM are skipped with their parentheses balanced.
 */
parser grammar PLSQL_DMLParser;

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

with_clause
	:	WITH common_table (COMMA common_table)* -> T_WITH
	;

common_table
	:	ident parens? AS parens
	;

query_block
	:	SELECT select_list (FROM from_item (COMMA from_item)* tail?)? -> ^(T_QUERY select_list from_item*)
	;

select_list
	:	STAR ( -> ^(T_SELECT_LIST STAR) | select_item+ -> ^(T_SELECT_LIST T_COLUMNS) )
	|	first_select_item select_item* -> ^(T_SELECT_LIST T_COLUMNS)
	;

first_select_item
	:	parens
	|	~(STAR | LPAREN | RPAREN | SEMI | FROM | UNION | INTERSECT | MINUS | EXCEPT)
	;

select_item
	:	parens
	|	~(LPAREN | RPAREN | SEMI | FROM | UNION | INTERSECT | MINUS | EXCEPT)
	;

from_item
	:	table_ref join_clause*
	;

join_clause
	:	join_type? JOIN table_ref (ON condition | USING parens)? -> table_ref
	;

table_ref
	:	table_name alias? -> ^(T_TABLE_REF[$table_name.name] alias?)
	|	parens alias? -> T_DERIVED
	;

condition
	:	(parens | ~(LPAREN | RPAREN | COMMA | SEMI | JOIN | INNER | LEFT | RIGHT | FULL | CROSS | NATURAL
			| WHERE | GROUP | ORDER | HAVING | CONNECT | START | FOR | LIMIT | OFFSET | FETCH | WINDOW
			| UNION | INTERSECT | MINUS | EXCEPT))+
	;

tail
	:	(WHERE | GROUP | ORDER | HAVING | CONNECT | START | FOR | LIMIT | OFFSET | FETCH | WINDOW)
		(parens | ~(LPAREN | RPAREN | SEMI | UNION | INTERSECT | MINUS | EXCEPT))*
	;
