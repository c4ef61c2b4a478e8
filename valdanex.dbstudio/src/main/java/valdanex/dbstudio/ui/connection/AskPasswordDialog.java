/*
 * Shows a small dialog with a masked password field and a Save Password check box. okPressed
 * copies both values into fields before the base class closes the dialog, so getPassword and
 * isSavePassword can still be read after open returns. After Cancel they keep their initial empty
 * string and false.
 */
package valdanex.dbstudio.ui.connection;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class AskPasswordDialog extends Dialog {
	private Text txtPassword;
	/**
	 * Starts as an empty string rather than null, so a cancelled dialog still yields a usable
	 * value.
	 */
	private String password = "";
	private boolean savePassword;
	private Button btnSavePassword;

	public AskPasswordDialog(Shell parentShell) {
		super(parentShell);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		parent.getShell().setText("Password");
		Composite container = (Composite) super.createDialogArea(parent);
		// The base Dialog gives its dialog area a GridLayout, which is why this cast holds; two
		// columns put each label beside its field.
		GridLayout gridLayout = (GridLayout) container.getLayout();
		gridLayout.numColumns = 2;
		
		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setForeground(SWTResourceManager.getColor(SWT.COLOR_LIST_SELECTION));
		// Spanning both columns keeps the hint on a row of its own.
		lblNewLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		lblNewLabel.setText("Input the password or leave it empty.");
		
		Label lblPassword = new Label(container, SWT.NONE);
		lblPassword.setText("Password:");
		
		txtPassword = new Text(container, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		btnSavePassword = new Button(container, SWT.CHECK);
		btnSavePassword.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnSavePassword.setText("Save Password");
		
		return container;
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
	    createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		// A fixed pixel size; the layout's preferred size is not used.
		return new Point(486, 228);
	}

	@Override
	protected void okPressed() {
		// Read before super.okPressed, which closes the dialog and disposes these widgets.
		password = txtPassword.getText();
		savePassword = btnSavePassword.getSelection();
		super.okPressed();
	}
	
	public String getPassword() {
		return password;
	}
	
	public boolean isSavePassword() {
		return savePassword;
	}
}
