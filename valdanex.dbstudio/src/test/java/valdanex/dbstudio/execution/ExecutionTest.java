/*
 * Passes SELECT texts to getTableInfos and counts the TableInfo it returns. A subquery in WHERE
 * adds no table, a join or a union adds one per table, a derived table in FROM yields none, and an
 * unfinished statement yields null.
 */
package valdanex.dbstudio.execution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import valdanex.dbstudio.parser.plsql.TableInfo;

/**
 * The tables Execution finds in a SELECT decide whether its result is editable: only when there is
 * exactly one.
 */
class ExecutionTest {

	@Test
	void tablesOfSelect() {
		Execution execution = new Execution();
		// The name comes back lowercased with its schema and the alias is kept. The doubled quote
		// inside the literal does not end the scan early.
		List<TableInfo> single = execution.getTableInfos("SELECT * FROM Scott.Emp e WHERE e.name = 'O''Brien' ORDER BY 1");
		assertEquals(1, single.size());
		assertEquals("scott.emp", single.get(0).getTableName());
		assertEquals("e", single.get(0).getAlias());
		assertEquals(1, execution.getTableInfos("select * from t where x in (select y from u)").size());
		assertEquals(2, execution.getTableInfos("select * from emp e join dept d on e.deptno = d.deptno").size());
		assertEquals(2, execution.getTableInfos("select a from t1 union select b from t2").size());
		assertTrue(execution.getTableInfos("select * from (select 1 from dual) d").isEmpty());
		assertNull(execution.getTableInfos("select * from"));
	}
}
