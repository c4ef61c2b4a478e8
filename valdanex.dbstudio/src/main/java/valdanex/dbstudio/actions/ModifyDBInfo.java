/*
 * Edits an existing connection through the connection wizard, prefilled with the given connection
 * info. On OK it renames the matching SQL history entries to the new connection name and saves. It
 * then applies the changed info and password through DBInfoManager, redraws the connection's
 * explorer node and saves again.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.SQLHistoryRecord;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.connection.ConnectionWizard;

public class ModifyDBInfo extends Action {
    
    private DBInfo dbInfo;
    
    public ModifyDBInfo(DBInfo dbInfo) {
        this.dbInfo = dbInfo;
        this.setText("Modify");
        this.setImageDescriptor(Resources.getImageDescriptor("icons/database_edit.png"));
    }
    
    public void run() {
        ConnectionWizard connectionWizard = new ConnectionWizard();
        connectionWizard.setDBInfo(dbInfo);
        // The name is read before the wizard opens because the wizard edits this same DBInfo
        // object, and the old name is needed afterwards to find the history entries.
        String oriConnectionName = dbInfo.getConnectionName();
        WizardDialog wizardDialog = new WizardDialog(Display.getDefault().getActiveShell() , connectionWizard);
        int ret = wizardDialog.open();
        if(ret == Window.OK){
            
            // For example, renaming "dev" to "test" retags every history record marked "dev" as
            // "test"; records of other connections keep their names.
            for (SQLHistoryRecord record : DBInfoManager.sqlHistory) {
                if(record.getConnectionName().equals(oriConnectionName))
                    record.setConnectionName(dbInfo.getConnectionName());
            }
            DBInfoManager.save();
            
            DBInfoManager.modifyDBInfo(dbInfo, connectionWizard.getPassword());
            DBStudio.REFRESH_DBEXPLORER_TREE(dbInfo);
            DBInfoManager.save();
        }
    }
}
