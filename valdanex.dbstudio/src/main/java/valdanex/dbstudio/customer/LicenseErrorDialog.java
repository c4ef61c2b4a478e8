/*
 * Shows a dialog with a read-only, wrapping message box above one row of links for installing a
 * license, buying the product and visiting its site, plus OK and Cancel buttons. The message is
 * kept in a plain field and copied into the text widget only while the dialog area is being built.
 * Callers therefore set it with setMessage before open, and later changes do not reach a dialog
 * that is already showing.
 */
package valdanex.dbstudio.customer;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.resources.Resources;

public class LicenseErrorDialog extends Dialog {
	/**
	 * Created in createDialogArea, so it is null until the dialog is opened, and updateUI must not
	 * run before then.
	 */
	private StyledText txtMessage;
	
	/**
	 * Starts empty so a dialog opened without setMessage shows a blank message box instead of
	 * passing null to the widget.
	 */
	private String message = "";
	
	public LicenseErrorDialog(Shell parentShell) {
		super(parentShell);
	}
	@Override
	protected Control createDialogArea(Composite parent) {
		getShell().setText("DBStudio");
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Fills and grabs space both ways with wrapping and a vertical scrollbar, so a long
		// message wraps to the dialog width and scrolls instead of enlarging the dialog.
		txtMessage = new StyledText(composite, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);
		txtMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Composite composite_1 = new Composite(container, SWT.NONE);
		// Eight columns hold the eight widgets below (three icon-and-link pairs separated by two
		// single-space labels), so they all sit on one row.
		composite_1.setLayout(new GridLayout(8, false));
		composite_1.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		
		Label lblLicense = new Label(composite_1, SWT.NONE);
		lblLicense.setImage(Resources.getImage("icons/license.png"));
		
		Link linkInstallLicense = new Link(composite_1, SWT.NONE);
		linkInstallLicense.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each click opens a new license dialog parented to the currently active shell;
				// this dialog stays open behind it.
				LicenseDialog dlg = new LicenseDialog(Display.getDefault().getActiveShell());
				dlg.open();
			}
		});
		linkInstallLicense.setText("<a>Install License</a>");
		
		Label lblNewLabel = new Label(composite_1, SWT.NONE);
		lblNewLabel.setText(" ");
		
		Label lblBuy = new Label(composite_1, SWT.NONE);
		lblBuy.setImage(Resources.getImage("icons/buy.png"));
		
		Link linkBuy = new Link(composite_1, SWT.NONE);
		linkBuy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DBStudio.openBrowser("http://tool-vendor.example/purchase/");
			}
		});
		linkBuy.setText("<a>Buy DBStudio</a>");
		
		Label lblNewLabel_1 = new Label(composite_1, SWT.NONE);
		lblNewLabel_1.setText(" ");
		
		Label lblVisitSite = new Label(composite_1, SWT.NONE);
		lblVisitSite.setImage(Resources.getImage("icons/internet.png"));
		
		Link linkVisitSite = new Link(composite_1, SWT.NONE);
		linkVisitSite.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DBStudio.openBrowser("http://tool-vendor.example");
			}
		});
		linkVisitSite.setText("<a>Visit DBStudio Site</a>");
		// Runs only after txtMessage exists; calling it earlier would hit a null field.
		updateUI();
		return container;
	}
	
	protected void updateUI() {
		txtMessage.setText(getMessage());
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button, so Enter chooses it; neither button is handled here, so both
		// close the dialog through the JFace base behaviour with their own return code.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}
	
	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(518, 321);
	}
	public String getMessage() {
		return message;
	}
	/**
	 * Only stores the text; it shows up the next time createDialogArea runs, which is when the
	 * dialog opens.
	 */
	public void setMessage(String message) {
		this.message = message;
	}
}
