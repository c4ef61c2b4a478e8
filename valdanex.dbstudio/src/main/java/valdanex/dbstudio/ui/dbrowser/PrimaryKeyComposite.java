/*
 * Builds a reusable panel with a six-column table (Name, Data Type, Size, Scale, Nullable,
 * Default) on the left and a vertical stack of add, remove, up and down image buttons on the
 * right, all in a two-column grid. The layout matches the Columns tab of NewTableShell widget for
 * widget. The getter and setter only read and write the table field.
 */
package valdanex.dbstudio.ui.dbrowser;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import valdanex.dbstudio.DBStudio;

public class PrimaryKeyComposite extends Composite {
	/**
	 * Held for callers through getTable and setTable; the constructor does not assign it.
	 */
	private Table table;

	/**
	 * Create the composite.
	 * @param parent
	 * @param style
	 */
	public PrimaryKeyComposite(Composite parent, int style) {
		super(parent, style);
		// Two columns: the table in the first, grabbing all extra space, and the button stack in
		// the second.
		setLayout(new GridLayout(2, false));
		
		TableViewer tblViewerColumns = new TableViewer(this, SWT.BORDER
				| SWT.FULL_SELECTION);
		// This local variable, not the field, receives the viewer's table.
		Table table = tblViewerColumns.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true,
				1, 1));
		
		TableViewerColumn nameColumnViewer = new TableViewerColumn(
				tblViewerColumns, SWT.NONE);
		TableColumn nameColumn = nameColumnViewer.getColumn();
		nameColumn.setWidth(100);
		nameColumn.setText("Name");

		TableViewerColumn typeColumnViewer = new TableViewerColumn(
				tblViewerColumns, SWT.NONE);
		TableColumn typeColumn = typeColumnViewer.getColumn();
		typeColumn.setWidth(100);
		typeColumn.setText("Data Type");

		TableViewerColumn sizeColumnViewer = new TableViewerColumn(
				tblViewerColumns, SWT.NONE);
		TableColumn sizeColumn = sizeColumnViewer.getColumn();
		sizeColumn.setWidth(100);
		sizeColumn.setText("Size");

		TableViewerColumn scaleColumnViewer = new TableViewerColumn(
				tblViewerColumns, SWT.NONE);
		TableColumn scaleColumn = scaleColumnViewer.getColumn();
		scaleColumn.setWidth(100);
		scaleColumn.setText("Scale");

		TableViewerColumn nullableColumnViewer = new TableViewerColumn(
				tblViewerColumns, SWT.NONE);
		TableColumn nullableColumn = nullableColumnViewer.getColumn();
		nullableColumn.setWidth(100);
		nullableColumn.setText("Nullable");

		TableViewerColumn defaultColumnViewer = new TableViewerColumn(
				tblViewerColumns, SWT.NONE);
		TableColumn defaultColumn = defaultColumnViewer.getColumn();
		defaultColumn.setWidth(100);
		defaultColumn.setText("Default");
		
		// Button stack pinned top-left in the second cell, not stretched, so it keeps its natural
		// width.
		Composite compColumnButtons = new Composite(this, SWT.NONE);
		compColumnButtons.setLayout(new GridLayout(1, false));
		compColumnButtons.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false,
				false, 1, 1));

		// Image-only buttons, in add, remove, up, down order from top to bottom.
		Button btnColumnAdd = new Button(compColumnButtons, SWT.NONE);
		btnColumnAdd.setImage(DBStudio.getImage("icons/add.png"));

		Button btnColumnRemove = new Button(compColumnButtons, SWT.NONE);
		btnColumnRemove.setImage(DBStudio.getImage("icons/delete.png"));

		Button btnColumnUp = new Button(compColumnButtons, SWT.NONE);
		btnColumnUp.setImage(DBStudio.getImage("icons/up.gif"));

		Button btnColumnDown = new Button(compColumnButtons, SWT.NONE);
		btnColumnDown.setImage(DBStudio.getImage("icons/down.gif"));
		

	}

	/**
	 * Empty override so SWT's subclass check does not reject this Composite subclass.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Returns the field as last set by setTable, or null before any such call.
	 */
	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

}
