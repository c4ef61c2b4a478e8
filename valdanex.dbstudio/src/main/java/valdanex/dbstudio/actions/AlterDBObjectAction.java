/*
 * Menu action that edits an existing table in AlterTableDialog in ALTER mode, then reloads the
 * table's parent folder and redraws it in the explorer tree.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.alterObject.AlterTableDialog;

public class AlterDBObjectAction extends Action {
	private DBObject dbObject;

	public AlterDBObjectAction(DBObject dbObject) {
		this.dbObject = dbObject;
		// Text and icon come from the object's type: a type TABLE gives the text Alter TABLE and
		// the icon /icons/table.png.
		setText("Alter " + dbObject.getType());
		setImageDescriptor(Resources.getImageDescriptor("/icons/" + dbObject.getType().toLowerCase() + ".png"));
	}

	@Override
	public void run() {
		// Only table types open a dialog; any other type does nothing.
		if (DBCon.singularize(dbObject.getType()).equalsIgnoreCase("TABLE")) {
			AlterTableDialog dialog = new AlterTableDialog(Display.getDefault().getActiveShell());
			dialog.setDbObject(dbObject);
			dialog.setMode("ALTER");
			dialog.setTable(dbObject.getDDLTable());
			dialog.open();

			// Runs after open() returns. The table's folder is read again, so a renamed table and
			// changed columns show up.
			dbObject.getParent().refresh();
			DBStudio.REFRESH_DBEXPLORER_TREE(dbObject.getParent());
		}
	}

}
