/*
 * Sets up the first layout of the workbench perspective: the database explorer docked left of the
 * editor area, and a folder below it holding placeholders for output, result, history and error
 * views.
 */
package valdanex.dbstudio;

import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class Perspective implements IPerspectiveFactory {
	public static final String ID = "valdanex.dbstudio.perspective";

	@Override
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.setEditorAreaVisible(true);
		layout.addStandaloneView("valdanex.dbstudio.ui.dbexplorer.DBExplorerView", true, IPageLayout.LEFT, 0.25f, editorArea);

		IFolderLayout folderBottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.6f, editorArea);

		// The :* suffix matches every secondary id, so several instances of each view can open in
		// this folder.
		folderBottom.addPlaceholder("valdanex.dbstudio.ui.output.ExecutionView:*");
		folderBottom.addPlaceholder("valdanex.dbstudio.ui.output.ResultSetView:*");
		folderBottom.addPlaceholder("valdanex.dbstudio.ui.execution.SQLHistoryView:*");
		folderBottom.addPlaceholder("valdanex.dbstudio.ui.execution.ErrorView:*");

	}
}
