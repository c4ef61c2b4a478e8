/*
 * Provides an editor page for a DDL table's foreign keys, built from two linked tables and a row
 * of combos. The upper table lists the table's keys, with editable name and delete/update actions.
 * The lower table lists every column of the edited table, with an include checkbox and a
 * referenced-column choice, and it reads both from whichever key is selected above. The Database,
 * Schema and Table combos cascade to pick the referenced table, and picking a table loads its
 * columns over a connection. Each edit sends an empty-command Message to the model's SQL page, and
 * createUI must run before updateUI because updateUI attaches listeners to the viewers createUI
 * builds.
 */
package valdanex.dbstudio.ui.editObject.pages;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.ComboViewer;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.Message;
import valdanex.dbstudio.alterObject.DDLColumn;
import valdanex.dbstudio.alterObject.DDLTable;
import valdanex.dbstudio.alterObject.ForeignKey;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.util.ConnectionUtil;
import valdanex.dbstudio.resources.Resources;
import valdanex.ui.MVCPage;
import valdanex.ui.jface.controller.TableController;

public class ForeignKeyPage extends MVCPage {

	private ToolItem tltmAdd;

	private ToolItem tltmDelete;

	private ToolItem tltmUp;

	private ToolItem tltmDown;

	private TableViewer tblViewerKeys;

	private TableViewer tblViewrRefCols;

	private ComboViewer cmbViewerDatabase;

	private ComboViewer cmbViewerSchema;

	private ComboViewer cmbViewerTable;

	private ComboBoxViewerCellEditor refColsCmbViewer;

	/**
	 * Besides being column headers, these strings are the property names the keys controller
	 * matches by position, so index 0 is Name, 1 Columns, 2 On Delete Action and 3 On Update
	 * Action.
	 */
	private String[] keysColumns = new String[]{"Name","Columns","On Delete Action","On Update Action"};

	/**
	 * Matched by position in the reference-column controller: 0 Column, 1 Include, 2 Referenced
	 * Column.
	 */
	private String[] refCols = new String[]{"Column","Include","Referenced Column"};

	/**
	 * Cell modifier of the keys table, also handed to createTableViewer to supply its rows and
	 * labels.
	 */
	protected TableController keysTableController = new TableController() {

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		// Builds a new array on each call; any input other than a DDLTable yields null.
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof DDLTable) {
				// Keys flagged for dropping are no longer shown.
				List<ForeignKey> keys = new ArrayList<ForeignKey>();
				for (ForeignKey key : ((DDLTable) inputElement).getForeignKeys()) {
					if (!key.isDrop()) {
						keys.add(key);
					}
				}
				return keys.toArray();
			}

			return null;
		}

		// The Columns cell shows the key's include list through its toString, so the order set by
		// Up and Down appears here.
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ForeignKey) {
				ForeignKey key = (ForeignKey) element;

				if (columnIndex == 0)
					return key.getName();
				else if (columnIndex == 1)
					return key.getIncludeColumns().toString();
				else if (columnIndex == 2)
					return key.getOnDeleteAction();
				else if (columnIndex == 3)
					return key.getOnUpdateAction();
			}

			return "";
		}

		public Image getColumnImage(Object element, int columnIndex) {
			if (element instanceof ForeignKey) {

				if (columnIndex == 0)
					return Resources.getImage("icons/key.png");
			}

			return null;
		}

		// Unlike getValue, this receives the TableItem, so the key is taken from its data; the
		// Columns property falls through to the refresh, though canModify already blocks it.
		public void modify(Object element, String property, Object value) {
			if (element instanceof TableItem) {
				TableItem tableItem = (TableItem) element;
				ForeignKey key = (ForeignKey) tableItem.getData();

				if (property.equals(keysColumns[0])) {
					key.setName((String) value);
				}
				else if (property.equals(keysColumns[2])) {
					key.setOnDeleteAction((String) value);
				}
				else if (property.equals(keysColumns[3])) {
					key.setOnUpdateAction((String) value);
				}

				// Both viewers redraw, and the SQL page is told of the change, as after every edit
				// on this page.
				tblViewerKeys.refresh();
				tblViewrRefCols.refresh();
				
				Message msg = new Message();
				msg.setCommand("");
				ComEngine.sendMessage(((DDLTable) getModel()).getSqlPage(), msg);

			}
		}

		public Object getValue(Object element, String property) {
			if (element instanceof ForeignKey) {
				ForeignKey key = (ForeignKey) element;

				if (property.equals(keysColumns[0])) {
					return key.getName();
				}
				else if (property.equals(keysColumns[2])) {
					return key.getOnDeleteAction();
				}
				else if (property.equals(keysColumns[3])) {
					return key.getOnUpdateAction();
				}
			}
			return null;
		}

		// Columns is read-only here because it is edited through the Include checkboxes of the
		// lower table; every other property, known or not, is reported editable.
		public boolean canModify(Object element, String property) {

			if (property.equals(keysColumns[1]))
				return false;

			return true;
		}
	};

	/**
	 * Rows are the edited table's own columns; the Include and Referenced Column cells describe
	 * the key currently selected in the upper table.
	 */
	protected TableController refColsTableController = new TableController() {

		public boolean canModify(Object element, String property) {

			if (property.equals(refCols[0])) {
				return false;
			}
			else if (property.equals(refCols[1])) {
				// Include can be toggled only while some key is selected, since the toggle changes
				// that key's include list.
				return !tblViewerKeys.getSelection().isEmpty();
			}
			else if (property.equals(refCols[2])) {
				// Referenced Column is editable only for a column already included in the selected
				// key; with no key selected (as after a delete) no cell in this table can be edited.
				if (tblViewerKeys.getSelection().isEmpty())
					return false;

				ForeignKey key = (ForeignKey) ((IStructuredSelection) tblViewerKeys
						.getSelection()).getFirstElement();
				if (key.getIncludeColumns().contains(element))
					return true;
				else
					return false;
			}
			else
				return false;

		}

		// For Include this returns a Boolean for the checkbox editor; for Referenced Column it
		// returns the mapped referenced column only when the column is included, else null.
		public Object getValue(Object element, String property) {
			if (tblViewerKeys.getSelection().isEmpty())
				return null;

			if (element instanceof DDLColumn) {
				DDLColumn col = (DDLColumn) element;

				ForeignKey key = (ForeignKey) ((IStructuredSelection) tblViewerKeys
						.getSelection()).getFirstElement();

				if (property.equals(refCols[1]))
					return key.getIncludeColumns().contains(col);
				else if (property.equals(refCols[2])) {
					if (key.getIncludeColumns().contains(col))
						return key.getRefColumnMap().get(col);
				}

			}

			return null;
		}

		// Works on the first selected key only; with no key selected nothing changes and no
		// refresh happens.
		public void modify(Object element, String property, Object value) {
			if (tblViewerKeys.getSelection().isEmpty())
				return;

			if (element instanceof TableItem) {
				ForeignKey key = (ForeignKey) ((IStructuredSelection) tblViewerKeys
						.getSelection()).getFirstElement();

				TableItem tableItem = (TableItem) element;
				DDLColumn col = (DDLColumn) tableItem.getData();

				if (property.equals(refCols[1])) {
					// Checking adds the column at the end of the include list, at most once, and
					// unchecking removes it; e.g. list [A], check B gives [A, B], then uncheck A
					// gives [B].
					Boolean result = (Boolean) value;
					if (result.equals(true)) {
						if (!key.getIncludeColumns().contains(col))
							key.getIncludeColumns().add(col);
					}
					else
						key.getIncludeColumns().remove(col);
				}

				else if (property.equals(refCols[2])) {
					// A referenced column is stored only for an included column, keyed by the
					// local column.
					if (key.getIncludeColumns().contains(col))
						key.getRefColumnMap().put(col, (DBObject) value);
				}
				Message msg = new Message();
				msg.setCommand("");
				ComEngine.sendMessage(((DDLTable) getModel()).getSqlPage(), msg);

			}

			// Both tables refresh even when the element is not a TableItem, provided a key is
			// selected.
			tblViewerKeys.refresh();
			tblViewrRefCols.refresh();
		}

		// The Include column shows checked or unchecked images instead of text, since
		// getColumnText returns an empty string for it.
		public Image getColumnImage(Object element, int columnIndex) {
			if (element instanceof DDLColumn) {
				if (columnIndex == 0)
					return Resources.getImage("icons/column.png");
				else if (columnIndex == 1) {

					if (tblViewerKeys.getSelection().isEmpty())
						return null;

					ForeignKey key = (ForeignKey) ((IStructuredSelection) tblViewerKeys
							.getSelection()).getFirstElement();
					if (key == null)
						return null;

					return key.getIncludeColumns().contains(element) ? Resources
							.getImage("icons/checked.gif")
							: Resources.getImage("icons/unchecked.gif");

				}

			}
			return null;
		}

		// Referenced Column shows the name of the mapped column for the selected key, or an empty
		// string when no key is selected or no mapping exists.
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof DDLColumn) {
				DDLColumn column = (DDLColumn) element;

				if (columnIndex == 0)
					return column.getName();
				else if (columnIndex == 1)
					return "";
				else if (columnIndex == 2) {

					if (tblViewerKeys.getSelection().isEmpty())
						return "";

					ForeignKey key = (ForeignKey) ((IStructuredSelection) tblViewerKeys
							.getSelection()).getFirstElement();
					if (key == null)
						return "";

					return key.getRefColumnMap().get(element) == null ? ""
							: key.getRefColumnMap().get(element)
									.getName();
				}

			}

			return "";
		}

		// Lists the edited table's columns whatever key is selected; a non-DDLTable input gives
		// null.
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

	/**
	 * Returns a page name
	 * 
	 * @return a page name
	 */
	public String getName() {
		return "Foreign Keys";
	}

	public Image getImage() {
		return Resources.getImage("icons/key.png");
	}

	/**
	 * Stacks two groups vertically: the keys group with its Add/Remove toolbar and table, and the
	 * referenced-table group.
	 */
	protected void createUI(Composite container) {

		container.setLayout(new GridLayout(1, false));

		// Keys group.
		Group grpKeys = new Group(container, SWT.NONE);
		grpKeys.setLayout(new GridLayout(1, false));
		grpKeys.setLayoutData(new GridData(GridData.FILL_BOTH));
		grpKeys.setText("Foreign Keys");

		ToolBar keysToolbar = createToolBar(grpKeys);
		tltmAdd = createToolItem(keysToolbar, "Add", Resources
				.getImage("icons/add.png"));
		tltmDelete = createToolItem(keysToolbar, "Remove", Resources
				.getImage("icons/delete.png"));
		keysToolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		tblViewerKeys = createTableViewer(grpKeys, keysColumns, keysTableController);

		// Editors are indexed like keysColumns; the null at index 1 leaves Columns without an
		// editor.
		CellEditor[] keyCellEditors = new CellEditor[keysColumns.length];
		
		keyCellEditors[0] = new TextCellEditor(tblViewerKeys.getTable());
		keyCellEditors[1] = null;
		// Both action editors are read-only combos offering only CASCADE and SET NULL.
		keyCellEditors[2] = new ComboBoxViewerCellEditor(tblViewerKeys
				.getTable(), SWT.READ_ONLY);
		keyCellEditors[3] = new ComboBoxViewerCellEditor(tblViewerKeys
				.getTable(), SWT.READ_ONLY);
		((ComboBoxViewerCellEditor) keyCellEditors[2]).getViewer().add(
				new String[] { "CASCADE", "SET NULL" });
		((ComboBoxViewerCellEditor) keyCellEditors[3]).getViewer().add(
				new String[] { "CASCADE", "SET NULL" });

		tblViewerKeys.setCellEditors(keyCellEditors);
		tblViewerKeys.setCellModifier(keysTableController);

		tblViewerKeys.getTable()
				.setLayoutData(
						new GridData(GridData.FILL_BOTH));
		tblViewerKeys.getTable().getColumn(0).setWidth(150);
		tblViewerKeys.getTable().getColumn(1).setWidth(200);

		// Referenced table group.

		Group grpRef = new Group(container, SWT.NONE);
		grpRef.setText("Referenced Table");
		grpRef.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Seven grid columns hold the three label/combo pairs plus the Up/Down toolbar in one row.
		grpRef.setLayout(new GridLayout(7, false));

		Label label = new Label(grpRef, SWT.NONE);
		label.setText("Database");
		cmbViewerDatabase = new ComboViewer(grpRef, SWT.READ_ONLY);
		label = new Label(grpRef, SWT.NONE);
		label.setText("Schema");
		cmbViewerSchema = new ComboViewer(grpRef, SWT.READ_ONLY);
		label = new Label(grpRef, SWT.NONE);
		label.setText("Table");
		cmbViewerTable = new ComboViewer(grpRef, SWT.READ_ONLY);

		ToolBar refColsToolbar = createToolBar(grpRef);
		refColsToolbar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
				false, 1, 1));
		tltmUp = createToolItem(refColsToolbar, "Up", Resources
				.getImage("icons/up.gif"));
		tltmUp.addSelectionListener(selectionListener);
		tltmDown = createToolItem(refColsToolbar, "Down", Resources
				.getImage("icons/down.gif"));
		tltmDown.addSelectionListener(selectionListener);
		// Up and Down start disabled.
		tltmUp.setEnabled(false);
		tltmDown.setEnabled(false);

		tblViewrRefCols = createTableViewer(grpRef, refCols, refColsTableController);

		// The reference-columns table spans all seven grid columns, filling the row beneath the
		// combos.
		tblViewrRefCols.getTable().setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, true, 7, 1));
		tblViewrRefCols.getTable().getColumn(0).setWidth(150);
		tblViewrRefCols.setContentProvider(refColsTableController);
		tblViewrRefCols.setLabelProvider(refColsTableController);
		// Indexed like refCols; the null at index 0 keeps column names read-only.
		CellEditor[] refColCellEditors = new CellEditor[refCols.length];
		refColCellEditors[0] = null;
		refColCellEditors[1] = new CheckboxCellEditor(tblViewrRefCols
				.getTable());

		// Starts with no choices; the table-combo listener later puts a new editor listing the
		// chosen table's columns at index 2.
		refColsCmbViewer = new ComboBoxViewerCellEditor(tblViewrRefCols.getTable());
		refColCellEditors[2] = refColsCmbViewer;

		tblViewrRefCols.setCellEditors(refColCellEditors);
		tblViewrRefCols.setCellModifier(refColsTableController);
	}

	/**
	 * Updates UI from the data model.
	 */
	public void updateUI() {

		// Fills the viewers and combos from the model and wires the cascade: database picks
		// schemas, schema picks tables, table picks columns.
		DDLTable table = (DDLTable) getModel();
		tblViewerKeys.setInput(getModel());
		tblViewerKeys
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						if (tblViewerKeys.getSelection().isEmpty()) {
							return;
						}
						ForeignKey key = (ForeignKey) ((IStructuredSelection) tblViewerKeys
								.getSelection()).getFirstElement();

						// A key without a referenced table leaves the combos showing whatever they
						// held before. A referenced table read from MySQL has no schema name.
						if (key.getRefTable() != null) {
							cmbViewerDatabase.getCombo().setText(
									key.getRefTable().getCatalogName());
							cmbViewerSchema.getCombo().setText(
									key.getRefTable().getSchemaName() == null ? ""
											: key.getRefTable().getSchemaName());
							cmbViewerTable.getCombo().setText(
									key.getRefTable().getName());
						}

						// Resetting the input makes the lower table re-read the columns and redraw
						// them against the newly selected key.
						tblViewrRefCols.setInput(getModel());
					}
				});
		// Starts with every catalog of the vendor and shows the current catalog name, or empty
		// text when it is null.
		cmbViewerDatabase.add(table.getDbObject().getDatabase().getDbVendor()
				.getCatalogs().toArray());
		cmbViewerDatabase.getCombo().setText(
				table.getDbObject().getDatabase().getCurrentCatalogName() == null ? ""
						: table.getDbObject().getDatabase()
								.getCurrentCatalogName());
		// Choosing a catalog replaces the schema list with that catalog's schemas.
		cmbViewerDatabase
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {

						if (cmbViewerDatabase.getSelection().isEmpty()) {
							return;
						}

						DBObject catalog = (DBObject) ((IStructuredSelection) cmbViewerDatabase
								.getSelection()).getFirstElement();
						cmbViewerSchema.getCombo().removeAll();
						cmbViewerSchema.add(table.getDbObject().getDatabase()
								.getDbVendor().getSchemas(
										catalog == null ? null : catalog
												.getName()).toArray());
					}

				});

		// Until a catalog is chosen, the schema combo lists every schema, showing the current
		// schema name or empty text.
		cmbViewerSchema.add(table.getDbObject().getDatabase().getDbVendor()
				.getAllSchemas().toArray());
		cmbViewerSchema.getCombo()
				.setText(
						table.getDbObject().getDatabase()
								.getCurrentSchemaName() == null ? "" : table
								.getDbObject().getDatabase()
								.getCurrentSchemaName());

		// The tables of the chosen schema are built as children of a temporary DBObject named
		// TABLE, and those children become the table combo's items; the catalog passed is null.
		cmbViewerSchema
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						if (cmbViewerSchema.getSelection().isEmpty())
							return;
						DBObject schema = (DBObject) ((IStructuredSelection) cmbViewerSchema
								.getSelection()).getFirstElement();

						DBObject tables = new DBObject();
						tables.setDatabase(table.getDbObject().getDatabase());
						tables.setName("TABLE");

						table.getDbObject().getDatabase().getDbVendor()
								.buildTables(null, schema, tables);

						cmbViewerTable.getCombo().removeAll();
						cmbViewerTable.add(tables.getChildren().toArray());

					}
				});

		// The first table list comes from the dictionary for the current catalog and schema.
		cmbViewerTable.add(table.getDbObject().getDatabase().getDict().getTables(table.getDbObject().getDatabase().getCurrentCatalogName(),table.getDbObject().getDatabase().getCurrentSchemaName()).toArray());

		cmbViewerTable
				.addSelectionChangedListener(new ISelectionChangedListener() {
					public void selectionChanged(SelectionChangedEvent event) {
						DBObject selectedTable = (DBObject) ((IStructuredSelection) cmbViewerTable
								.getSelection()).getFirstElement();
						// The combos show text without a selection until the user picks one, so the
						// table's own catalog and schema stand in.
						DBObject catalog = cmbViewerDatabase.getSelection().isEmpty() ? selectedTable.getCatalog() : (DBObject) ((IStructuredSelection) cmbViewerDatabase
								.getSelection()).getFirstElement();
						DBObject schema = cmbViewerSchema.getSelection().isEmpty() ? selectedTable.getSchema() : (DBObject) ((IStructuredSelection) cmbViewerSchema
								.getSelection()).getFirstElement();

						DBObject columns = new DBObject();

						Connection conn = table.getDbObject().getDatabase()
								.getDataSourceConnection();
						// The connection is closed straight after columns are built, so
						// buildColumns must finish its work before returning. Columns the
						// dictionary already holds are dropped first, so none shows twice.
						selectedTable.clearChildren();
						table.getDbObject().getDatabase().getDbVendor()
								.buildColumns(catalog, schema, selectedTable,
										conn);

						ConnectionUtil.close(conn);

						// A new combo editor offering the chosen table's columns is written into
						// index 2 of the array returned by getCellEditors.
						tblViewrRefCols.getCellEditors()[2] = new ComboBoxViewerCellEditor(
								tblViewrRefCols.getTable());

						((ComboBoxViewerCellEditor) tblViewrRefCols
								.getCellEditors()[2]).getViewer().add(
								selectedTable.getChildren().toArray());

						// With a key selected, the chosen table becomes its referenced table and
						// the lower table redraws; with none selected only the column choices
						// change.
						ForeignKey key = (ForeignKey) ((IStructuredSelection) tblViewerKeys
								.getSelection()).getFirstElement();
						if (key != null) {
							key
									.setRefTable((DBObject) ((IStructuredSelection) cmbViewerTable
											.getSelection()).getFirstElement());
							tblViewrRefCols.refresh();
						}
					}
				});

	}

	/**
	 * Handles selection events.
	 * 
	 * @param e
	 *            selection event
	 */
	protected void handleSelectionEvent(SelectionEvent e) {
		// Dispatches on the event source; the SQL page is notified after any selection event, even
		// one that matched no tool item.
		if (e.getSource().equals(tltmAdd)) {
			add();
		}
		else if (e.getSource().equals(tltmDelete)) {
			delete();
		}
		else if (e.getSource().equals(tltmUp)) {
			up();
		}
		else if (e.getSource().equals(tltmDown)) {
			down();
		}
		
		Message msg = new Message();
		msg.setCommand("");
		ComEngine.sendMessage(((DDLTable) getModel()).getSqlPage(), msg);


	}

	/**
	 * The new key is flagged as added and has no name, columns or referenced table until edited.
	 */
	protected void add() {
		DDLTable table = (DDLTable) getModel();
		ForeignKey key = new ForeignKey();
		key.setTable(table);
		key.setAdd(true);
		table.getForeignKeys().add(key);
		tblViewerKeys.refresh();
		tblViewrRefCols.refresh();
	}

	protected void delete() {
		DDLTable table = (DDLTable) getModel();
		List toDeleteKeys = ((IStructuredSelection) tblViewerKeys.getSelection())
				.toList();

		// Removes every selected key. The lower table is not refreshed, so it may still show the
		// removed key's markings until the next selection. A key the database already has stays
		// in the model, flagged, so that ALTER drops it.
		for (Object key : toDeleteKeys) {
			// In ALTER mode, a key that is not flagged as added is only marked to drop; any key in
			// other modes, or any newly added key, is removed from the list. E.g. in ALTER mode,
			// deleting an existing key and a freshly added one leaves the first flagged and
			// removes the second.
			if (table.getMode().equals(DDLTable.MODE_ALTER) && !((ForeignKey) key).isAdd()) {
				((ForeignKey) key).setDrop(true);
			} else {
				table.getForeignKeys().remove(key);
			}
		}

		tblViewerKeys.refresh();
	}

	/**
	 * Moves the selected column one place earlier in the selected key's include list; the first
	 * column (index 0) and a column not in the list (index -1) stay put. E.g. [A, B, C] with C
	 * selected: index 2, swap 1 and 2, giving [A, C, B].
	 */
	protected void up() {
		ForeignKey key = (ForeignKey) ((IStructuredSelection) tblViewerKeys
				.getSelection()).getFirstElement();
		DDLColumn col = (DDLColumn) ((IStructuredSelection) tblViewrRefCols
				.getSelection()).getFirstElement();
		int index = key.getIncludeColumns().indexOf(col);
		if (index > 0)
			Collections.swap(key.getIncludeColumns(), index - 1, index);
		tblViewrRefCols.refresh();
	}

	/**
	 * Moves the selected column one place later in the include list; the last column stays put.
	 * E.g. [A, B, C] with A selected: index 0 is below 2, swap 0 and 1, giving [B, A, C].
	 */
	protected void down() {
		ForeignKey key = (ForeignKey) ((IStructuredSelection) tblViewerKeys
				.getSelection()).getFirstElement();
		DDLColumn col = (DDLColumn) ((IStructuredSelection) tblViewrRefCols
				.getSelection()).getFirstElement();
		int index = key.getIncludeColumns().indexOf(col);
		if (index < key.getIncludeColumns().size() - 1)
			Collections.swap(key.getIncludeColumns(), index, index + 1);
		tblViewrRefCols.refresh();
	}

	/**
	 * Handles modify events.
	 * 
	 * @param e
	 *            modify event
	 */
	protected void handleModifyEvent(ModifyEvent e) {

	}

	protected void modelChanged() {

	}

	/**
	 * Refreshes the page.
	 */
	protected void refreshModel() {
		// Redraws both viewers from the model's current state without resetting their inputs.
		tblViewerKeys.refresh();
		tblViewrRefCols.refresh();
	}

	/**
	 * Handles the message passed from the view part of the current part stack.
	 * 
	 * @param msg
	 *            the message passed from the view part
	 */
	public void handleMsg(Message msg) {

	}

}
