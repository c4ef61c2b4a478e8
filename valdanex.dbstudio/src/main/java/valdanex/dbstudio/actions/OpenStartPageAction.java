/*
 * Opens the start page through the Starter singleton when the "Start Page" action runs.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;

import valdanex.dbstudio.Starter;

public class OpenStartPageAction extends Action {
    
    public OpenStartPageAction() {
        this.setText("Start Page");
    }
    
    @Override
    public void run() {
        Starter.getInstance().openStartPage();
    }
}
