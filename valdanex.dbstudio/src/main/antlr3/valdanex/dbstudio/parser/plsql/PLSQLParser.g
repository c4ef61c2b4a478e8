/*
 * Parser of a SELECT statement: it finds the tables of the FROM clauses and whether the select list
 * is exactly "*", and builds the tree PLSQLWalker reads. The rules live in the imported grammars.
 * Errors are thrown, never recovered from, so a statement it does not understand gives no tables.
 */
parser grammar PLSQLParser;

options {
	tokenVocab = PLSQLLexer;
	output = AST;
	ASTLabelType = CommonTree;
}

import PLSQL_DMLParser, PLSQLCommons, PLSQLKeys;

tokens {
	T_SELECT; T_WITH; T_QUERY; T_SELECT_LIST; T_COLUMNS; T_TABLE_REF; T_ALIAS; T_DERIVED;
}

@header {
package valdanex.dbstudio.parser.plsql;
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

select_statement
	:	with_clause? query_block (set_op query_block)* SEMI? EOF -> ^(T_SELECT with_clause? query_block+)
	;
