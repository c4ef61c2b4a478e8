package valdanex.dbstudio.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Folder nodes are named and typed with pluralize, and the vendors get the driver's table type
 * back with singularize, which also receives singular types ("TABLE" from the foreign key page).
 */
class DBConTest {

	@Test
	void singularizeReversesPluralizeAndKeepsSingulars() {
		// Each type must come back unchanged after a round trip, including spaces, mixed case and
		// a name ending in E.
		for (String type : new String[] { "TABLE", "SYSTEM TABLE", "GLOBAL TEMPORARY", "OPERATOR_CLASSE", "ALIAS", "Materialized_View" })
			assertEquals(type, DBCon.singularize(DBCon.pluralize(type)));
		assertEquals("OPERATOR_CLASSES", DBCon.pluralize("OPERATOR_CLASSE"));
		assertEquals("TABLE", DBCon.singularize("TABLE"));
		// Case is kept: only the trailing s of a plural is removed.
		assertEquals("Table", DBCon.singularize("Tables"));
	}
}
