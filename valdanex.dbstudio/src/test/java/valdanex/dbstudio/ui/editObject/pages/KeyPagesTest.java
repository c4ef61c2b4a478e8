package valdanex.dbstudio.ui.editObject.pages;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import valdanex.dbstudio.alterObject.DDLColumn;
import valdanex.dbstudio.alterObject.DDLTable;

/**
 * The key pages of the table dialog on a shell, with a table model of columns a, b and c, all
 * three in the primary key. Needs a display (DISPLAY=:99).
 */
class KeyPagesTest {
	private Shell shell;
	/**
	 * JUnit makes a new instance per test, so each test gets a fresh model.
	 */
	private DDLTable table = new DDLTable();

	@BeforeEach
	void makeTable() {
		shell = new Shell(Display.getDefault());
		for (String name : List.of("a", "b", "c")) {
			DDLColumn column = new DDLColumn();
			column.setTable(table);
			column.setName(name);
			table.getColums().add(column);
			// All three columns enter the key in the order a, b, c, which the top and bottom
			// results start from.
			table.getPrimaryKey().getColumns().add(column);
		}
	}

	@AfterEach
	void dispose() {
		shell.dispose();
	}

	@Test
	void topMovesTheKeyColumnFirst() {
		PrimaryKeyPage page = primaryKeyPage(2);
		page.top();
		// Row 2, column c, moved to the front.
		assertEquals("[c, a, b]", table.getPrimaryKey().getColumns().toString());
	}

	@Test
	void bottomMovesTheKeyColumnLast() {
		PrimaryKeyPage page = primaryKeyPage(0);
		page.bottom();
		assertEquals("[b, c, a]", table.getPrimaryKey().getColumns().toString());
	}

	@Test
	void includeCannotBeCheckedAfterTheConstraintIsDeleted() {
		UniqueConstraintPage page = new UniqueConstraintPage();
		page.setModel(table);
		page.createPartControl(shell, SWT.NONE);
		page.add();
		// Tables in creation order: 0 is the constraints table, 1 the constraint's columns.
		Table constraints = widgets(shell, Table.class).get(0);
		constraints.setSelection(0);
		Event click = new Event();
		click.item = constraints.getItem(0);
		// The event carries the item as a click would, so the page takes this constraint as the
		// current one before delete.
		constraints.notifyListeners(SWT.Selection, click);
		page.delete();
		Table columns = widgets(shell, Table.class).get(1);
		ColumnViewer viewer = ((ViewerColumn) columns.getColumn(0).getData("org.eclipse.jface.columnViewer")).getViewer();
		// Column 1 of row 0 must not throw once its constraint is gone.
		assertDoesNotThrow(() -> viewer.editElement(columns.getItem(0).getData(), 1));
	}

	/** The primary key page with the key column at this row selected, as a click selects it. */
	private PrimaryKeyPage primaryKeyPage(int row) {
		PrimaryKeyPage page = new PrimaryKeyPage();
		page.setModel(table);
		page.createPartControl(shell, SWT.NONE);
		// The second tree the page builds holds the key columns, with rows in key order.
		Tree selected = widgets(shell, Tree.class).get(1);
		selected.setSelection(selected.getItem(row));
		return page;
	}

	/** The widgets of this class under the composite, in the order they were made. */
	private static <T extends Control> List<T> widgets(Composite parent, Class<T> type) {
		List<T> widgets = new ArrayList<T>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child))
				widgets.add(type.cast(child));
			if (child instanceof Composite)
				widgets.addAll(widgets((Composite) child, type));
		}
		return widgets;
	}
}
