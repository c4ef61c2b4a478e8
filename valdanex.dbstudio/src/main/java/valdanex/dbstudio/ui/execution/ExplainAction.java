package valdanex.dbstudio.ui.execution;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.util.ResultSetUtil;
import valdanex.dbstudio.database.util.StatementUtil;
import valdanex.dbstudio.resources.Resources;

/**
 * Shows the execution plan of one statement, on a background thread: plan reads its steps (Oracle's
 * EXPLAIN PLAN here, a vendor may override it) into an ExplainNode tree, which goes to a new
 * ExplainView. Failures are logged and shown in an error dialog.
 */
public class ExplainAction extends Action {

	private Database database;
	private String sql;

	/**
	 * The statement is stored as given; trimming and removal of trailing semicolons happen only
	 * when the action runs.
	 */
	public ExplainAction(Database database, String sql) {
		this.setText("Explain");
		this.setImageDescriptor(Resources.getImageDescriptor("icons/explain.png"));
		this.database = database;
		this.sql = sql;
	}

	/**
	 * Plan work runs on its own daemon thread so the UI thread is not blocked while the database
	 * answers, and the thread does not keep the JVM alive at exit.
	 */
	public void run() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				explain();
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	protected void explain() {
		// The caller sends the selected text or the caret's line, often with its ending ';'.
		String statement = sql.trim();
		// This loops so that repeated endings are all removed, e.g. "select 1 ; ;" becomes "select
		// 1".
		while (statement.endsWith(";")) {
			statement = statement.substring(0, statement.length() - 1).trim();
		}
		// Input made only of blanks and semicolons returns quietly, with no view and no dialog.
		if (statement.isEmpty()) {
			return;
		}
		// The editor's own session, where its schema or catalog choice holds; it stays open.
		Connection conn = database.getExecuteConnection();
		try {
			// A missing connection becomes a SQLException so it takes the same log-and-dialog path
			// as a database error.
			if (conn == null) {
				throw new SQLException("No connection to " + database.getDBInfo().getConnectionName());
			}
			ExplainNode root = buildTree(plan(conn, statement));

			Message msg = new Message();
			msg.setCommand("SHOW_EXPLAIN");
			msg.setData("ExplainNode", root);
			msg.setData("SQL", statement);
			DBStudio.showView("valdanex.dbstudio.ui.execution.ExplainView", msg);
		} catch (final SQLException e) {
			Logger.error(e);
			// The dialog has to open on the UI thread, and this code runs on the background
			// thread.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					MessageDialog.openError(Display.getDefault().getActiveShell(), "Explain",
							e.getMessage());
				}
			});
		}
	}

	/**
	 * Oracle's plan: runs EXPLAIN PLAN and reads its rows back from PLAN_TABLE, by step id.
	 */
	protected Map<Integer, ExplainNode> plan(Connection conn, String statement) throws SQLException {
		// The id is "DBSTUDIO_" followed by the current millisecond count. It tags this run's rows
		// in PLAN_TABLE.
		String statementId = "DBSTUDIO_" + System.currentTimeMillis();
		Statement stmt = null;
		PreparedStatement query = null;
		ResultSet rSet = null;
		try {
			// PLAN_TABLE is per session, so the plan is written and read on one connection.
			stmt = conn.createStatement();
			stmt.execute("EXPLAIN PLAN SET STATEMENT_ID = '" + statementId + "' FOR " + statement);

			query = conn.prepareStatement("SELECT ID, PARENT_ID, OPERATION, OPTIONS, OBJECT_NAME, COST"
					+ " FROM PLAN_TABLE WHERE STATEMENT_ID = ? ORDER BY ID");
			query.setString(1, statementId);
			rSet = query.executeQuery();
			Map<Integer, ExplainNode> nodes = new LinkedHashMap<Integer, ExplainNode>();
			while (rSet.next()) {
				ExplainNode node = new ExplainNode();
				node.setId(rSet.getInt("ID"));
				// getInt returns 0 for SQL NULL, so wasNull is needed to tell a top step (null
				// parent) from a step whose parent has id 0.
				int parentId = rSet.getInt("PARENT_ID");
				node.setParentId(rSet.wasNull() ? null : parentId);
				node.setOperation(rSet.getString("OPERATION"));
				node.setOptions(rSet.getString("OPTIONS"));
				node.setObject_name(rSet.getString("OBJECT_NAME"));
				node.setCost(rSet.getString("COST"));
				nodes.put(node.getId(), node);
			}

			// This runs only after every row has been read, and it removes just the rows tagged
			// with this run's id.
			PreparedStatement delete = conn.prepareStatement("DELETE FROM PLAN_TABLE WHERE STATEMENT_ID = ?");
			try {
				delete.setString(1, statementId);
				delete.executeUpdate();
			} finally {
				StatementUtil.close(delete);
			}
			return nodes;
		} finally {
			// Resources close in reverse order of opening, on both return and exception.
			ResultSetUtil.close(rSet);
			StatementUtil.close(query);
			StatementUtil.close(stmt);
		}
	}

	/**
	 * Hangs every step under its parent; steps without a known parent go under a hidden root.
	 */
	protected static ExplainNode buildTree(Map<Integer, ExplainNode> nodes) {
		ExplainNode root = new ExplainNode();
		// The copy is used only for parent lookup. The loop walks the ordered map, so each parent
		// gets its children in ascending ID order.
		Map<Integer, ExplainNode> byId = new HashMap<Integer, ExplainNode>(nodes);
		for (ExplainNode node : nodes.values()) {
			ExplainNode parent = node.getParentId() == null ? null : byId.get(node.getParentId());
			// A step naming itself as parent goes under the root instead, so it never becomes its
			// own child.
			if (parent == null || parent == node) {
				root.addChild(node);
			} else {
				parent.addChild(node);
			}
		}
		return root;
	}
}
