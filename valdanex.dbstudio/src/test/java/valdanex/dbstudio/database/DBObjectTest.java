package valdanex.dbstudio.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The catalog and schema links a node takes from the tree it is added to.
 */
class DBObjectTest {

	@Test
	void tableUnderSchemaOfCatalogKeepsTheCatalog() {
		DBObject catalog = node("CATALOG", "db1");
		DBObject schema = node("SCHEMA", "hr");
		DBObject table = node("TABLE", "emp");
		// The catalog takes the schema, then the schema takes the table. The full name joins
		// catalog, schema and name with dots.
		catalog.addChild(schema);
		schema.addChild(table);
		assertEquals("db1.hr.emp", table.getFullName());
	}

	private static DBObject node(String type, String name) {
		DBObject node = new DBObject();
		node.setType(type);
		node.setName(name);
		return node;
	}
}
