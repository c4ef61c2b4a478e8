/*
 * A standalone launcher. main opens a shell holding one button, which opens a DriverManagerDialog
 * parented to that shell, and then runs the SWT event loop until the shell is disposed.
 */
package valdanex.dbstudio.ui.driverManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DriverManagerShell extends Shell {
	private Shell self;

	/**
	 * Launch the application.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			DriverManagerShell shell = new DriverManagerShell(display);
			shell.open();
			shell.layout();

			// readAndDispatch returns false when no event is pending, so the thread sleeps until
			// one arrives instead of spinning.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the shell.
	 * 
	 * @param display
	 */
	public DriverManagerShell(Display display) {
		super(display, SWT.SHELL_TRIM);
		setLayout(new GridLayout(1, false));
		// Inside the anonymous listener, this refers to the listener, so the shell is kept here
		// for use as the dialog parent.
		self = this;

		Button btnNewButton = new Button(this, SWT.NONE);
		btnNewButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DriverManagerDialog dialog = new DriverManagerDialog(self);
				dialog.open();
			}
		});
		btnNewButton.setText("New Button");

		createContents();
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("SWT Application");
		setSize(450, 300);
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
