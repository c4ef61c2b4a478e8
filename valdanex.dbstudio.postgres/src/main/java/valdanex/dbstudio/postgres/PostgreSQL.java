/*
 * Supplies PostgreSQL behaviour to the DBVendor base by treating each schema the JDBC driver
 * reports as a "CATALOG" node. initDBTree and buildDict open a data-source connection, walk
 * DatabaseMetaData.getSchemas and hand each schema node to base-class builders. Routine source and
 * function names come from queries on the PostgreSQL system catalogs, filtered by the node's
 * schema name. The refresh overrides pass that catalog node in the schema slot, because the driver
 * filters tables by schema only. getCatalogs returns the base class's schema list, while
 * getSchemas returns an empty one.
 */
package valdanex.dbstudio.postgres;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.DBObjectType;
import valdanex.dbstudio.database.DBVendor;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.database.util.ConnectionUtil;
import valdanex.dbstudio.database.util.ResultSetUtil;
import valdanex.dbstudio.database.util.StatementUtil;
import valdanex.dbstudio.execution.Execution;
import valdanex.dbstudio.postgres.types.Aggreate;
import valdanex.dbstudio.postgres.types.Cast;
import valdanex.dbstudio.postgres.types.Conversion;
import valdanex.dbstudio.postgres.types.Domain;
import valdanex.dbstudio.postgres.types.GroupRole;
import valdanex.dbstudio.postgres.types.Language;
import valdanex.dbstudio.postgres.types.LoginRole;
import valdanex.dbstudio.postgres.types.Operator;
import valdanex.dbstudio.postgres.types.OperatorClass;
import valdanex.dbstudio.postgres.types.Tablespace;
import valdanex.dbstudio.postgres.types.Trigger;
import valdanex.dbstudio.postgres.types.Type;
import valdanex.ui.MVCPage;

public class PostgreSQL extends DBVendor {

	/**
	 * Sets the root on the database, then adds five fixed folders and one CATALOG node per schema,
	 * built by initCatalogOrSchemaObject. On SQLException the error is logged, and the tree keeps
	 * the folders plus any schemas added before the failure.
	 */
	@Override
	public void initDBTree() {
		DBObject root = new DBObject();
		root.setType("ROOT");
		root.setDatabase(getDatabase());
		getDatabase().setDbTreeRoot(root);
		DBObject casts = new DBObject();
		casts.setType(DBCon.pluralize("CAST"));
		casts.setName("Casts");
		root.addChild(casts);
		DBObject groupRoles = new DBObject();
		groupRoles.setType(DBCon.pluralize("GROUP_ROLE"));
		groupRoles.setName("Group Roles");
		root.addChild(groupRoles);
		DBObject languages = new DBObject();
		languages.setType(DBCon.pluralize("LANGUAGE"));
		languages.setName("Languages");
		root.addChild(languages);
		DBObject loginRoles = new DBObject();
		loginRoles.setType(DBCon.pluralize("LOGIN_ROLE"));
		loginRoles.setName("Login Roles");
		root.addChild(loginRoles);
		DBObject tablespaces = new DBObject();
		tablespaces.setType(DBCon.pluralize("TABLESPACE"));
		tablespaces.setName("Tablespaces");
		root.addChild(tablespaces);
		Connection conn = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			DatabaseMetaData dbMetaData = conn.getMetaData();
			rSet = dbMetaData.getSchemas();
			while(rSet.next()) {
				DBObject catalog = new DBObject();
				// JDBC column labels match case-insensitively, so this reads the TABLE_SCHEM
				// column of getSchemas.
				catalog.setName(rSet.getString("table_schem"));
				catalog.setType("CATALOG");
				root.addChild(catalog);
				initCatalogOrSchemaObject(catalog);
			}
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
		}
	}

	/**
	 * Twelve types, a new instance of each per call. These are the seven schema types below plus
	 * Cast, GroupRole, Language, LoginRole and Tablespace, which match the five fixed root
	 * folders.
	 */
	@Override
	public DBObjectType[] getSpecialRefreshTypes() {
		return new DBObjectType[] {new Aggreate(), new Cast(), new Conversion(), new Domain(), new GroupRole(), new Language(), new LoginRole(), new Operator(), new OperatorClass(), new Tablespace(), new Trigger(), new Type()};
	}
	
	@Override
	public String getSource(DBObject dbObject) {
		// The routine's CREATE OR REPLACE text, then for a trigger function the drop and create of
		// each trigger that calls it. The folder's catalog is the node's PostgreSQL schema. Each
		// statement ends with ";"; the editor does not split at those inside dollar-quoted bodies.
		final String QUERY = "WITH pr AS (SELECT pr.oid FROM pg_proc pr JOIN pg_namespace ns ON pr.pronamespace=ns.oid WHERE ns.nspname = ? AND pr.proname = ?) "
				+ "SELECT 1, pg_get_functiondef(oid) FROM pr UNION ALL SELECT 2, 'DROP TRIGGER IF EXISTS ' || quote_ident(tg.tgname) || ' ON ' || tg.tgrelid::regclass "
				+ "|| ';\n' || pg_get_triggerdef(tg.oid) FROM pg_trigger tg JOIN pr ON tg.tgfoid=pr.oid ORDER BY 1";
		StringBuilder source = new StringBuilder();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			stmt = conn.prepareStatement(QUERY);
			// Both CTE parameters bind here. Functions that share a name across overloads each add
			// a definition, and ORDER BY 1 keeps every definition ahead of the trigger rows.
			stmt.setString(1, dbObject.getParent().getCatalogName());
			stmt.setString(2, dbObject.getName());
			rSet = stmt.executeQuery();
			while (rSet.next()) {
				// trim drops the newline that pg_get_functiondef ends with. For one function with
				// one trigger the text is the definition, then "DROP TRIGGER IF EXISTS ... ON
				// ...;" followed by the CREATE TRIGGER line, each piece ended by ";\n\n". If
				// nothing matches or the query fails, the result is an empty or partial string.
				source.append(rSet.getString(2).trim()).append(";\n\n");
			}
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet);
			StatementUtil.close(stmt);
			ConnectionUtil.close(conn);
		}
		return source.toString();
	}

	@Override
	protected DBObjectType[] getSpecialSchemaObjectTypes() {
		return new DBObjectType[] {new Aggreate(), new Conversion(), new Domain(), new Operator(), new OperatorClass(), new Trigger(), new Type()};
	}

	@Override
	protected void buildFunctions(DBObject catalog, DBObject schema,
			DBObject functions) {
		// Without a catalog (a schema here) the folder is left untouched.
		if (catalog == null) return;
		functions.setCatalog(catalog);
		functions.setSchema(schema);
		// Leaves out functions that return trigger, void-returning edbspl functions, and the
		// procedures referenced by conversions.
		String restrict = "format_type(type.oid,NULL) <> 'trigger' AND NOT (lanname = 'edbspl' AND format_type(type.oid,NULL) = 'void' ) AND pr.oid NOT IN (SELECT DISTINCT conproc FROM pg_conversion)";
		// The restrict text is never empty, so " AND " plus restrict is always appended. DISTINCT
		// folds overloads into one name, and proisagg = FALSE leaves out aggregates.
		final String QUERY = "SELECT DISTINCT pr.proname FROM pg_proc pr \t"
				+ "JOIN pg_namespace ns ON pr.pronamespace=ns.oid    "
				+ "JOIN pg_type type ON type.oid=pr.prorettype    "
				+ "JOIN pg_language lng ON lng.oid=prolang "
				+ "WHERE ns.nspname = ? AND pr.proisagg = FALSE "
				+ (restrict == null || restrict.trim().length() == 0 ? "" : " AND " + restrict)
				+ ";";
		Object[] params = new Object[] {catalog.getName()};
		buildObject(QUERY, functions, params);
	}

	/**
	 * Walks the schemas the same way as initDBTree, but into a CATALOGS root set on the
	 * dictionary. Each schema node is passed to buildCatalog.
	 */
	@Override
	public void buildDict() {
		DBObject catalogs = new DBObject();
		catalogs.setType(DBCon.pluralize("CATALOG"));
		getDatabase().getDict().setRoot(catalogs);
		Connection conn = null;
		ResultSet rSet = null;
		try {
			conn = getDatabase().getDataSourceConnection();
			DatabaseMetaData dbMetaData = conn.getMetaData();
			rSet = dbMetaData.getSchemas();
			while(rSet.next()) {
				DBObject catalog = new DBObject();
				catalog.setName(rSet.getString("table_schem"));
				catalog.setType("CATALOG");
				catalogs.addChild(catalog);
				buildCatalog(catalog);
			}
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
		}
	}
	
	@Override
	protected void refreshTables(DBObject catalog, DBObject schema, DBObject tables) {
		// Refresh skips the override below and uses the base table build directly. The "catalog"
		// node is a schema, and the driver filters by schema only, so it goes in as the schema.
		super.buildTables(null, catalog, tables);	
	}

	/**
	 * Passes the catalog node as the schema for the same reason as refreshTables.
	 */
	@Override
	protected void refreshViews(DBObject catalog, DBObject schema, DBObject views) {
		buildViews(null, catalog, views);
	}

	@Override
	protected void refreshProcedures(DBObject catalog, DBObject schema, DBObject procedures) {
		buildProcedures(null, catalog, procedures);
	}
	
	/**
	 * From a refresh, catalog is null and schema is the schema node, so the filter is that node's
	 * name, for example "public". With a null schema, the catalog node's name is used instead.
	 */
	@Override
	public void buildTables(DBObject catalog, DBObject schema, DBObject tables) {
		Connection conn = null;
		ResultSet rSet = null;
		try {
			String catalogName = null;
			String schemaName = null;
			if (catalog != null) 	catalogName = catalog.getName();
			if (schema != null)		schemaName = schema.getName();
			// When the connection's type string equals "Mircrsoft SQL Server", the schema filter
			// is forced to "dbo".
			if (tables.getDatabase().getDBInfo().getDbType().equals("Mircrsoft SQL Server")) schemaName = "dbo";
			
			conn = getDatabase().getDataSourceConnection();
			DatabaseMetaData dbMeataData = conn.getMetaData();
			
			List<String> tableTypes = getTableTypes();
			// toArray fills an array sized to the list, so every configured table type becomes a
			// filter.
			String[] typeArray = new String[tableTypes.size()];
			tableTypes.toArray(typeArray);
			
			// Uses "%" to match every table name of the listed types. The driver ignores the catalog,
			// so a "catalog" node (a PostgreSQL schema) goes in as the schema.
			rSet = dbMeataData.getTables(null, schema == null ? catalogName : schemaName, "%", typeArray);
			
			int count = 0;
			while (rSet.next()) {
				String tableName = rSet.getString("TABLE_NAME");
				String schemaStr = rSet.getString("TABLE_SCHEM");
				DBObject table = new DBObject();
				table.setType("TABLE");
				table.setName(tableName);
				// Records the schema the driver reports for the row, separate from the catalog and
				// schema nodes set next.
				table.setSpecialDefineSchemaName(schemaStr);
				table.setCatalog(catalog);
				table.setSchema(schema);
				if (tables.getDatabase().getDBInfo().getDbType().equals("Mircrsoft SQL Server")) {
					table.setSpecialDefineSchemaName("dbo");
				}
				tables.addChild(table);
				count++;
				// count feeds only this call's debug line, while dictObjecstCount keeps growing
				// across builds.
				dictObjecstCount++;
			}
			Logger.debug("Build Tables", "Catalog: " + catalogName + " Schema: " + schemaName + " Count: " + count);
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet);
			ConnectionUtil.close(conn);
		}
	}
	
	@Override
	public String getCurrentCatalogName() {
		return null;
	}

	/**
	 * getCatalogs lists schemas, and this name is the one reported for where statements run.
	 */
	@Override
	public String getCurrentSchemaName() {
		// Statements run on the search path (switchCatalog's USE does not change it), whose
		// default schema is "public".
		return "public";
	}

	@Override
	public MVCPage[] getSpecialBrowserPages(DBObject dbObjectNode) {
		return null;
	}

	@Override
	public void switchSchema(String schemaName) {

	}

	

	@Override
	public void checkAfterExecuted(Execution execution) {
		
	}

	@Override
	public TableData getErrors(String sourceObjectName) {
		return null;
	}

	@Override
	public void explain(String sql) {
		
	}

	/**
	 * Schemas fill the catalog level because the driver exposes schemas, not catalogs.
	 */
	@Override
	public List<DBObject> getCatalogs() {
		return super.getSchemas();
	}

	/**
	 * Runs on the shared execute connection, which is not closed here; only the statement is
	 * closed. A failure is logged and leaves the current catalog unchanged.
	 */
	@Override
	public void switchCatalog(String catalogName) {
		String sql = "USE " + catalogName;
		Logger.debug("Execute", sql);
		Statement stmt = null;
		Connection conn = getDatabase().getExecuteConnection();
		try {
			stmt = conn.createStatement();
			stmt.execute(sql);
		} catch (SQLException e) {
			Logger.error(e);
			return;
		} finally {
			StatementUtil.close(stmt);
		}
		// The current catalog name is set only when the statement succeeds.
		setCurrentCatalogName(catalogName);
	}

	/**
	 * A new, empty list on each call, so no schema level appears under the catalogs.
	 */
	@Override
	public List<DBObject> getSchemas() {
		List<DBObject> schemas = new ArrayList<DBObject>();
		return schemas;
	}

	@Override
	protected TableData getSpecailTypeInfo(DBObject dbObject) {
		return null;
	}
	
}
