/*
 * Walks one query block of a SELECT tree into its tables and keeps the select mode.
 */
tree grammar PLSQL_DMLWalker;

options {
	ASTLabelType = CommonTree;
}

@members {
	/** 1 when the select list is exactly "*", else 0. */
	private int selectMode = 0;

	public int getSelectMode() {
		return selectMode;
	}
}

@rulecatch {
	catch (RecognitionException re) {
		throw re;
	}
}

/** The tables of the block, or null when a derived table makes them unknown. */
query_block returns [List<TableInfo> tables]
@init {
	$tables = new ArrayList<TableInfo>();
	boolean known = true;
}
	:	^(T_QUERY select_list (table_ref { if ($table_ref.info == null) known = false; else $tables.add($table_ref.info); })*)
		{
			if (!known) {
				$tables = null;
			}
		}
	;

select_list
	:	^(T_SELECT_LIST (STAR { selectMode = 1; } | T_COLUMNS { selectMode = 0; }))
	;

/** A named table, or null for a derived table. */
table_ref returns [TableInfo info]
	:	^(tableRef=T_TABLE_REF (aliasNode=T_ALIAS)?)
		{
			$info = new TableInfo();
			$info.setTableName($tableRef.text);
			if ($aliasNode != null) {
				$info.setAlias($aliasNode.text);
			}
		}
	|	T_DERIVED
	;
