/*
 * Shows an object's info by doing the vendor lookup on a daemon worker thread. It first posts a
 * loading status to the UI thread, then runs the lookup, then posts the table redraw; asyncExec
 * keeps these UI steps in that order.
 */
package valdanex.dbstudio.ui.dbrowser.pages;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.resources.Resources;

public class InfoPage extends ColumnPage {

	public InfoPage() {
		this.setUpdated(false);
	}

	@Override
	public void updateUI() {
		Runnable work = new Runnable() {
			public void run() {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						setLoadingStatus();
					}
				});

				// getModel must hold the DBObject at this point. The model is then replaced by the
				// vendor's info result, which doUpdateUI renders.
				DBObject dbObject = (DBObject) getModel();
				setDbObject(dbObject);
				setModel(dbObject.getDatabase().getDbVendor().getInfo(dbObject));

				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						doUpdateUI();
					}
				});
			}
		};

		Thread t = new Thread(work);
		t.setDaemon(true);
		t.start();
	}

	@Override
	public String getName() {
		return "Info";
	}

	@Override
	public Image getImage() {
		return Resources.getImage("icons/" + getName().toLowerCase() + ".png");
	}

}
