/*
 * Collects PostgreSQL connection settings on a wizard page and turns them into a DBInfo.
 * createControl builds a Connection group and an Authentication group, fills the URL from the
 * driver, then sets default host, port and database, which regenerates the URL. Finally updateUI
 * overwrites the fields from dbInfo, so setDBInfo must be called before createControl for an
 * existing connection to show. While the user types, edits to server, port or database rebuild the
 * URL. getDbInfo validates the fields and writes them into that same dbInfo, encrypting the
 * password only when Save Password is ticked.
 */
package valdanex.dbstudio.postgres.connection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.connection.JDBCURLFiller;
import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.driverManager.DBDriver;
import valdanex.dbstudio.driverManager.DBDriverManager;
import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.ui.connection.ConnectionWizardPage;
import valdanex.encrypt.AES;

public class PostgreSQLInfoPage extends ConnectionWizardPage {
	
	private Text txtName;
	private Text txtServer;
	private Text txtPort;
	private Text txtURL;
	private Text txtUsername;
	private Text txtPassword;
	private Text txtDBName;
	private Button btnSavePassword;

	public PostgreSQLInfoPage() {
		super("PostgreSQL Connection");
		setTitle("PostgreSQL Connection");
		setDescription("PostgreSQL Connection Information");
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));
		Group grpConnection = new Group(container, SWT.NONE);
		grpConnection.setLayout(new GridLayout(3, false));
		grpConnection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		grpConnection.setText("Connection");
		Label lblNewLabel = new Label(grpConnection, SWT.NONE);
		lblNewLabel.setText("Name:");
		txtName = new Text(grpConnection, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Label lblNewLabel_2 = new Label(grpConnection, SWT.NONE);
		lblNewLabel_2.setText("Server:");
		txtServer = new Text(grpConnection, SWT.BORDER);
		txtServer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Listeners are attached before the defaults are set, so each default setText below
		// rebuilds the URL.
		txtServer.addModifyListener(txtModifyListener);
		Label lblNewLabel_3 = new Label(grpConnection, SWT.NONE);
		lblNewLabel_3.setText("Port:");
		txtPort = new Text(grpConnection, SWT.BORDER);
		txtPort.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		txtPort.addModifyListener(txtModifyListener);
		Label lblNewLabel_7 = new Label(grpConnection, SWT.NONE);
		lblNewLabel_7.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel_7.setText("Default Database:");
		txtDBName = new Text(grpConnection, SWT.BORDER);
		txtDBName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The database field spans one column, so this empty label fills the third column of the
		// three-column grid.
		new Label(grpConnection, SWT.NONE);
		txtDBName.addModifyListener(txtModifyListener);
		Label lblNewLabel_4 = new Label(grpConnection, SWT.NONE);
		lblNewLabel_4.setText("URL:");
		txtURL = new Text(grpConnection, SWT.BORDER);
		txtURL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Group grpAuthentication = new Group(container, SWT.NONE);
		grpAuthentication.setText("Authentication");
		grpAuthentication.setLayout(new GridLayout(2, false));
		grpAuthentication.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		Label lblNewLabel_5 = new Label(grpAuthentication, SWT.NONE);
		lblNewLabel_5.setText("Username:");
		txtUsername = new Text(grpAuthentication, SWT.BORDER);
		txtUsername.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		Label lblNewLabel_6 = new Label(grpAuthentication, SWT.NONE);
		lblNewLabel_6.setText("Passoword:");
		txtPassword = new Text(grpAuthentication, SWT.PASSWORD | SWT.BORDER);
		txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		btnSavePassword = new Button(grpAuthentication, SWT.CHECK);
		btnSavePassword.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnSavePassword.setText("Save Password");
		btnSavePassword.setSelection(Settings.getInstance().AUTO_SAVE_PASSWORD);
		
		// The driver URL has to be set first, because the default host, port and database then
		// rewrite it through the listener.
		loadDBDriver();
		
		txtServer.setText(DBCon.DEFAULT_HOST);
		txtPort.setText(DBCon.DEFAULT_PORT_MAP.get("PostgrelSQL"));
		txtDBName.setText(DBCon.DEFAULT_DBNAME_MAP.get("PostgrelSQL"));
		updateUI();
	}
	
	protected void loadDBDriver() {
		DBDriver driver = DBDriverManager.getDriver("PostgrelSQL");
		if (driver != null) {
			txtURL.setText(driver.getUrl());
		}
	}
	
	public void setDBInfo(DBInfo dbInfo) {
		this.dbInfo = dbInfo;
	}
	
	/**
	 * Does nothing when no DBInfo was supplied, which leaves the defaults in place. A password
	 * kept in DBInfoManager.passwordMap wins over the stored one, which is AES-decrypted. Save
	 * Password is ticked when a password is stored and otherwise keeps the setting's default.
	 */
	protected void updateUI() {
		if (dbInfo == null) return;
		txtName.setText(dbInfo.getConnectionName());
		txtServer.setText(dbInfo.getHost());
		txtPort.setText(dbInfo.getPort());
		txtDBName.setText(dbInfo.getDbname());
		txtUsername.setText(dbInfo.getUsername());
		txtURL.setText(dbInfo.getUrl());
		if (DBInfoManager.passwordMap.get(dbInfo) != null) {
			txtPassword.setText(DBInfoManager.passwordMap.get(dbInfo));
		} else {
			if (!dbInfo.getPassword().isEmpty()) {
				password = AES.decrypt(dbInfo.getPassword(), AES.DBSTUDIO_PASSWORD);
				txtPassword.setText(password);
			}
		}
		if (!dbInfo.getPassword().isEmpty()) {
			btnSavePassword.setSelection(true);
		}
	}
	
	/**
	 * Only the server, port and database fields trigger a rebuild. The current URL is passed in,
	 * so JDBCURLFiller works from it rather than from a fresh template.
	 */
	protected ModifyListener txtModifyListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			Object object = e.getSource();
			if (object.equals(txtServer) || object.equals(txtPort) || object.equals(txtDBName)) {
				String server = txtServer.getText();
				String port = txtPort.getText();
				String dbName = txtDBName.getText();
				String newURL = JDBCURLFiller.fillPostgreSQLURL(dbName, server, port, txtURL.getText());
				txtURL.setText(newURL);
			}
		}
	};
	
	/**
	 * Checks name, URL, server, port and username in that order, and the first empty one shows a
	 * single error dialog. The database name may be empty. On success the existing dbInfo is
	 * updated in place, so the caller and setDBInfo share one object.
	 */
	@Override
	public DBInfo getDbInfo() {
		String name = txtName.getText();
		String server = txtServer.getText();
		String port = txtPort.getText();
		String dbName = txtDBName.getText();
		String username = txtUsername.getText();
		String url = txtURL.getText();
		password = txtPassword.getText();
		boolean empty = false;
		if (name.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Name can't be empty!");
		} else if (url.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "URL can't be empty!");
		} else if (server.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Server can't be empty!");
		} else if (port.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Port can't be empty!");
		} else if (username.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Username can't be empty!");
		}
		if (!empty) {
			if (dbInfo == null) {
				dbInfo = new DBInfo();
			}
			dbInfo.setConnectionName(name);
			dbInfo.setUrl(url);
			dbInfo.setDbType("PostgrelSQL");
			dbInfo.setHost(server);
			dbInfo.setPort(port);
			dbInfo.setDbname(dbName);
			dbInfo.setUsername(username);
			// Ticked with text: the password is stored encrypted. Ticked but empty: any earlier
			// stored value is kept. Unticked: the stored value is cleared.
			if (btnSavePassword.getSelection()) {
				if (!password.isEmpty()) {
					String encryptPassword = AES.encrypt(password, AES.DBSTUDIO_PASSWORD);
					dbInfo.setPassword(encryptPassword);
				}
			} else {
				dbInfo.setPassword("");
			}
			return dbInfo;
		}
		return null;
	}
	
	/**
	 * Returns the plain text currently in the field, not the encrypted value kept in dbInfo.
	 */
	@Override
	public String getPassword() {
		return txtPassword.getText();
	}

}
