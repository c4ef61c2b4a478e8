/*
 * Does what ConnectAction does, but passes true to connect and runs no license check; it is
 * disabled at construction when the connection is already open.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;

import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.resources.Resources;

public class ConnectAndOpenEditor extends Action {

	private DBInfo dbInfo;

	public ConnectAndOpenEditor(DBInfo dbInfo) {
		this.dbInfo = dbInfo;

		setText("Connect");
		setImageDescriptor(Resources.getImageDescriptor("icons/" + getText().toLowerCase() + ".png"));

		if (DBInfoManager.getDatabase(dbInfo) != null && DBInfoManager.getDatabase(dbInfo).isConnected())
			setEnabled(false);
	}

	public void run() {
		// A new Database is built for a connection never opened, an existing one is reconnected,
		// and a connected one is left alone.
		if (DBInfoManager.getDatabase(dbInfo) == null) {
			Database database = new Database(dbInfo);
			database.connect(true);
		} else
			if (!DBInfoManager.getDatabase(dbInfo).isConnected())
				DBInfoManager.getDatabase(dbInfo).connect(true);
	}
}
