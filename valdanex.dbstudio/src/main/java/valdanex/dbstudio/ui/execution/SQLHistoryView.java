/*
 * Shows the executed-SQL records kept in DBInfoManager.sqlHistory as a three-column table, with
 * the last-added record on top, and a read-only combo that narrows the rows to one connection.
 * createPartControl builds the widgets, uses the single sqlHistoryProvider as both content and
 * label provider, and gives the viewer the whole shared history list. Picking a combo entry or
 * pressing the refresh item calls connectionChanged, which hands the viewer either that same list
 * or a filtered copy. Double-clicking a row opens ShowSQLDialog with its SQL, and each time the
 * context menu opens, menuAboutToShow rebuilds it around the current selection.
 */
package valdanex.dbstudio.ui.execution;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

import valdanex.dbstudio.actions.CopyObjects;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.SQLHistoryRecord;
import valdanex.dbstudio.resources.Resources;
import valdanex.ui.jface.controller.TableProvider;
import valdanex.util.DateUtil;

public class SQLHistoryView extends ViewPart implements IMenuListener {

	public static final String ID = "valdanex.dbstudio.ui.execution.SQLHistoryView";
	
	/**
	 * Table of history records; its input is replaced by connectionChanged each time the filter is
	 * applied.
	 */
	private TableViewer tblViewerHisotry;
	/**
	 * Holds the string "All" followed by DBInfo objects, and connectionChanged tells the two apart
	 * by their type.
	 */
	private ComboViewer cmbViewerConn;

	public SQLHistoryView() {
	}
	
	/**
	 * Uses a three-column grid: label, combo and toolbar share the first row, and the table spans
	 * all three columns below them.
	 */
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(3, false));
		
		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setText("Connection:");
		
		cmbViewerConn = new ComboViewer(container, SWT.READ_ONLY);
		cmbViewerConn.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				connectionChanged();
			}
		});
		Combo combo = cmbViewerConn.getCombo();
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// "All" is the only String entry, so connectionChanged can recognise it by type; showing
		// it at start matches the unfiltered input set further down.
		cmbViewerConn.add("All");
		// The combo is filled only here, from the connections known when the view is built;
		// refresh re-filters but does not reload this list.
		cmbViewerConn.add(DBInfoManager.dbInfos.toArray());
		combo.setText("All");
		
		ToolBar toolBar = new ToolBar(container, SWT.FLAT | SWT.RIGHT);
		
		ToolItem tltmRefresh = new ToolItem(toolBar, SWT.NONE);
		tltmRefresh.setImage(Resources.getImage("icons/refresh.png"));
		// Refresh re-runs the current filter, so records added to the history since the last
		// filter appear without changing the combo.
		tltmRefresh.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				connectionChanged();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		
		Composite composite = new Composite(container, SWT.NONE);
		// Spans all three grid columns and grabs space in both directions so the table fills the
		// rest of the view; the width hint only sets the preferred width.
		GridData gd_composite = new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1);
		gd_composite.widthHint = 584;
		composite.setLayoutData(gd_composite);
		TableColumnLayout tcl_composite = new TableColumnLayout();
		composite.setLayout(tcl_composite);
		
		tblViewerHisotry = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI);
		Table table = tblViewerHisotry.getTable();
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		
		TableViewerColumn tableViewerColumn = new TableViewerColumn(tblViewerHisotry, SWT.NONE);
		TableColumn tblclmnNewColumn = tableViewerColumn.getColumn();
		// Fixed pixel widths (146, 246 and 150 for the three columns), each resizable by the user,
		// with the platform's trim added.
		tcl_composite.setColumnData(tblclmnNewColumn, new ColumnPixelData(146, true, true));
		tblclmnNewColumn.setText("Time");
		
		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tblViewerHisotry, SWT.NONE);
		TableColumn tblclmnNewColumn_1 = tableViewerColumn_1.getColumn();
		tcl_composite.setColumnData(tblclmnNewColumn_1, new ColumnPixelData(246, true, true));
		tblclmnNewColumn_1.setText("SQL");
		
		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(tblViewerHisotry, SWT.NONE);
		TableColumn tblclmnNewColumn_2 = tableViewerColumn_2.getColumn();
		tcl_composite.setColumnData(tblclmnNewColumn_2, new ColumnPixelData(150, true, true));
		tblclmnNewColumn_2.setText("Connection");
		
		// One anonymous TableProvider supplies both the rows and the cell text; the first input is
		// the shared list itself, which matches the "All" entry shown in the combo.
		tblViewerHisotry.setContentProvider(sqlHistoryProvider);
		tblViewerHisotry.setLabelProvider(sqlHistoryProvider);
		tblViewerHisotry.setInput(DBInfoManager.sqlHistory);
		tblViewerHisotry.addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// Uses only the first selected row, even though the table allows multi-select.
				SQLHistoryRecord sqlHistory = (SQLHistoryRecord)((IStructuredSelection)tblViewerHisotry.getSelection()).getFirstElement();
				ShowSQLDialog dialog = new ShowSQLDialog(Display.getDefault().getActiveShell());
				dialog.setSql(sqlHistory.getSql());
				dialog.open();
			}
		});

		createActions();
		initializeToolBar();
		initializeMenu();
		createContextMenu();
	}

	/**
	 * setRemoveAllWhenShown empties the menu before each showing, and this view, registered as its
	 * listener, refills it in menuAboutToShow. Registering the menu with the site for the table
	 * viewer lets workbench contributions add items to it.
	 */
	private void createContextMenu() {
		MenuManager contextMenu = new MenuManager("#PopUp");
		contextMenu.setRemoveAllWhenShown(true);
		contextMenu.addMenuListener(this);
		Menu menu = contextMenu.createContextMenu(tblViewerHisotry.getControl());
		tblViewerHisotry.getControl().setMenu(menu);
		getSite().registerContextMenu(contextMenu, tblViewerHisotry);
	}

	/**
	 * An empty combo selection gives a null first element, which matches neither branch and leaves
	 * the table input unchanged.
	 */
	protected void connectionChanged() {
		Object selectedObject = ((IStructuredSelection)cmbViewerConn.getSelection()).getFirstElement();
		if (selectedObject instanceof String) {
			String str = (String)selectedObject;
			// Any other string leaves the input as it is; "All" is the only string the combo
			// holds.
			if (str.equalsIgnoreCase("all")) {
				tblViewerHisotry.setInput(DBInfoManager.sqlHistory);
			}
		}
		else if (selectedObject instanceof DBInfo) {
			// Builds a new list and leaves the shared history untouched. Example: records for
			// connections A, B, A with B selected give a one-element list.
			List<SQLHistoryRecord> sqlHistory = new ArrayList<SQLHistoryRecord>();
			for (SQLHistoryRecord record : DBInfoManager.sqlHistory) {
				DBInfo dbInfo = (DBInfo)selectedObject;
				// Matches on exact, case-sensitive connection name, not on DBInfo identity.
				if (record.getConnectionName().equals(dbInfo.getConnectionName())) {
					sqlHistory.add(record);
				}
			}
			tblViewerHisotry.setInput(sqlHistory);
		}
	}

	private void createActions() {
	}

	private void initializeToolBar() {
		getViewSite().getActionBars().getToolBarManager();
	}

	private void initializeMenu() {
		getViewSite().getActionBars().getMenuManager();
	}

	public void setFocus() {
	}
	
	/**
	 * getElements copies the input list and reverses the copy, so the shared list keeps its order
	 * while the table shows it backwards: [r1, r2, r3] displays as r3, r2, r1.
	 */
	protected TableProvider sqlHistoryProvider = new TableProvider() {
		
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof SQLHistoryRecord) {
				SQLHistoryRecord sqlHistory = (SQLHistoryRecord)element;
				// Column 0 is the formatted time, 1 the SQL text and 2 the connection name; any
				// other index, or an element that is not a record, gets an empty string.
				if (columnIndex == 0) {
					return DateUtil.getDateAndTime(sqlHistory.getTime());
				}
				else if (columnIndex == 1) {
					return sqlHistory.getSql();
				}
				else if (columnIndex == 2) {
					return sqlHistory.getConnectionName();
				}
			}
			return "";
		}
		
		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List) {
				List list = (List)inputElement;
				List newList = new ArrayList();
				for (int i = 0; i < list.size(); i++) {
					newList.add(list.get(i));
				}
				Collections.reverse(newList);
				return newList.toArray();
			}
			// Every setInput call in this view passes a List, so this branch is not reached from
			// the code shown.
			return null;
		}
		
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	};

	/**
	 * Runs each time the pop-up opens, after the old items were removed. It activates this view in
	 * the page, then adds a "Copy SQL" action built from all rows selected at that moment.
	 */
	public void menuAboutToShow(IMenuManager manager) {
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(this);
		IStructuredSelection selection = (IStructuredSelection)tblViewerHisotry.getSelection();
		CopyObjects copy = new CopyObjects(selection.toArray());
		copy.setText("Copy SQL");
		manager.add(copy);
	}
}
