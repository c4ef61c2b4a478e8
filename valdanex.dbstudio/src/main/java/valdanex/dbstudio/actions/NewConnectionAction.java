/*
 * Creates a connection. After the license check it opens an empty connection wizard; on OK it adds
 * the wizard's connection info and password to DBInfoManager and saves. Cancelling the wizard
 * leaves the stored connections unchanged.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.auth.AuthManager;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.connection.ConnectionWizard;

public class NewConnectionAction extends Action {
    
    public NewConnectionAction() {
        this.setText("New Connection");
        this.setImageDescriptor(Resources.getImageDescriptor("icons/database_add.png"));
    }
    
    public void run() {
        // The license check runs before the wizard opens; what happens when it fails is decided by
        // the protector.
        AuthManager.getProtector().checkLicense();
        
        ConnectionWizard wizard = new ConnectionWizard();
        WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell() , wizard);
        int ret = dialog.open();
        if(ret == Window.OK){
            DBInfo dbInfo = wizard.getDBInfo();
            String password = wizard.getPassword();
            DBInfoManager.addDBinfo(dbInfo, password);
            DBInfoManager.save();
        }
    }
}
