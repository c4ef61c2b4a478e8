/*
 * Wizard page that gathers SQL Server connection settings and turns them into a DBInfo.
 * createControl builds the form, puts in the driver URL template and the default host, port and
 * database, then calls updateUI to load an existing DBInfo given earlier through setDBInfo.
 * Editing the server, port or database field rebuilds the URL through JDBCURLFiller, which
 * replaces any hand-typed URL. getDbInfo checks the required fields, writes them into the same
 * DBInfo or a new one, and stores the password AES-encrypted only when Save Password is ticked.
 * dbInfo and password are inherited fields that the methods share.
 */
package valdanex.dbstudio.mssql.connection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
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
import valdanex.dbstudio.ui.driverManager.DriverManagerDialog;
import valdanex.encrypt.AES;

public class SQLSeverInfoPage extends ConnectionWizardPage {

	private Text txtName;
	private Text txtServer;
	private Text txtPort;
	private Text txtURL;
	private Text txtUsername;
	private Text txtPassword;
	private Text txtDBName;
	
	private Button btnSavePassword;
	
	/**
	 * Create the wizard page.
	 */
	public SQLSeverInfoPage() {
		super("Microsoft SQL Server Connection");
		setTitle("Microsoft SQL Server Connection");
		setDescription("Microsoft SQL Server Connection Information");
	}

	/**
	 * Create contents of the wizard page.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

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
		// The rebuild listener goes only on server, port and database; name, username and password
		// edits leave the URL alone.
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
		// Default Database spans one column of the three-column grid, so this empty label fills
		// the third cell and keeps the rows aligned.
		new Label(grpConnection, SWT.NONE);
		txtDBName.addModifyListener(txtModifyListener);
		
		Label lblNewLabel_4 = new Label(grpConnection, SWT.NONE);
		lblNewLabel_4.setText("URL:");
		
		txtURL = new Text(grpConnection, SWT.BORDER);
		// The URL spans one column so that the Driver button takes the third cell.
		txtURL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Button btnDriverManager = new Button(grpConnection, SWT.NONE);
		btnDriverManager.setText("Driver...");
		btnDriverManager.addSelectionListener(new DriverManagerSelectionAdapter(this));
		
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
		// This is only the starting state; updateUI ticks the box when the loaded DBInfo has a
		// stored password.
		btnSavePassword.setSelection(Settings.getInstance().AUTO_SAVE_PASSWORD);
		
		// The order matters: the driver template is set first, and the setText calls below fire
		// the modify listener, which replaces it with a filled URL.
		loadDBDriver();

		txtServer.setText(DBCon.DEFAULT_HOST);
		// The port and database defaults use the same key string as the driver lookup and
		// setDbType, so all of these must stay identical.
		txtPort.setText(DBCon.DEFAULT_PORT_MAP.get("Mircrsoft SQL Server"));
		txtDBName.setText(DBCon.DEFAULT_DBNAME_MAP.get("Mircrsoft SQL Server"));
		
		updateUI();
	}
	
	//Load SQL Server DB driver
	protected void loadDBDriver() 
	{
		// With no driver under this key, the URL stays empty until a server, port or database edit
		// fills it.
		DBDriver driver = DBDriverManager.getDriver("Mircrsoft SQL Server");
		
		if(driver != null)
		{
			txtURL.setText(driver.getUrl());
		}
	}
	
	/**
	 * Opens the driver manager for the SQL Server driver; after OK the driver's URL template is
	 * reloaded and filled from the server, port and database fields, as on every edit of them.
	 */
	public void driverManager() {
		DriverManagerDialog dialog = new DriverManagerDialog(getShell());
		dialog.setMode(DriverManagerDialog.MODE_SINGLE);
		dialog.setDriver(DBDriverManager.getDriver("Mircrsoft SQL Server"));
		if (dialog.open() == Window.OK) {
			loadDBDriver();
			txtURL.setText(JDBCURLFiller.fillSQLServerURL(txtDBName.getText(), txtServer.getText(), txtPort.getText()));
		}
	}
	
	public void setDBInfo(DBInfo dbInfo) {
		// In this class updateUI runs only at the end of createControl, so a DBInfo set after the
		// controls exist is not shown.
		this.dbInfo = dbInfo;
	}
	
	protected void updateUI() {
		// A new connection keeps the defaults set in createControl.
		if (dbInfo == null) {
			return;
		}
		// Setting host, port and database rebuilds the URL three times, but the URL setText below
		// runs last, so the saved URL (even a hand-edited one) is what shows.
		txtName.setText(dbInfo.getConnectionName());
		txtServer.setText(dbInfo.getHost());
		txtPort.setText(dbInfo.getPort()); 
		txtDBName.setText(dbInfo.getDbname());
		txtUsername.setText(dbInfo.getUsername());
		txtURL.setText(dbInfo.getUrl());
		
		// A password in DBInfoManager.passwordMap takes precedence over the stored one, which is
		// decrypted only when no map entry exists; only the decrypt branch updates the inherited
		// password field.
		if (DBInfoManager.passwordMap.get(dbInfo) != null) {
			txtPassword.setText(DBInfoManager.passwordMap.get(dbInfo));
		} else if (!dbInfo.getPassword().isEmpty()) {
			// 解密密码
			password = AES.decrypt(dbInfo.getPassword(), AES.DBSTUDIO_PASSWORD);
			txtPassword.setText(password);
		}
		// The box is ticked whenever an encrypted password is stored, even when the text came from
		// passwordMap.
		if (!dbInfo.getPassword().isEmpty()) {
			btnSavePassword.setSelection(true);
		}
	}
	
	protected ModifyListener txtModifyListener  = new ModifyListener(){
		@Override
		public void modifyText(ModifyEvent e) {
			Object object = e.getSource();
			if (object.equals(txtServer) || object.equals(txtPort) || object.equals(txtDBName)) {
				String server = txtServer.getText();
				String port = txtPort.getText();
				String dbName = txtDBName.getText();
				// JDBCURLFiller takes its arguments in the order database, server, port.
				String newURL = JDBCURLFiller.fillSQLServerURL(dbName, server,port);
				txtURL.setText(newURL);
			}
		}
	};
	

	/**
	 * 获取最终的数据库连接信息，返回的可能是<b>新建</b>的，也可能是编辑载入的。
	 * @return
	 */
	public DBInfo getDbInfo() {
		String name = txtName.getText();
		String server = txtServer.getText();
		String port = txtPort.getText();
		String dbName = txtDBName.getText();
		String username = txtUsername.getText();
		String url = txtURL.getText();
		// The inherited password field is refreshed from the text box on every call.
		password = txtPassword.getText();
		
		boolean empty = false;
		// The checks run in this order and report only the first empty field; the database name
		// may be empty. With both name and URL empty, only "Name can't be empty!" appears and null
		// is returned.
		if (name.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					"DBStudio", "Name can't be empty!");
		} else if (url.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					"DBStudio", "URL can't be empty!");
		} else if (server.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					"DBStudio", "Server can't be empty!");
		} else if (port.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					"DBStudio", "Port can't be empty!");
		} else if (username.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					"DBStudio", "Username can't be empty!");
		} 
		
		if (!empty) {
			// An existing DBInfo is updated in place, so the caller that passed it through
			// setDBInfo gets the same object back.
			if (dbInfo == null) {
				dbInfo = new DBInfo();
			} 
			dbInfo.setConnectionName(name);
			dbInfo.setUrl(url);
			dbInfo.setDbType("Mircrsoft SQL Server");
			dbInfo.setHost(server);
			dbInfo.setPort(port);
			dbInfo.setDbname(dbName);
			dbInfo.setUsername(username);
			
			// encrypt the password
			if (btnSavePassword.getSelection()) {
				// With the box ticked and the password empty, a previously stored encrypted
				// password stays unchanged; an unticked box clears it.
				if (!password.isEmpty()) {
					String encryptPassword = AES.encrypt(password, AES.DBSTUDIO_PASSWORD);
					dbInfo.setPassword(encryptPassword);
				}
			} else {
				dbInfo.setPassword("");
			}
			return dbInfo;
		}
		// null tells the caller that validation failed and an error dialog was already shown.
		return null;
	}

	public String getPassword() {
		// Returns the plain text currently in the box, not the encrypted form saved in DBInfo.
		return txtPassword.getText();
	}
}
