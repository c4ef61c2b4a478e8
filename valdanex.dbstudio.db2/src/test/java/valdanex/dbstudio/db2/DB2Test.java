package valdanex.dbstudio.db2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.DBObjectType;

/**
 * What the DB2 vendor asks the server, with no server: the schema its trigger folder's query binds.
 */
class DB2Test {

	@Test
	void triggerFolderBindsItsSchema() {
		// The tree as the base initDBTree builds it: schemas under the root.
		DBObject root = new DBObject();
		root.setType("ROOT");
		DBObject schema = new DBObject();
		schema.setType("SCHEMA");
		schema.setName("DB2INST1");
		root.addChild(schema);

		// The test shares the package, so it can call this protected method.
		DBObjectType[] types = new DB2().getSpecialSchemaObjectTypes();
		assertEquals(1, types.length);
		DBObject folder = new DBObject();
		folder.setType(DBCon.pluralize(types[0].getType()));
		schema.addChild(folder);
		// Set after the folder is placed under the schema, since getParameters reads the folder's
		// parent.
		types[0].setDbObject(folder);
		assertEquals("TRIGGERS", folder.getType());
		assertArrayEquals(new Object[] { "DB2INST1" }, types[0].getParameters());
		// Exactly one placeholder, matching the one parameter checked above.
		assertEquals(1, types[0].getQuery().chars().filter(c -> c == '?').count());
	}
}
