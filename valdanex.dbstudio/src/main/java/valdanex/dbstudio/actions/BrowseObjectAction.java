/*
 * Opens a database object for viewing: objects with source text open in a SQL editor, all others
 * in the object browser editor. Before opening a browser it looks through the active page's open
 * editors and brings forward one that already shows the same object, so browsing the same object
 * again reuses its tab.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.PartInitException;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.dbrowser.DBBrowserInput;

public class BrowseObjectAction extends Action {
	private DBObject dbObject;

	public BrowseObjectAction(DBObject dbObject) {
		this.dbObject = dbObject;
		setText("Browse");
		setImageDescriptor(Resources.getImageDescriptor("/icons/browse.png"));
	}

	@Override
	public void run() {

		// Source objects take the SQL editor path, with the text the vendor returns for the object
		// as the editor's content.
		if (dbObject.isSourceObject()) {
			String source = dbObject.getDatabase().getDbVendor().getSource(dbObject);
			OpenSQLEditorAction openSQLEditor = new OpenSQLEditorAction(dbObject.getDatabase().getDBInfo());
			openSQLEditor.setSource(source);
			openSQLEditor.setDbObject(dbObject);
			openSQLEditor.run();
			return;
		}

		IEditorReference[] refs = DBStudio.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
		for (IEditorReference ref : refs) {
			try {
				if (ref.getEditorInput() instanceof DBBrowserInput) {
					DBBrowserInput input = (DBBrowserInput) ref.getEditorInput();

					// Matching goes by equals on the object each browser input holds.
					if (input.getDbObject().equals(getDbObject())) {
						Logger.debug("Show Editor", ref.toString());
						DBStudio.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().showEditor(ref);
						return;
					}
				}
			} catch (PartInitException e) {
				// getEditorInput throws when an editor cannot be restored; the error is logged and
				// the search goes on with the next editor.
				Logger.error(e);
			}
		}
		DBBrowserInput input = new DBBrowserInput();
		input.setDbObject(getDbObject());
		DBStudio.openEditor(input, "valdanex.dbstudio.ui.dbrowser.DBObjectBrowser");

	}

	public DBObject getDbObject() {
		return dbObject;
	}
}
