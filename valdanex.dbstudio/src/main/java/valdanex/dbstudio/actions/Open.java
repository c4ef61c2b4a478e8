/*
 * An action labelled "Open" whose run method is empty.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;

public class Open extends Action {
    
    public Open() {
        this.setText("Open");
    }
    
    public void run() {
    }
}
