/*
 * Lets the user pick a file in a native file dialog and opens it in the SQL editor as an existing
 * file. The first filter shows .sql files, and the second shows all files.
 */
package valdanex.dbstudio.actions;

import java.io.File;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.editor.sql.SQLEditorInput;

public class OpenSQLFileAction extends Action {
	
	public OpenSQLFileAction() {
		this.setText("Open SQL File...");
		this.setImageDescriptor(Resources.getImageDescriptor("icons/large/open.png"));
	}
	
	public void run() {
		FileDialog fileDialog = new FileDialog(Display.getDefault().getActiveShell());
		fileDialog.setFilterNames(new String[]{"SQL File(*.sql)" , "All Types(*.*)"});
		fileDialog.setFilterExtensions(new String[] {"*.sql" , "*.*"});
		
		String fileName = fileDialog.open();
		
		// A null name means the dialog was cancelled, so nothing is opened.
		if(fileName != null) {
			SQLEditorInput sqlEditorInput = new SQLEditorInput(new File(fileName));
			
			sqlEditorInput.setFile(new File(fileName));
			// The input is marked as not new, because the chosen path is a file the user already
			// had on disk.
			sqlEditorInput.setNewFile(false);
			DBStudio.openEditor(sqlEditorInput, "valdanex.dbstudio.ui.editor.sql.SQLEditorPart");
		}
	}
}
