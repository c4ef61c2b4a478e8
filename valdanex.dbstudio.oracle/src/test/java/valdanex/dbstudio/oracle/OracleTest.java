package valdanex.dbstudio.oracle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.DBObjectType;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.execution.Execution;
import valdanex.dbstudio.grammar.SQLAnalyzer;
import valdanex.dbstudio.oracle.types.Synonym;
import valdanex.dbstudio.parser.Query;
import valdanex.dbstudio.testsupport.TestPlatform;

/**
 * What the Oracle vendor asks the server, with no server: the owner each object type's folder
 * query binds, the type of the folders of the driver's table types, and the unit whose compile
 * errors are looked up after each statement of a script.
 */
class OracleTest {

	@Test
	void typeFoldersBindTheSchemaTheyAreIn() {
		// The tree as initDBTree builds it: the login schema as root, the others under a folder.
		DBObject root = schema("SCOTT");
		DBObject others = new DBObject();
		others.setType(DBCon.pluralize("SCHEMA"));
		root.addChild(others);
		DBObject hr = schema("HR");
		others.addChild(hr);

		// Each type gets a folder under the root schema and under the nested one. The bound owner
		// must therefore come from the folder's own parent, not from the tree root.
		for (DBObjectType type : new Oracle().getSpecialSchemaObjectTypes()) {
			for (DBObject schema : new DBObject[] { root, hr }) {
				DBObject folder = new DBObject();
				folder.setType(DBCon.pluralize(type.getType()));
				schema.addChild(folder);
				type.setDbObject(folder);
				assertArrayEquals(new Object[] { schema.getName() }, type.getParameters(), type.getType());
				// Exactly one "?" per query, matching the single bound parameter.
				assertEquals(1, type.getQuery().chars().filter(c -> c == '?').count(), type.getQuery());
			}
		}
	}

	@Test
	void driverTableTypeFoldersAreTypedSoRefreshFillsThem() {
		DBObject scott = schema("SCOTT");
		// getTableTypes is overridden, so the folders come from a fixed list and need no
		// connection.
		new Oracle() {
			@Override
			protected List<String> getTableTypes() {
				return List.of("TABLE", "VIEW", "SYNONYM");
			}
		}.initCatalogOrSchemaObject(scott);
		// Only the first three children are checked. The SYNONYM folder must carry the Synonym
		// type's pluralized name.
		assertEquals(List.of("TABLES", "VIEWS", DBCon.pluralize(new Synonym().getType())), scott.getChildren().subList(0, 3).stream().map(DBObject::getType).toList());
	}

	@Test
	void compileErrorsAreLookedUpForEachUnitOfTheScript() throws Exception {
		TestPlatform.start();
		List<String> looked = new ArrayList<String>();
		// getErrors records each name and returns null, so the test sees only which units were
		// looked up.
		Oracle oracle = new Oracle() {
			@Override
			public TableData getErrors(String sourceObjectName) {
				looked.add(sourceObjectName);
				return null;
			}
		};
		// No execute connection: the DBMS output read fails and is skipped.
		oracle.setDatabase(new Database(new DBInfo()));
		String script = "CREATE OR REPLACE PROCEDURE scott.p1 AS BEGIN NULL; END;\n/\nselect 1 from dual\n/\n"
				+ "CREATE OR REPLACE TRIGGER trg_a BEFORE INSERT ON t BEGIN NULL; END;\n/\n";
		Iterator<Query> queries = SQLAnalyzer.getSqlStatements(script, "Oracle");
		while (queries.hasNext()) {
			Execution execution = new Execution();
			execution.setCommand(queries.next());
			execution.setSql(script);
			oracle.checkAfterExecuted(execution);
		}
		// The select between the two units looks up nothing. The names keep the case and schema
		// prefix written in the script.
		assertEquals(List.of("scott.p1", "trg_a"), looked);
	}

	private static DBObject schema(String name) {
		DBObject schema = new DBObject();
		schema.setType("SCHEMA");
		schema.setName(name);
		return schema;
	}
}
