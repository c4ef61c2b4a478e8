/*
 * Holds the tree of catalog, schema and object nodes for one database and answers lookups by name
 * against it. Lookups pass through category folders whose type is the plural form given by
 * DBCon.pluralize, such as the catalogs folder under the root and the tables folder under a schema
 * or catalog. A static list also keeps one KEYWORD node per reserved word, shared by all
 * instances. Each object lookup first resolves a catalog with getCatalog, then a schema with
 * getSchema, and uses the catalog's own folders when no schema matches. Name matches ignore case,
 * and a missing level gives an empty list or null.
 */
package valdanex.dbstudio.database;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DBDict {

	/**
	 * Stays null when the no-argument constructor is used.
	 */
	private Database database;
	/**
	 * 카탈로그, 스키마, 테이블, 뷰 등을 담는 트리의 최상위 노드
	 */
	private DBObject root = new DBObject();
	/**
	 * 키워드 리스트 ISQLSyntax 참조
	 */
	public static List<DBObject> keywords = new LinkedList();

	static {
		// Runs once when the class loads; initImage comes after setType and setName because it
		// picks the icon from the name and type.
		for (String keyword : ISQLSyntax.reservedwords) {
			DBObject keywordObj = new DBObject();
			keywordObj.setType("KEYWORD");
			keywordObj.setName(keyword);
			keywordObj.initImage();
			keywords.add(keywordObj);
		}
	}

	public DBDict() {
		root.setType("ROOT");
		// No database has been set at this point, so the root's database is null here; setRoot is
		// where a root receives this dictionary's database.
		root.setDatabase(getDatabase());
	}

	/**
	 * DBDict 을 현재 {@link Database} 을 지정 합니다.
	 * 
	 * @param database
	 */
	public DBDict(Database database) {
		// This constructor leaves the default root with an empty type and no database.
		this.database = database;
	}

	public Database getDatabase() {
		return database;
	}

	/**
	 * @return the root
	 */
	public DBObject getRoot() {
		return root;
	}

	/**
	 * @param root the root to set
	 */
	public void setRoot(DBObject root) {
		this.root = root;
		// Only the new root gets the database here; its existing children keep whatever database
		// addChild gave them.
		root.setDatabase(getDatabase());
	}

	public List<DBObject> getCatalogs() {
		// The root can be the catalogs folder itself, a single CATALOG node or a ROOT node, and
		// these are checked in that order. A CATALOG root gives a new list holding the root
		// followed by the catalogs in its catalogs folder, while the other two cases return the
		// folder's live child list, so changing that list changes the tree.
		if (root.getType().equals(DBCon.pluralize("CATALOG"))) {
			return root.getChildren();
		}
		if (root.getType().equals("CATALOG")) {
			List<DBObject> catalogs = new LinkedList();
			catalogs.add(root);
			for (DBObject category : root.getChildren()) {
				if (category.getType().equals(DBCon.pluralize("CATALOG"))) {
					catalogs.addAll(category.getChildren());
				}
			}
			return catalogs;
		}
		if (root.getType().equals("ROOT")) {
			for (DBObject dbObject : root.getChildren()) {
				if (dbObject.getType().equals(DBCon.pluralize("CATALOG"))) {
					return dbObject.getChildren();
				}
			}
		}
		// Any other root type, or a ROOT with no catalogs folder, gives a fresh empty list.
		return new ArrayList();
	}

	public List<DBObject> getSchemas(String catalogName) {
		// With a catalog name, only a catalogs folder directly under the root is searched. The
		// result comes from the first catalog that matches the name, ignoring case, and that also
		// has a schemas folder.
		if (!(catalogName == null || catalogName.isEmpty())) {
			for (DBObject dbObject : root.getChildren()) {
				if (dbObject.getType().equals(DBCon.pluralize("CATALOG"))) {
					for (DBObject catalog : dbObject.getChildren()) {
						if (catalog.getName().equalsIgnoreCase(catalogName)) {
							for (DBObject catalogChild : catalog.getChildren()) {
								if (catalogChild.getType().equals(DBCon.pluralize("SCHEMA"))) {
									return catalogChild.getChildren();
								}
							}
						}
					}
				}
			}
		} else {
			// Without a catalog name, the schemas folder directly under the root is used.
			for (DBObject dbObject : root.getChildren()) {
				if (dbObject.getType().equals(DBCon.pluralize("SCHEMA"))) {
					return dbObject.getChildren();
				}
			}
		}
		return new ArrayList();
	}

	public DBObject getCatalog(String catalogName) {
		if (catalogName != null && !catalogName.isEmpty()) {
			List<DBObject> catalogs = getCatalogs();
			for (DBObject catalog : catalogs) {
				if (catalog.getName().equalsIgnoreCase(catalogName)) {
					return catalog;
				}
			}
		}
		return null;
	}

	public DBObject getSchema(String catalogName, String schemaName) {
		List<DBObject> schemas = getSchemas(catalogName);
		for (DBObject schema : schemas) {

			if (schema.getName().equalsIgnoreCase(schemaName)) {
				return schema;
			}
		}
		return null;
	}

	public List<DBObject> getTables(String catalogName, String schemaName) {
		DBObject catalog = getCatalog(catalogName);
		// Passing the resolved catalog's name rather than catalogName means an unknown catalog
		// falls back to the root-level schemas. For example, getTables("x", "hr") with no catalog
		// x looks for hr among the root's schemas.
		DBObject schema = getSchema(catalog != null ? catalog.getName() : null, schemaName);
		if (schema != null) {
			for (DBObject category : schema.getChildren()) {
				if (category.getType().equals(DBCon.pluralize("TABLE"))) {
					return category.getChildren();
				}
			}
		} else if (catalog != null && schema == null) {
			for (DBObject category : catalog.getChildren()) {
				if (category.getType().equals(DBCon.pluralize("TABLE"))) {
					return category.getChildren();
				}
			}
		}
		return new ArrayList();

	}

	public DBObject getTable(String catalogName, String schemaName, String tableName) {
		// Returns the first name match, ignoring case; a null tableName matches nothing because
		// equalsIgnoreCase(null) is false.
		List<DBObject> tables = getTables(catalogName, schemaName);
		for (DBObject table : tables) {
			if (table.getName().equalsIgnoreCase(tableName)) {
				return table;
			}
		}
		return null;
	}

	public List<DBObject> getViews(String catalogName, String schemaName) {
		DBObject catalog = getCatalog(catalogName);
		// Resolves the catalog and schema the same way as getTables, but reads the views folder.
		DBObject schema = getSchema(catalog != null ? catalog.getName() : null, schemaName);
		if (schema != null) {
			for (DBObject category : schema.getChildren()) {
				if (category.getType().equals(DBCon.pluralize("VIEW"))) {
					return category.getChildren();
				}
			}
		} else if (catalog != null && schema == null) {
			for (DBObject category : catalog.getChildren()) {
				if (category.getType().equals(DBCon.pluralize("VIEW"))) {
					return category.getChildren();
				}
			}
		}
		return new ArrayList();
	}

	public DBObject getView(String catalogName, String schemaName, String viewName) {
		List<DBObject> views = getViews(catalogName, schemaName);
		for (DBObject view : views) {
			if (view.getName().equalsIgnoreCase(viewName)) {
				return view;
			}
		}
		return null;
	}

	public List<DBObject> getProcedures(String catalogName, String schemaName) {
		DBObject catalog = getCatalog(catalogName);
		// Resolves the catalog and schema the same way as getTables, but reads the procedures
		// folder.
		DBObject schema = getSchema(catalog != null ? catalog.getName() : null, schemaName);
		if (schema != null) {
			for (DBObject category : schema.getChildren()) {
				if (category.getType().equals(DBCon.pluralize("PROCEDURE"))) {
					return category.getChildren();
				}
			}
		} else if (catalog != null && schema == null) {
			for (DBObject category : catalog.getChildren()) {
				if (category.getType().equals(DBCon.pluralize("PROCEDURE"))) {
					return category.getChildren();
				}
			}
		}
		return new ArrayList();
	}

	public DBObject getProcedure(String catalogName, String schemaName, String procName) {
		List<DBObject> procedures = getProcedures(catalogName, schemaName);
		for (DBObject proc : procedures) {
			if (proc.getName().equalsIgnoreCase(procName)) {
				return proc;
			}
		}
		return null;
	}

	public List<DBObject> getFunctions(String catalogName, String schemaName) {
		DBObject catalog = getCatalog(catalogName);
		// Resolves the catalog and schema the same way as getTables, but reads the functions
		// folder.
		DBObject schema = getSchema(catalog != null ? catalog.getName() : null, schemaName);
		if (schema != null) {
			for (DBObject category : schema.getChildren()) {
				if (category.getType().equals(DBCon.pluralize("FUNCTION"))) {
					return category.getChildren();
				}
			}
		} else if (catalog != null && schema == null) {
			for (DBObject category : catalog.getChildren()) {
				if (category.getType().equals(DBCon.pluralize("FUNCTION"))) {
					return category.getChildren();
				}
			}
		}
		return new ArrayList();
	}

	public DBObject getFunction(String catalogName, String schemaName, String funcName) {
		List<DBObject> functions = getFunctions(catalogName, schemaName);
		for (DBObject func : functions) {
			if (func.getName().equalsIgnoreCase(funcName)) {
				return func;
			}
		}
		return null;
	}

}
