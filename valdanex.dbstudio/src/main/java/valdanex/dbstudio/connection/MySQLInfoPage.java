/*
 * Wizard page that gathers the settings for one MySQL connection and turns them into a DBInfo.
 * createControl builds the form, loads the driver's URL template, fills the default host, port and
 * database, and then calls updateUI to copy values from a DBInfo that was set beforehand. Editing
 * the server, port or database field rebuilds the URL through JDBCURLFiller. getDbInfo checks the
 * required fields, writes them into the page's DBInfo and encrypts the password with AES only when
 * it is to be saved.
 */
package valdanex.dbstudio.connection;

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

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.driverManager.DBDriver;
import valdanex.dbstudio.driverManager.DBDriverManager;
import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.ui.connection.ConnectionWizardPage;
import valdanex.encrypt.AES;

/**
 * Connection MySQL Information Page
 */
public class MySQLInfoPage extends ConnectionWizardPage {
	
	private Text txtName;
	private Text txtServer;
	private Text txtPort;
	private Text txtURL;
	private Text txtUsername;
	private Text txtPassword;
	private Text txtDBName;
	private Button btnSavePassword;
	private Button btnNoPassword;
	
	public MySQLInfoPage() {
		super("MySQL Connection");
		setTitle("MySQL Connection");
		setDescription("MySQL Connection Information");
	}

	/**
	 * Create contents of the wizard
	 * 
	 * @param parent
	 */

	@Override
	public void createControl(Composite parent) {
		// The container becomes the page control, holding a Connection group laid out in three
		// columns and an Authentication group laid out in two.
		Composite container = new Composite(parent, SWT.NONE);

		setControl(container);
		container.setLayout(new GridLayout(1, false));

		Group grpConnection = new Group(container, SWT.NONE);
		grpConnection.setLayout(new GridLayout(3, false));
		grpConnection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		grpConnection.setText("Connection");

		Label lblNewLabel = new Label(grpConnection, SWT.NONE);
		lblNewLabel.setText("Name:");

		txtName = new Text(grpConnection, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				2, 1));

		Label lblNewLabel_2 = new Label(grpConnection, SWT.NONE);
		lblNewLabel_2.setText("Server:");

		txtServer = new Text(grpConnection, SWT.BORDER);
		txtServer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				2, 1));
		txtServer.addModifyListener(txtModifyListener);

		Label lblNewLabel_3 = new Label(grpConnection, SWT.NONE);
		lblNewLabel_3.setText("Port:");

		txtPort = new Text(grpConnection, SWT.BORDER);
		txtPort.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				2, 1));
		txtPort.addModifyListener(txtModifyListener);
		
		Label lblNewLabel_7 = new Label(grpConnection, SWT.NONE);
		lblNewLabel_7.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblNewLabel_7.setText("Default Database:");
		
		txtDBName = new Text(grpConnection, SWT.BORDER);
		txtDBName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		// The database field spans one of the three columns, so this empty label fills the third
		// cell and keeps the URL row aligned.
		new Label(grpConnection, SWT.NONE);
		txtDBName.addModifyListener(txtModifyListener);

		Label lblNewLabel_4 = new Label(grpConnection, SWT.NONE);
		lblNewLabel_4.setText("URL:");

		txtURL = new Text(grpConnection, SWT.BORDER);
		txtURL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Group grpAuthentication = new Group(container, SWT.NONE);
		grpAuthentication.setText("Authentication");
		grpAuthentication.setLayout(new GridLayout(2, false));
		grpAuthentication.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				false, false, 1, 1));

		Label lblNewLabel_5 = new Label(grpAuthentication, SWT.NONE);
		lblNewLabel_5.setText("Username:");

		txtUsername = new Text(grpAuthentication, SWT.BORDER);
		txtUsername.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		Label lblNewLabel_6 = new Label(grpAuthentication, SWT.NONE);
		lblNewLabel_6.setText("Passoword:");

		txtPassword = new Text(grpAuthentication, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		
		btnSavePassword = new Button(grpAuthentication, SWT.CHECK);
		btnSavePassword.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnSavePassword.setText("Save Password");
		// Starts from the application setting; updateUI may then check it for a connection with a
		// stored password, but never clears it.
		btnSavePassword.setSelection(Settings.getInstance().AUTO_SAVE_PASSWORD);
		
		btnNoPassword = new Button(grpAuthentication, SWT.CHECK);
		btnNoPassword.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnNoPassword.setText("No Password");

		// The template must be in the URL field before the defaults are set, because each setText
		// below fires the modify listener, which fills the current URL text.
		loadDBDriver();
		txtServer.setText(DBCon.DEFAULT_HOST);
		txtPort.setText(DBCon.DEFAULT_PORT_MAP.get("MySQL"));
		txtDBName.setText(DBCon.DEFAULT_DBNAME_MAP.get("MySQL"));
		
		// Runs only after the defaults, so a DBInfo given through setDBInfo before this call
		// replaces them; if setDBInfo is called later, the form keeps the defaults.
		updateUI();
	}
	
	/**
	 * Load MySQL Template DBDriver
	 */
	protected void loadDBDriver() {
		DBDriver driver = DBDriverManager.getDriver("MySQL");
		if (driver != null) {
			txtURL.setText(driver.getUrl());
		}
	}
	
	/**
	 * Set DBInfo
	 * @param dbInfo
	 */
	public void setDBInfo(DBInfo dbInfo) {
		this.dbInfo = dbInfo;
	}
	
	/**
	 * Update UI
	 */
	protected void updateUI() {
		// A new connection has no DBInfo, so the defaults stay.
		if (dbInfo == null) return;
		
		txtName.setText(dbInfo.getConnectionName());
		txtServer.setText(dbInfo.getHost());
		txtPort.setText(dbInfo.getPort());
		txtDBName.setText(dbInfo.getDbname());
		txtUsername.setText(dbInfo.getUsername());
		// Setting the URL last overrides the URL that the listener rebuilt while the server, port
		// and database were being filled.
		txtURL.setText(dbInfo.getUrl());
		// A password held in DBInfoManager.passwordMap takes priority; otherwise a stored
		// non-empty password is decrypted with AES and shown.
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
		btnNoPassword.setSelection(dbInfo.isNoPassword());
	}
	
	/* Text ModifyListener */
	protected ModifyListener txtModifyListener = new ModifyListener() {
		
		@Override
		public void modifyText(ModifyEvent e) {
			final Object object = e.getSource();
			// Only these three fields feed the URL, so changes from any other source are ignored.
			if (object.equals(txtServer) || object.equals(txtPort) || object.equals(txtDBName)) {
				final String server = txtServer.getText();
				final String port = txtPort.getText();
				final String dbName = txtDBName.getText();
				
				// All three current values go in together, so the URL holds the newest server,
				// port and database whichever field changed.
				String newURL = JDBCURLFiller.fillMySQLURL(dbName,server, port, txtURL.getText());
				txtURL.setText(newURL);
			}
			
		}
	};
	
	/**
	 * Get DBInfo by user
	 * @return
	 */
	public DBInfo getDbInfo() {
		// Reads the form back into the page's DBInfo, or returns null after showing an error when
		// a required field is empty.
		String name = txtName.getText();
		String server = txtServer.getText();
		String port = txtPort.getText();
		String dbName = txtDBName.getText();
		String username = txtUsername.getText();
		String url = txtURL.getText();
		password = txtPassword.getText();
		
		// The checks run in order (name, URL, server, port, username) and only the first empty one
		// is reported; the database name and password may be empty.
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
			// An existing DBInfo is updated in place, so whoever passed it to setDBInfo sees the
			// new values.
			if (dbInfo == null) {
				dbInfo = new DBInfo();
			}

			dbInfo.setConnectionName(name);
			dbInfo.setUrl(url);
			dbInfo.setDbType("MySQL");
			dbInfo.setHost(server);
			dbInfo.setPort(port);
			dbInfo.setDbname(dbName);
			dbInfo.setUsername(username);
			
			if (btnSavePassword.getSelection()) {
				// With the box checked but an empty password field, any password already stored in
				// the DBInfo is left as it was.
				if (!password.isEmpty()) {
					String encryptPassword = AES.encrypt(password, AES.DBSTUDIO_PASSWORD);
					dbInfo.setPassword(encryptPassword);
				}
			} else {
				/* User choose not save password -> clean dbInfo password */
				dbInfo.setPassword("");
			}
			
			// Stored apart from the saved password, so a connection can be marked as having no
			// password whatever the save box says.
			dbInfo.setNoPassword(btnNoPassword.getSelection());

			return dbInfo;
		} else {
			return null;
		}
	}
	
	/**
	 * Get Password Text
	 * @return
	 */
	public String getPassword() {
		// Returns the typed password as plain text even when it is not saved in the DBInfo.
		return txtPassword.getText();
	}
}
