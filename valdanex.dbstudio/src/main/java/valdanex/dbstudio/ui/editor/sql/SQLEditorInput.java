package valdanex.dbstudio.ui.editor.sql;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IEncodedStorage;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.resources.Resources;

/**
 * Editor input of the SQL editor: the file the text is saved to, the connection and database object
 * it is bound to, and the text it starts with. Its storage is writable and needs no workspace, so
 * SQLDocumentProvider builds an editable document from the start text.
 */
public class SQLEditorInput implements IStorageEditorInput {

	/**
	 * May be null. Then the name is "SQL" and the tooltip shows the same.
	 */
	private File file;
	/**
	 * A new input is a scratch file: it is titled "Untitled-N" or "connection-N" and saving it asks
	 * for a file name first. Only an opened file is marked as not new.
	 */
	private boolean newFile = true;
	private DBInfo dbInfo;
	/**
	 * Never null: it starts empty, and setSource turns null into empty text.
	 */
	private String source = "";
	private DBObject dbObject;

	/**
	 * The storage hands the start text to the document provider in UTF-8.
	 */
	private IStorage storage = new SourceStorage();

	public SQLEditorInput(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isNewFile() {
		return newFile;
	}

	public void setNewFile(boolean newFile) {
		this.newFile = newFile;
	}

	public DBInfo getDbInfo() {
		return dbInfo;
	}

	public void setDbInfo(DBInfo dbInfo) {
		this.dbInfo = dbInfo;
	}

	public String getSource() {
		return source;
	}

	/**
	 * A null source is kept as empty text, because the editor puts the source into its text widget.
	 */
	public void setSource(String source) {
		this.source = source == null ? "" : source;
	}

	public DBObject getDbObject() {
		return dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this.dbObject = dbObject;
	}

	public IStorage getStorage() {
		return storage;
	}

	/**
	 * The input is not restored with the workbench, so it never claims to exist.
	 */
	public boolean exists() {
		return false;
	}

	public ImageDescriptor getImageDescriptor() {
		return Resources.getImageDescriptor("icons/editor.png");
	}

	public String getName() {
		return file != null ? file.getName() : "SQL";
	}

	public IPersistableElement getPersistable() {
		return null;
	}

	public String getToolTipText() {
		return file != null ? file.getAbsolutePath() : getName();
	}

	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	/**
	 * Storage over the input's start text; it is not read-only, so the editor can change the text.
	 */
	private class SourceStorage implements IEncodedStorage {

		public InputStream getContents() {
			// Built from the current source on every call, so a setSource before the document is
			// created decides its start text. "é" becomes two bytes.
			return new ByteArrayInputStream(getSource().getBytes(StandardCharsets.UTF_8));
		}

		public String getCharset() {
			// Names the encoding getContents uses, so the provider decodes the bytes as UTF-8.
			return StandardCharsets.UTF_8.name();
		}

		public IPath getFullPath() {
			// There is no workspace path; the file, if any, is held by the input.
			return null;
		}

		public String getName() {
			return SQLEditorInput.this.getName();
		}

		public boolean isReadOnly() {
			return false;
		}

		public <T> T getAdapter(Class<T> adapter) {
			return null;
		}
	}
}
