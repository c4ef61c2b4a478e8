/*
 * Edits a table's primary key held in a DDLTable model through a name field, a two-list picker
 * that moves columns between "available" and "selected", and buttons that reorder the selected
 * ones. updateUI reads the key's columns into selectedCols and fills availabelCols with the
 * table's other columns. These two lists are the inputs of the two tree viewers, so each action
 * edits a list in place and then refreshes the viewers. Every button press or name edit passes
 * through keyChanged, which in ALTER mode marks the key for re-creation. A button press also sends
 * a message to the table's SQL page, and incoming column messages keep both lists in step with the
 * table.
 */
package valdanex.dbstudio.ui.editObject.pages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;

import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.Message;
import valdanex.dbstudio.alterObject.DDLColumn;
import valdanex.dbstudio.alterObject.DDLTable;
import valdanex.dbstudio.alterObject.PrimaryKey;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.resources.Resources;
import valdanex.ui.MVCPage;
import valdanex.ui.jface.controller.TreeProvider;

public class PrimaryKeyPage extends MVCPage {
	private Text pkText;

	private TreeViewer treeViewerAvailableCols;
	private TreeViewer treeViewerSelectedCols;

	/**
	 * Columns that can still be added to the key: updateUI fills it anew with the table's columns
	 * that are not in the key.
	 */
	private List<DDLColumn> availabelCols = new ArrayList<>();
	/**
	 * Key columns in key order; updateUI replaces this with the list returned by the key's
	 * getColumns, and the ordering buttons reorder it in place.
	 */
	private List<DDLColumn> selectedCols = new ArrayList<>();
	private Button btnDel;
	private Button btnAdd;
	private Button btnAddAll;
	private Button btnRemove;
	private Button btnRemoveAll;
	private Button btnTop;
	private Button btnUp;
	private Button btnDown;
	private Button btnBottom;
	private DBObject dbObject;

	@Override
	public String getName() {
		return "Primary Keys";
	}

	@Override
	public Image getImage() {
		return Resources.getImage("icons/key.png");
	}

	/**
	 * Serves both viewers as a flat list: only a List input yields elements, hasChildren is always
	 * false so no row expands, and every row shows the column's name with the same column icon.
	 */
	protected TreeProvider colsTreeProvider = new TreeProvider() {

		@Override
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List<?>) {
				return ((List<?>) inputElement).toArray();
			}
			return null;
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			return null;
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			return false;
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		@Override
		public String getText(Object element) {
			if (element instanceof DDLColumn) {
				return ((DDLColumn) element).getName();
			}
			return "";
		}

		@Override
		public Image getImage(Object element) {
			return Resources.getImage("icons/column.png");
		}
	};

	@Override
	protected void createUI(Composite container) {
		// Three columns: the name label, the name field and the delete button form the first row;
		// below it the picker spans the first two columns and the ordering buttons take the third.
		container.setLayout(new GridLayout(3, false));

		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("Name:");

		pkText = new Text(container, SWT.BORDER);
		pkText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		pkText.addModifyListener(modifyListener);

		this.btnDel = createButton(container, SWT.NONE);
		btnDel.setImage(Resources.getImage("icons/delete.png"));
		btnDel.setEnabled(false);

		Composite composite = new Composite(container, SWT.NONE);
		GridLayout gl_composite = new GridLayout(3, false);
		gl_composite.marginHeight = 0;
		gl_composite.marginWidth = 0;
		composite.setLayout(gl_composite);
		// Spans two grid columns and places the available list, the add/remove buttons and the
		// selected list side by side.
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		Composite composite_1 = new Composite(composite, SWT.NONE);
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		GridLayout gl_composite_1 = new GridLayout(1, false);
		gl_composite_1.marginWidth = 0;
		gl_composite_1.marginHeight = 0;
		composite_1.setLayout(gl_composite_1);

		Label lblNewLabel_1 = new Label(composite_1, SWT.NONE);
		lblNewLabel_1.setText("Available Columns");

		// SWT.MULTI lets add and remove move several columns at once; the ordering buttons use
		// only the first selected row.
		treeViewerAvailableCols = new TreeViewer(composite_1, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		Tree tree = treeViewerAvailableCols.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite composite_2 = new Composite(composite, SWT.NONE);
		GridLayout gl_composite_2 = new GridLayout(1, false);
		gl_composite_2.marginWidth = 0;
		gl_composite_2.marginHeight = 0;
		composite_2.setLayout(gl_composite_2);
		composite_2.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 1, 1));

		btnAdd = new Button(composite_2, SWT.NONE);
		btnAdd.setToolTipText("Add");
		btnAdd.setImage(Resources.getImage("icons/right.gif"));
		btnAdd.addSelectionListener(selectionListener);

		btnAddAll = new Button(composite_2, SWT.NONE);
		btnAddAll.setToolTipText("Add All");
		btnAddAll.setImage(Resources.getImage("icons/right_all.gif"));
		btnAddAll.addSelectionListener(selectionListener);

		btnRemove = new Button(composite_2, SWT.NONE);
		btnRemove.setToolTipText("Remove");
		btnRemove.setImage(Resources.getImage("icons/left.gif"));
		btnRemove.addSelectionListener(selectionListener);

		btnRemoveAll = new Button(composite_2, SWT.NONE);
		btnRemoveAll.setToolTipText("RemoveAll");
		btnRemoveAll.setImage(Resources.getImage("icons/left_all.gif"));
		btnRemoveAll.addSelectionListener(selectionListener);

		Composite composite_3 = new Composite(composite, SWT.NONE);
		GridLayout gl_composite_3 = new GridLayout(1, false);
		gl_composite_3.marginHeight = 0;
		gl_composite_3.marginWidth = 0;
		composite_3.setLayout(gl_composite_3);
		composite_3.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Label lblNewLabel_2 = new Label(composite_3, SWT.NONE);
		lblNewLabel_2.setText("Selected Columns");

		this.treeViewerSelectedCols = new TreeViewer(composite_3, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
		Tree tree_1 = treeViewerSelectedCols.getTree();
		tree_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite composite_4 = new Composite(container, SWT.NONE);
		composite_4.setLayout(new GridLayout(1, false));

		btnTop = new Button(composite_4, SWT.NONE);
		btnTop.setImage(Resources.getImage("/icons/top.gif"));
		btnTop.addSelectionListener(selectionListener);

		btnUp = new Button(composite_4, SWT.NONE);
		btnUp.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1));
		btnUp.setImage(Resources.getImage("/icons/up.gif"));
		btnUp.addSelectionListener(selectionListener);

		btnDown = new Button(composite_4, SWT.NONE);
		btnDown.setImage(Resources.getImage("/icons/down.gif"));
		btnDown.addSelectionListener(selectionListener);

		btnBottom = new Button(composite_4, SWT.NONE);
		btnBottom.setImage(Resources.getImage("icons/bottom.gif"));
		btnBottom.addSelectionListener(selectionListener);

	}

	@Override
	public void updateUI() {
		// The model must be a DDLTable; any other model fails this cast with a ClassCastException.
		DDLTable table = (DDLTable) getModel();
		this.selectedCols = table.getPrimaryKey().getColumns();

		// availabelCols is cleared and refilled rather than replaced, so the list keeps its
		// identity; a table column lands here only if the key's list does not contain it, as
		// decided by the columns' equals.
		this.availabelCols.clear();
		for (DDLColumn col : table.getColums()) {
			if (!this.selectedCols.contains(col)) {
				this.availabelCols.add(col);
			}
		}

		// Providers are set on each call and before setInput, since a viewer needs its content
		// provider before it takes input.
		this.treeViewerAvailableCols.setContentProvider(colsTreeProvider);
		this.treeViewerAvailableCols.setLabelProvider(colsTreeProvider);

		this.treeViewerSelectedCols.setContentProvider(colsTreeProvider);
		this.treeViewerSelectedCols.setLabelProvider(colsTreeProvider);

		this.treeViewerAvailableCols.setInput(this.availabelCols);
		this.treeViewerSelectedCols.setInput(this.selectedCols);
	}

	protected void handleSelectionEvent(SelectionEvent e) {

		// Dispatch compares the event source with each button in turn; a source that matches none
		// still runs the steps after the chain.
		if (e.getSource().equals(btnAdd)) {
			this.add();
		} else if (e.getSource().equals(btnAddAll)) {
			this.addAll();
		} else if (e.getSource().equals(btnRemove)) {
			this.remove();
		} else if (e.getSource().equals(btnRemoveAll)) {
			this.removeAll();
		} else if (e.getSource().equals(btnTop)) {
			this.top();
		} else if (e.getSource().equals(btnUp)) {
			this.up();
		} else if (e.getSource().equals(btnDown)) {
			this.down();
		} else if (e.getSource().equals(btnBottom)) {
			this.bottom();
		} else if (e.getSource().equals(btnDel)) {
			DDLTable table = (DDLTable) getModel();
			table.deletePrimaryKey();
		}
		// Runs after every branch, delete included, so any press counts as a key change; the
		// message with an empty command then goes to the page returned by the table's getSqlPage.
		keyChanged();
		Message msg = new Message();
		msg.setCommand("");
		ComEngine.sendMessage(((DDLTable) getModel()).getSqlPage(), msg);
	}

	protected void up() {
		// Only the first selected row moves. With nothing selected getFirstElement gives null and
		// indexOf returns -1.
		Object obj = ((IStructuredSelection) this.treeViewerSelectedCols.getSelection()).getFirstElement();
		int index = this.selectedCols.indexOf(obj);

		// -1 (no selection) and 0 (already first) are left alone; with [a,b,c] and b selected, b
		// and a swap to give [b,a,c].
		if (index > 0) {
			Collections.swap(this.selectedCols, index - 1, index);
		}

		this.treeViewerSelectedCols.refresh();
	}

	protected void top() {
		Object obj = ((IStructuredSelection) this.treeViewerSelectedCols.getSelection()).getFirstElement();
		int index = this.selectedCols.indexOf(obj);

		// -1 (no selection) and 0 (already first) skip the move.
		if (index > 0) {
			// A move, not a swap: with [a,b,c] and c selected the result is [c,a,b].
			this.selectedCols.add(0, this.selectedCols.remove(index));
		}

		this.treeViewerSelectedCols.refresh();
	}

	protected void down() {
		Object obj = ((IStructuredSelection) this.treeViewerSelectedCols.getSelection()).getFirstElement();
		int index = this.selectedCols.indexOf(obj);

		// The guard excludes no selection (-1) and the last row; with [a,b,c] and b selected, b
		// swaps with c to give [a,c,b].
		if (index >= 0 && index < this.selectedCols.size() - 1) {
			Collections.swap(this.selectedCols, index, index + 1);
		}

		this.treeViewerSelectedCols.refresh();
	}

	protected void bottom() {
		Object obj = ((IStructuredSelection) this.treeViewerSelectedCols.getSelection()).getFirstElement();
		int index = this.selectedCols.indexOf(obj);

		// Same guard as down: the last row is already at the bottom.
		if (index >= 0 && index < this.selectedCols.size() - 1) {
			// This also moves. With [a,b,c] and a selected the result is [b,c,a].
			this.selectedCols.add(this.selectedCols.remove(index));
		}

		this.treeViewerSelectedCols.refresh();
	}

	protected void add() {

		// The viewer selection is read twice but is the same both times, because the viewers
		// refresh only after both lists change; the picked columns are appended after the key's
		// current columns.
		this.selectedCols.addAll(((IStructuredSelection) this.treeViewerAvailableCols.getSelection()).toList());

		this.availabelCols.removeAll(((IStructuredSelection) this.treeViewerAvailableCols.getSelection()).toList());

		this.treeViewerAvailableCols.refresh();
		this.treeViewerSelectedCols.refresh();
	}

	protected void remove() {
		// Removed columns go to the end of the available list, not back to their place in the
		// table.
		this.selectedCols.removeAll(((IStructuredSelection) this.treeViewerSelectedCols.getSelection()).toList());
		this.availabelCols.addAll(((IStructuredSelection) this.treeViewerSelectedCols.getSelection()).toList());

		this.treeViewerAvailableCols.refresh();
		this.treeViewerSelectedCols.refresh();
	}

	protected void addAll() {
		// Appends every available column to the key, then empties availabelCols by removing the
		// list from itself; emptying first would leave nothing to add.
		this.selectedCols.addAll(this.availabelCols);

		this.availabelCols.removeAll(this.availabelCols);

		this.treeViewerAvailableCols.refresh();
		this.treeViewerSelectedCols.refresh();

	}

	protected void removeAll() {
		// Mirror of addAll: columns return to the available list in key order, and the key list
		// ends empty.
		this.availabelCols.addAll(this.selectedCols);

		this.selectedCols.removeAll(this.selectedCols);

		this.treeViewerAvailableCols.refresh();
		this.treeViewerSelectedCols.refresh();
	}

	protected void handleModifyEvent(ModifyEvent e) {
		// Each keystroke writes the whole field text into the key's name and counts as a key
		// change; unlike a button press, no message goes to the SQL page here.
		if (e.getSource().equals(pkText)) {
			DDLTable table = (DDLTable) getModel();
			table.getPrimaryKey().setName(pkText.getText());
			keyChanged();
		}
	}

	/**
	 * In ALTER mode any change replaces the key: the key the database has is dropped and the
	 * edited one added.
	 */
	protected void keyChanged() {
		// The !isAdd check makes this run once per key: the first change puts the existing key on
		// the drop list and sets add, and later changes skip it. A key whose isNewPK is true is
		// only marked add, with nothing to drop. Outside ALTER mode nothing is recorded.
		DDLTable table = (DDLTable) getModel();
		PrimaryKey key = table.getPrimaryKey();
		if (table.getMode().equals(DDLTable.MODE_ALTER) && !key.isAdd()) {
			if (!key.isNewPK()) {
				table.setDropPrimaryKey(key);
			}
			key.setAdd(true);
		}
	}

	@Override
	protected void modelChanged() {

	}

	@Override
	protected void refreshModel() {

		this.treeViewerAvailableCols.refresh();
		// Redraws the current lists without re-reading the model; rebuilding them from the table
		// is done by updateUI.
		this.treeViewerSelectedCols.refresh();
	}

	public DBObject getDbObject() {
		return dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this.dbObject = dbObject;
	}

	@Override
	public void handleMsg(Message msg) {

		// ADD_COLUMN appends the one column under key "column" to the available list;
		// REMOVE_COLUMN takes the collection under key "columns" out of both lists, so a dropped
		// column also leaves the key.
		if (msg.getCommand().equals("ADD_COLUMN")) {

			this.availabelCols.add((DDLColumn) msg.getData("column"));

		} else if (msg.getCommand().equals("REMOVE_COLUMN")) {

			this.availabelCols.removeAll((Collection<?>) msg.getData("columns"));
			this.selectedCols.removeAll((Collection<?>) msg.getData("columns"));
		}

		// The refresh is queued with asyncExec so the widgets are touched on the display thread,
		// whichever thread delivered the message; it is queued for every command, unknown ones
		// included.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {

				treeViewerAvailableCols.refresh();
				treeViewerSelectedCols.refresh();
			}
		});

	}
}
