/*
 * Toolbar action that collapses every node of the tree viewer given at construction, with the
 * standard collapse-all icon from the org.eclipse.ui plug-in.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.wb.swt.ResourceManager;

public class CollapseAll extends Action {

	private TreeViewer viewer;

	public CollapseAll(TreeViewer viewer) {
		this.viewer = viewer;
		setText("Collapse All");
		setImageDescriptor(ResourceManager.getPluginImageDescriptor("org.eclipse.ui", "/icons/full/elcl16/collapseall.png"));
	}

	@Override
	public void run() {
		viewer.collapseAll();
	}
}
