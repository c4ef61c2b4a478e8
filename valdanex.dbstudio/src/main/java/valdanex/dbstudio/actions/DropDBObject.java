/*
 * Drops a database object after the user confirms in a question dialog, then re-reads the object's
 * parent and redraws that node in the explorer tree. The statement is built from the object's type
 * and full name and runs on the object's own database.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.resources.Resources;

public class DropDBObject extends Action {
    
    private DBObject dbObject;
    
    public DropDBObject(DBObject dbObject) {
        this.dbObject = dbObject;
        this.setText("Drop");
        this.setImageDescriptor(Resources.getImageDescriptor("/icons/delete.png"));
    }
    
    public void run() {
        boolean ret = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), dbObject.getName(), "Do you really want to drop " + dbObject.getName() + "?\n(The operation can not be be undone)");
        if (ret) {
            // For a type "table" and a full name "s.t" this gives "drop table s.t".
            String sql = "drop " + dbObject.getType() + " " + dbObject.getFullName();
            dbObject.getDatabase().execute(sql);
            // The parent is re-read before the tree is redrawn, so the redrawn node lists the
            // parent's children without the dropped object.
            dbObject.getParent().refresh();
            DBStudio.REFRESH_DBEXPLORER_TREE(dbObject.getParent());
        }
    }
}
