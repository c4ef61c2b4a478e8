/*
 * Lets the user tick one or more columns of a table as key columns in a modal JFace dialog. The
 * caller sets the TableData with setTableData before opening the dialog, because createDialogArea
 * reads it once to fill a two-column checkbox table of column names and data types through
 * columnsProvider. Pressing OK copies the checked Column objects into selectedColumns, which
 * getSelectedColumns returns after the dialog has closed.
 */
package valdanex.dbstudio.ui.dbrowser.pages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

import valdanex.dbstudio.database.data.Column;
import valdanex.dbstudio.database.data.TableData;
import valdanex.ui.jface.controller.TableProvider;

public class ChooseKeyColumnsDialog extends Dialog {

	private CheckboxTableViewer keyColumnsTblViewer;
	private Table table;
	private TableData tableData;
	/**
	 * Filled only in okPressed, so on a fresh instance it stays null when the dialog is cancelled.
	 */
	private Object[] selectedColumns;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public ChooseKeyColumnsDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		this.getShell().setText("Choose Key Column(s)");
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		keyColumnsTblViewer = CheckboxTableViewer.newCheckList(container, SWT.BORDER | SWT.FULL_SELECTION);
		table = keyColumnsTblViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(keyColumnsTblViewer, SWT.NONE);
		TableColumn tblclmnNewColumn_1 = tableViewerColumn_1.getColumn();
		tblclmnNewColumn_1.setWidth(152);
		tblclmnNewColumn_1.setText("Column Name");
		
		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(keyColumnsTblViewer, SWT.NONE);
		TableColumn tblclmnNewColumn_2 = tableViewerColumn_2.getColumn();
		tblclmnNewColumn_2.setWidth(147);
		tblclmnNewColumn_2.setText("Data Type");
		
		// One provider object serves both roles: it supplies the rows from the TableData and the
		// text for each cell.
		keyColumnsTblViewer.setContentProvider(columnsProvider);
		keyColumnsTblViewer.setLabelProvider(columnsProvider);
		// Without table data the viewer gets no input and the table stays empty. Calling
		// setTableData after the dialog area is built only sets the field and does not change the
		// rows shown.
		if (getTableData() != null) {
			keyColumnsTblViewer.setInput(getTableData());
		}
		
		return container;
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(467, 397);
	}
	
	protected TableProvider columnsProvider = new TableProvider() {
		
		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
		
		@Override
		public Object[] getElements(Object inputElement) {
			// Any input other than TableData gives null instead of an element array.
			if (inputElement instanceof TableData) {
				TableData tableData = (TableData) inputElement;
				return tableData.getColumns().toArray();
			}
			return null;
		}
		
		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof Column) {
				Column col = (Column) element;
				// Index 0 gives the name and 1 the type name, matching the order the two
				// TableViewerColumns were added; any other index or a non-Column element shows an
				// empty string.
				if (columnIndex == 0) {
					return col.getName();
				} else if (columnIndex == 1) {
					return col.getTypeName();
				}
			}
			return "";
		}
		
		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}
	};
	
	public TableData getTableData() {
		return tableData;
	}
	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}

	@Override
	protected void okPressed() {
		// This is read before super.okPressed closes the dialog and disposes the table, because
		// the checked state cannot be queried after that.
		selectedColumns = keyColumnsTblViewer.getCheckedElements();
		super.okPressed();
	}
	
	public Object[] getSelectedColumns() {
		return selectedColumns;
	}
}
