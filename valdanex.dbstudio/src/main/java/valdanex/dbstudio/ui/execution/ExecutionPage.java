/*
 * Runs SQL text against a database and shows one table row per statement, with a Stop tool item
 * and an elapsed-time counter. execute turns the text into statements, builds one Execution per
 * statement, sets that list as the table input and then runs the rows in order on a daemon thread.
 * While the thread runs, a java.util.Timer ticks every second to update the counter and refresh
 * the table through the display thread, and one last refresh follows the final statement. Pressing
 * Stop sets a flag that the worker checks before each statement, and double-clicking a row opens a
 * dialog with that row's SQL and any exception.
 */
package valdanex.dbstudio.ui.execution;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.DBMSOutput;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.execution.Execution;
import valdanex.dbstudio.grammar.SQLAnalyzer;
import valdanex.dbstudio.parser.BasicQuery;
import valdanex.dbstudio.parser.Query;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.settings.Settings;
import valdanex.ui.MVCPage;
import valdanex.ui.jface.controller.TableProvider;
import valdanex.util.TimeCounter;

public class ExecutionPage extends MVCPage {

	private ToolItem tltmStop;
	private ToolItem tltmElaspedTime;
	private TableViewer tblViewerExecution;
	private Execution currentExecution;
	/**
	 * Empty until a run starts, so getStatus works for a view that never ran anything.
	 */
	private List<Execution> executions = new ArrayList<Execution>();

	/**
	 * Set by the Stop tool item and read by the worker thread between statements. Each run clears
	 * it when it starts, so a Stop cancels only the run it was pressed in.
	 */
	private boolean stop;

	@Override
	public void updateUI() {

	}

	@Override
	protected void refreshModel() {

	}

	@Override
	protected void modelChanged() {

	}

	/**
	 * The order here fixes the column indexes used by tableProvider: 0 Time, 1 Command, 2 Elapsed
	 * Time, 3 Status, 4 Exception.
	 */
	private String[] columnProperties = new String[] { "Time", "Command",
			"Elapsed Time", "Status", "Exception" };

	@Override
	protected void createUI(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		container.setLayout(new GridLayout(2, false));

		// tool bar
		ToolBar toolBar = createToolBar(container);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		tltmStop = createToolItem(toolBar, "Stop",
				Resources.getImage("icons/stop.png"));
		ToolBar toolBar_1 = createToolBar(container);

		tltmElaspedTime = createToolItem(toolBar_1, "00:00:00 140ms", null);

		// tableProvider supplies both the rows and the cell text and icons for this viewer.
		tblViewerExecution = createTableViewer(container, columnProperties,
				tableProvider);
		Table table = tblViewerExecution.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

		getTableViewerColumn(tblViewerExecution, columnProperties[0])
				.setWidth(100);
		getTableViewerColumn(tblViewerExecution, columnProperties[1])
				.setWidth(150);
		getTableViewerColumn(tblViewerExecution, columnProperties[2])
				.setWidth(150);
		getTableViewerColumn(tblViewerExecution, columnProperties[3])
				.setWidth(150);
		getTableViewerColumn(tblViewerExecution, columnProperties[4])
				.setWidth(150);

		// A double-click opens the dialog for the first selected row.
		tblViewerExecution.addDoubleClickListener(new IDoubleClickListener() {

			@Override
			public void doubleClick(DoubleClickEvent event) {
				showMessageDialog();
			}

		});

	}

	/**
	 * Picks the dialog by whether the row recorded an exception: with one, the dialog shows both
	 * SQL and exception, otherwise only the SQL. Both show the row's own statement text from its
	 * command, not the whole text that was submitted.
	 */
	protected void showMessageDialog() {

		Execution exec = (Execution) ((IStructuredSelection) tblViewerExecution
				.getSelection()).getFirstElement();
		if (exec.getException() != null) {
			ShowSQLAndExceptionDialog dialog = new ShowSQLAndExceptionDialog(
					Display.getDefault().getActiveShell());
			dialog.setSql(exec.getCommand().getQuerySql().toString());
			dialog.setException(exec.getException());
			dialog.open();
		} else {
			ShowSQLDialog dialog = new ShowSQLDialog(Display.getDefault()
					.getActiveShell());
			dialog.setSql(exec.getCommand().getQuerySql().toString());
			dialog.open();
		}
	}

	/**
	 * Scans rows in order and returns the first status that is still Ready or Executing. For
	 * example, [Executed, Executing, Ready] gives Executing. If no row is pending, it reports
	 * Executed even when rows ended in Error or Canceled, so callers learn only whether a run is
	 * still going.
	 */
	public Execution.Status getStatus() {
		for (Execution execution : executions) {
			if (execution.getStatus().equals(Execution.Status.Ready)
					|| execution.getStatus().equals(Execution.Status.Executing)) {
				return execution.getStatus();
			}
		}
		return Execution.Status.Executed;
	}

	public void execute(final Database database, String sql, boolean parse) {
		// Reset happens before the connection check, so a call without a connected database still
		// drops the previous list from getStatus, while the table keeps its old input.
		executions = new ArrayList<Execution>();
		stop = false;
		if (database == null || !database.isConnected()) {
			return;
		}

		Logger.debug("Auto Commit",
				String.valueOf(Settings.getInstance().AUTO_COMMIT));

		// The auto-commit setting is read on every run, so a changed setting takes effect at the
		// next execute.
		database.getDataSource().setDefaultAutoCommit(
				Settings.getInstance().AUTO_COMMIT);

		// DBMS output is switched on or off only for Oracle, on the connection that statements run
		// on.
		if (database.getDBInfo().getDbType().equals("Oracle")) {
			if (Settings.getInstance().ENABLE_DBMSOUPUT) {
				DBMSOutput.enable_dbms_output(database.getExecuteConnection());
			} else {
				DBMSOutput
						.disable_dbms_output(database.getExecuteConnection());
			}
		}
		// A new timer and counter per run keep a later run's ticks apart from an earlier one's.
		final Timer timer = new Timer();
		final TimeCounter timeCounter = new TimeCounter();
		TimerTask timeingTask = new TimerTask() {
			@Override
			public void run() {
				// The timer fires on its own thread, so widget access is posted to the display
				// thread. If the page's widgets are disposed, the timer cancels itself and the
				// ticks stop.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						if (tltmElaspedTime.isDisposed()
								|| tblViewerExecution.getTable().isDisposed()) {
							timer.cancel();
						} else {
							tltmElaspedTime.setText(timeCounter.count(true));
							// every row, so statements finished since the last tick show it
							tblViewerExecution.refresh();
						}
					}
				});
			}
		};
		if (sql == null || sql.isEmpty()) {
			return;
		}

		try {

			Iterator<Query> querys = null;
			// With parse set, the analyzer splits the text by database type; without it, the whole
			// text becomes a single query.
			if (parse) {
				querys = SQLAnalyzer.getSqlStatements(sql,
						database.getDBInfo().getDbType());
			} else {
				Query query = new BasicQuery(sql.subSequence(0, sql.length()),
						1);
				List<Query> queryList = new ArrayList<Query>();
				queryList.add(query);
				querys = queryList.iterator();
			}
			if (querys == null) {
				return;
			}

			// Each row gets its own statement as command, and setSql also gives it the full
			// submitted text.
			while (querys.hasNext()) {
				Execution execution = new Execution();
				execution.setCommand(querys.next());
				execution.setDatabase(database);
				execution.setSql(sql);
				executions.add(execution);
			}
			// The input is set before the worker starts, so every row is visible before any of
			// them runs.
			tblViewerExecution.setInput(executions);
		} catch (Exception e) {
			Logger.error(e);
			Execution exectuion = new Execution();
			// If parsing fails, the whole text still runs as a single row, so the error is visible.
			Query query = new BasicQuery(
					sql.subSequence(0, sql.length()),
					1);
			exectuion.setCommand(query);
			exectuion.setDatabase(database);
			exectuion.setSql(sql);
			executions.add(exectuion);
			tblViewerExecution.setInput(executions);

		}
		// The worker keeps statements off the UI thread, so the window stays responsive during
		// long statements.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				timeCounter.setStart(System.currentTimeMillis());
				// Ticks once a second from time zero until the loop ends.
				timer.schedule(timeingTask, 0, 1000);
				// The flag is checked before each statement, not during one. With five rows and
				// Stop pressed while row 1 runs, row 1 finishes and rows 2 to 4 are then marked
				// Canceled.
				for (int i = 0; i < executions.size(); i++) {
					if (isStop()) {

						for (int j = i; j < executions.size(); j++) {
							executions.get(j).setStatus(
									Execution.Status.Canceled);
						}
						break;
					} else {
						currentExecution = executions.get(i);
						try {
							// Statements run one after another. A failure does not stop the loop,
							// so the remaining statements still run, and the timer keeps showing
							// their progress.
							executions.get(i).run();
						} catch (SQLException e) {
							// the failure is recorded on the execution's row
						}
					}
				}
				// The timer's last tick may come before the final statement ends, so one more
				// refresh shows the final statuses.
				timer.cancel();
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {
						tblViewerExecution.refresh();
					}
				});
			}
		};
		Thread thread = new Thread(runnable);
		// As a daemon, an unfinished run does not keep the JVM alive at exit.
		thread.setDaemon(true);
		thread.start();

	}

	@Override
	protected void handleSelectionEvent(SelectionEvent e) {
		// Only the Stop item is handled; it sets the flag and leaves the running statement to
		// finish.
		if (e.getSource().equals(tltmStop)) {
			stop();
		}
	}

	@Override
	public void handleMsg(Message msg) {

	}

	@Override
	protected void handleModifyEvent(ModifyEvent e) {

	}

	@Override
	public String getName() {
		return null;
	}

	@Override
	public Image getImage() {
		return null;
	}

	protected TableProvider tableProvider = new TableProvider() {

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		@Override
		public Object[] getElements(Object inputElement) {
			// execute always passes an ArrayList; any other input gives null.
			if (inputElement instanceof ArrayList) {
				return ((ArrayList<?>) inputElement).toArray();
			}
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			Execution execution = null;
			if (element instanceof Execution) {
				execution = (Execution) element;
			} else {
				return "";
			}
			if (columnIndex == 0) {
				return execution.getTime();
			} else if (columnIndex == 1) {

				return execution.getCommand().getQuerySql().toString();
			} else if (columnIndex == 2) {

				return execution.getElapsedTime();
			} else if (columnIndex == 3) {
				// A result set shows as "Fetch N row(s)", and an update count above zero shows as,
				// for example, "3 Row(s) Affected". An update count of 0 falls through to the
				// status name.
				if (execution.isHasResult()) {
					return new StringBuilder("Fetch ")
							.append(execution.getRecordCount()).append(" row(s)")
							.toString();
				} else if (execution.getUpdateCount() > 0) {
					return new StringBuilder(
							String.valueOf(execution.getUpdateCount()))
							.append(" Row(s) Affected").toString();
				} else {

					return execution.getStatus().toString();
				}
			} else if (columnIndex == 4) {
				// The exception message is shown only for rows in Error status.
				if (execution.getStatus().equals(Execution.Status.Error)) {
					return execution.getException() != null ? execution
							.getException().getMessage() : "";
				} else {
					return "";
				}
			} else {
				return "";
			}
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {

			Execution execution = null;
			if (element instanceof Execution) {
				execution = (Execution) element;
			} else {
				return null;
			}
			// Only the first column gets an icon: ok, error or skip for Executed, Error and
			// Canceled, and none while Ready or Executing.
			if (columnIndex == 0) {
				if (execution.getStatus().equals(Execution.Status.Executed)) {
					return Resources.getImage("icons/ok.png");
				} else if (execution.getStatus()
						.equals(Execution.Status.Error)) {
					return Resources.getImage("icons/error.png");
				} else if (execution.getStatus().equals(
						Execution.Status.Canceled)) {
					return Resources.getImage("/icons/skip.png");
				} else {
					return null;
				}
			}
			return null;

		}

	};

	/**
	 * Read by the worker thread before each statement.
	 */
	public boolean isStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	protected void stop() {
		this.setStop(true);
	}
}
