/*
 * Recreates a fixed set of objects on the local test catalog before each test and rebuilds a small
 * tree for them: a ROOT node holding the database, with a CATALOG node "test" under it. Tests
 * reach folders and tables through ExplorerDatabase.child, which refreshes a folder before
 * returning it. They then compare what DBVendor.getDDL reads back after running SQL that
 * TableDDLCreator generates from a DDLTable model. The last two tests build ForeignKeyPage on a
 * plain shell and drive it by firing SWT events by hand.
 */
package valdanex.dbstudio.database;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static valdanex.dbstudio.database.ExplorerDatabase.child;
import static valdanex.dbstudio.database.ExplorerDatabase.execute;
import static valdanex.dbstudio.database.ExplorerDatabase.executeScript;
import static valdanex.dbstudio.database.ExplorerDatabase.names;

import java.util.List;

import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valdanex.dbstudio.alterObject.DDLColumn;
import valdanex.dbstudio.alterObject.DDLTable;
import valdanex.dbstudio.alterObject.ForeignKey;
import valdanex.dbstudio.alterObject.UniqueConstraint;
import valdanex.dbstudio.ui.alterObject.TableDDLCreator;
import valdanex.dbstudio.ui.editObject.pages.ForeignKeyPage;

/**
 * The DDL page's text and the SQL of the table dialog's model against the local MariaDB
 * (database test): defaults, unique and foreign keys, and the alter script's renames, drops and
 * key changes, and the dialog's foreign key page on a key read from the server, which the
 * workbench test (ExplorerTest) does not reach. The tree starts from a catalog node, as the MySQL
 * initDBTree builds it after its licence check. The page needs a display (DISPLAY=:99).
 */
class ExplorerMySQLTest {
	/**
	 * One connection serves every test. Only the tables, the view and the tree are rebuilt before
	 * each test.
	 */
	private static Database database;
	private DBObject catalog;

	@BeforeAll
	static void connect() throws Exception {
		database = ExplorerDatabase.connect("MySQL", "jdbc:mysql://127.0.0.1:3306/test", "root", "test");
	}

	@BeforeEach
	void makeObjects() throws Exception {
		// The view is dropped before the tables because it selects from xpl_parent. The tables
		// that reference xpl_parent are listed before it, and xpl_new and xpl_child2 are the ones
		// the create and alter tests leave behind. In the default, 'a''b' is SQL for the
		// four-character text a'b.
		execute(database, "drop view if exists xpl_view", "drop table if exists xpl_new, xpl_child2, xpl_child, xpl_parent",
				"create table xpl_parent (id int not null, code varchar(20) default 'a''b' not null, region char(2) not null, amount decimal(10,2) default 0,"
						+ " note text, primary key (id), constraint xpl_parent_uk unique (code, region))",
				"create table xpl_child (id int not null primary key, parent_id int, name varchar(10), memo varchar(5),"
						+ " constraint xpl_child_fk foreign key (parent_id) references xpl_parent (id) on delete cascade)",
				"create view xpl_view as select id, code from xpl_parent");
		DBObject root = new DBObject();
		root.setType("ROOT");
		root.setDatabase(database);
		// The root is set on the database and the catalog is hung under it before the refresh. The
		// refresh then fills the catalog's folders, such as "Tables", which every test looks up.
		database.setDbTreeRoot(root);
		catalog = new DBObject();
		catalog.setType("CATALOG");
		catalog.setName("test");
		root.addChild(catalog);
		catalog.refresh();
	}

	@Test
	void ddlPageTextRecreatesTheTables() throws Exception {
		DBObject tables = child(catalog, "Tables");
		DBVendor vendor = database.getDbVendor();
		String parentDdl = vendor.getDDL(child(tables, "xpl_parent"));
		String childDdl = vendor.getDDL(child(tables, "xpl_child"));
		// The view goes first because it depends on xpl_parent, and xpl_child goes before
		// xpl_parent because of its foreign key. The parent's DDL is then run before the child's,
		// whose key references it.
		execute(database, "drop view xpl_view", "drop table xpl_child", "drop table xpl_parent", parentDdl, childDdl);
		tables.refresh();
		// Equal text after recreating shows the DDL holds everything getDDL reads: running it and
		// reading it back gives the same text.
		assertEquals(parentDdl, vendor.getDDL(child(tables, "xpl_parent")));
		assertEquals(childDdl, vendor.getDDL(child(tables, "xpl_child")));
	}

	@Test
	void createTableRunsTheSqlOfTheDialogModel() throws Exception {
		DBObject tables = child(catalog, "Tables");
		DBObject parent = child(tables, "xpl_parent");
		// The refresh loads the parent's columns, so get(0) below is id, the first column
		// declared.
		parent.refresh();
		// As AlterTableDialog makes it for the Tables folder, filled as the pages fill it.
		DDLTable table = new DDLTable();
		table.setDbObject(tables);
		table.setCatalogName("test");
		table.setName("xpl_new");
		// This column is not nullable and has default "x", so its line is expected as "DEFAULT 'x'
		// NOT NULL".
		DDLColumn id = column(table, "id", "INT", "", false, "");
		DDLColumn name = column(table, "name", "VARCHAR", "20", false, "x");
		DDLColumn parentId = column(table, "parent_id", "INT", "", true, "");
		table.getPrimaryKey().getColumns().add(id);
		ForeignKey key = new ForeignKey();
		key.setTable(table);
		key.getIncludeColumns().add(parentId);
		key.setRefTable(parent);
		// The model's parent_id is mapped to the column node of xpl_parent, which is the
		// referenced column in the generated key.
		key.getRefColumnMap().put(parentId, parent.getChildren().get(0));
		key.setOnDeleteAction("CASCADE");
		table.getForeignKeys().add(key);
		UniqueConstraint unique = new UniqueConstraint();
		unique.setTable(table);
		unique.getColumns().add(name);
		table.getUniqueCons().add(unique);
		// executeScript splits on a semicolon followed by a line break, so the generated SQL must
		// end every statement that way.
		executeScript(database, TableDDLCreator.generateSQL(table));

		tables.refresh();
		String ddl = database.getDbVendor().getDDL(child(tables, "xpl_new"));
		assertTrue(ddl.contains("name VARCHAR(20) DEFAULT 'x' NOT NULL,"), ddl);
		assertTrue(ddl.contains("PRIMARY KEY (id)"), ddl);
		assertTrue(ddl.contains("FOREIGN KEY (parent_id) REFERENCES xpl_parent (id) ON DELETE CASCADE"), ddl);
		assertTrue(ddl.contains("UNIQUE (name)"), ddl);
	}

	@Test
	void alterTableRunsTheSqlOfTheEditedModel() throws Exception {
		DBObject tables = child(catalog, "Tables");
		DDLTable table = child(tables, "xpl_child").getDDLTable();
		assertEquals(List.of("id", "parent_id", "name", "memo"), table.getColums().stream().map(DDLColumn::getName).toList());
		// A model read from the server and left unedited yields empty SQL, so any text generated
		// below comes from the edits alone.
		assertEquals("", TableDDLCreator.generateSQL(table));
		// The edits as the pages make them.
		DDLColumn name = table.getColums().get(2);
		// The resize and the rename are made on the same column object, and the expected "label
		// VARCHAR(30)" checks that both take effect.
		name.setSize("30");
		name.setName("label");
		DDLColumn memo = table.getColums().remove(3);
		// A dropped column is removed from the column list and recorded in delCols.
		table.getDelCols().add(memo);
		DDLColumn extra = column(table, "extra", "VARCHAR", "5", true, "e");
		// The helper has already put extra in the column list; adding it to newCols is what marks
		// it to be added.
		table.getNewCols().add(extra);
		// The current key is set to be dropped, then the same key object is marked to be added
		// with label appended, giving the expected key (id,label).
		table.setDropPrimaryKey(table.getPrimaryKey());
		table.getPrimaryKey().setAdd(true);
		table.getPrimaryKey().getColumns().add(name);
		// xpl_child has one foreign key, xpl_child_fk, and it is marked to be dropped.
		table.getForeignKeys().get(0).setDrop(true);
		UniqueConstraint unique = new UniqueConstraint();
		unique.setTable(table);
		unique.setAdd(true);
		unique.getColumns().add(extra);
		table.getUniqueCons().add(unique);
		table.setName("xpl_child2");
		executeScript(database, TableDDLCreator.generateSQL(table));

		tables.refresh();
		assertFalse(names(tables).contains("xpl_child"));
		String ddl = database.getDbVendor().getDDL(child(tables, "xpl_child2"));
		// Both forms are accepted because the column was nullable, yet it now belongs to the
		// primary key, which the server may mark NOT NULL.
		assertTrue(ddl.contains("label VARCHAR(30),") || ddl.contains("label VARCHAR(30) NOT NULL,"), ddl);
		assertTrue(ddl.contains("extra VARCHAR(5) DEFAULT 'e'"), ddl);
		assertTrue(ddl.contains("PRIMARY KEY (id,label)"), ddl);
		assertTrue(ddl.contains("UNIQUE (extra)"), ddl);
		assertFalse(ddl.contains("memo") || ddl.contains("FOREIGN KEY"), ddl);
	}

	@Test
	void alterRestatesADefaultHoldingAQuote() throws Exception {
		DBObject tables = child(catalog, "Tables");
		DDLTable table = child(tables, "xpl_parent").getDDLTable();
		// Column 1 is code. Only its size changes, and the check below shows the altered column
		// still carries its default with the quote doubled.
		table.getColums().get(1).setSize("30");
		executeScript(database, TableDDLCreator.generateSQL(table));

		tables.refresh();
		String ddl = database.getDbVendor().getDDL(child(tables, "xpl_parent"));
		assertTrue(ddl.contains("code VARCHAR(30) DEFAULT 'a''b' NOT NULL,"), ddl);
	}

	@Test
	void foreignKeyPageShowsTheKeyOfATableWithoutSchema() throws Exception {
		Table columns = selectForeignKey();
		// Row 1 of the columns table is parent_id. Its text in column 2 is the referenced column,
		// id.
		assertEquals("parent_id id", columns.getItem(1).getText(0) + " " + columns.getItem(1).getText(2));
		// Each call builds a new shell, so it is disposed here together with the page's widgets.
		columns.getShell().dispose();
	}

	@Test
	void includeCannotBeCheckedAfterTheForeignKeyIsDeleted() throws Exception {
		Table columns = selectForeignKey();
		// Firing Selection on item 1 of the keys tool bar acts as a click on that button, which by
		// the test's name deletes the selected key.
		ToolBar keyTools = (ToolBar) ((Composite) columns.getShell().getChildren()[0]).getChildren()[0];
		keyTools.getItem(1).notifyListeners(SWT.Selection, new Event());
		// JFace keeps the ViewerColumn under this data key of the column widget, which is the way
		// back to the viewer in order to edit a cell.
		ColumnViewer viewer = ((ViewerColumn) columns.getColumn(0).getData("org.eclipse.jface.columnViewer")).getViewer();
		// The include check box is column 1. Editing it for row 0 must not throw once the key is
		// gone.
		assertDoesNotThrow(() -> viewer.editElement(columns.getItem(0).getData(), 1));
		columns.getShell().dispose();
	}

	/**
	 * The dialog's foreign key page for xpl_child on a shell, its key selected as a click selects
	 * it. Returns the page's columns table.
	 */
	private Table selectForeignKey() throws Exception {
		DDLTable table = child(child(catalog, "Tables"), "xpl_child").getDDLTable();
		database.setDict(new DBDict(database));
		Shell shell = new Shell(Display.getDefault());
		ForeignKeyPage page = new ForeignKeyPage();
		page.setModel(table);
		page.createPartControl(shell, SWT.NONE);
		// The keys group holds its tool bar and the keys table, the referenced table group three
		// labelled combos, a tool bar and the columns table.
		Table keys = (Table) ((Composite) shell.getChildren()[0]).getChildren()[1];
		// In SWT, setSelection fires no Selection event, so the event is built and sent by hand,
		// with item set as a real click would set it.
		keys.setSelection(0);
		Event click = new Event();
		click.item = keys.getItem(0);
		// A listener's failure is dropped, not shown in a dialog that waits for a click.
		SafeRunnable.setIgnoreErrors(true);
		keys.notifyListeners(SWT.Selection, click);
		// Errors are shown again at once, so that only this one notification is silenced.
		SafeRunnable.setIgnoreErrors(false);
		// Index 7 follows the layout described above: three labelled combos take indexes 0 to 5,
		// the tool bar 6 and the columns table 7.
		return (Table) ((Composite) shell.getChildren()[1]).getChildren()[7];
	}

	/**
	 * The helper already adds the column to the table's column list. A caller that needs the
	 * column marked as new adds it to newCols itself.
	 */
	private static DDLColumn column(DDLTable table, String name, String dataType, String size, boolean nullable, String defaultValue) {
		DDLColumn column = new DDLColumn();
		column.setTable(table);
		column.setName(name);
		column.setDataType(dataType);
		column.setSize(size);
		column.setNullable(nullable);
		column.setDefaultValue(defaultValue);
		table.getColums().add(column);
		return column;
	}
}
