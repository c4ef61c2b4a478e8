/*
 * Shows an about window with a banner image, a clickable vendor address and an OK button. open()
 * builds the widgets, shows the shell and then runs its own event loop on the parent's display, so
 * the call blocks until the shell is disposed by OK or the close box. The value returned is
 * whatever the result field holds at that moment.
 */
package valdanex.dbstudio.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.resources.Resources;

public class AboutDialog extends Dialog {

	protected Object result;
	protected Shell shell;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param style
	 */
	public AboutDialog(Shell parent, int style) {
		super(parent, style);
		setText("About");
	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		// Must run first: shell stays null until createContents assigns it.
		createContents();
		shell.open();
		shell.layout();
		Display display = getParent().getDisplay();
		// Dispatches pending events and sleeps when none are queued; the loop ends only once the
		// shell is disposed.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// Close box and title bar only, so the window cannot be resized or maximized.
		shell = new Shell(getParent(), SWT.CLOSE | SWT.TITLE);
		shell.setSize(595, 348);
		shell.setText(getText());
		shell.setImage(Resources.getImage("icons/dbstudio_16.png"));
		final GridLayout gl_shell = new GridLayout(1, false);
		// Zero margins let the banner image run to the shell's edges.
		gl_shell.marginHeight = 0;
		gl_shell.marginWidth = 0;
		shell.setLayout(gl_shell);

		final Label lblAbout = new Label(shell, SWT.NONE);
		final GridData gd_lblAbout = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_lblAbout.widthHint = 601;
		lblAbout.setLayoutData(gd_lblAbout);
		lblAbout.setImage(Resources.getImage("icons/about.png"));

		final Composite composite = new Composite(shell, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		composite.setLayout(new GridLayout(2, false));

		final Composite composite_1 = new Composite(composite, SWT.NONE);
		composite_1.setLayout(new GridLayout(1, false));

		final Link link = new Link(composite_1, SWT.NONE);
		link.setText("<a>http://www.vendor.example</a>");
		// Clicking the link opens the address in a browser through DBStudio.openBrowser; default
		// selection (such as Enter) does nothing.
		link.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				DBStudio.openBrowser("http://www.vendor.example");
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		final Composite composite_2 = new Composite(composite, SWT.NONE);
		composite_2.setLayout(new GridLayout(1, false));
		// Right alignment with horizontal grab pushes the OK button to the right edge of the
		// second column.
		composite_2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));

		final Button btnOK = new Button(composite_2, SWT.NONE);
		btnOK.addSelectionListener(new SelectionAdapter() {

			public void widgetSelected(SelectionEvent e) {
				// Disposing the shell ends the event loop in open(), which then returns.
				shell.dispose();
			}

		});
		btnOK.setText("        OK        ");

	}

}
