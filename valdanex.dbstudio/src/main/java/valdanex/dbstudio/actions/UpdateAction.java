/*
 * Starts a search for updates in the given workbench window. An update job is opened in the
 * installer, and its progress is shown in a dialog over the window's shell, with a busy cursor
 * shown while both calls run.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.update.ui.UpdateJob;
import org.eclipse.update.ui.UpdateManagerUI;

public class UpdateAction extends Action {
    
    private IWorkbenchWindow window;
    
    public UpdateAction(IWorkbenchWindow window) {
        this.window = window;
        this.setText("Update...");
    }
    
    @Override
    public void run() {
        BusyIndicator.showWhile(window.getShell().getDisplay(), new Runnable() {
            public void run() {
                // The job is named "Search for update", and both of its boolean flags are passed
                // as false.
                UpdateJob job = new UpdateJob ("Search for update", false, false);
                UpdateManagerUI.openInstaller(window.getShell(), job);
                PlatformUI.getWorkbench().getProgressService().showInDialog(window.getShell(), job);
            }
        });
    }
}
