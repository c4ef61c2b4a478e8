/*
 * Shows the exported keys of the selected database object: a daemon thread asks the object's
 * vendor for them, swaps the model to the result, and the inherited doUpdateUI then draws it on
 * the UI thread.
 */
package valdanex.dbstudio.ui.dbrowser.pages;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.resources.Resources;

public class ExportedKeyPage extends ColumnPage {
	@Override
	public void updateUI() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				setLoadingStatus();
			}
		});

		Runnable runnable = new Runnable() {
			public void run() {
				DBObject dbObject = (DBObject) getModel();
				setDbObject(dbObject);
				// setDbObject keeps the object reachable before the model is replaced by the key
				// list.
				setModel(dbObject.getDatabase().getDbVendor().getExportedKeys(dbObject));

				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						doUpdateUI();
					}
				});
			}
		};

		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
	}

	public String getName() {
		return "Exported Keys";
	}

	@Override
	public Image getImage() {
		return Resources.getImage("icons/key.png");
	}
}
