/*
 * Opens the license dialog over the active shell when run, under the menu text "Install
 * License...".
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.customer.LicenseDialog;

public class InstallLicenseAction extends Action {
    
    public InstallLicenseAction() {
        this.setText("Install License...");
    }
    
    public void run() {
        LicenseDialog dlg = new LicenseDialog(Display.getDefault().getActiveShell());
        dlg.open();
    }
}
