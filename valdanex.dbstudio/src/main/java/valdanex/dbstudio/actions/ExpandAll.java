/*
 * Expands every node of the tree viewer given at construction, under the label "Expand All" with
 * the expand-all icon taken from the org.eclipse.ui plugin.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.wb.swt.ResourceManager;

public class ExpandAll extends Action {
    
    private TreeViewer viewer;
    
    public ExpandAll(TreeViewer viewer) {
        this.viewer = viewer;
        this.setText("Expand All");
        this.setImageDescriptor(ResourceManager.getPluginImageDescriptor("org.eclipse.ui", "/icons/full/elcl16/expandall.png"));
    }
    
    public void run() {
        viewer.expandAll();
    }
}
