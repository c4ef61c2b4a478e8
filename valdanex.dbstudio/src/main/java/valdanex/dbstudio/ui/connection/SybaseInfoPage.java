/*
 * Collects the settings of one connection whose type this page fixes: name, driver, server, port,
 * default database, URL and credentials. Editing server, port or default database rebuilds the URL
 * through JDBCURLFiller. createControl first fills defaults and then lets updateUI overwrite them
 * from a DBInfo passed to setDBInfo beforehand. getDBInfo validates the required fields, writes
 * them into the existing DBInfo or a new one, and stores the password encrypted only when Save
 * Password is checked.
 */
package valdanex.dbstudio.ui.connection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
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
import valdanex.encrypt.AES;

public class SybaseInfoPage extends WizardPage {
	private Text txtName;
	private Text txtServer;
	private Text txtPort;
	private Text txtURL;
	private Text txtUsername;
	private Text txtPassword;
	private Text txtDBName;
	private ComboViewer cmbViewerDBDriver;
	private Button btnSavePassword;
	
	/**
	 * Set by setDBInfo when editing; null for a new connection until getDBInfo creates one, after
	 * which the same object is reused.
	 */
	private DBInfo dbInfo;
	/**
	 * Holds the plaintext password last decrypted in updateUI or read in getDBInfo.
	 */
	private String password = "";

	public SybaseInfoPage() {
		super("Microsoft SQL Server Connection");
		setTitle("Microsoft SQL Server Connection");
		setDescription("Microsoft SQL Server Connection Information");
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

		Label lblNewLabel_1 = new Label(grpConnection, SWT.NONE);
		lblNewLabel_1.setText("Driver:");

		cmbViewerDBDriver = new ComboViewer(grpConnection, SWT.READ_ONLY);
		Combo combo = cmbViewerDBDriver.getCombo();
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Button btnNewButton = new Button(grpConnection, SWT.NONE);
		btnNewButton.setText("Manager...");

		Label lblNewLabel_2 = new Label(grpConnection, SWT.NONE);
		lblNewLabel_2.setText("Server:");

		txtServer = new Text(grpConnection, SWT.BORDER);
		txtServer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		// Modify listeners are attached before the defaults are set below, so those setText calls
		// already rebuild the URL.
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
		
		txtPassword = new Text(grpAuthentication, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		btnSavePassword = new Button(grpAuthentication, SWT.CHECK);
		btnSavePassword.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnSavePassword.setText("Save Password");

		// Runs before the defaults, so the driver URL it writes is replaced by the URL rebuilt as
		// server, port and database are filled in.
		loadDBDriver();
		
		txtServer.setText(DBCon.DEFAULT_HOST);
		txtPort.setText(DBCon.DEFAULT_PORT_MAP.get("Mircrsoft SQL Server"));
		txtDBName.setText(DBCon.DEFAULT_DBNAME_MAP.get("Mircrsoft SQL Server"));

		// Called last so that a saved connection overrides the defaults.
		updateUI();
	}
	
	protected void loadDBDriver() {
		// Offers only the single driver registered under the same type key used for the defaults;
		// if none is registered, the combo stays empty.
		cmbViewerDBDriver.getCombo().removeAll();
		DBDriver driver = DBDriverManager.getDriver("Mircrsoft SQL Server");
		if(driver != null) {
			cmbViewerDBDriver.add(driver);
			cmbViewerDBDriver.getCombo().setText(driver.toString());
			txtURL.setText(driver.getUrl());
		}
	}
	
	public void setDBInfo(DBInfo dbInfo) {
		this.dbInfo = dbInfo;
	}
	
	protected void updateUI() {
		// Nothing to show for a new connection, so the defaults from createControl remain.
		if(dbInfo == null) {
			return;
		}
		
		txtName.setText(dbInfo.getConnectionName());
		txtServer.setText(dbInfo.getHost());
		txtPort.setText(dbInfo.getPort());
		txtDBName.setText(dbInfo.getDbname());
		txtUsername.setText(dbInfo.getUsername());
		// The URL is set after server, port and database because each of those setText calls
		// regenerates it; setting it last keeps the saved URL instead of a rebuilt one.
		txtURL.setText(dbInfo.getUrl());

		// A password held in DBInfoManager.passwordMap for this connection wins over the stored
		// one; otherwise a stored encrypted password is decrypted with the AES key constant.
		if(DBInfoManager.passwordMap.get(dbInfo) != null) {
			txtPassword.setText(DBInfoManager.passwordMap.get(dbInfo));
		} else {
			if(!dbInfo.getPassword().isEmpty()) {
				password = AES.decrypt(dbInfo.getPassword(), AES.DBSTUDIO_PASSWORD);
				txtPassword.setText(password);
			}
		}
		
		// A stored password means it was saved before, so the box starts checked; otherwise it
		// keeps its default unchecked state.
		if(!dbInfo.getPassword().isEmpty()) {
			btnSavePassword.setSelection(true);
		}
	}
	
	protected ModifyListener txtModifyListener = new ModifyListener() {
		@Override
		public void modifyText(ModifyEvent e) {
			Object object = e.getSource();
			// Any edit to these fields overwrites the URL, including one typed by hand.
			if(object.equals(txtServer) || object.equals(txtPort) || object.equals(txtDBName)) {
				String server = txtServer.getText();
				String port = txtPort.getText();
				String dbName = txtDBName.getText();
				String newURL = JDBCURLFiller.fillSQLServerURL(dbName, server, port);
				txtURL.setText(newURL);
			}
		}
	};
	
	public DBInfo getDBInfo() {
		String name = txtName.getText();
		String server = txtServer.getText();
		String port = txtPort.getText();
		String dbName = txtDBName.getText();
		String username = txtUsername.getText();
		String url = txtURL.getText();
		password = txtPassword.getText();
		
		boolean empty = false;
		
		// Checks run in the order name, URL, server, port, username, and only the first failure is
		// reported; the default database may be empty.
		if(name.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Name can't be empty!");
		} else if(url.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "URL can't be empty!");
		} else if(server.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Server can't be empty!");
		} else if(port.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Port can't be empty!");
		} else if(username.isEmpty()) {
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Username can't be empty!");
		}
		
		if(!empty) {
			// An existing DBInfo is updated in place rather than copied, so its holder sees the
			// new values even if they are later rejected.
			if(dbInfo == null) {
				dbInfo = new DBInfo();
			}
			dbInfo.setConnectionName(name);
			dbInfo.setUrl(url);
			// The type is always written as this fixed key, whatever the object held before.
			dbInfo.setDbType("Mircrsoft SQL Server");
			dbInfo.setHost(server);
			dbInfo.setPort(port);
			dbInfo.setDbname(dbName);
			dbInfo.setUsername(username);
			
			// Checked with a password: store it encrypted. Checked but empty: leave the stored
			// value as it was, so an earlier saved password survives. Unchecked: clear it.
			if(btnSavePassword.getSelection()) {
				if(!password.isEmpty()) {
					String encryptPassword = AES.encrypt(password, AES.DBSTUDIO_PASSWORD);
					dbInfo.setPassword(encryptPassword);
				}
			} else {
				dbInfo.setPassword("");
			}
			return dbInfo;
		} else {
			return null;
		}
	}
	
	/**
	 * Reads the widget directly, so it returns the plaintext whether or not it is saved, and it
	 * needs the controls to still exist.
	 */
	public String getPassword() {
		return txtPassword.getText();
	}
}
