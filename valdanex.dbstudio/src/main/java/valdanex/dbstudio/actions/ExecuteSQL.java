/*
 * Hands a SQL text to the execution view. It first records the run in the saved SQL history, then
 * hides the five output views, and then shows the execution view with a message carrying the text,
 * the database and the parse flag. The database and text are fixed at construction, while the
 * parse flag can be changed with setParse before run.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.SQLHistoryRecord;

public class ExecuteSQL extends Action {
	
	/**
	 * Text to run, replaced by the constructor's argument.
	 */
	private String sql = "";
	private Database database;
	/**
	 * Sent on as the "parse" entry of the message; stays true unless setParse(false) is called
	 * before run.
	 */
	private boolean parse = true;
	
	public ExecuteSQL(Database database, String sql) {
		this.setText("Execute");
		this.database = database;
		this.sql = sql;
	}
	
	public void run() {
		// An editor with no connection chosen has no database to run on.
		if (database == null) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Execute",
					"No connection: choose a connection for this editor first.");
			return;
		}
		// The history entry is added and saved before any view changes, so the run is recorded
		// before the execution view gets the message.
		SQLHistoryRecord record = new SQLHistoryRecord();
		record.setConnectionName(database.getDBInfo().getConnectionName());
		record.setTime(System.currentTimeMillis());
		record.setSql(sql);
		DBInfoManager.sqlHistory.add(record);
		DBInfoManager.save();
		
		// hide View
		DBStudio.hideView("valdanex.dbstudio.ui.output.ExecutionView");
		DBStudio.hideView("valdanex.dbstudio.ui.output.ResultSetView");
		DBStudio.hideView("valdanex.dbstudio.ui.execution.ExplainView");
		DBStudio.hideView("valdanex.dbstudio.ui.execution.DBMSOutputView");
		DBStudio.hideView("valdanex.dbstudio.ui.execution.ErrorView");
		
		// The EXECUTE_SQL command and its three data entries are what the execution view receives
		// through showView.
		Message message = new Message();
		message.setCommand("EXECUTE_SQL");
		message.setData("sql", sql);
		message.setData("database", database);
		message.setData("parse", this.isParse());
		
		DBStudio.showView("valdanex.dbstudio.ui.output.ExecutionView", message);
	}

	public boolean isParse() {
		return parse;
	}

	public void setParse(boolean parse) {
		this.parse = parse;
	}

	
}
