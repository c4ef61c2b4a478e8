/*
 * Menu action that opens the About dialog on the currently active shell.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.ui.AboutDialog;

public class AboutAction extends Action {

	public AboutAction() {
		setText("About...");
	}

	@Override
	public void run() {
		AboutDialog dlg = new AboutDialog(Display.getDefault().getActiveShell(), SWT.NONE);
		dlg.open();
	}
}
