/*
 * Refreshes a node of the database explorer in a background job: the whole connection when given a
 * DBInfo, or one object when given a DBObject. For those two types the action is enabled only
 * while the node's database is connected. For any other type it keeps the default enabled state,
 * and run does nothing.
 */
package valdanex.dbstudio.actions;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.resources.Resources;

public class DBNodeRefresh extends Action {

	private Object object;

	public DBNodeRefresh(Object object) {
		setText("Refresh");
		setImageDescriptor(Resources.getImageDescriptor("icons/refresh.png"));

		this.object = object;

		if (object instanceof DBInfo) {
			DBInfo dbInfo = (DBInfo) object;
			Database database = DBInfoManager.getDatabase(dbInfo);

			if ((database == null) || (!database.isConnected()))
				setEnabled(false);
			else
				setEnabled(true);

		} else
			if (object instanceof DBObject) {
				DBObject dbObject = (DBObject) object;

				if (dbObject.getDatabase() == null || (!dbObject.getDatabase().isConnected())) {
					setEnabled(false);
				} else
					setEnabled(true);

			}
	}

	public void run() {

		if (object instanceof DBInfo) {
			final DBInfo dbInfo = (DBInfo) object;
			Database database = DBInfoManager.getDatabase(dbInfo);

			// The job rebuilds the connection's database tree off the UI thread, then redraws its
			// explorer node.
			Job refreshJob = new Job(database.getDBInfo().getConnectionName() + " Refreshing...") {
				protected IStatus run(IProgressMonitor monitor) {

					database.getDbVendor().initDBTree();
					DBStudio.REFRESH_DBEXPLORER_TREE(dbInfo);

					return Status.OK_STATUS;
				}
			};
			refreshJob.schedule();

		} else
			if (object instanceof DBObject) {
				final DBObject dbObject = (DBObject) object;
				// The node is marked as loading and redrawn at once on the calling thread, so the
				// tree shows the loading state before the job starts.
				dbObject.setLoading(true);
				DBStudio.dbExplorerTree.refresh(dbObject);

				Job refreshJob = new Job(dbObject.getDatabase().getDBInfo().getConnectionName() + " " + dbObject.getName() + " Refreshing...") {
					protected IStatus run(IProgressMonitor monitor) {

						// The object's children are reloaded inside the job, and the explorer node
						// is redrawn only after that reload returns.
						dbObject.refresh();
						DBStudio.REFRESH_DBEXPLORER_TREE(dbObject);

						return Status.OK_STATUS;
					}
				};
				refreshJob.schedule();
			}
	}
}
