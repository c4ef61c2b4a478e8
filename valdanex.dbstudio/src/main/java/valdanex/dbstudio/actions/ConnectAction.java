/*
 * Menu action that connects a saved connection, building its Database on first use. It is disabled
 * at construction when the connection is already open, and nothing in this class enables it again.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;

import valdanex.dbstudio.auth.AuthManager;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.resources.Resources;

public class ConnectAction extends Action {

	private DBInfo dbInfo;

	public ConnectAction(DBInfo dbInfo) {
		this.dbInfo = dbInfo;

		setText("Connect");
		setImageDescriptor(Resources.getImageDescriptor("icons/" + getText().toLowerCase() + ".png"));

		if (DBInfoManager.getDatabase(dbInfo) != null && DBInfoManager.getDatabase(dbInfo).isConnected())
			setEnabled(false);
	}

	public void run() {
		// The license check runs before any connect attempt.
		AuthManager.getProtector().checkLicense();
		if (DBInfoManager.getDatabase(dbInfo) == null) {
			Database database = new Database(dbInfo);
			// Both paths pass false to connect; ConnectAndOpenEditor passes true instead.
			database.connect(false);
		} else
			if (!DBInfoManager.getDatabase(dbInfo).isConnected())
				DBInfoManager.getDatabase(dbInfo).connect(false);
	}
}
