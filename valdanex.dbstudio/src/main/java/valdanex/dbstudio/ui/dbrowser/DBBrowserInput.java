package valdanex.dbstudio.ui.dbrowser;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

import valdanex.dbstudio.database.DBObject;

/**
 * Editor input of the object browser: one database object. Two inputs are equal when they hold
 * the same object, so opening it again brings its browser to the front.
 */
public class DBBrowserInput implements IEditorInput {

	private DBObject dbObject;

	public DBBrowserInput() {
	}

	public DBObject getDbObject() {
		return dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this.dbObject = dbObject;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return dbObject.getImage() == null ? null : ImageDescriptor.createFromImage(dbObject.getImage());
	}

	@Override
	public String getName() {
		return dbObject.getName();
	}

	@Override
	public IPersistableElement getPersistable() {
		// With no persistable element, this input cannot be saved and restored with the workbench.
		return null;
	}

	@Override
	public String getToolTipText() {
		return dbObject.getFullName();
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		// Identity of the held object decides, not equals. Two inputs with no object set are
		// equal, and hashCode agrees because it also uses identity.
		return obj instanceof DBBrowserInput && ((DBBrowserInput) obj).getDbObject() == dbObject;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(dbObject);
	}
}
