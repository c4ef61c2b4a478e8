/*
 * Builds the wizard page where a user enters an Oracle connection's name, server, port, SID, JDBC
 * URL, credentials and role, and turns those fields into a DBInfo. createControl lays out the
 * widgets, loads the Oracle driver's URL template, seeds default host, port and SID, then calls
 * updateUI to overwrite them from an existing dbInfo when one is being edited. One modify
 * listener, shared by the server, port and SID fields, rebuilds the URL through JDBCURLFiller
 * whenever one of them changes. The Driver button reaches driverManager through
 * DriverManagerSelectionAdapter. getDbInfo validates the fields and writes them into the inherited
 * dbInfo, creating one if none exists.
 */
package valdanex.dbstudio.oracle.connection;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.window.Window;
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
import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.ui.connection.ConnectionWizardPage;
import valdanex.dbstudio.ui.driverManager.DriverManagerDialog;
import valdanex.encrypt.AES;

public class OracleInfoPage extends ConnectionWizardPage {
	private Text txtAlias;
	private Text txtServer;
	private Text txtPort;
	private Text txtSID;
	private Text txtUsername;
	private Text txtPassword;
	private ComboViewer cmbViewerRole;
	/**
	 * Filled from the driver template and rewritten by the listener; typing in it directly
	 * triggers no refill.
	 */
	private Text txtURL;
	
	private Button btnSavePassword;

	/**
	 * Create the wizard page.
	 */
	public OracleInfoPage() {
		super("Oracle Connection");
		setTitle("Oracle Connection");
		setDescription("Oracle Connection Information");
	}

	/**
	 * Create contents of the wizard page.
	 */
	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NULL);

		setControl(container);
		container.setLayout(new GridLayout(1, false));
		
		Group grpConnection = new Group(container, SWT.NONE);
		grpConnection.setText("Connection");
		grpConnection.setLayout(new GridLayout(3, false));
		grpConnection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblAlias = new Label(grpConnection, SWT.NONE);
		lblAlias.setText("Name:");
		
		txtAlias = new Text(grpConnection, SWT.BORDER);
		txtAlias.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		
		Label lblServer = new Label(grpConnection, SWT.NONE);
		lblServer.setText("Server:");
		
		txtServer = new Text(grpConnection, SWT.BORDER);
		txtServer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		txtServer.addModifyListener(txtModifyListener);

		Label lblPort = new Label(grpConnection, SWT.NONE);
		lblPort.setText("Port:");
		
		txtPort = new Text(grpConnection, SWT.BORDER);
		txtPort.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		txtPort.addModifyListener(txtModifyListener);

		Label lblSID = new Label(grpConnection, SWT.NONE);
		lblSID.setText("SID:");
		
		txtSID = new Text(grpConnection, SWT.BORDER);
		txtSID.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		txtSID.addModifyListener(txtModifyListener);
		
		Label lblURL = new Label(grpConnection, SWT.NONE);
		lblURL.setText("URL:");
		
		txtURL = new Text(grpConnection, SWT.BORDER);
		txtURL.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		
		Button btnDriverManager = new Button(grpConnection, SWT.NONE);
		btnDriverManager.setText("Driver...");
		btnDriverManager.addSelectionListener(new DriverManagerSelectionAdapter(this));
		
		Group grpAu = new Group(container, SWT.NONE);
		grpAu.setLayout(new GridLayout(2, false));
		grpAu.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		grpAu.setText("Authentication");
		
		Label lblUsername = new Label(grpAu, SWT.NONE);
		lblUsername.setText("Username:");
		
		txtUsername = new Text(grpAu, SWT.BORDER);
		txtUsername.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblPassword = new Label(grpAu, SWT.NONE);
		lblPassword.setText("Password:");
		
		txtPassword = new Text(grpAu, SWT.BORDER | SWT.PASSWORD);
		txtPassword.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		btnSavePassword = new Button(grpAu, SWT.CHECK);
		btnSavePassword.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnSavePassword.setText("Save Password");
		// Starts from the global auto-save setting; updateUI later ticks it when the edited
		// connection already has a stored password.
		btnSavePassword.setSelection(Settings.getInstance().AUTO_SAVE_PASSWORD);
		
		Label lblRole = new Label(grpAu, SWT.NONE);
		lblRole.setText("Role:");
		
		cmbViewerRole = new ComboViewer(grpAu, SWT.READ_ONLY);
		Combo cmbRole = cmbViewerRole.getCombo();
		cmbRole.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		cmbViewerRole.add(DBCon.ORACLE_ROLES);
		// The combo is read-only, so it starts on NORMAL and offers only the entries of
		// DBCon.ORACLE_ROLES.
		cmbViewerRole.getCombo().setText("NORMAL");
		
		// Order matters: the template must be in txtURL before the defaults below are set, because
		// each setText on a listened field fires txtModifyListener, which fills the current URL
		// text with server, port and SID.
		loadDBDriver();
		txtServer.setText(DBCon.DEFAULT_HOST);
		txtPort.setText(DBCon.DEFAULT_PORT_MAP.get("Oracle"));
		txtSID.setText(DBCon.DEFAULT_DBNAME_MAP.get("Oracle"));
		
		updateUI();
	}

	protected void updateUI()
	{
		// A new connection has no dbInfo, so the defaults from createControl stay.
		if(dbInfo == null) return;
		txtAlias.setText(dbInfo.getConnectionName());
		txtServer.setText(dbInfo.getHost());
		txtPort.setText(dbInfo.getPort());
		txtUsername.setText(dbInfo.getUsername());
		txtURL.setText(dbInfo.getUrl());
		// The SID is set after the stored URL, so its modify event can pass that URL through the
		// filler again with the stored values.
		txtSID.setText(dbInfo.getSid());
		cmbViewerRole.getCombo().setText(dbInfo.getRole());
		
		// A password already held in DBInfoManager's map for this connection wins; otherwise a
		// non-empty stored value is decrypted with AES and also kept in the inherited password
		// field.
		if(DBInfoManager.passwordMap.get(dbInfo) != null)
		{
			txtPassword.setText(DBInfoManager.passwordMap.get(dbInfo));
		}
		else
		{
			if(!dbInfo.getPassword().isEmpty())
			{
				password = AES.decrypt(dbInfo.getPassword(), AES.DBSTUDIO_PASSWORD);
				txtPassword.setText(password);
			}
		}
		// getDbInfo stores a password only when this box is ticked, so a stored one ticks it
		// again.
		if(!dbInfo.getPassword().isEmpty())
			btnSavePassword.setSelection(true);
	}
	
	protected ModifyListener txtModifyListener = new ModifyListener() {
		
		@Override
		public void modifyText(ModifyEvent e) {
			Object object = e.getSource();
			// All three current values are read whichever field changed; e.g. server dbhost, port
			// 1522 and SID ORCL go into fillOracleURL together with the present URL text.
			if(object.equals(txtServer) || object.equals(txtPort) || object.equals(txtSID))
			{
				String server = txtServer.getText();
				String port = txtPort.getText();
				String sid = txtSID.getText();
				String newURL = JDBCURLFiller.fillOracleURL(
						sid, server, port, txtURL.getText());
				txtURL.setText(newURL);
			}
		}
	};
	
	protected void loadDBDriver()
	{
		// With no registered Oracle driver the URL field keeps its current text.
		DBDriver driver = DBDriverManager.getDriver("Oracle");
		if(driver != null)
		{
			txtURL.setText(driver.getUrl());
		}
	}
	
	/**
	 * Opens the driver manager for the Oracle driver; after OK the driver's URL template is
	 * reloaded and filled from the server, port and SID fields.
	 */
	public void driverManager()
	{
		DriverManagerDialog dialog = new DriverManagerDialog(getShell());
		dialog.setMode(DriverManagerDialog.MODE_SINGLE);
		dialog.setDriver(DBDriverManager.getDriver("Oracle"));
		if(dialog.open() == Window.OK)
		{
			loadDBDriver();
			// Setting txtURL fires no refill, since the listener sits only on server, port and
			// SID, so the reloaded template is filled explicitly here.
			txtURL.setText(JDBCURLFiller.fillOracleURL(txtSID.getText(), txtServer.getText(), txtPort.getText(), txtURL.getText()));
		}
	}
	
	public DBInfo getDbInfo()
	{
		String alias = txtAlias.getText();
		String server = txtServer.getText();
		String port = txtPort.getText();
		String sid = txtSID.getText();
		String username = txtUsername.getText();
		String url = txtURL.getText();
		String role = cmbViewerRole.getCombo().getText();
		// The typed password reaches the inherited password field before validation, so it is set
		// even when null is returned.
		password = txtPassword.getText();
		
		// Checks run in this order and stop at the first empty field, so one error dialog appears;
		// an empty name and an empty URL report only the name.
		boolean empty = false;
		if(alias.isEmpty())
		{
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Name can't be empty!");
		}
		else if(url.isEmpty())
		{
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "URL can't be empty!");
		}
		else if(server.isEmpty())
		{
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Server can't be empty!");
		}
		else if(port.isEmpty())
		{
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Port can't be empty!");
		}
		else if(sid.isEmpty())
		{
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "SID can't be empty!");
		}
		else if(username.isEmpty())
		{
			empty = true;
			MessageDialog.openError(Display.getDefault().getActiveShell(), "DBStudio", "Username can't be empty!");
		}
		if(!empty)
		{
			// Editing reuses the dbInfo already held, updating it in place; a new one is made only
			// for a fresh connection.
			if(dbInfo == null)
				dbInfo = new DBInfo();
			dbInfo.setConnectionName(alias);
			dbInfo.setUrl(url);
			dbInfo.setDbType("Oracle");
			dbInfo.setHost(server);
			dbInfo.setPort(port);
			dbInfo.setSid(sid);
			dbInfo.setUsername(username);
			dbInfo.setRole(role);
			
			if(btnSavePassword.getSelection())
			{
				// With the box ticked but the password empty, the stored password is left as it
				// was rather than cleared.
				if(!password.isEmpty())
				{
					String encryptPassword = AES.encrypt(password, AES.DBSTUDIO_PASSWORD);
					dbInfo.setPassword(encryptPassword);
				}
			}
			else
			{
				// Unticking clears the stored password; getPassword still returns the typed text.
				dbInfo.setPassword("");
			}
			return dbInfo;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Reads the field directly, with no validation or encryption.
	 */
	public String getPassword()
	{
		return txtPassword.getText();
	}
}
