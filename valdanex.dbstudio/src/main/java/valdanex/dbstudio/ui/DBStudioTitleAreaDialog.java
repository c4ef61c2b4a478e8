/*
 * Abstract JFace dialog base that frames subclass content with a white banner image strip and
 * separator above and an empty full-width row below, plus OK and Cancel buttons and a fixed
 * starting size. Subclasses implement createUI, which receives the one-column container with zero
 * margins and spacing; anything they add lands between the separator and the bottom row because
 * the grid places children in creation order.
 */
package valdanex.dbstudio.ui;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

import valdanex.dbstudio.resources.Resources;

public abstract class DBStudioTitleAreaDialog extends Dialog {

	public DBStudioTitleAreaDialog(Shell parentShell) {
		super(parentShell);
		// Replaces the inherited shell style with just these two bits, making the dialog
		// maximizable and resizable.
		setShellStyle(SWT.MAX | SWT.RESIZE)
		;
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		// The inherited area comes with dialog margins; its layout is replaced so the banner
		// reaches the edges with no gaps.
		Composite container = (Composite) super.createDialogArea(parent);
		final GridLayout gl_container = new GridLayout(1, false);
		gl_container.verticalSpacing = 0;
		gl_container.horizontalSpacing = 0;
		gl_container.marginWidth = 0;
		gl_container.marginHeight = 0;
		container.setLayout(gl_container);
		
		final Composite composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,false, 1, 1));
		composite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		final Label lblNewLabel = new Label(composite, SWT.NONE);
		lblNewLabel.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblNewLabel.setImage(Resources.getImage("icons/bar3.png"));
 
		
		final Label label = new Label(container, SWT.HORIZONTAL | SWT.SEPARATOR);
		label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,1));
		 
		
 
		// Called after the banner and separator and before the bottom row, which fixes where
		// subclass controls appear; they need their own GridData to grab extra space.
		createUI(container);
	 
		
		final Composite borderComposite = new Composite(container, SWT.NONE);
		borderComposite.setLayout(new FillLayout(SWT.HORIZONTAL));
		final GridData gd_borderComposite = new GridData(SWT.FILL, SWT.BOTTOM,true, false, 1, 1);
	 
		borderComposite.setLayoutData(gd_borderComposite);

		return container;
	}
	
	protected abstract void createUI(Composite parent);
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons by default
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID,IDialogConstants.CANCEL_LABEL, false);
	}
 
	@Override
	protected Point getInitialSize() {
		// Initial width 659 and height 605 pixels, whatever the content's preferred size.
		return new Point(659, 605);
	}

}
