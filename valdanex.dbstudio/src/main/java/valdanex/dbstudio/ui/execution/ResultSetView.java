/*
 * Shows a query's result rows in a DataPage inside a workbench view. The constructor registers the
 * view with ComEngine. A SHOW_RESULTSET message carries the database, the SQL and the TableData.
 * The view is renamed to the SQL, and the page gets the data, database and SQL before it redraws
 * on the display thread.
 */
package valdanex.dbstudio.ui.execution;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.IMsgListener;
import valdanex.commnicuate.Message;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.ui.dbrowser.pages.DataPage;

public class ResultSetView extends ViewPart implements IMsgListener {
	public static final String ID = "valdanex.dbstudio.ui.output.ResultSetView";
	private int instance = -1;

	private DataPage dataPage = new DataPage();

	/**
	 * Gives the anonymous runnable below a reference to this view.
	 */
	private ResultSetView self;

	public ResultSetView() {
		ComEngine.register(this);
		self = this;
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		dataPage.createPartControl(container, SWT.NONE);

		createActions();
		initializeToolBar();
		initializeMenu();
	}

	private void createActions() {
	}

	private void initializeToolBar() {
		getViewSite().getActionBars().getToolBarManager();
	}

	private void initializeMenu() {
		getViewSite().getActionBars().getMenuManager();
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void handleMsg(Message msg) {
		if (msg.getCommand().equals("SHOW_RESULTSET")) {
			final Database database = (Database) msg.getData("database");
			final String sql = (String) msg.getData("sql");

			// Part names may only be set on the UI thread, so the rename is posted there.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					self.setPartName(sql);
				}
			});

			TableData tableData = (TableData) msg.getData("tableData");
			// The model, database and SQL are set on the calling thread before updateUI is queued,
			// so the redraw sees all three.
			dataPage.setModel(tableData);
			dataPage.setDatabase(database);
			dataPage.setSql(sql);
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					dataPage.updateUI();
				}

			});

		}
	}

}
