/*
 * Base for the per-database pages the connection wizard loads from extensions, carrying the DBInfo
 * and password that the wizard reads back when finishing.
 */
package valdanex.dbstudio.ui.connection;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;

import valdanex.dbstudio.database.DBInfo;

public abstract class ConnectionWizardPage extends WizardPage {
	protected DBInfo dbInfo;
	protected String password = "";

	protected ConnectionWizardPage(String pageName) {
		super(pageName);
	}

	/**
	 * Empty here; subclasses build their own controls.
	 */
	@Override
	public void createControl(Composite parent) {
	}
	
	public void setDbInfo(DBInfo dbInfo) {
		this.dbInfo = dbInfo;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}
	
	public DBInfo getDbInfo() {
		return dbInfo;
	}

}
