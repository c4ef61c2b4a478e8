/*
 * Opens the settings dialog over the active shell when the "Setting" action runs.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.ui.setting.SettingsDialog;

public class SettingAction extends Action {
    
    public SettingAction() {
        this.setText("Setting");
    }
    
    public void run() {
        SettingsDialog dialog = new SettingsDialog(Display.getDefault().getActiveShell());
        dialog.open();
    }
}
