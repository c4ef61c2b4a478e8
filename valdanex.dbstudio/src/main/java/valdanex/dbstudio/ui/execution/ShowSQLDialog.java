/*
 * Shows one SQL string in a read-only SQLSourceViewer inside an OK/Cancel dialog that opens at 450
 * by 300 pixels. createDialogArea copies the text into the widget only once, while it builds the
 * dialog, so setSql must be called before open. A later setSql does not change a dialog that is
 * already open.
 */
package valdanex.dbstudio.ui.execution;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import valdanex.dbstudio.ui.editor.sql.SQLSourceViewer;

public class ShowSQLDialog extends Dialog {
	private SQLSourceViewer sqlEditor;
	/**
	 * Starts empty, so a dialog opened without setSql shows a blank viewer.
	 */
	private String sql = "";

	public ShowSQLDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		parent.getShell().setText("SQL");
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));
		sqlEditor = new SQLSourceViewer(container, null, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		sqlEditor.getTextWidget().setLayoutData(new GridData(GridData.FILL_BOTH));
		sqlEditor.getTextWidget().setText(getSql());
		
		return container;
	}

	/**
	 * OK is the default button, and both buttons only close the dialog because the text cannot be
	 * edited.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(450, 300);
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
}
