/*
 * Handles the new-connection command by opening the connection wizard in a dialog on the active
 * shell. Only when that dialog closes with OK does it register the entered connection and password
 * and save the connection list and SQL history.
 */
package valdanex.dbstudio.commands;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.ui.connection.ConnectionWizard;

public class NewConnection extends AbstractHandler
{

	public Object execute(ExecutionEvent event) throws ExecutionException
	{
		ConnectionWizard wizard = new ConnectionWizard();
		WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(),wizard);
		int ret = dialog.open();
		if(ret == WizardDialog.OK)
		{
			DBInfo dbInfo = wizard.getDBInfo();
			String password = wizard.getPassword();

			DBInfoManager.addDBinfo(dbInfo, password);
			// This runs even when addDBinfo refused a repeated name, and then it rewrites the
			// unchanged lists.
			DBInfoManager.save();
		}
		return null;
	}

}
