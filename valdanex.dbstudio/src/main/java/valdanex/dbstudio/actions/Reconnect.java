/*
 * Reconnects the registered database of a connection. When no database is registered for it, a new
 * Database is built from the connection info and connected instead.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;

import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.resources.Resources;

public class Reconnect extends Action {
    
    private DBInfo dbInfo;
    
    public Reconnect(DBInfo dbInfo) {
        this.dbInfo = dbInfo;
        this.setText("Reconnect");
        this.setImageDescriptor(Resources.getImageDescriptor("icons/database_refresh.png"));
        
        // The enabled state is decided once, at construction: the action is disabled when no
        // database is registered or the registered one is not connected at that moment.
        if (DBInfoManager.getDatabase(dbInfo) == null || 
                !DBInfoManager.getDatabase(dbInfo).isConnected()) 
        {
            this.setEnabled(false);
        }
    }
    
    public void run() {
        // With no registered database, a new Database is built from the info and connected with
        // the argument false.
        if (DBInfoManager.getDatabase(dbInfo) == null) {
            Database database = new Database(dbInfo);
            database.connect(false);
        } else {
            DBInfoManager.getDatabase(dbInfo).reconnect();
        }
    }
}
