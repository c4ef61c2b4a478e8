/*
 * Shows the SQL history view in the active workbench page. If the view cannot be created, the
 * PartInitException is logged and nothing else happens.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.PartInitException;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Logger;

public class ShowSQLHistory extends Action {
    
    public ShowSQLHistory() {
        this.setText("Display SQL History");
    }
    
    public void run() {
        try {
            DBStudio.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("valdanex.dbstudio.ui.execution.SQLHistoryView");
        } catch (PartInitException e) {
            Logger.error(e);
        }
    }
}
