/*
 * Edits the column list of a DDLTable model in a six-column table (name, data type, size, scale,
 * nullable, default), with toolbar items to add, delete and move columns. The anonymous
 * TableController supplies rows, text and icons and writes cell edits straight into the DDLColumn
 * objects. Add and delete change the model's column list and send ADD_COLUMN or REMOVE_COLUMN
 * messages to the table's primary key page. In ALTER mode they also keep the table's new-column
 * and deleted-column lists up to date. Up and down swap neighbouring entries in the same list.
 */
package valdanex.dbstudio.ui.editObject.pages;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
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
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.Message;
import valdanex.dbstudio.alterObject.DDLColumn;
import valdanex.dbstudio.alterObject.DDLTable;
import valdanex.dbstudio.resources.Resources;
import valdanex.ui.MVCPage;
import valdanex.ui.jface.DigitTextCellEditor;
import valdanex.ui.jface.controller.TableController;

public class ColumnPage extends MVCPage {
	private ToolItem tltmAdd;
	private ToolItem tltmDel;
	private ToolItem tltmUp;
	private ToolItem tltmDown;
	
	/**
	 * Counter for default column names; it only grows for this page instance, so the first add
	 * yields Column1 and the next Column2, and deletions never lower it.
	 */
	private int nameSequence = 1;

	/**
	 * Property names matched by getValue and modify; their order equals the cell editor and
	 * column-text indexes, so index 4 is Nullable.
	 */
	private String[] columnProperties = new String[] { "Name", "Data Type",
			"Size", "Scale", "Nullable", "Default" };
	private TableViewer tblViewerCols;

	@Override
	public String getName() {
		return "Columns";
	}

	@Override
	public Image getImage() {
		return Resources.getImage("icons/column.png");
	}

	@Override
	protected void createUI(Composite container) {
		
		container.setLayout(new GridLayout());
		
		ToolBar toolBar = this.createToolBar(container);
		tltmAdd = this.createToolItem(toolBar, "Add", Resources.getImage("icons/add.png"));
		tltmDel = this.createToolItem(toolBar, "Delete", Resources.getImage("icons/delete.png"));
		tltmUp = this.createToolItem(toolBar, "Up", Resources.getImage("icons/up.gif"));
		tltmDown = this.createToolItem(toolBar, "Down", Resources.getImage("icons/down.gif"));
		toolBar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		tblViewerCols = this.createTableViewer(getContainer(), columnProperties, colsTableController);
		tblViewerCols.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));

		// One editor per column index: text for name and default, a read-only combo for the data
		// type, digit-only text for size and scale, and a checkbox for nullable, whose value is a
		// Boolean.
		CellEditor[] cellEditors = new CellEditor[columnProperties.length];
		cellEditors[0] = new TextCellEditor(tblViewerCols.getTable());
		cellEditors[1] = new ComboBoxViewerCellEditor(tblViewerCols.getTable(),
				SWT.READ_ONLY);
		cellEditors[2] = new DigitTextCellEditor(tblViewerCols.getTable());
		cellEditors[3] = new DigitTextCellEditor(tblViewerCols.getTable());
		cellEditors[4] = new CheckboxCellEditor(tblViewerCols.getTable());
		cellEditors[5] = new TextCellEditor(tblViewerCols.getTable());

		tblViewerCols.setCellEditors(cellEditors);
		tblViewerCols.setCellModifier(colsTableController);

		tblViewerCols.getTable().getColumns()[0].setWidth(150);

		//set datatype combo item 
		ComboBoxViewerCellEditor cmbBoxViewerCellEditor = (ComboBoxViewerCellEditor) tblViewerCols.getCellEditors()[1];
		// Fills the data type combo from the database vendor reached through the model, so the
		// model must already be a DDLTable with its database object set when the UI is created.
		cmbBoxViewerCellEditor.getViewer().add(((DDLTable) this.getModel()).getDbObject().getDatabase().getDbVendor().getDataTypes());
	}

	protected TableController colsTableController = new TableController() {
		@Override
		public void inputChanged(Viewer viewer, Object oldInput,
				Object newInput) {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof DDLTable) {
				DDLTable table = (DDLTable) inputElement;
				return table.getColums().toArray();
			}
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof DDLColumn) {
				DDLColumn col = (DDLColumn) element;
				if (columnIndex == 0) {
					return col.getName();
				} else if (columnIndex == 1) {
					return col.getDataType();
				} else if (columnIndex == 2) {
					return col.getSize();
				} else if (columnIndex == 3) {
					return col.getScale();
				} else if (columnIndex == 4) {
					// Nullable has no text; getColumnImage draws it as a checked or unchecked icon
					// instead.
					return "";
				} else if (columnIndex == 5) {
					return col.getDefaultValue();
				}
			}
			return "";
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			// Every row shows the column icon in the first cell, and this is checked before the
			// element type.
			if(columnIndex == 0) {
				return Resources.getImage("icons/column.png");
			} else if(element instanceof DDLColumn) {
				DDLColumn col = (DDLColumn) element;
				if(columnIndex == 4) {
					if(col.isNullable()) {
						return Resources.getImage("icons/checked.gif");
					} else {
						return Resources.getImage("icons/unchecked.gif");
					}
				}
			}
			return null;
		}

		@Override
		public void modify(Object element, String property, Object value) {
			// The viewer passes a TableItem here, whose data is the DDLColumn; value types follow
			// the editors, so Nullable arrives as a Boolean and the rest as Strings.
			TableItem tableItem = (TableItem) element;
			DDLColumn col = (DDLColumn) tableItem.getData();
			// Column Name
			if (property.equals(columnProperties[0])) {
				col.setName((String) value);
			} else if (property.equals(columnProperties[1])) {
				col.setDataType((String) value);
			} else if (property.equals(columnProperties[2])) {
				col.setSize((String) value);
			} else if (property.equals(columnProperties[3])) {
				col.setScale((String) value);
			} else if (property.equals(columnProperties[4])) {
				col.setNullable((Boolean) value);
			} else if (property.equals(columnProperties[5])) {
				col.setDefaultValue((String) value);
			}
			// Edits here only refresh the table and send no message.
			tblViewerCols.refresh();
		}

		@Override
		public Object getValue(Object element, String property) {
			if (element instanceof DDLColumn) {
				DDLColumn col = (DDLColumn) element;
				if (property.equals(columnProperties[0])) {
					return col.getName();
				} else if (property.equals(columnProperties[1])) {
					return col.getDataType();
				} else if (property.equals(columnProperties[2])) {
					return col.getSize();
				} else if (property.equals(columnProperties[3])) {
					return col.getScale();
				} else if (property.equals(columnProperties[4])) {
					// Returned as a Boolean so the checkbox editor can toggle it.
					return col.isNullable();
				} else if (property.equals(columnProperties[5])) {
					return col.getDefaultValue();
				}
			}
			return null;
		}

		@Override
		public boolean canModify(Object element, String property) {
			return true;
		}
	};

	@Override
	protected void modelChanged() {

	}

	@Override
	protected void refreshModel() {

	}

	@Override
	public void updateUI() {
		tblViewerCols.setInput(this.getModel());
		// Lays the container out again after the input is set, so the toolbar and table are sized
		// inside it.
		this.getContainer().layout();
	}

	protected void add() {
		DDLTable table = (DDLTable) this.getModel();
		DDLColumn column = new DDLColumn();
		column.setTable(table);
		// The default data type depends on the connection's database type: Oracle gets VARCHAR2,
		// and any other type gets VARCHAR.
		column.setName("Column" + nameSequence++);
		if (table.getDbObject().getDatabase().getDBInfo().getDbType().equals(
				"Oracle")) {
			column.setDataType("VARCHAR2");
		} else {
			column.setDataType("VARCHAR");
		}
		table.getColums().add(column);
		tblViewerCols.refresh();
		
		// In ALTER mode the column is also listed as new, so delete can later tell it apart from a
		// column the table already had.
		if (table.getMode().equals("ALTER")) {
			table.getNewCols().add(column);
		}
		
		// The primary key page receives the new column under the key "column".
		Message msg = new Message();
		msg.setCommand("ADD_COLUMN");
		msg.setData("column", column);
		ComEngine.sendMessage(((DDLTable) getModel()).getPrimaryKeyPage(), msg);
	}

	protected void delete() {
		DDLTable table = (DDLTable) this.getModel();
		List<DDLColumn> toDeleteColumns = ((IStructuredSelection) tblViewerCols.getSelection()).toList();
		
		table.getColums().removeAll(toDeleteColumns);
		
		// In ALTER mode removed columns are kept in the delete list so their removal can be
		// expressed later; other modes just drop them, and so does a column added in this
		// session.
		if (table.getMode().equals("ALTER")) {
			for (DDLColumn col : toDeleteColumns) {
				// A column added in this session is found and removed from the new list, so it
				// never enters the delete list; a column the table already had is not there, so
				// remove returns false and it is recorded for deletion.
				if (!table.getNewCols().remove(col)) {
					table.getDelCols().add(col);
				}
			}
		}
		tblViewerCols.refresh();
		
		// The whole selected list goes to the primary key page under the key "columns".
		Message msg = new Message();
		msg.setCommand("REMOVE_COLUMN");
		msg.setData("columns", toDeleteColumns);
		ComEngine.sendMessage(((DDLTable) getModel()).getPrimaryKeyPage(), msg);
	}

	/**
	 * Reordering only refreshes the table; it sends no message and leaves the new and delete lists
	 * unchanged.
	 */
	protected void up() {
		DDLTable table = (DDLTable) this.getModel();
		Object selected = ((IStructuredSelection) tblViewerCols.getSelection()).getFirstElement();
		// Only the first selected column moves; with no selection the index is -1, and the index >
		// 0 check skips that case as well as the top row, while index 2 swaps with index 1.
		int index = table.getColums().indexOf(selected);
		if (index > 0) {
			Collections.swap(table.getColums(), index - 1 , index);
		}
		tblViewerCols.refresh();

	}

	protected void down() {
		DDLTable table = (DDLTable) this.getModel();
		Object selected = ((IStructuredSelection) tblViewerCols.getSelection()).getFirstElement();
		int index = table.getColums().indexOf(selected);
		// With three columns the last index is 2, so index 2 and index -1 (no selection) leave the
		// list unchanged, while index 1 swaps with 2.
		if (index >= 0 && index < table.getColums().size() - 1) {
			Collections.swap(table.getColums(), index , index + 1);
		}
		
		tblViewerCols.refresh();
	}

	@Override
	protected void handleSelectionEvent(SelectionEvent e) {
		// Toolbar clicks are routed by comparing the event source with each stored tool item; any
		// other source does nothing.
		if(e.getSource().equals(tltmAdd)) {
			add();
		} else if(e.getSource().equals(tltmDel)) {
			delete();
		} else if(e.getSource().equals(tltmUp)) {
			up();
		} else if(e.getSource().equals(tltmDown)) {
			down();
		}
	}

	@Override
	protected void handleModifyEvent(ModifyEvent e) {
	}

	@Override
	public void handleMsg(Message msg) {
	}
}
