/*
 * Edits a table's unique constraints through two linked table viewers. The upper viewer lists the
 * constraints not flagged for dropping and lets their names be edited. The lower viewer lists
 * every column of the table, with an Include check that always refers to the first selected
 * constraint. Both viewers read the DDLTable returned by getModel(). Each edit changes
 * UniqueConstraint objects in place, refreshes the viewers and sends a message to the table's SQL
 * page through ComEngine. createUI must run before updateUI or any handler, since they all use the
 * viewers it builds.
 */
package valdanex.dbstudio.ui.editObject.pages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.Message;
import valdanex.dbstudio.alterObject.DDLColumn;
import valdanex.dbstudio.alterObject.DDLTable;
import valdanex.dbstudio.alterObject.UniqueConstraint;
import valdanex.dbstudio.resources.Resources;
import valdanex.ui.MVCPage;
import valdanex.ui.jface.controller.TableController;

public class UniqueConstraintPage extends MVCPage {
	private ToolItem tltmAdd;
	private ToolItem tltmDelete;
	private ToolItem tltmUp;
	private ToolItem tltmDown;
	/**
	 * Public and with accessors, but the page's own methods work on getModel() cast to DDLTable,
	 * not on this field.
	 */
	public DDLTable table;

	public DDLTable getTable() {
		return table;
	}

	public void setTable(DDLTable table) {
		this.table = table;
	}

	private TableViewer tblViewerKeys;

	private TableViewer tblViewrRefCols;

	/**
	 * The controllers compare the cell-editor property against these entries, so the strings must
	 * match the property names the viewers report for their columns.
	 */
	private String[] keysColumns = new String[] { "Name", "Columns" };
	private String[] refColums = new String[] { "Column", "Include" };

	/**
	 * Serves as content provider, label provider and cell modifier for the constraint viewer, and
	 * is handed to createTableViewer and setCellModifier.
	 */
	protected TableController keysTableController = new TableController() {

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof DDLTable) {
				DDLTable table = (DDLTable) inputElement;
				// Constraints flagged for dropping are no longer shown.
				List<UniqueConstraint> cons = new ArrayList<UniqueConstraint>();
				for (UniqueConstraint con : table.getUniqueCons()) {
					if (!con.isDrop()) {
						cons.add(con);
					}
				}
				return cons.toArray();
			}
			return null;
		}

		// Column 1 shows the constraint's column list through its toString, so the text follows
		// how the list and its elements print.
		public String getColumnText(Object element, int columIndex) {
			if (element instanceof UniqueConstraint) {
				UniqueConstraint uniCon = (UniqueConstraint) element;
				if (columIndex == 0) {
					return uniCon.getName();
				} else if (columIndex == 1) {
					return uniCon.getColumns().toString();
				}
			}
			return "";
		}

		public Image getColumnImage(Object element, int columIndex) {
			return null;
		}

		// JFace passes the TableItem to modify but the bare element to getValue, which is why the
		// two methods test for different types. Only the name property changes the model, but the
		// message is sent for any property.
		public void modify(Object element, String property, Object value) {
			if (element instanceof TableItem) {
				if (property.equals(keysColumns[0])) {
					TableItem tableItem = (TableItem) element;
					UniqueConstraint uniCon = (UniqueConstraint) tableItem
							.getData();
					uniCon.setName((String) value);
					tblViewerKeys.refresh();
				}
				Message msg = new Message();
				msg.setCommand("");
				ComEngine.sendMessage(((DDLTable) getModel()).getSqlPage(), msg);
			}
		}

		// Supplies the current name to the text editor; every other property yields null.
		public Object getValue(Object element, String property) {
			if (element instanceof UniqueConstraint) {
				UniqueConstraint uniCon = (UniqueConstraint) element;
				if (property.equals(keysColumns[0])) {
					return uniCon.getName();
				}
			}
			return null;
		}

		// Only Name is editable; the Columns cell also has a null editor in createUI.
		public boolean canModify(Object element, String property) {
			if (property.equals(keysColumns[0])) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Rows are the table's columns; the Include state is worked out against the first constraint
	 * selected in the upper viewer.
	 */
	protected TableController refColsTableController = new TableController() {
		// With no constraint selected (as after a delete) there is none to add the column to.
		public boolean canModify(Object element, String property) {
			if (property.equals(refColums[1]) && !tblViewerKeys.getSelection().isEmpty()) {
				return true;
			}
			return false;
		}

		// Returns a Boolean for Include because the CheckboxCellEditor in that column works with
		// Boolean values.
		public Object getValue(Object element, String property) {
			if (tblViewerKeys.getSelection().isEmpty()) {
				return null;
			}
			if (element instanceof DDLColumn) {
				UniqueConstraint uniCon = (UniqueConstraint) ((IStructuredSelection) tblViewerKeys
						.getSelection()).getFirstElement();
				if (property.equals(refColums[1])) {
					return uniCon.getColumns().contains(element);
				}
			}
			return null;
		}

		// A true value appends the column to the end of the constraint's list, so the order of
		// checking sets the column order: checking A and then B gives [A, B]. A false value
		// removes it. The upper viewer is refreshed too, because its Columns text shows this list.
		public void modify(Object element, String property, Object value) {
			if (element instanceof TableItem) {
				TableItem tableItem = (TableItem) element;
				DDLColumn column = (DDLColumn) tableItem.getData();
				UniqueConstraint uniCon = (UniqueConstraint) ((IStructuredSelection) tblViewerKeys
						.getSelection()).getFirstElement();
				if (property.equals(refColums[1])) {
					Boolean result = (Boolean) value;
					if (result) {
						// The contains test keeps a column from being listed twice when the check
						// is set again.
						if (!uniCon.getColumns().contains(column)) {
							uniCon.getColumns().add(column);
						}
					} else {
						uniCon.getColumns().remove(column);
					}
				}
				tblViewrRefCols.refresh();
				tblViewerKeys.refresh();

				Message msg = new Message();
				msg.setCommand("");
				ComEngine.sendMessage(((DDLTable) getModel()).getSqlPage(), msg);
			}

		}

		// Include is drawn as a checked or unchecked icon rather than text; with no constraint
		// selected that cell has no image.
		public Image getColumnImage(Object element, int columIndex) {
			if (element instanceof DDLColumn) {
				if (columIndex == 0) {
					return Resources.getImage("icons/column.png");
				} else if (columIndex == 1) {
					if (!tblViewerKeys.getSelection().isEmpty()) {
						UniqueConstraint uniCon = (UniqueConstraint) ((IStructuredSelection) tblViewerKeys
								.getSelection()).getFirstElement();
						if (uniCon != null) {
							return uniCon.getColumns().contains(element) ? Resources
									.getImage("icons/checked.gif")
									: Resources
											.getImage("icons/unchecked.gif");
						}

					}
				}
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof DDLColumn) {
				if (columnIndex == 0) {
					return ((DDLColumn) element).getName();
				}
			}
			return "";
		}

		// Lists every table column in table order, whether or not the selected constraint uses it.
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof DDLTable) {
				DDLTable table = (DDLTable) inputElement;
				return table.getColums().toArray();
			}
			return null;
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	};

	public String getName() {
		return "Unique Constraints";
	}

	public Image getImage() {
		return Resources.getImage("icons/constraint.png");
	}

	/**
	 * Each cell-editor array runs parallel to its header array; a null entry leaves that column
	 * read-only.
	 */
	protected void createUI(Composite container) {
		container.setLayout(new GridLayout(1, false));
		Group grpKeys = new Group(container, SWT.NONE);
		grpKeys.setLayout(new GridLayout(1, false));
		grpKeys.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true, 1, 1));
		grpKeys.setText("Unique Constraints");

		// Create toolbar for unique constraint list
		ToolBar keysToolbar = createToolBar(grpKeys);
		tltmAdd = createToolItem(keysToolbar, "Add", Resources
				.getImage("icons/add.png"));
		tltmDelete = createToolItem(keysToolbar, "Remove", Resources
				.getImage("icons/delete.png"));
		keysToolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		tblViewerKeys = createTableViewer(grpKeys, keysColumns,
				keysTableController);
		tblViewerKeys.getTable().getColumn(0).setWidth(200);
		tblViewerKeys.getTable().getColumn(1).setWidth(200);
		CellEditor[] keyCellEditors = new CellEditor[keysColumns.length];
		keyCellEditors[0] = new TextCellEditor(tblViewerKeys.getTable());
		keyCellEditors[1] = null;
		tblViewerKeys.setCellEditors(keyCellEditors);
		tblViewerKeys.setCellModifier(keysTableController);
		tblViewerKeys.getTable().setLayoutData(
				new GridData(GridData.FILL_BOTH));
		tblViewerKeys.getTable().getColumns()[0].setWidth(200);
		tblViewerKeys.getTable().getColumns()[1].setWidth(200);

		Group grpRef = new Group(container, SWT.NONE);
		grpRef.setText("Columns");
		grpRef.setLayout(new GridLayout(1, false));
		grpRef.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true,
				true, 1, 1));

		ToolBar refColsToolbar = createToolBar(grpRef);
		refColsToolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		tltmUp = createToolItem(refColsToolbar, "Up", Resources
				.getImage("icons/up.gif"));
		tltmUp.addSelectionListener(selectionListener);
		tltmDown = createToolItem(refColsToolbar, "Down", Resources
				.getImage("icons/down.gif"));
		tltmDown.addSelectionListener(selectionListener);
		tltmUp.setEnabled(false);
		tltmDown.setEnabled(false);

		tblViewrRefCols = createTableViewer(grpRef, refColums,
				refColsTableController);
		tblViewrRefCols.getTable().setLayoutData(
				new GridData(GridData.FILL_BOTH));
		tblViewrRefCols.getTable().getColumns()[0].setWidth(200);
		tblViewrRefCols.getTable().getColumns()[1].setWidth(200);
		tblViewrRefCols.setContentProvider(refColsTableController);
		tblViewrRefCols.setLabelProvider(refColsTableController);

		CellEditor[] refColCellEditors = new CellEditor[refColums.length];
		refColCellEditors[0] = null;
		refColCellEditors[1] = new CheckboxCellEditor(tblViewrRefCols
				.getTable());
		tblViewrRefCols.setCellEditors(refColCellEditors);
		tblViewrRefCols.setCellModifier(refColsTableController);
	}

	/**
	 * The column viewer gets its input only when a constraint is selected, so it stays empty until
	 * the user picks one.
	 */
	public void updateUI() {
		tblViewerKeys.setInput(getModel());
		tblViewerKeys.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				if (!tblViewerKeys.getSelection().isEmpty()) {
					tblViewrRefCols.setInput(getModel());
				}
			}
		});

	}

	/**
	 * The message is sent after add, after delete and for any other source alike.
	 */
	protected void handleSelectionEvent(SelectionEvent e) {
		if (e.getSource().equals(tltmAdd)) {
			add();
		} else if (e.getSource().equals(tltmDelete)) {
			delete();
		}
		Message msg = new Message();
		msg.setCommand("");
		ComEngine.sendMessage(((DDLTable) getModel()).getSqlPage(), msg);
	}

	/**
	 * The new constraint starts with no name or columns. It is marked as added, which lets delete
	 * discard it outright instead of flagging it.
	 */
	protected void add() {
		DDLTable table = (DDLTable) getModel();
		UniqueConstraint uniqCon = new UniqueConstraint();
		uniqCon.setTable(table);
		uniqCon.setAdd(true);
		table.getUniqueCons().add(uniqCon);
		tblViewerKeys.refresh();
		tblViewrRefCols.refresh();
	}

	/**
	 * In alter mode a constraint not marked as added gets the drop flag and vanishes from the list
	 * through getElements; any other constraint, and every constraint in other modes, is removed
	 * from the list. For example, in alter mode, deleting one existing and one new constraint
	 * flags the first and removes the second.
	 */
	protected void delete() {
		DDLTable table = (DDLTable) getModel();
		List toDeleteCons = ((IStructuredSelection) tblViewerKeys
				.getSelection()).toList();
		// A constraint the database already has stays in the model, flagged, so that ALTER drops
		// it.
		for (Object con : toDeleteCons) {
			if (table.getMode().equals(DDLTable.MODE_ALTER) && !((UniqueConstraint) con).isAdd()) {
				((UniqueConstraint) con).setDrop(true);
			} else {
				table.getUniqueCons().remove(con);
			}
		}
		tblViewerKeys.refresh();
		tblViewrRefCols.refresh();
	}

	/**
	 * Moves the selected column one place earlier in the selected constraint's column list. Index
	 * 2 swaps with 1; index 0, or -1 for a column the constraint lacks, leaves the list unchanged.
	 */
	protected void up() {
		UniqueConstraint con = (UniqueConstraint) ((IStructuredSelection) tblViewerKeys
				.getSelection()).getFirstElement();
		DDLColumn col = (DDLColumn) ((IStructuredSelection) tblViewrRefCols
				.getSelection()).getFirstElement();
		int index = con.getColumns().indexOf(col);
		if (index > 0) {
			Collections.swap(con.getColumns(), index, index - 1);
		}
		tblViewrRefCols.refresh();
	}

	/**
	 * Moves the selected column one place later; a column already at the last index, size minus
	 * one, stays put.
	 */
	protected void down() {
		UniqueConstraint con = (UniqueConstraint) ((IStructuredSelection) tblViewerKeys
				.getSelection()).getFirstElement();
		DDLColumn col = (DDLColumn) ((IStructuredSelection) tblViewrRefCols
				.getSelection()).getFirstElement();
		int index = con.getColumns().indexOf(col);
		if (index < con.getColumns().size() - 1) {
			Collections.swap(con.getColumns(), index + 1, index);
		}
		tblViewrRefCols.refresh();
	}

	protected void handleModifyEvent(ModifyEvent e) {

	}

	protected void modelChanged() {

	}

	/**
	 * Re-reads both viewers from the model objects without replacing their input.
	 */
	protected void refreshModel() {
		tblViewerKeys.refresh();
		tblViewrRefCols.refresh();
	}


	public void handleMsg(Message msg) {

	}

}
