/*
 * Checks the vendor's object tree and DDL text against a local PostgreSQL database. Before each
 * test the objects are dropped and re-created, and the tree is rebuilt with initDBTree, so each
 * test starts from the same tree; child and names walk that tree by node name. One test expects
 * tables and domains to appear only under their own schema. The other re-creates two tables from
 * their DDL text and expects the same text back.
 */
package valdanex.dbstudio.postgres;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valdanex.dbstudio.database.ExplorerDatabase.child;
import static valdanex.dbstudio.database.ExplorerDatabase.execute;
import static valdanex.dbstudio.database.ExplorerDatabase.names;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.DBVendor;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.ExplorerDatabase;

/**
 * What the workbench test (ExplorerTest) does not reach against the local PostgreSQL (database
 * test): the schema filter of the tree, the domains folder, and whether the DDL page's text
 * re-creates the tables.
 */
class PostgreSQLExplorerTest {
	private static Database database;

	@BeforeAll
	static void connect() throws Exception {
		database = ExplorerDatabase.connect("PostgrelSQL", "jdbc:postgresql://127.0.0.1:5432/test", "postgres", "test");
	}

	@BeforeEach
	void makeObjects() throws Exception {
		// Drops run in dependency order: the view before xpl_parent, which it reads, and the
		// cascade takes the other schema's table with it. The 'a''b' default puts a quote inside a
		// default value for the DDL text to carry.
		execute(database, "drop view if exists xpl_view", "drop table if exists xpl_child, xpl_parent", "drop domain if exists xpl_domain",
				"drop schema if exists xpl_other cascade",
				"create table xpl_parent (id serial primary key, code varchar(20) default 'a''b' not null, region char(2) not null,"
						+ " amount numeric(10,2) default 0, note text, created timestamp default now(), constraint xpl_parent_uk unique (code, region))",
				"create table xpl_child (id int not null primary key, parent_id int, constraint xpl_child_fk foreign key (parent_id) references xpl_parent (id) on delete cascade)",
				"create view xpl_view as select id, code from xpl_parent", "create domain xpl_domain as int",
				"create schema xpl_other", "create table xpl_other.xpl_elsewhere (id int)");
		// Runs after the objects exist, so the rebuilt tree holds them.
		database.getDbVendor().initDBTree();
	}

	@Test
	void eachSchemaShowsItsOwnTablesAndDomains() {
		DBObject publicSchema = child(database.getDBTreeRoot(), "public");
		// xpl_elsewhere lives in xpl_other, so it must not appear in public's TABLES folder.
		assertFalse(names(child(publicSchema, "TABLES")).contains("xpl_elsewhere"));
		assertEquals(List.of("xpl_elsewhere"), names(child(child(database.getDBTreeRoot(), "xpl_other"), "TABLES")));
		assertTrue(names(child(publicSchema, "DOMAINS")).contains("xpl_domain"));
	}

	@Test
	void ddlPageTextRecreatesTheTables() throws Exception {
		DBObject tables = child(child(database.getDBTreeRoot(), "public"), "TABLES");
		DBVendor vendor = database.getDbVendor();
		String parentDdl = vendor.getDDL(child(tables, "xpl_parent"));
		String childDdl = vendor.getDDL(child(tables, "xpl_child"));
		// The view goes first because it depends on xpl_parent, and the child goes before the
		// parent because of its foreign key. The DDL then re-creates the parent first, since the
		// child's key references it.
		execute(database, "drop view xpl_view", "drop table xpl_child", "drop table xpl_parent", parentDdl, childDdl);
		// Reloads the folder so its nodes are the re-created tables.
		tables.refresh();
		// Equal text shows that the DDL holds everything needed to give back the same table.
		assertEquals(parentDdl, vendor.getDDL(child(tables, "xpl_parent")));
		assertEquals(childDdl, vendor.getDDL(child(tables, "xpl_child")));
	}
}
