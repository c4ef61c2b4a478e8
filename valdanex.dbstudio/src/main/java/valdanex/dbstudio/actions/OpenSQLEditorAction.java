/*
 * Opens a SQL editor bound to a connection. After the license check it creates a temporary .sql
 * file and opens it, with the connection info, an optional starting text and an optional database
 * object attached to the editor input. The text and object are set through the setters before run;
 * by default they are empty text and null.
 */
package valdanex.dbstudio.actions;

import java.io.File;
import java.io.IOException;

import org.eclipse.jface.action.Action;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Files;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.auth.AuthManager;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.editor.sql.SQLEditorInput;

public class OpenSQLEditorAction extends Action {
	
	private DBInfo dbInfo;
	private String source = "";
	private DBObject dbObject = null;
	
	public OpenSQLEditorAction(DBInfo dbInfo) {
		this.setText("Open Editor");
		this.setImageDescriptor(Resources.getImageDescriptor("icons/editor.png"));
		this.dbInfo = dbInfo;
	}
	
	public void run() {
		AuthManager.getProtector().checkLicense();
		// When sqlFilesMap already holds a file name for this connection, no new editor is opened
		// here.
		String fileName = DBInfoManager.sqlFilesMap.get(dbInfo);
		if (fileName == null) {
			File dir = new File(Files.TMP_DIR);
			try {
				// The temp file is deleted when the JVM exits. An IO failure is logged, and no
				// editor opens.
				File file = File.createTempFile("sql", ".sql", dir);
				file.deleteOnExit();
				fileName = file.getAbsolutePath();
				SQLEditorInput sqlEditorInput = new SQLEditorInput(file);
				sqlEditorInput.setDbInfo(dbInfo);
				sqlEditorInput.setSource(getSource());
				sqlEditorInput.setDbObject(this.dbObject);
				DBStudio.openEditor(sqlEditorInput, "valdanex.dbstudio.ui.editor.sql.SQLEditorPart");
			} catch (IOException e) {
				Logger.error(e);
			}
		}
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public DBObject getDbObject() {
		return dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this.dbObject = dbObject;
	}
}
