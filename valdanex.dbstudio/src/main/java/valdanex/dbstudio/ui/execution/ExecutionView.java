/*
 * Hosts an ExecutionPage in a workbench view and starts runs when it receives messages. The
 * constructor registers the view with ComEngine. An EXECUTE_SQL message carries sql, database and
 * parse, and a UIJob passes them to the page's execute on the UI thread. execute sets table input
 * there before it hands the statements to its own worker thread.
 */
package valdanex.dbstudio.ui.execution;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.IMsgListener;
import valdanex.commnicuate.Message;
import valdanex.dbstudio.database.Database;

public class ExecutionView extends ViewPart implements IMsgListener {
	public static final String ID = "valdanex.dbstudio.ui.output.ExecutionView";
	/**
	 * Shared by every view instance, so successive views are named Execution-1, Execution-2 and so
	 * on.
	 */
	public static int instance = 1;

	private ExecutionPage executionPage = new ExecutionPage();

	public ExecutionView() {
		ComEngine.register(this);
	}

	@Override
	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout());
		executionPage.createPartControl(parent, SWT.NONE);

		createActions();
		initializeToolBar();
		initializeMenu();

		setPartName("Execution-" + instance++);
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

	/**
	 * @return the executionPage
	 */
	public ExecutionPage getExecutionPage() {
		return executionPage;
	}

	@Override
	public void handleMsg(Message msg) {
		if (msg.getCommand().equals("EXECUTE_SQL")) {
			final String sql = (String) msg.getData("sql");
			final Database database = (Database) msg.getData("database");
			final boolean parse = (Boolean) msg.getData("parse");

			// The job runs in the UI thread because execute touches the table viewer directly.
			UIJob executeJob = new UIJob(sql + " Executing...") {

				@Override
				public IStatus runInUIThread(IProgressMonitor monitor) {

					executionPage.execute(database, sql, parse);

					return Status.OK_STATUS;
				}
			};
			executeJob.schedule();
		}
	}

}
