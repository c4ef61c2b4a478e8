package valdanex.dbstudio.database;

import org.eclipse.swt.graphics.Image;

/**
 * One vendor-specific object category (TRIGGER, SEQUENCE, SYNONYM, ...). The vendor adds a folder
 * per type and, when the folder is refreshed, sets the folder as dbObject, runs getQuery with
 * getParameters and adds one child per row, named by column 1.
 */
public abstract class DBObjectType {

	/**
	 * Holds the folder being refreshed. specialTypesRefresh sets it just before calling getQuery
	 * and getParameters, so both can read that folder's catalog, schema or name.
	 */
	private DBObject dbObject;

	public DBObjectType() {
	}

	public DBObject getDbObject() {
		return dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this.dbObject = dbObject;
	}

	/**
	 * The singular object type, e.g. "TRIGGER"; its plural form is the folder's type.
	 */
	public abstract String getType();

	public abstract String getName();

	/**
	 * The query listing the objects; the first column of each row is the object name.
	 */
	public abstract String getQuery();

	/**
	 * The values bound to the query's placeholders, in order from index 1.
	 */
	public abstract Object[] getParameters();

	public abstract Image getImage();

	public abstract Image getCategoryImage();
}
