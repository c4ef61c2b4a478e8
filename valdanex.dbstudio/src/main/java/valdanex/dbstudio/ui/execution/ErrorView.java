/*
 * Lists error rows sent in SHOW_ERROR messages in a five-column table and opens a detail dialog on
 * double-click. The constructor registers the view with ComEngine. handleMsg takes the TableData
 * from the message's "tableData" entry and, on the UI thread, makes it the viewer's input. The
 * anonymous tableProvider turns that TableData into one table row per RowData, and turns each
 * column into cell text by position. A double-click builds name:value text from the selected row
 * and shows it in CellDataViewerDialog in error mode.
 */
package valdanex.dbstudio.ui.execution;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnPixelData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.part.ViewPart;

import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.IMsgListener;
import valdanex.commnicuate.Message;
import valdanex.dbstudio.actions.ExportAction;
import valdanex.dbstudio.database.data.CellData;
import valdanex.dbstudio.database.data.Column;
import valdanex.dbstudio.database.data.RowData;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.ui.dbrowser.CellDataViewerDialog;
import valdanex.ui.jface.controller.TableProvider;

public class ErrorView extends ViewPart implements IMsgListener {

	public final static String ID = "valdanex.dbstudio.ui.execution.ErrorView";

	private String[] columnProperties;

	private TableViewer tblViewerError;
	private Table tblError;
	private TableData tableData;

	public ErrorView() {
		ComEngine.register(this);
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		TableColumnLayout tcl_composite = new TableColumnLayout();
		composite.setLayout(tcl_composite);

		tblViewerError = new TableViewer(composite, SWT.BORDER | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL);
		tblError = tblViewerError.getTable();
		tblError.setHeaderVisible(true);
		tblError.setLinesVisible(true);
		// All rows are drawn in red text.
		tblError.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));

		TableViewerColumn tableViewerColumn = new TableViewerColumn(tblViewerError, SWT.NONE);
		TableColumn tblclmnNewColumn = tableViewerColumn.getColumn();
		// getColumnText picks data columns by position, so these five headers label the first five
		// columns of whatever TableData arrives.
		tcl_composite.setColumnData(tblclmnNewColumn, new ColumnPixelData(100, true, true));
		tblclmnNewColumn.setText("Name");

		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tblViewerError, SWT.NONE);
		TableColumn tblclmnNewColumn_1 = tableViewerColumn_1.getColumn();
		tcl_composite.setColumnData(tblclmnNewColumn_1, new ColumnPixelData(100, true, true));
		tblclmnNewColumn_1.setText("Type");

		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(tblViewerError, SWT.NONE);
		TableColumn tblclmnNewColumn_2 = tableViewerColumn_2.getColumn();
		tcl_composite.setColumnData(tblclmnNewColumn_2, new ColumnPixelData(500, true, true));
		tblclmnNewColumn_2.setText("Error Message");

		TableViewerColumn tableViewerColumn_3 = new TableViewerColumn(tblViewerError, SWT.NONE);
		TableColumn tblclmnNewColumn_3 = tableViewerColumn_3.getColumn();
		tcl_composite.setColumnData(tblclmnNewColumn_3, new ColumnPixelData(50, true, true));
		tblclmnNewColumn_3.setText("Line");

		TableViewerColumn tableViewerColumn_4 = new TableViewerColumn(tblViewerError, SWT.NONE);
		TableColumn tblclmnNewColumn_4 = tableViewerColumn_4.getColumn();
		tcl_composite.setColumnData(tblclmnNewColumn_4, new ColumnPixelData(100, true, true));
		tblclmnNewColumn_4.setText("Position");

		tblViewerError.setContentProvider(tableProvider);
		tblViewerError.setLabelProvider(tableProvider);

		tblViewerError.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {

				// Only the first selected row is used. Each column is written as name, colon,
				// value and a blank line, so columns Name and Line give
				// "Name:<value>\n\nLine:<value>\n\n".
				RowData row = (RowData) ((IStructuredSelection) tblViewerError.getSelection()).getFirstElement();

				String text = "";

				for (Column col : row.getTable().getColumns()) {
					CellData cellData = row.getCellsMap().get(col);

					text += col.getName();
					text += ":";

					text += cellData.getValueStr();
					text += "\n\n";
				}

				// The text is wrapped in a fresh CellData because the dialog takes a cell, not a
				// string.
				CellData cellData = new CellData();
				cellData.setValue(text);

				CellDataViewerDialog dlg = new CellDataViewerDialog(Display.getDefault().getActiveShell());
				dlg.setCellData(cellData);

				dlg.setErrorMessage(true);
				dlg.open();

			}
		});

		createActions();
		initializeToolBar();
		initializeMenu();
	}

	protected void updateUI(TableData table) {

		// Builds header names from the table's columns and adds one 150-px TableColumn per name to
		// the viewer's table, next to the columns created in createPartControl, then sets the
		// table as input.
		columnProperties = new String[table.getColumns().size()];
		for (int i = 0; i < table.getColumns().size(); i++) {
			columnProperties[i] = table.getColumns().get(i).getName();
		}

		for (int i = 0; i < columnProperties.length; i++) {
			TableColumn column = new TableColumn(tblViewerError.getTable(), SWT.NONE);
			column.setText(columnProperties[i]);
			column.setWidth(150);
		}

		tblViewerError.setInput(table);
	}

	protected void export() {
		ExportAction exportAction = new ExportAction(tableData);
		exportAction.run();
	}

	/**
	 * Create the actions.
	 */
	private void createActions() {
	}

	/**
	 * Initialize the toolbar.
	 */
	private void initializeToolBar() {
		getViewSite().getActionBars().getToolBarManager();

	}

	/**
	 * Initialize the menu.
	 */
	private void initializeMenu() {
		getViewSite().getActionBars().getMenuManager();
	}

	@Override
	public void setFocus() {

	}

	@Override
	public void handleMsg(Message msg) {
		String command = msg.getCommand();
		// The match is case-sensitive: only exactly "SHOW_ERROR" is handled.
		if (!command.equals("SHOW_ERROR")) {
			return;
		}

		// This final local feeds the Runnable and shadows the field, which this method leaves
		// unchanged. Each message replaces the previous input.
		final TableData tableData = (TableData) msg.getData("tableData");

		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				tblViewerError.setInput(tableData);
			}
		});

	}

	protected final TableProvider tableProvider = new TableProvider() {

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		@Override
		public Object[] getElements(Object inputElement) {
			// Each RowData becomes one table row; any other input gives null.
			if (inputElement instanceof TableData) {
				TableData table = (TableData) inputElement;
				return table.getRows().toArray();
			}

			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof RowData) {
				RowData row = (RowData) element;
				// columnIndex selects the row's own table column by position. A null value shows
				// "[NULL]", as in the result grid.
				CellData cellData = row.getCellsMap().get(row.getTable().getColumns().get(columnIndex));

				if (cellData.getValue() != null) {
					return cellData.getValue().toString();
				}

				return "[NULL]";
			}

			return "";
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {

			return null;
		}

	};

}
