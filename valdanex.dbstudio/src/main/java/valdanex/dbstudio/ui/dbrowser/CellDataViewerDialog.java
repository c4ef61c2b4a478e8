/*
 * Shows one table cell's value in a resizable, scrollable text area, editable only when canBeEdit
 * is set and drawn in red when errorMessage is set. The caller must call setCellData (and the flag
 * setters) before opening, because createDialogArea reads those fields. On OK, changed text is
 * written back into the cell, and the cell and its row are recorded as pending updates on the
 * table.
 */
package valdanex.dbstudio.ui.dbrowser;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import valdanex.dbstudio.database.data.CellData;
import valdanex.dbstudio.database.data.TableData;

public class CellDataViewerDialog extends Dialog {

	private CellData cellData;
	private StyledText text;
	/**
	 * Captured from the cell by setCellData; okPressed compares the edited text against it to
	 * decide whether anything changed.
	 */
	private String originalText = "";
	private boolean canBeEdit;
	private boolean errorMessage;
	
	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public CellDataViewerDialog(Shell parentShell) {
		super(parentShell);
		// Allows maximizing and resizing so long values can be read in full.
		setShellStyle(SWT.MAX | SWT.RESIZE);
	}

	/**
	 * Create contents of the dialog.
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));
		
		text = new StyledText(container, SWT.H_SCROLL | SWT.V_SCROLL | SWT.MULTI | SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// Fails if setCellData was not called before the dialog was opened, since cellData is
		// still null here.
		text.setText(cellData.getValueStr());
		text.setEditable(canBeEdit);
		
		if(errorMessage){
			text.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		}
		
		return container;
	}

	/**
	 * Create contents of the button bar.
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(539, 382);
	}
	
	public Object getCellData() {
		return cellData;
	}

	public void setCellData(CellData cellData) {
		this.cellData = cellData;
		setOriginalText(cellData.getValueStr());
	}

	public boolean isCanBeEdit() {
		return canBeEdit;
	}

	public void setCanBeEdit(boolean canBeEdit) {
		this.canBeEdit = canBeEdit;
	}

	public String getOriginalText() {
		return originalText;
	}

	public void setOriginalText(String originalText) {
		this.originalText = originalText;
	}
	
	@Override
	protected void okPressed() {
		// Unchanged text leaves the cell and row untouched, even in editable mode.
		if(!text.getText().equals(getOriginalText())){
			cellData.setValue(text.getText());
			cellData.setModify(true);
			
			cellData.getRowData().setModify(true);
			
			TableData tableData = cellData.getRowData().getTable();
			
			// A NORMAL row becomes UPDATE and joins the table's update list; the contains check
			// keeps a row from being listed twice when several of its cells are edited.
			if(cellData.getRowData().getRowType().equals("NORMAL")){
				cellData.getRowData().setRowType("UPDATE");
				if(!tableData.getUpdateRows().contains(cellData.getRowData())){
					tableData.getUpdateRows().add(cellData.getRowData());
				}
			}
			
			// Runs after the NORMAL branch so that a row promoted just above also records this
			// cell; rows of any type other than UPDATE do not record it.
			if(cellData.getRowData().getRowType().equals("UPDATE")){
				if(!cellData.getRowData().getUpdateCellData().contains(cellData)){
					cellData.getRowData().getUpdateCellData().add(cellData);
				}
			}
		}
		super.okPressed();
	}

	public boolean isErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(boolean errorMessage) {
		this.errorMessage = errorMessage;
	}
	
}
