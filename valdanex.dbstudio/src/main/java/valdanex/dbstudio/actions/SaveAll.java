package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Runs the workbench action held in the static field, under the label "Save All".
 */
public class SaveAll extends Action {
    
    /**
     * Must be assigned before run, because run calls it directly.
     */
    public static ActionFactory.IWorkbenchAction action;
    
    public SaveAll() {
        this.setText("Save All");
    }
    
    public void run() {
        action.run();
    }
}
