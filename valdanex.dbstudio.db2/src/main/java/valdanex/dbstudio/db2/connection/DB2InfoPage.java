/*
 * Builds a wizard page where the user enters DB2 connection settings and turns them into a DBInfo.
 * createControl lays out a connection group and an authentication group, fills in the driver URL
 * and default host, port and database, and then calls updateUI, which overwrites the fields from a
 * DBInfo given earlier through setDBInfo. Edits to server, port or database rebuild the URL
 * through JDBCURLFiller. getDbInfo checks required fields, shows an error for the first empty one
 * and returns null; otherwise it writes the fields into the existing or a new DBInfo, encrypting
 * the password with AES when saving is chosen.
 */
package valdanex.dbstudio.db2.connection;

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

public class DB2InfoPage extends ConnectionWizardPage {
	private Text txtName;
	private Text txtServer;
	private Text txtPort;
	private Text txtURL;
	private Text txtUsername;
	private Text txtPassword;
	private Text txtDBName;
	/**
	 * Decides whether getDbInfo stores an encrypted password or clears it.
	 */
	private Button btnSavePassword;

	public DB2InfoPage()  {
		super("DB2 Connection");
		setTitle("DB2 Connection");
		setDescription("DB2 Connection Information");
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new GridLayout(1, false));
		
		Group grpConnection = new Group(container, SWT.NONE);
		// Three columns: a label, then a field spanning two columns.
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
		// The empty label fills the third column, because the database field spans only one.
		new Label(grpConnection, SWT.NONE);
		txtDBName.addModifyListener(txtModifyListener);
		
		Label lblNewLabel_4 = new Label(grpConnection, SWT.NONE);
		lblNewLabel_4.setText("URL:");
		
		txtURL = new Text(grpConnection, SWT.BORDER);
		GridData gd_text_1 = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		txtURL.setLayoutData(gd_text_1);
		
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
		
		// SWT.PASSWORD masks the typed characters.
		txtPassword = new Text(grpAuthentication, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		btnSavePassword = new Button(grpAuthentication, SWT.CHECK);
		btnSavePassword.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnSavePassword.setText("Save Password");
		// The checkbox starts from the application setting; updateUI may still check it.
		btnSavePassword.setSelection(Settings.getInstance().AUTO_SAVE_PASSWORD);
		// Order matters: setting the server, port and database texts fires the modify listener,
		// which replaces the driver URL with a filled DB2 URL, and updateUI then sets the stored
		// URL last so a saved URL wins.
		loadDBDriver();
		txtServer.setText(DBCon.DEFAULT_HOST);
		txtPort.setText(DBCon.DEFAULT_PORT_MAP.get("IBM DB2"));
		txtDBName.setText(DBCon.DEFAULT_DBNAME_MAP.get("IBM DB2"));
		updateUI();
	}

	protected void loadDBDriver() {
		// With no driver registered for "IBM DB2" the URL stays empty until the listener fills it.
		DBDriver driver = DBDriverManager.getDriver("IBM DB2");
		if(driver != null){
			txtURL.setText(driver.getUrl());
		}
	}

	/**
	 * Must be called before createControl for updateUI to copy the values into the fields.
	 */
	public void setDBInfo(DBInfo dbInfo){
		this.dbInfo = dbInfo;
	}

	protected void updateUI() {
		if(dbInfo == null)return;
		txtName.setText(dbInfo.getConnectionName());
		txtServer.setText(dbInfo.getHost());
		txtPort.setText(dbInfo.getPort());
		txtDBName.setText(dbInfo.getDbname());
		txtUsername.setText(dbInfo.getUsername());
		txtURL.setText(dbInfo.getUrl());
		// A password held in DBInfoManager's map takes precedence; otherwise the stored value is
		// decrypted and also kept in the inherited password field.
		if(DBInfoManager.passwordMap.get(dbInfo) != null){
			txtPassword.setText(DBInfoManager.passwordMap.get(dbInfo));
		}else if(!dbInfo.getPassword().isEmpty()){
			password = AES.decrypt(dbInfo.getPassword(), AES.DBSTUDIO_PASSWORD);
			txtPassword.setText(password);
		}
		// The checkbox is checked whenever an encrypted password is stored, even when the map
		// supplied the text.
		if(!dbInfo.getPassword().isEmpty()){
			btnSavePassword.setSelection(true);
		}
	}

	/**
	 * Only server, port and database are registered, so a URL typed by hand stays until one of
	 * those three changes.
	 */
	protected ModifyListener txtModifyListener = new ModifyListener() {

		@Override
		public void modifyText(ModifyEvent e) {
			Object object = e.getSource();
			if(object.equals(txtServer) ||object.equals(txtPort) ||object.equals(txtDBName)){
				String server = txtServer.getText();
				String port = txtPort.getText();
				String dbName = txtDBName.getText();
				String newURL = JDBCURLFiller.fillDB2URL(dbName, server, port);
				txtURL.setText(newURL);
			}
		}
	};

	/**
	 * Fields are checked in the order name, URL, server, port, username; the database name is not
	 * required, and only the first empty field is reported.
	 */
	@Override
	public DBInfo getDbInfo() {
		String name = txtName.getText();
		String server = txtServer.getText();
		String port = txtPort.getText();
		String dbName = txtDBName.getText();
		String username = txtUsername.getText();
		String url = txtURL.getText();
		// The inherited password field is updated even when validation fails.
		password = txtPassword.getText();

		boolean empty = false;
		if(name.isEmpty()){
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Name can't be empty!");
		}else if(url.isEmpty()){
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "URL can't be empty!");
		}else if (server.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Server can't be empty!");
		}else if (port.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Port can't be empty!");
		}else if (username.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Username can't be empty!");
		}

		if(!empty){

			// An existing DBInfo is updated in place, so an edit changes the same object rather
			// than creating a copy.
			if(dbInfo == null){
				dbInfo = new DBInfo();
			}

			dbInfo.setConnectionName(name);
			dbInfo.setUrl(url);
			dbInfo.setDbType("IBM DB2");
			dbInfo.setHost(server);
			dbInfo.setPort(port);
			dbInfo.setDbname(dbName);
			dbInfo.setUsername(username);

			// Checked with an empty password keeps whatever password dbInfo already held;
			// unchecked clears it to "". For example, editing a saved connection without retyping
			// the password keeps the stored encrypted value.
			if(btnSavePassword.getSelection()){
				if(!password.isEmpty()){
					String encryptPassword = AES.encrypt(password, AES.DBSTUDIO_PASSWORD);
					dbInfo.setPassword(encryptPassword);
				}
			}else{
				dbInfo.setPassword("");
			}

			return dbInfo;
		}

		return  null;
		
	}

	@Override
	public String getPassword() {

		return txtPassword.getText();
	}
	
}
