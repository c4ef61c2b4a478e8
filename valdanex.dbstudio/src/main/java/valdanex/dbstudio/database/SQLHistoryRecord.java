package valdanex.dbstudio.database;

/**
 * One executed SQL statement, stored by Gson in conf/sql_history.json. It refers to its connection
 * by name.
 */
public class SQLHistoryRecord {
	/**
	 * Fields start as empty strings, so a record read from JSON that lacks a field holds "" rather
	 * than null.
	 */
	private String connectionName = "";
	private long time;
	private String sql = "";

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	/**
	 * Time of execution in milliseconds since the epoch.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	/**
	 * Only the SQL is shown as text; the connection name and time are left out.
	 */
	@Override
	public String toString() {
		return sql;
	}
}
