/*
 * An action labelled "Help" that keeps the base Action's run behaviour.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;

public class Help extends Action {
    
    public Help() {
        this.setText("Help");
    }
}
