package valdanex.dbstudio.ui.dbrowser.pages;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.resources.Resources;

/**
 * Lists the indexes of the selected object; the vendor lookup runs off the UI thread and the
 * table is rebuilt on the display thread afterwards.
 */
public class IndexesPage extends ColumnPage {

	public IndexesPage() {}

	@Override
	public void updateUI() {
		Runnable work = new Runnable() {
			public void run() {
				DBObject dbObject = (DBObject) getModel();
				setDbObject(dbObject);
				// The model is swapped from the DBObject to the lookup result, so the cast above
				// only holds on the first run after a DBObject is set.
				setModel(dbObject.getDatabase().getDbVendor().getIndexes(dbObject));

				// SWT widgets may only be touched on the display thread, so the redraw is queued
				// there rather than done on this worker.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						doUpdateUI();
					}
				});
			}
		};

		Thread t = new Thread(work);
		// Daemon so a slow vendor query never keeps the JVM alive after the UI closes.
		t.setDaemon(true);
		t.start();
	}

	@Override
	public String getName() {
		return "Indexes";
	}

	@Override
	public Image getImage() {
		return Resources.getImage("icons/" + getName().toLowerCase() + ".png");
	}

}
