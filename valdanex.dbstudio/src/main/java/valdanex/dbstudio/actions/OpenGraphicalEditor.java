/*
 * An action labelled "Open Graphical Editor" whose run method is empty.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;

public class OpenGraphicalEditor extends Action {
    
    public OpenGraphicalEditor() {
        this.setText("Open Graphical Editor");
    }
    
    public void run() {
        
    }
}
