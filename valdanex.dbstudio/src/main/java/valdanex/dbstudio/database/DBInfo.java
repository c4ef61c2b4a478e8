package valdanex.dbstudio.database;

import valdanex.dbstudio.connection.DBInfoManager;

/**
 * One saved connection, stored by Gson in conf/connections.json. The password is AES-encrypted,
 * or "" when it is not saved. Equality is identity, as DBInfoManager keys its maps by the object
 * and the wizard pages change it in place.
 */
public class DBInfo {
	/**
	 * Fields start as "", so a key missing from connections.json reads as "" rather than null.
	 */
	private String connectionName = "";
	private String dbType = "";
	private String host = "";
	private String port = "";
	private String dbname = "";
	private String sid = "";
	private String url = "";
	private String username = "";
	/**
	 * Stored form only; this class never encrypts or decrypts it.
	 */
	private String password = "";
	private String role = "";
	private boolean noPassword = false;

	public String getConnectionName() {
		return connectionName;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getDbname() {
		return dbname;
	}

	public void setDbname(String dbname) {
		this.dbname = dbname;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public boolean isNoPassword() {
		return noPassword;
	}

	public void setNoPassword(boolean noPassword) {
		this.noPassword = noPassword;
	}

	/**
	 * Explorer icon of the connection, showing whether it is connected.
	 */
	public String getImagePath() {
		// Looked up on each call; no database and a closed one both give the plain icon.
		Database database = DBInfoManager.getDatabase(this);
		if (database != null && database.isConnected())
			return "icons/connect.png";
		return "icons/database.png";
	}

	/**
	 * The connection name, which combo viewers without a label provider show.
	 */
	@Override
	public String toString() {
		// Connections with the same name look alike in a combo but stay distinct, as equality is
		// identity.
		return connectionName;
	}
}
