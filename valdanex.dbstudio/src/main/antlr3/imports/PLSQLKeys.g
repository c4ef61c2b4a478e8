/*
 * Keyword sequences: set operators and join types.
 */
parser grammar PLSQLKeys;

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

set_op
	:	UNION ALL?
	|	INTERSECT
	|	MINUS
	|	EXCEPT
	;

join_type
	:	INNER
	|	(LEFT | RIGHT | FULL) OUTER?
	|	CROSS
	|	NATURAL (INNER | (LEFT | RIGHT | FULL) OUTER?)?
	;
