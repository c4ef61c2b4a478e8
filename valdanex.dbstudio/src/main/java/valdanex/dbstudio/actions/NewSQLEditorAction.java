/*
 * Opens the SQL editor on a new, empty temporary file named sql*.sql in the temp directory, with
 * no connection attached. The file is marked for deletion when the JVM exits.
 */
package valdanex.dbstudio.actions;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.action.Action;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Files;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.editor.sql.SQLEditorInput;

public class NewSQLEditorAction extends Action {
	
	public NewSQLEditorAction() {
		this.setText("New SQL File");
		this.setImageDescriptor(Resources.getImageDescriptor("icons/large/new_editor.png"));
	}
	
	@Override
	public void run() {
		File dir = new File(Files.TMP_DIR);
		String fileName = "";
		try {
			// createTempFile puts a unique part between the prefix and the suffix, so each run
			// gets its own file. An IO failure is only logged, and no editor opens.
			File file = File.createTempFile("sql", ".sql", dir);
			file.deleteOnExit();
			fileName = file.getAbsolutePath();
			SQLEditorInput sqlEditorInput = new SQLEditorInput(file);
			DBStudio.openEditor(sqlEditorInput, "valdanex.dbstudio.ui.editor.sql.SQLEditorPart");
		} catch (IOException e) {
			Logger.error(e);
		}
	}
}
