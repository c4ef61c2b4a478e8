/*
 * Walker of the tree PLSQLParser builds: select_statement returns one TableInfo per table, in the
 * order written, over every query block of a set operation. A derived table or a WITH clause
 * leaves the tables unknown, so the list is then empty. The imported walker keeps the select mode.
 */
tree grammar PLSQLWalker;

options {
	tokenVocab = PLSQLParser;
	ASTLabelType = CommonTree;
}

import PLSQL_DMLWalker;

@header {
package valdanex.dbstudio.parser.plsql;
}

@rulecatch {
	catch (RecognitionException re) {
		throw re;
	}
}

select_statement returns [List<TableInfo> tables]
@init {
	$tables = new ArrayList<TableInfo>();
	boolean known = true;
}
	:	^(T_SELECT (T_WITH { known = false; })?
			(query_block { if ($query_block.tables == null) known = false; else $tables.addAll($query_block.tables); })+)
		{
			if (!known) {
				$tables.clear();
			}
		}
	;
