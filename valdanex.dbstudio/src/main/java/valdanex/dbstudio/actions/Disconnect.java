/*
 * Menu action that disconnects the Database of a saved connection. It is disabled at construction
 * when no Database exists or it is not connected.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;

import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.resources.Resources;

public class Disconnect extends Action {

	private DBInfo dbInfo;

	public Disconnect(DBInfo dbInfo) {
		this.dbInfo = dbInfo;

		setText("Disconnect");
		setImageDescriptor(Resources.getImageDescriptor("icons/" + getText().toLowerCase() + ".png"));

		if (DBInfoManager.getDatabase(dbInfo) == null || !DBInfoManager.getDatabase(dbInfo).isConnected())
			setEnabled(false);
	}

	public void run() {
		// A connection never opened has no Database, so nothing is done.
		if (DBInfoManager.getDatabase(dbInfo) != null) {
			DBInfoManager.getDatabase(dbInfo).disconnect();
		}
	}
}
