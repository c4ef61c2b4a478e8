/*
 * Shows a database object's column details as a DataPage and loads them off the UI thread.
 * updateUI treats the current model as a DBObject and saves it in dbObject. It then replaces the
 * model with the vendor's column info before the inherited rendering runs, so refresh must restore
 * the saved DBObject before it calls updateUI again.
 */
package valdanex.dbstudio.ui.dbrowser.pages;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.resources.Resources;

public class ColumnPage extends DataPage {

	private DBObject dbObject;

	/**
	 * @see valdanex.dbstudio.ui.dbrowser.pages.DataPage#updateUI()
	 */
	@Override
	public void updateUI() {
		Runnable runnable = new Runnable() {
			public void run() {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						setLoadingStatus();
					}
				});
				DBObject dbObject = (DBObject) getModel();
				setDbObject(dbObject);
				// This slow call runs on the background thread. The loading status before it and
				// the final rendering after it are posted to the UI thread with asyncExec.
				setModel(dbObject.getDatabase().getDbVendor().getColumnInfo(dbObject));
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						doUpdateUI();
					}
				});
			};
		};

		Thread thread = new Thread(runnable);
		// A daemon thread does not keep the JVM running if the application exits during a load.
		thread.setDaemon(true);
		thread.start();
	}
	
	protected void doUpdateUI() {
		super.updateUI();
		setUpdated(true);
	}

	@Override
	public String getName() {
		return "Columns";
	}

	/**
	 * @see valdanex.dbstudio.ui.dbrowser.pages.DataPage#getImage()
	 */
	@Override
	public Image getImage() {
		return Resources.getImage("icons/" + getName().toLowerCase() + ".png");
	}

	@Override
	public void handleMsg(Message msg) {
		
	}

	@Override
	protected void refresh() {
		setModel(getDbObject());
		updateUI();
	}

	public DBObject getDbObject() {
		return dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this.dbObject = dbObject;
	}
}
