/*
 * Runs connection creation and editing as a wizard whose detail pages come from contributions to
 * the valdanex.dbstudio connectionPage extension point. In new mode, addPages adds the type page
 * and one page per contributed type, and getNextPage jumps from the type page to the page for the
 * chosen type. For editing, setDBInfo must run before addPages: it switches mode to the
 * connection's type, so only the matching page is built and seeded with that DBInfo. performFinish
 * reads the result back from the page found in pageMap.
 */
package valdanex.dbstudio.ui.connection;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;

public class ConnectionWizard extends Wizard {
	public static String MODE_NEW_CONNECTION = "NEW_CONNECTION";
	private boolean finish = false;
	private DBTypePage dbTypePage = new DBTypePage();
	private DBInfo dbInfo;
	private String connectionName = "";
	private String password = "";
	
	/**
	 * Holds either MODE_NEW_CONNECTION or, once setDBInfo runs, a database type string.
	 */
	private String mode = MODE_NEW_CONNECTION;
	private String dbType = "";
	private Map<String, WizardPage> pageMap = new HashMap<>();

	public ConnectionWizard() {
		setWindowTitle("New Connection");
	}
	
	/**
	 * Going back clears the finish flag, so Finish stays disabled until getNextPage reaches a
	 * detail page again.
	 */
	@Override
	public IWizardPage getPreviousPage(IWizardPage page) {
		setCanFinish(false);
		return super.getPreviousPage(page);
	}
	
	/**
	 * The local dbType shadows the field. An empty or uncontributed type looks up a missing key
	 * and yields null. From any other page, or in edit mode, null ends the page sequence.
	 */
	public IWizardPage getNextPage(IWizardPage page) {
		if(mode.equals(MODE_NEW_CONNECTION)) {
			if(page instanceof DBTypePage) {
				String dbType = ((DBTypePage) page).getDBType();
				if(dbType != null && !dbType.isEmpty()) {
					setCanFinish(true);
				}
				return pageMap.get(dbType);
			}
		}
		return null;
	}

	public void addPages() {
		IExtensionRegistry eReg = Platform.getExtensionRegistry();
		IExtensionPoint ex = eReg.getExtensionPoint("valdanex.dbstudio", "connectionPage");
		final IExtension[] exs = ex.getExtensions();
		if(mode.equals(MODE_NEW_CONNECTION)) {
			addPage(dbTypePage);
			
			for (final IExtension e : exs) {
				for(final IConfigurationElement element : e.getConfigurationElements()) {
					String dbType = element.getAttribute("type");
					Logger.debug("DBType", dbType);
					
					try {
						// A contribution whose class fails to load is logged and skipped, so the
						// wizard still opens without that type.
						ConnectionWizardPage page = (ConnectionWizardPage) element.createExecutableExtension("class");
						pageMap.put(dbType, page);
						addPage(page);
					} catch (CoreException e1) {
						Logger.error(e1);
					}
				}
			}
		} else {
			for (final IExtension e : exs) {
				for(final IConfigurationElement element : e.getConfigurationElements()) {
					String dbType = element.getAttribute("type");
					// Matched case-insensitively against the type that setDBInfo stored in mode.
					if(dbType.equalsIgnoreCase(getMode())) {
						try {
							ConnectionWizardPage page = (ConnectionWizardPage) element.createExecutableExtension("class");
							// Keyed by mode, which equals the dbType field set in setDBInfo, so
							// the lookup in performFinish finds this page.
							pageMap.put(mode, page);
							page.setDbInfo(getDBInfo());
							addPage(page);
						} catch (CoreException e1) {
							Logger.error(e1);
						}
					}
				}
			}
		}
	}

	public boolean performFinish() {
		if(mode.equals(MODE_NEW_CONNECTION)) {
			dbType = dbTypePage.getDBType();
		}
		
		ConnectionWizardPage page = (ConnectionWizardPage) pageMap.get(dbType);
		dbInfo = page.getDbInfo();
		password = page.getPassword();
		
		if(dbInfo != null) {
			// A duplicate name keeps the wizard open after showing the error. In edit mode the page
			// has already renamed the saved connection, so its old name is put back.
			if(DBInfoManager.isNameRepeated(dbInfo)) {
				if(!mode.equals(MODE_NEW_CONNECTION)) {
					dbInfo.setConnectionName(connectionName);
				}
				MessageDialog.openError(Display.getDefault().getActiveShell(), "Connection", "The name is already used!");
				return false;
			} else {
				return true;
			}
		} else {
			// A null DBInfo from the page keeps the wizard open.
			return false;
		}
	}
	
	/**
	 * Finish depends only on this explicit flag, not on the pages' completion state.
	 */
	public boolean canFinish() {
		return finish;
	}
	
	public void setCanFinish(boolean finish) {
		this.finish = finish;
	}
	
	public void setDBInfo(DBInfo dbInfo) {
		this.dbInfo = dbInfo;
		// Remembers the original name so performFinish can restore it after a duplicate-name
		// rejection.
		this.connectionName = dbInfo.getConnectionName();
		setMode(dbInfo.getDbType());
		this.dbType = dbInfo.getDbType();
		setCanFinish(true);
	}
	
	public DBInfo getDBInfo() {
		return dbInfo;
	}
	
	public String getPassword() {
		return password;
	}
	
	public void setPassword(String password) {
		this.password = password;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

}
