/*
 * Maps a JDBC data source's metadata into a tree of DBObject nodes, and into TableData grids and
 * model lists for the browser pages and DDL. initDBTree builds a lazy navigation tree: the root
 * holds catalogs and schemas, each holding empty folders for every driver table type plus
 * procedures, functions and vendor special types. refresh fills a folder or a table's columns
 * later, on demand. buildDict instead walks everything eagerly, filling tables, views, procedures,
 * functions and columns, and counts what it adds in dictObjecstCount and columnCount. Most methods
 * open their own data-source connection and close it in finally, while buildColumns borrows the
 * caller's. Subclasses supply vendor hooks such as switchSchema, buildFunctions, special object
 * types, source text and extra browser pages, and most failures are logged and become null, empty
 * or partial results.
 */
package valdanex.dbstudio.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.database.data.TableDataFactory;
import valdanex.dbstudio.database.ddl.ConstraintNameSorter;
import valdanex.dbstudio.database.ddl.ConstraintSeqSorter;
import valdanex.dbstudio.database.ddl.DDLBuilder;
import valdanex.dbstudio.database.model.TableColumn;
import valdanex.dbstudio.database.model.TableConstraintColumn;
import valdanex.dbstudio.database.model.TableFKColumn;
import valdanex.dbstudio.database.model.TableIDXColumn;
import valdanex.dbstudio.database.model.TablePKColumn;
import valdanex.dbstudio.database.util.ConnectionUtil;
import valdanex.dbstudio.database.util.ResultSetUtil;
import valdanex.dbstudio.database.util.StatementUtil;
import valdanex.dbstudio.execution.Execution;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.dbrowser.pages.ColumnPage;
import valdanex.dbstudio.ui.dbrowser.pages.DDLPage;
import valdanex.dbstudio.ui.dbrowser.pages.DataPage;
import valdanex.dbstudio.ui.dbrowser.pages.ExportedKeyPage;
import valdanex.dbstudio.ui.dbrowser.pages.ImportedKeyPage;
import valdanex.dbstudio.ui.dbrowser.pages.IndexesPage;
import valdanex.dbstudio.ui.dbrowser.pages.InfoPage;
import valdanex.ui.MVCPage;

/**
 * Every method reaches connections and DB type information through the Database, so setDatabase
 * must be called before any metadata or tree method.
 */
public abstract class DBVendor {

	private Database database;
	/**
	 * Running total of column nodes added by buildColumns. buildDict resets it to zero at its
	 * start, so after a buildDict run it counts only that run's columns.
	 */
	private int columnCount = 0;

	/**
	 * Both current names start empty rather than null. switchCatalog updates the catalog name only
	 * after its USE statement succeeds, and the schema name changes only through its setter.
	 */
	private String currentSchemaName = "";
	private String currentCatalogName = "";

	@SuppressWarnings("unused")
	private Connection dictConnection;
	/**
	 * Incremented once for each table or view node that buildTables and buildViews add, and reset
	 * by buildDict. It is protected, so subclass builders can add to the same count.
	 */
	protected int dictObjecstCount = 0;

	public void setDatabase(Database database) {
		this.database = database;
	}

	public Database getDatabase() {
		return database;
	}

	public void switchCatalog(String catalogName) {
		// The catalog name goes unquoted into a USE statement on the execute connection. The
		// current catalog name is updated only when the statement succeeds.
		String sql = new StringBuilder("USE ").append(catalogName).toString();
		Logger.debug("Execute", sql);
		Statement stmt = null;
		
		// Only the statement is closed in finally. The execute connection stays open, so the USE
		// applies to that connection for later statements that run on it.
		@SuppressWarnings("resource")
		Connection conn=getDatabase().getExecuteConnection();
		try {
			stmt = conn.createStatement();
			stmt.execute(sql);
		} catch (SQLException e) {
			Logger.error(e);
			return;
		} finally {
			StatementUtil.close(stmt);
		}
		setCurrentCatalogName(catalogName);
	}

	public abstract void switchSchema(String schemaName);

	public abstract void checkAfterExecuted(Execution execution);
	
	public abstract TableData getErrors(String type);

	/**
	 * Collects the distinct TYPE_NAME values from the driver's type info, in the order the driver
	 * reports them. For example, rows INT, VARCHAR, INT give {INT, VARCHAR}.
	 */
	public String[] getDataTypes() {
		List<String> dataTypes = new ArrayList<String>();
		try {
			Connection conn = getDatabase().getDataSourceConnection();
			ResultSet rSet = conn.getMetaData().getTypeInfo();
			while (rSet.next()) {
				// Duplicates are found by a linear scan of the names collected so far, so the
				// check is quadratic in the number of type rows. A driver that lists one name for
				// several precisions still yields that name once.
				boolean contain = false;
				for (String dataType : dataTypes) {
					if (dataType.equals(rSet.getString("TYPE_NAME"))) {
						contain = true;
					}
				}
				if (contain == false) {
					dataTypes.add(rSet.getString("TYPE_NAME"));
				}
			}
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
			String[] typesArray = new String[dataTypes.size()];
			dataTypes.toArray(typesArray);
			return typesArray;
		} catch (SQLException e) {
			Logger.error(e);
		}
		// Reached only after an SQLException, so callers get null, not an empty array, when the
		// type list cannot be read.
		return null;
	}

	// Init DB Structure Tree
	public void initDBTree() {
		// Builds only the skeleton tree. Catalog and schema nodes get empty folders from
		// initCatalogOrSchemaObject, and a folder's contents are loaded later when refresh is
		// called on it.
		Logger.debug("Init DBTree");
		ResultSet rSet1 = null, rSet2 = null, rSet3 = null;
		Connection conn = null;
		try {
			// Each call installs a fresh ROOT on the database, so rebuilding the tree discards the
			// old nodes instead of appending to them.
			DBObject root = new DBObject();
			root.setType("ROOT");
			getDatabase().setDbTreeRoot(root);
			root.setDatabase(getDatabase());
			conn = getDatabase().getDataSourceConnection();

			rSet1 = conn.getMetaData().getCatalogs();
			while (rSet1.next()) {
				String catalogName = rSet1.getString(1);
				DBObject catalog = new DBObject();
				catalog.setType("CATALOG");
				catalog.setName(catalogName);
				root.addChild(catalog);
				Logger.debug("Init Tree: Root Add Catalog", catalogName);
				initCatalogOrSchemaObject(catalog);

				// For each catalog, the schemas that the driver reports for it are nested under
				// that catalog node, each with its own folder skeleton.
				rSet2 = conn.getMetaData().getSchemas(catalogName, null);
				while (rSet2.next()) {
					String schemaName = rSet2.getString(1);
					DBObject schema = new DBObject();
					schema.setType("SCHEMA");
					schema.setName(schemaName);
					catalog.addChild(schema);
					Logger.debug(new StringBuilder("Init Tree: ").append(catalog.getName()).append(" Add Schema").toString(), schema.getName());
					initCatalogOrSchemaObject(schema);
				}
				// rSet2 is closed inside the loop because it is reopened for the next catalog. The
				// finally block closes it again only if an exception skipped this line.
				rSet2.close();
			}

			// Schemas are listed a second time at root level with no catalog filter, so a schema
			// that belongs to a catalog can appear both under that catalog and directly under the
			// root.
			rSet3 = conn.getMetaData().getSchemas();
			while (rSet3.next()) {
				String schemaName = rSet3.getString(1);
				DBObject schema = new DBObject();
				schema.setType("SCHEMA");
				schema.setName(schemaName);
				root.addChild(schema);
				Logger.debug("InitTree: Root Add Schema", schema.getName());
				initCatalogOrSchemaObject(schema);
			}
			rSet3.close();
			conn.close();

		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet1);
			ResultSetUtil.close(rSet2);
			ResultSetUtil.close(rSet3);
			ConnectionUtil.close(conn);
		}
	}

	/**
	 * Returns detached CATALOG nodes, one for each catalog row, with no children and no parent. If
	 * the query fails, the nodes read so far are returned and the error is logged.
	 */
	public List<DBObject> getCatalogs() {
		List<DBObject> catalogs = new ArrayList<DBObject>();
		ResultSet rSet = null;
		Connection conn = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			rSet = conn.getMetaData().getCatalogs();

			while (rSet.next()) {
				DBObject dbObject = new DBObject();
				dbObject.setType("CATALOG");
				dbObject.setName(rSet.getString(1));
				catalogs.add(dbObject);
				Logger.debug("Get Catalog", dbObject.getName());
			}
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
		}
		return catalogs;
	}

	/**
	 * Like getCatalogs, but lists every schema the driver reports, with no catalog filter. The
	 * result is empty or partial when an SQLException occurs.
	 */
	public List<DBObject> getSchemas() {
		List<DBObject> schemas = new ArrayList<DBObject>();
		ResultSet rSet = null;
		Connection conn = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			rSet = conn.getMetaData().getSchemas();
			while (rSet.next()) {
				DBObject dbObject = new DBObject();
				dbObject.setType("SCHEMA");
				dbObject.setName(rSet.getString(1));
				schemas.add(dbObject);
			}
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
		}
		return schemas;
	}

	/**
	 * Eager counterpart of initDBTree. It fills the database dictionary with every table, view,
	 * procedure, function and column, so its cost grows with the whole catalog.
	 */
	public void buildDict() {
		// The counters are zeroed first, so after the walk they hold the number of objects and
		// columns found by this build.
		columnCount = 0;
		dictObjecstCount = 0;
		Logger.debug("Build Dcit");
		Connection conn = null;
		ResultSet rSet = null, rSet2 = null, rSet3 = null;
		try {
			// Unlike initDBTree, this reuses the root the dictionary already holds and only sets
			// its type and database before adding children.
			DBObject root = getDatabase().getDict().getRoot();
			root.setType("ROOT");
			root.setDatabase(getDatabase());
			DBObject catalogs = new DBObject();
			// Shape built below: ROOT, then a CATALOGS folder, then each catalog. Each catalog
			// holds buildCatalog's four folders plus a SCHEMAS folder of its own schemas, and each
			// of those schemas is filled by buildSchema.
			catalogs.setType(DBCon.pluralize("CATALOG"));
			root.addChild(catalogs);

			conn = getDatabase().getDataSourceConnection();
			rSet = conn.getMetaData().getCatalogs();

			Logger.debug("BuildDict: Root add Catalogs");
			while (rSet.next()) {
				String catalogName = rSet.getString(1);
				DBObject catalog = new DBObject();
				catalog.setType("CATALOG");
				catalog.setName(catalogName);
				catalogs.addChild(catalog);
				Logger.debug("BuildDict: Catalogs Add", catalog.getName());
				buildCatalog(catalog);

				rSet2 = conn.getMetaData().getSchemas(catalogName, null);

				DBObject schemas = new DBObject();
				schemas.setType(DBCon.pluralize("SCHEMA"));
				catalog.addChild(schemas);
				Logger.debug(new StringBuilder("BuildDict: Catalog ").append(catalog.getName()).append(" Add Schemas").toString());
				while (rSet2.next()) {
					String schemaName = rSet2.getString(1);
					DBObject schema = new DBObject();
					schema.setType("SCHEMA");
					schema.setName(schemaName);
					schemas.addChild(schema);
					Logger.debug(catalog.getName(),new StringBuilder("BuildDict: Schemas Add").append(schema.getName()).toString());
					buildSchema(catalog, schema);
				}
			}

			// A second SCHEMAS folder directly under the root holds every schema the driver
			// reports, built without a catalog.
			rSet3 = conn.getMetaData().getSchemas();
			DBObject schemas = new DBObject();
			schemas.setType(DBCon.pluralize("SCHEMA"));
			Logger.debug("BuildDict: Root Add Schemas");
			root.addChild(schemas);
			while (rSet3.next()) {
				String schemaName = rSet3.getString(1);
				DBObject schema = new DBObject();
				schema.setType("SCHEMA");
				schema.setName(schemaName);
				schemas.addChild(schema);
				Logger.debug(new StringBuilder("BuildDict: Schemas Add ").append(schema.getName()).toString());
				// A null catalog becomes a null catalog name in the metadata calls, which JDBC
				// defines as not narrowing the search by catalog.
				buildSchema(null, schema);
			}

		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ConnectionUtil.close(conn);
		}
	}

	protected abstract DBObjectType[] getSpecialRefreshTypes();

	public abstract String getSource(DBObject dbObject);

	public abstract void explain(String query);

	/**
	 * Routes by node type: TABLE and VIEW share getTables metadata, PROCEDURE and FUNCTION have
	 * their own queries, and any other type goes to the vendor's getSpecailTypeInfo. The dbObject
	 * type must not be null.
	 */
	public TableData getInfo(DBObject dbObject) {

		if (dbObject.getType().equals("TABLE") || dbObject.getType().equals("VIEW")) {
			return getTableInfo(dbObject);
		}
		else if (dbObject.getType().equals("PROCEDURE")) {
			return getProcedureInfo(dbObject);
		}
		else if (dbObject.getType().equals("FUNCTION")) {
			return getFunctionInfo(dbObject);
		}
		else {
			return getSpecailTypeInfo(dbObject);
		}
	}
	
	/**
	 * Returns the foreign-key columns in other tables that reference this table's primary key, one
	 * TableData row each, or null after an SQLException.
	 */
	public TableData getExportedKeys(DBObject dbObject) {
		String catalogName = dbObject.getCatalogName();
		String schemaName = dbObject.getSchemaName();
		Connection conn = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			rSet = conn.getMetaData().getExportedKeys(catalogName, schemaName, dbObject.getName());
			// The result set is turned into TableData inside try, before finally closes the
			// connection and result set. The returned data must therefore not depend on them
			// staying open.
			return TableDataFactory.createTableData(rSet);
		} catch (SQLException e) {
			Logger.error(e);
			return null;
		}finally{
			ConnectionUtil.close(conn);
			ResultSetUtil.close(rSet);
		}
		
	}
	/**
	 * Mirror of getExportedKeys: returns the primary-key columns that this table's foreign keys
	 * reference, or null on failure.
	 */
	public TableData getImportedKeys(DBObject dbObject) {
		String catalogName = dbObject.getCatalogName();
		String schemaName = dbObject.getSchemaName();
		Connection conn = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			rSet = conn.getMetaData().getImportedKeys(catalogName, schemaName, dbObject.getName());
			return TableDataFactory.createTableData(rSet);
		} catch (SQLException e) {
			Logger.error(e);
			return null;
		}finally{
			ConnectionUtil.close(conn);
			ResultSetUtil.close(rSet);
		}
		
	}
	public TableData getIndexes(DBObject dbObject) {
		String schemaName = dbObject.getSchemaName();
		String catalogName = dbObject.getCatalogName();
		Connection conn = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			// unique=false asks for all indexes, not only unique ones, and approximate=true allows
			// the driver to return cached statistics instead of exact values.
			rSet = conn.getMetaData().getIndexInfo(catalogName, schemaName, dbObject.getName(),false, true);
			return TableDataFactory.createTableData(rSet);
		} catch (SQLException e) {
			Logger.error(e);
			return null;
		}finally{
			ConnectionUtil.close(conn);
			ResultSetUtil.close(rSet);
		}
		
	}
	public TableData getColumnInfo(DBObject dbObject) {
		String schemaName = dbObject.getSchemaName();
		String catalogName = dbObject.getCatalogName();
		Connection conn = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			// A null column pattern returns every column of the table, one TableData row each, in
			// the driver's order.
			rSet = conn.getMetaData().getColumns(catalogName, schemaName, dbObject.getName(), null);
			return TableDataFactory.createTableData(rSet);
		} catch (SQLException e) {
			Logger.error(e);
			return null;
		}finally{
			ConnectionUtil.close(conn);
			ResultSetUtil.close(rSet);
		}
		
	}

	protected abstract TableData getSpecailTypeInfo(DBObject dbObject);

	protected TableData getTableInfo(DBObject dbObject) {
		String schemaName = dbObject.getSchemaName();
		String catalogName = dbObject.getCatalogName();
		Connection conn = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			// The name is passed as a JDBC pattern, so a name containing an underscore or percent
			// sign can match other tables as well. A null types array means every table type.
			rSet = conn.getMetaData().getTables(catalogName, schemaName, dbObject.getName(), null);
			return TableDataFactory.createTableData(rSet);
		} catch (SQLException e) {
			Logger.error(e);
			return null;
		} finally {
			ConnectionUtil.close(conn);
			ResultSetUtil.close(rSet);
		}
	}

	protected TableData getProcedureInfo(DBObject dbObject) {
		String catalogName = dbObject.getCatalogName();
		String schemaName = dbObject.getSchemaName();
		Connection conn = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			rSet = conn.getMetaData().getProcedures(catalogName, schemaName, dbObject.getName());
			return TableDataFactory.createTableData(rSet);
		} catch (SQLException e) {
			Logger.error(e);
			return null;
		} finally {
			ConnectionUtil.close(conn);
			ResultSetUtil.close(rSet);
		}
	}
	
	protected TableData getFunctionInfo(DBObject dbObject) {
		String catalogName = dbObject.getCatalogName();
		String schemaName = dbObject.getSchemaName();
		Connection conn = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			rSet = conn.getMetaData().getFunctions(catalogName, schemaName, dbObject.getName());
			return TableDataFactory.createTableData(rSet);
		} catch (SQLException e) {
			Logger.error(e);
			return null;
		} finally {
			ConnectionUtil.close(conn);
			ResultSetUtil.close(rSet);
		}
	}


	/**
	 * A null node is ignored. Folder types go to the matching refresh method, and a single TABLE
	 * or VIEW node gets its columns loaded. Any other type is left to specialTypesRefresh.
	 */
	public void refresh(DBObject dbObject) {
		if(dbObject==null){return;}
		DBObject schema = dbObject.getSchema();
		DBObject catalog = dbObject.getCatalog();
		if (dbObject.getType().equals("SCHEMA") || dbObject.getType().equals("CATALOG")) {
			// initCatalogOrSchemaObject adds folders to the existing children of the catalog or
			// schema.
			initCatalogOrSchemaObject(dbObject);
		} else if (dbObject.getType().equals(DBCon.pluralize("TABLE"))) {
			refreshTables(catalog,schema, dbObject);
		} else if (dbObject.getType().equals(DBCon.pluralize("VIEW"))) {
			refreshViews(catalog,schema, dbObject);
		} else if (dbObject.getType().equals(DBCon.pluralize("PROCEDURE"))) {
			refreshProcedures(catalog,schema, dbObject);
		} else if (dbObject.getType().equals(DBCon.pluralize("FUNCTION"))) {
			refreshFunctions(catalog,schema, dbObject);
		} else if (dbObject.getType().equals("TABLE")||dbObject.getType().equals("VIEW")) {
			// A table node sits in a type folder, so its grandparent is the schema or catalog node
			// used for the column query.
			schema=dbObject.getParent().getParent();
			// buildColumns borrows the connection and does not close it, so it is opened and
			// closed here around the call.
			Connection conn=this.getDatabase().getDataSourceConnection();
			buildColumns(catalog, schema,dbObject,conn);
			ConnectionUtil.close(conn);
		}
		else {
			specialTypesRefresh(dbObject);
		}
	}
	public  String generateDDL(DBObject dbObject){
		return "";
	}
	protected  String generateTableDDL(DBObject table){
		StringBuilder ddlBuilder=new StringBuilder();
		ddlBuilder.append("CREATE TABLE ");
		ddlBuilder.append(table.getFullName());
		ddlBuilder.append(DBCon.LINE_SEP);
		ddlBuilder.append("(");
		ddlBuilder.append(DBCon.LINE_SEP);
		return "";
	}
	/**
	 * Fills a vendor folder whose type is the plural of one of getSpecialRefreshTypes. Only the
	 * first matching type runs, because of the return after its block.
	 */
	protected void specialTypesRefresh(DBObject dbObject) {
		if (getSpecialRefreshTypes() == null) {
			return;
		}
		for (DBObjectType dbObjectType : getSpecialRefreshTypes()) {
			if (dbObject.getType().equals(DBCon.pluralize(dbObjectType.getType()))) {
				Connection conn = null;
				PreparedStatement stmt = null;
				ResultSet rSet = null;
				try {
					// The folder is handed to the type before its query and parameters are read,
					// and the parameters are bound in order to placeholders 1 through n.
					dbObjectType.setDbObject(dbObject);
					conn = getDatabase().getDataSourceConnection();
					stmt = conn.prepareStatement(dbObjectType.getQuery());

					for (int i = 0; i < dbObjectType.getParameters().length; i++) {
						stmt.setObject(i + 1, dbObjectType.getParameters()[i]);
					}
					stmt.execute();
					rSet = stmt.getResultSet();
					// A statement that returns only an update count gives no result set, and the
					// folder is left unchanged. The finally block still closes the statement and
					// connection on this return.
					if (rSet == null) {
						return;
					}
					while (rSet.next()) {
						DBObject node = new DBObject();
						// Only the first column of each row is used, as the child's name. The
						// child's type and image come from the matching special type.
						node.setName(rSet.getString(1));
						node.setType(dbObjectType.getType());
						node.setImage(dbObjectType.getImage());
						dbObject.addChild(node);
					}
				} catch (SQLException e) {
					Logger.error(e);
				} finally {
					try {
						ResultSetUtil.close(rSet);
						if (stmt != null) {
							stmt.close();
						}
						ConnectionUtil.close(conn);
					} catch (SQLException e) {
						Logger.error(e);
					}
				}
				return;
			}
		}
		// A folder of another type the driver reports (SEQUENCE, INDEX, ...) that no special type
		// fills is loaded from the driver with its own type, as the tables folder is.
		if (dbObject.isFolder() && getTableTypes().contains(DBCon.singularize(dbObject.getType()))) {
			refreshTables(dbObject.getCatalog(), dbObject.getSchema(), dbObject);
		}
	}

	/**
	 * Adds one folder for each table type the driver reports, then the procedure and function
	 * folders, then one folder for each vendor special type. The folders are added without
	 * contents.
	 */
	protected void initCatalogOrSchemaObject(DBObject parent) {
		List<String> tableTypes = getTableTypes();
		for (String tableType : tableTypes) {
			DBObject folder = new DBObject();
			folder.setFolder(true);
			folder.setName(DBCon.pluralize(tableType));
			// The check ignores case. For driver types TABLE, SYSTEM TABLE and SEQUENCE, the first
			// two folders get the plural TABLE type, so refresh sends them both to refreshTables.
			// The SEQUENCE folder keeps its own plural type and the view icon.
			if (folder.getName().toUpperCase().indexOf("TABLE") > -1) {
				folder.setType(DBCon.pluralize("TABLE"));
			} else if (folder.getName().toUpperCase().indexOf("VIEW") > -1) {
				folder.setType(DBCon.pluralize("VIEW"));
			} else {
				folder.setType(DBCon.pluralize(tableType));
				folder.setImage(Resources.getImage("icons/view.png"));
			}
			parent.addChild(folder);
		}

		DBObject procedures = new DBObject();
		procedures.setName(DBCon.pluralize("PROCEDURE"));
		procedures.setType(DBCon.pluralize("PROCEDURE"));
		parent.addChild(procedures);
		procedures.setFolder(true);

		DBObject functions = new DBObject();
		functions.setName(DBCon.pluralize("FUNCTION"));
		functions.setType(DBCon.pluralize("FUNCTION"));
		parent.addChild(functions);
		functions.setFolder(true);

		// A vendor with no special schema types stops after the procedure and function folders.
		if (getSpecialSchemaObjectTypes() == null) {
			return;
		}

		for (int i = 0; i < getSpecialSchemaObjectTypes().length; i++) {
			DBObject folder = new DBObject();
			folder.setFolder(true);
			folder.setName(DBCon.pluralize(getSpecialSchemaObjectTypes()[i].getType()));
			folder.setType(DBCon.pluralize(getSpecialSchemaObjectTypes()[i].getType()));
			folder.setImage(getSpecialSchemaObjectTypes()[i].getCategoryImage());
			parent.addChild(folder);
		}
	}

	protected abstract DBObjectType[] getSpecialSchemaObjectTypes();

	/**
	 * Lists the driver's table type names in the driver's order. An SQLException gives an empty
	 * list, so the callers build no type folders.
	 */
	protected List<String> getTableTypes() {
		List<String> tableTypes = new ArrayList<String>();
		ResultSet rSet = null;
		Connection conn = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			rSet = conn.getMetaData().getTableTypes();
			while (rSet.next()) {
				tableTypes.add(rSet.getString(1));
			}
			return tableTypes;
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
		}
		return new ArrayList<String>();
	}

	protected void refreshTables(DBObject catalog,DBObject schema, DBObject tables) {
		buildTables(catalog,schema, tables);
	}

	/**
	 * Null catalog or schema nodes become null names, which do not narrow the search. For the
	 * Mircrsoft SQL Server type string, the schema is forced to dbo, both in the query and on
	 * every node made.
	 */
	public void buildTables(DBObject catalog,DBObject schema, DBObject tables) {
		Connection conn = null;
		ResultSet rSet = null;
		try {
			String catalogName = null, schemaName = null;
			if (catalog != null) {
				catalogName = catalog.getName();
			}
			if (schema != null) {
				schemaName = schema.getName();
			}
			if(tables.getDatabase().getDBInfo().getDbType().equals("Mircrsoft SQL Server")){
				schemaName="dbo";
			}
			conn = getDatabase().getDataSourceConnection();
			DatabaseMetaData dbMeataData = conn.getMetaData();
			String tableType = "";
			// tables.getName() must be the pluralized form of a driver table type, as set by
			// initCatalogOrSchemaObject or buildSchema. Otherwise the type filter matches
			// nothing and the folder stays empty.
			tableType = DBCon.singularize(tables.getName());
			// For IBM DB2 and PostgrelSQL the type filter is upper-cased before the query. For
			// example, a folder singularized to Table becomes TABLE.
			if (getDatabase().getDBInfo().getDbType().equals("IBM DB2") || getDatabase().getDBInfo().getDbType().equals("PostgrelSQL")) {
				tableType = tableType.toUpperCase();
			}
			String[] typeArray = { tableType };
			// The % table pattern returns every table of that one type in the given catalog and
			// schema.
			rSet = dbMeataData.getTables(catalogName, schemaName, "%", typeArray);
			int count = 0;
			while (rSet.next()) {
				String tableName = rSet.getString("TABLE_NAME");
				String schemaStr = rSet.getString("TABLE_SCHEM");
				DBObject table = new DBObject();
				// Every row becomes a TABLE node, whatever driver type the folder stands for, so
				// getInfo and getBrowserPages treat these rows as tables. The driver's TABLE_SCHEM
				// is kept as the node's own schema name.
				table.setType("TABLE");
				table.setName(tableName);
				table.setSpecialDefineSchemaName(schemaStr);
				table.setCatalog(catalog);
				table.setSchema(schema);
				if(tables.getDatabase().getDBInfo().getDbType().equals("Mircrsoft SQL Server")){
					table.setSpecialDefineSchemaName("dbo");
				}

				tables.addChild(table);
				count++;
				dictObjecstCount++;
			}
			Logger.debug("Build Tables", new StringBuilder("Catalog: ").append(catalogName).append(" Schema: ").append(schemaName).append(" Count: ").append(count).toString());
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
		}
	}

	
	protected void refreshViews(DBObject catalog,DBObject schema, DBObject views) {
		buildViews(catalog,schema, views);
	}

	/**
	 * Unlike buildTables, the view type is not upper-cased, and the node's own schema name is the
	 * queried schema name, not the row's TABLE_SCHEM. With a null schema that name is null.
	 */
	protected void buildViews(DBObject catalog,DBObject schema, DBObject views) {
		Connection conn = null;
		ResultSet rs = null;
		try {
			String catalogName = null, schemaName = null;
			if (catalog != null) {
				catalogName = catalog.getName();
			}
			if (schema != null) {
				schemaName = schema.getName();
			}
			List<String> viewNames = new ArrayList<String>();
			conn = getDatabase().getDataSourceConnection();
			DatabaseMetaData dbMeataData = conn.getMetaData();
			String[] typeArray = { DBCon.singularize(views.getName()) };
			if(views.getDatabase().getDBInfo().getDbType().equals("Mircrsoft SQL Server")){
				schemaName="dbo";
			}
			// A null name pattern lists every object of the folder's type.
			rs = dbMeataData.getTables(catalogName, schemaName, null, typeArray);
			int count = 0;
			while (rs.next()) {
				String tableName = rs.getString("TABLE_NAME");
				DBObject table = new DBObject();
				table.setType("VIEW");
				table.setName(tableName);
				table.setSpecialDefineSchemaName(schemaName);
				views.addChild(table);
				table.setCatalog(catalog);
				table.setSchema(schema);
				count++;
				dictObjecstCount++;
			}
			Logger.debug("Build Views", new StringBuilder("Catalog: ").append(catalogName).append(" Schema: ").append(schemaName).append(" Count: ").append(count).toString());
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rs);
			ConnectionUtil.close(conn);
		}
	}

	/**
	 * Uses the caller's connection and never closes it; the caller owns it. Primary-key names are
	 * read first so that each column can be marked as it is added.
	 */
	public void buildColumns(DBObject catalog,DBObject schema, DBObject table, Connection conn) {
		int count = 0;
		ResultSet rs_1 = null, rs_2 = null;
		try {
			String catalogName = null, schemaName = null;
			if (catalog != null) {
				catalogName = catalog.getName();
			}
			if (schema != null) {
				schemaName = schema.getName();
			}
			DatabaseMetaData dbMeataData = conn.getMetaData();
			List<String> primaryKeys = new ArrayList<String>();
			rs_1 = dbMeataData.getPrimaryKeys(catalogName, schemaName, table.getName());
			while (rs_1.next()) {
				String columnName = rs_1.getString("COLUMN_NAME");
				primaryKeys.add(columnName);
			}
			if(table.getDatabase().getDBInfo().getDbType().equals("Mircrsoft SQL Server")){
				schemaName="dbo";
			}
			rs_2 = dbMeataData.getColumns(catalogName, schemaName, table.getName(),null);
			while (rs_2.next()) {
				String colName = rs_2.getString("COLUMN_NAME");
				DBObject column = new DBObject();
				column.setType("COLUMN");
				column.setName(colName);
				column.setCatalog(catalog);
				column.setSchema(schema);
				table.addChild(column);
				for (String keyColName : primaryKeys) {
					// The names are compared ignoring case, so a key reported as ID marks a column
					// reported as id. The break stops at the first match.
					if (colName.equalsIgnoreCase(keyColName)) {
						column.setPrimaryKey(true);
						column.setImage(Resources.getImage("icons/primary_key.png"));
						break;
					}
				}
				count++;
				columnCount++;
			}

		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rs_1);
			ResultSetUtil.close(rs_2);
		}
	}

	protected void refreshProcedures(DBObject catalog,DBObject schema, DBObject procedures) {
		buildProcedures(catalog,schema, procedures);
	}

	/**
	 * A null procedure pattern lists every procedure in the catalog and schema. Procedures are not
	 * counted in dictObjecstCount.
	 */
	protected void buildProcedures(DBObject catalog,DBObject schema, DBObject procedures) {
		Connection conn = null;
		ResultSet rs = null;
		try {
			String catalogName = null, schemaName = null;
			if (catalog != null) {
				catalogName = catalog.getName();
			}
			if (schema != null) {
				schemaName = schema.getName();
			}
			Logger.debug("Build Procedures", new StringBuilder("Catalog: ").append(catalogName).append(" Schema: ").append(schemaName).toString());
			conn = getDatabase().getDataSourceConnection();
			DatabaseMetaData dbMeataData = conn.getMetaData();
			if(procedures.getDatabase().getDBInfo().getDbType().equals("Mircrsoft SQL Server")){
				schemaName="dbo";
			}
			rs = dbMeataData.getProcedures(catalogName, schemaName, null);
			int count = 0;
			while (rs.next()) {
				String procName = rs.getString("PROCEDURE_NAME");
				DBObject proc = new DBObject();
				proc.setType("PROCEDURE");
				proc.setName(procName);
				proc.setSpecialDefineSchemaName(schemaName);
				procedures.addChild(proc);
				proc.setCatalog(catalog);
				proc.setSchema(schema);
				count++;
			}
			Logger.debug("Build Procedures", new StringBuilder("Catalog: ").append(catalogName).append(" Schema: ").append(schemaName).append(" Count:").append(count).toString());
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rs);
			ConnectionUtil.close(conn);
		}
	}

	protected void refreshFunctions(DBObject catalog,DBObject schema, DBObject functions) {
		buildFunctions(catalog,schema, functions);
	}

	protected abstract void buildFunctions(DBObject catalog,DBObject schema, DBObject functions);

	/**
	 * Returns % when the node or its parent is missing, which works as a match-everything LIKE
	 * pattern in the queries it is bound to.
	 */
	protected String getParentName(DBObject dbObject) {
		if (dbObject != null && dbObject.getParent() != null) {
			return dbObject.getParent().getName();
		}
		return "%";
	}

	/**
	 * A null or empty query is a no-op. Otherwise params are bound to placeholders 1 through n,
	 * and the first column of each result row becomes a child of category. Each child has the
	 * singular of the category's type and inherits its catalog and schema.
	 */
	protected void buildObject(String query, DBObject category, Object[] params) {
		if (query == null || query.isEmpty()) {
			return;
		}
		Connection conn = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			PreparedStatement stmt = conn.prepareStatement(query);
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}

			List<String> paramStrings = new ArrayList<String>();
			for (int i = 0; i < params.length; i++) {
				// Every param is cast to String for the debug line, so params must be strings.
				paramStrings.add((String) params[i]);
			}

			Logger.debug("Build Objects", new StringBuilder(query).append(" params:").append(paramStrings.toString()).toString());

			stmt.execute();
			rSet = stmt.getResultSet();
			while (rSet.next()) {
				DBObject dbObject = new DBObject();
				dbObject.setName(rSet.getString(1));
				dbObject.setType(DBCon.singularize(category.getType()));
				category.addChild(dbObject);
				dbObject.setCatalog(category.getCatalog());
				dbObject.setSchema(category.getSchema());
			}
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
		}
	}

	/*
	 * Browser
	 */
	public MVCPage[] getBrowserPages(DBObject dbObjectNode) {
		// Tables get seven pages and views three. Procedures and functions get null by default, so
		// callers must handle a null array, and other types go to the vendor.
		if (dbObjectNode.getType().equals("TABLE")) {
			return getTableBrowserPages();
		} else if (dbObjectNode.getType().equals("VIEW")) {
			return getViewBrowserPages();
		} else if (dbObjectNode.getType().equals("PROCEDURE")) {
			return getProcedureBrowserPages();
		} else if (dbObjectNode.getType().equals("FUNCTION")) {
			return getFunctionBrowserPages();
		} else {
			return getSpecialBrowserPages(dbObjectNode);
		}
	}

	protected MVCPage[] getTableBrowserPages() {
		return new MVCPage[] { new InfoPage(), new DataPage(), new ColumnPage(), new ExportedKeyPage(), new ImportedKeyPage(), new IndexesPage(), new DDLPage() };
	}

	protected MVCPage[] getViewBrowserPages() {
		return new MVCPage[] { new InfoPage(), new DataPage(), new ColumnPage() };
	}

	protected MVCPage[] getProcedureBrowserPages() {
		return null;
	}

	protected MVCPage[] getFunctionBrowserPages() {
		return null;
	}
	protected abstract MVCPage[] getSpecialBrowserPages(DBObject dbObjectNode);
	
	/**
	 * Returns the primary-key column names in the driver's result order. The result is an empty
	 * list when there is no key, and null when the query fails.
	 */
	public List<String> getPrimaryKeys(DBObject table){
		Connection conn=null;
		ResultSet rSet=null;
		try{
			conn=getDatabase().getDataSourceConnection();
			rSet=conn.getMetaData().getPrimaryKeys(table.getCatalogName(), table.getSchemaName(), table.getName());
			List<String> primaryKeys = new ArrayList<String>();
			while (rSet.next()) {
				String columnName = rSet.getString("COLUMN_NAME");
				primaryKeys.add(columnName);
			}
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
			return primaryKeys;
			
		}
		catch(SQLException e){
			Logger.error(e);
			return null;
		}finally{
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
		}
	}
	/**
	 * Each node is set as its own schema, so the node resolves its own schema without a parent. On
	 * failure, the nodes read so far are returned.
	 */
	public List<DBObject> getAllSchemas(){
		List<DBObject> schemas =new ArrayList<DBObject>();
		Connection conn=null;
		ResultSet rSet=null;
		try{
			conn= getDatabase().getDataSourceConnection();
			rSet=conn.getMetaData().getSchemas();
			while(rSet.next()){
				DBObject schema=new DBObject();
				schema.setName(rSet.getString(1));
				schemas.add(schema);
				schema.setSchema(schema);
			}
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
			return schemas;
		}
		catch(SQLException e){
			Logger.error(e);
			return schemas;
		}finally{
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
		}
	}
	/**
	 * Schemas of the named catalog only. A null catalogName means no catalog filter, so every
	 * schema is listed.
	 */
	public List<DBObject> getSchemas(String catalogName){
		List<DBObject> schemas =new ArrayList<DBObject>();
		ResultSet rSet=null;
		Connection conn=null;
		try{
			conn= getDatabase().getDataSourceConnection();
			rSet=conn.getMetaData().getSchemas(catalogName, null);
			while(rSet.next()){
				DBObject schema=new DBObject();
				schema.setName(rSet.getString(1));
				schemas.add(schema);
			}
			return schemas;
		}
		catch(SQLException e){
			Logger.error(e);
			return schemas;
		}finally{
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
		}
	}
	/**
	 * Creates fixed-name folders for tables, views, procedures and functions, then fills them with
	 * a null schema. Column loading runs after that, because it walks the children the builders
	 * just added.
	 */
	protected void buildCatalog(DBObject catalog){
		DBObject tables = new DBObject();
		tables.setName("Tables");
		tables.setType(DBCon.pluralize("TABLE"));
		catalog.addChild(tables);
		tables.setCatalog(catalog);

		DBObject views = new DBObject();
		views.setName("Views");
		views.setType(DBCon.pluralize("VIEW"));
		catalog.addChild(views);
		views.setCatalog(catalog);

		DBObject procedures = new DBObject();
		procedures.setName("Procedures");
		procedures.setType(DBCon.pluralize("PROCEDURE"));
		catalog.addChild(procedures);
		procedures.setCatalog(catalog);

		DBObject functions = new DBObject();
		functions.setName("Functions");
		functions.setType(DBCon.pluralize("FUNCTION"));
		catalog.addChild(functions);
		functions.setCatalog(catalog);

		buildTables(catalog,null, tables);
		buildViews(catalog,null, views);
		buildProcedures(catalog,null, procedures);
		buildFunctions(catalog,null, functions);

		// One connection is shared for every table's and view's columns and closed once at the
		// end, because buildColumns does not close it.
		Connection conn=getDatabase().getDataSourceConnection();
		for (DBObject table : tables.getChildren()) {
			buildColumns(catalog, null, table,conn);
		}
		for (DBObject view : views.getChildren()) {
			buildColumns(catalog, null, view,conn);
		}
		ConnectionUtil.close(conn);
	}

	public String getCurrentSchemaName() {
		return currentSchemaName;
	}

	public void setCurrentSchemaName(String currentSchemaName) {
		this.currentSchemaName = currentSchemaName;
	}

	public String getCurrentCatalogName() {
		return currentCatalogName;
	}

	public void setCurrentCatalogName(String currentCatalogName) {
		this.currentCatalogName = currentCatalogName;
	}
	/**
	 * Same folder set as buildCatalog, for one schema. Here, though, a separate connection is
	 * opened and closed for each table and each view while its columns load.
	 */
	protected void buildSchema(DBObject catalog,DBObject schema){
		DBObject tables = new DBObject();
		tables.setName("Tables");
		tables.setType(DBCon.pluralize("TABLE"));
		schema.addChild(tables);

		DBObject views = new DBObject();
		views.setName("Views");
		views.setType(DBCon.pluralize("VIEW"));
		schema.addChild(views);

		DBObject procedures = new DBObject();
		procedures.setName("Procedures");
		procedures.setType(DBCon.pluralize("PROCEDURE"));
		schema.addChild(procedures);

		DBObject functions = new DBObject();
		functions.setName("Functions");
		functions.setType(DBCon.pluralize("FUNCTION"));
		schema.addChild(functions);

		buildTables(catalog, schema, tables);
		buildViews(catalog, schema, views);
		buildProcedures(catalog, schema, procedures);
		buildFunctions(catalog, schema, functions);
		
		for (DBObject table : tables.getChildren()) {
			Connection conn=getDatabase().getDataSourceConnection();
			buildColumns(catalog, schema, table,conn);
			ConnectionUtil.close(conn);
		}
		for (DBObject view : views.getChildren()) {
			Connection conn=getDatabase().getDataSourceConnection();
			buildColumns(catalog, schema, view,conn);
			ConnectionUtil.close(conn);
		}
	}
	// DDL
	public List<TableColumn> getTableColumns(DBObject dbObject) {
		List<TableColumn> tblColumnlist = new ArrayList<TableColumn>();
		Connection conn = null;
		try {
			conn = dbObject.getDatabase().getDataSourceConnection();
			DatabaseMetaData dbMetaData = conn.getMetaData();
			String schemaName = dbObject.getSchemaName();
			String tableName = dbObject.getName();
			// Oracle's dictionary stores unquoted identifiers in upper case, so mixed-case names
			// are upper-cased for this DB type before the lookup.
			if (dbObject.getDatabase().getDBInfo().getDbType().equals("Oracle")) {
				schemaName = schemaName.toUpperCase();
				tableName = tableName.toUpperCase();
			}
			ResultSet rs = dbMetaData.getColumns(dbObject.getCatalogName(), schemaName, tableName, null);
			int seq = 1;
			while (rs.next()) {
				TableColumn column = new TableColumn();
				column.setSeq(seq);
				column.setColumnName(rs.getString("COLUMN_NAME"));
				// DATA_TYPE holds a java.sql.Types code. COLUMN_SIZE and DECIMAL_DIGITS are read
				// with getInt, so a SQL NULL in either becomes 0.
				column.setDataType(rs.getShort("DATA_TYPE"));
				column.setTypeName(rs.getString("TYPE_NAME"));
				column.setColumnSize(rs.getInt("COLUMN_SIZE"));
				column.setDecimalDigits(rs.getInt("DECIMAL_DIGITS"));
				String defaultValue = rs.getString("COLUMN_DEF");
				// A null COLUMN_DEF leaves the column's default value untouched, instead of
				// setting it to null.
				if (defaultValue != null) {
					column.setDefaultValue(defaultValue);
				}
				String remarks = rs.getString("REMARKS");
				column.setRemarks(remarks);
				// Both columnNullableUnknown and columnNullable are treated as nullable here.
				if (rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls) {
					column.setNotNull(true);
				} else {
					column.setNotNull(false);
				}

				tblColumnlist.add(column);
				seq++;
			}
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ConnectionUtil.close(conn);
		}
		return tblColumnlist;
	}

	/**
	 * Collects one entry per primary-key column with its KEY_SEQ position and the key's name. The
	 * list is sorted only after the connection is closed, and a failure yields the rows read so
	 * far.
	 */
	public List<TablePKColumn> getPKColumns(DBObject dbObject) {
		List<TablePKColumn> tblPKColumnlist = new ArrayList<TablePKColumn>();
		Connection conn = null;
		try {
			conn = dbObject.getDatabase().getDataSourceConnection();
			DatabaseMetaData dbMetaData = conn.getMetaData();
			ResultSet rs = dbMetaData.getPrimaryKeys(dbObject.getCatalogName(), dbObject.getSchemaName(), dbObject.getName());
			while (rs.next()) {
				TablePKColumn column = new TablePKColumn();
				column.setSep(rs.getInt("KEY_SEQ"));
				column.setColumnName(rs.getString("COLUMN_NAME"));
				column.setName(rs.getString("PK_NAME"));
				tblPKColumnlist.add(column);
			}
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ConnectionUtil.close(conn);
		}
		Collections.sort(tblPKColumnlist, new ConstraintSeqSorter());
		return tblPKColumnlist;
	}

	/**
	 * Reads the foreign-key columns that this table imports, with the referenced schema, table,
	 * column and key name, and whether deletes cascade.
	 */
	public List<TableFKColumn> getFKColumns(DBObject dbObject) {
		List<TableFKColumn> tblFKColumnlist = new ArrayList<TableFKColumn>();
		Connection conn = null;
		try {
			conn = dbObject.getDatabase().getDataSourceConnection();
			DatabaseMetaData dbMetaData = conn.getMetaData();
			ResultSet rs = dbMetaData.getImportedKeys(dbObject.getCatalogName(), dbObject.getSchemaName(), dbObject.getName());
			while (rs.next()) {
				TableFKColumn column = new TableFKColumn();
				column.setSep(rs.getInt("KEY_SEQ"));
				column.setColumnName(rs.getString("FKCOLUMN_NAME"));
				column.setName(rs.getString("FK_NAME"));
				column.setPkSchema(rs.getString("PKTABLE_SCHEM"));
				column.setPkTableName(rs.getString("PKTABLE_NAME"));
				column.setPkColumnName(rs.getString("PKCOLUMN_NAME"));
				column.setPkName(rs.getString("PK_NAME"));
				int delRule = rs.getInt("DELETE_RULE");
				// The cascade flag is set only for ON DELETE CASCADE. Every other rule (restrict,
				// set null, no action, set default) maps to false.
				if (delRule == DatabaseMetaData.importedKeyCascade) {
					column.setCasucade(true);
				} else {
					column.setCasucade(false);
				}
				tblFKColumnlist.add(column);
			}
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ConnectionUtil.close(conn);
		}
		// Collections.sort is stable, so the second sort keeps the first sort's order among
		// entries it treats as equal, and the final order is driven mainly by the second
		// comparator.
		Collections.sort(tblFKColumnlist, new ConstraintSeqSorter());
		Collections.sort(tblFKColumnlist, new ConstraintNameSorter());
		return tblFKColumnlist;
	}

	public List<TableIDXColumn> getUniqueIDXColumns(DBObject dbObject) {
		List<TableIDXColumn> tblIDXColumnlist = new ArrayList<TableIDXColumn>();
		Connection conn = null;
		try {
			conn = dbObject.getDatabase().getDataSourceConnection();
			DatabaseMetaData dbMetaData = conn.getMetaData();
			ResultSet rs = dbMetaData.getIndexInfo(dbObject.getCatalogName(), dbObject.getSchemaName(), dbObject.getName(), true, true); // only unique indexes

			while (rs.next()) {
				// In JDBC, INDEX_NAME is null on tableIndexStatistic rows, so skipping null names
				// drops those statistics rows and keeps only real index columns.
				String indexName = rs.getString("INDEX_NAME");
				if (indexName != null) {
					TableIDXColumn column = new TableIDXColumn();
					column.setName(indexName);
					column.setOrdinal_position(rs.getInt("ORDINAL_POSITION"));
					column.setColumnName(rs.getString("COLUMN_NAME"));
					if (rs.getBoolean("NON_UNIQUE")) {
						column.setNonUnique(true);
					} else {
						column.setNonUnique(false);
					}
					column.setIndexType(getIndexTypeName(rs.getInt("TYPE")));
					tblIDXColumnlist.add(column);
				}
			}
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ConnectionUtil.close(conn);
		}
		// Uses the same stable two-pass sort as getFKColumns, so entries that the second
		// comparator treats as equal keep their first-pass order.
		Collections.sort(tblIDXColumnlist, new ConstraintSeqSorter());
		Collections.sort(tblIDXColumnlist, new ConstraintNameSorter());
		return tblIDXColumnlist;
	}

	/**
	 * The default reports no constraint columns and returns a new empty list. The method is not
	 * final, so a vendor can override it.
	 */
	public List<TableConstraintColumn> getConstraintColumns(DBObject dbObject) {
		List<TableConstraintColumn> tblConList = new ArrayList<TableConstraintColumn>();
		return tblConList;
	}

	/**
	 * Maps the JDBC index TYPE constants to fixed labels. Any other value, for example from a
	 * driver-specific code, yields TABLE_INDEX_UNKNOWN, and being final the mapping is the same
	 * for every vendor.
	 */
	public final String getIndexTypeName(int indexType) {
		switch (indexType) {
		case DatabaseMetaData.tableIndexStatistic:
			return "TABLE_INDEX_STATISTIC";
		case DatabaseMetaData.tableIndexClustered:
			return "TABLE_INDEX_CLSTERED";
		case DatabaseMetaData.tableIndexHashed:
			return "TABLE_INDEX_HASHED";
		case DatabaseMetaData.tableIndexOther:
			return "TABLE_INDEX_OTHER";
		default:
			return "TABLE_INDEX_UNKNOWN";
		}
	}

	public String getDDL(DBObject dbObject) {
		// A new DDLBuilder is made for each call, so no DDL builder state carries over between
		// objects.
		DDLBuilder ddlBuilder = new DDLBuilder();
		return ddlBuilder.createDDL(dbObject);

	}

	public String buildDDLWithSotrage(DBObject dbObject){
		return "";
	}
	/**
	 * The base data-edit methods change nothing and report 0 affected rows. They are not final, so
	 * a vendor can override them.
	 */
	public int dataUpdate(TableData table) {
		return 0;
	}


	public int dataDelete(TableData table) {
		return 0;
	}

	public int dataInsert(TableData table) {
		return 0;
		
	}

}
