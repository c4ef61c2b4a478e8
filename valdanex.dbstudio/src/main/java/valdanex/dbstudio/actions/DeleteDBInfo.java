/*
 * Menu action that deletes a saved connection once the user confirms.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.resources.Resources;

public class DeleteDBInfo extends Action {

	private DBInfo dbInfo;

	public DeleteDBInfo(DBInfo dbInfo) {
		setText("Delete");
		setImageDescriptor(Resources.getImageDescriptor("icons/database_delete.png"));
		this.dbInfo = dbInfo;
	}

	public void run() {

		// Cancelling the dialog leaves everything unchanged.
		boolean ret = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), dbInfo.getConnectionName(), "Do you really want to delete the connection?\n(The operation cant not be undone)");

		if (ret) {
			Database database = DBInfoManager.getDatabase(dbInfo);

			// An open connection is handed to disconnectAndDelete; otherwise the entry is removed
			// from DBInfoManager and the connection list is saved at once.
			if (database != null && database.isConnected()) {
				database.disconnectAndDelete();
			} else {
				DBInfoManager.deleteDBInfo(dbInfo);
				DBInfoManager.save();
			}
		}

	}
}
