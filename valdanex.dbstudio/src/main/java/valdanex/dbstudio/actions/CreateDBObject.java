/*
 * Menu action on an object folder that opens AlterTableDialog to create a table, then reloads the
 * folder and redraws it in the explorer tree.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.alterObject.AlterTableDialog;

public class CreateDBObject extends Action {
	private DBObject dbObject;

	public CreateDBObject(DBObject dbObject) {
		this.dbObject = dbObject;
		// The label uses the singular form of the folder's type.
		setText("Create " + DBCon.singularize(dbObject.getType()) + "...");
		setImageDescriptor(Resources.getImageDescriptor("/icons/add.png"));
	}

	@Override
	public void run() {

		if (DBCon.singularize(dbObject.getType()).equalsIgnoreCase("TABLE")) {
			AlterTableDialog dialog = new AlterTableDialog(Display.getDefault().getActiveShell());
			dialog.setDbObject(dbObject);
			// The dialog gets no mode and no table here, unlike the alter action, which sets ALTER
			// mode and passes the existing table.
			dialog.open();

			// The folder is read again, so a created table shows up.
			dbObject.refresh();
			DBStudio.REFRESH_DBEXPLORER_TREE(dbObject);

		}

	}

}
