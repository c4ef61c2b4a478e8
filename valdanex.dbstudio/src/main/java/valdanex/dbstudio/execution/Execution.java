/*
 * One Execution runs one statement and records its status, start time, running elapsed time,
 * counts and any exception. run() starts a timer task that refreshes elapsedTime every second,
 * applies the auto-commit and max-rows settings, and executes the normalized SQL. On Oracle, a
 * DESC command is first rewritten. A result set is turned into TableData. When a parse of the SQL
 * finds exactly one table, that table is attached as the data's DBObject, and the data is posted
 * to the result view in a SHOW_RESULTSET message. Database and command must be set before run().
 */
package valdanex.dbstudio.execution;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

import org.antlr.runtime.ANTLRInputStream;
import org.antlr.runtime.CommonTokenStream;
import org.antlr.runtime.ParserRuleReturnScope;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.TokenStream;
import org.antlr.runtime.tree.CommonTree;
import org.antlr.runtime.tree.CommonTreeNodeStream;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.database.data.TableDataFactory;
import valdanex.dbstudio.database.util.ResultSetUtil;
import valdanex.dbstudio.database.util.StatementUtil;
import valdanex.dbstudio.grammar.SQLAnalyzer;
import valdanex.dbstudio.parser.Query;
import valdanex.dbstudio.parser.plsql.PLSQLLexer;
import valdanex.dbstudio.parser.plsql.PLSQLParser;
import valdanex.dbstudio.parser.plsql.PLSQLWalker;
import valdanex.dbstudio.parser.plsql.TableInfo;
import valdanex.dbstudio.settings.Settings;
import valdanex.util.DateUtil;
import valdanex.util.TimeCounter;

/**
 * 执行区域
 *
 */
public class Execution {
	/**
	 * Lifecycle of an execution. run() moves it from Ready to Executing and then to Executed or
	 * Error, and a Canceled status set beforehand makes run() return at once.
	 */
	public enum Status {
		Ready("Ready"), Executing("Executing"), Executed("Executed"), Error("Error"), Canceled(
			"Canceled"), Unknown("Unknown");
	
		private final String value;
	
		Status(String type) {
			value = type;
		}
	
		public String toString() {
			return value;
		}
	};
	
	/**
	 * Wall-clock start time; it stays empty until run() passes the cancel check.
	 */
	private String time = "";
	private Query command = null;
	/**
	 * Updated by timeingTask on the timer's thread while the statement runs.
	 */
	private String elapsedTime = "00:00:00";
	private Status status = Status.Ready;
	private Exception exception = null;
	private Database database = null;
	private TimeCounter timeCounter = new TimeCounter();
	/**
	 * Both the timer and its task can be scheduled only once, so run() works once per instance:
	 * after cancel(), a second schedule throws IllegalStateException.
	 */
	private Timer timer = new Timer();
	/**
	 * Set only when the statement produced a result set; it stays false for updates and DDL.
	 */
	private boolean hasResult = false;
	private int recordCount = 0;
	private int updateCount = 0;
	private String sql = "";
	
	private Connection connection;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Query getCommand() {
		return command;
	}

	public void setCommand(Query command) {
		this.command = command;
	}
	
	public String getElapsedTime() {
		return elapsedTime;
	}

	public void setElapsedTime(String elapsedTime) {
		this.elapsedTime = elapsedTime;
	}
	
	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
	
	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
	public Database getDatabase() {
		return database;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}
	
	/**
	 * The first run starts immediately and the task then repeats every 1000 ms until
	 * timer.cancel() in run().
	 */
	TimerTask timeingTask = new TimerTask() {
		@Override
		public void run() {
			elapsedTime = timeCounter.count(true);
		}
	};
	
	/**
	 * Runs the statement on the execute connection. A query with a result set is sent to the
	 * result view, and the statement and result sets are always closed. An SQLException or other
	 * runtime failure sets the Error status and is thrown again.
	 */
	public void run() throws SQLException {
		Statement stmt = null;
		List<ResultSet> rSetList = new ArrayList<ResultSet>();
		
		try {
			// A cancelled execution skips everything, including the timer, but the finally block
			// still runs with nothing to close.
			if(getStatus().equals(Status.Canceled)) {
				return;
			}
			
			time = DateUtil.getTime();
			timeCounter.setStart(System.currentTimeMillis());
			timer.schedule(timeingTask, 0, 1000);
			setStatus(Status.Executing);
			
			// Auto-commit is set on the shared execute connection on every run, so a settings
			// change applies to the next statement.
			getDatabase().getExecuteConnection().setAutoCommit(Settings.getInstance().AUTO_COMMIT);
			
			stmt = getDatabase().getExecuteConnection().createStatement();
			// Caps how many rows the driver returns, and so also recordCount.
			stmt.setMaxRows(Settings.getInstance().MAX_ROWS);
			String executeSql = getCommand().getQuerySql().toString();
			executeSql=SQLAnalyzer.normalize(executeSql);
			// The DESC check is done on the normalized text. Mixed case such as "Desc" does not
			// match. The rewrite reads Oracle's USER_TAB_COLS, so only Oracle gets it.
			if(getDatabase().getDBInfo().getDbType().equalsIgnoreCase("Oracle")&&(executeSql.startsWith("DESC")||executeSql.startsWith("desc"))){
				// For example, "DESC emp" gives the token "emp", and the query filters on
				// TABLE_NAME = 'EMP'. "DESC scott.emp" keeps the dotted token whole as
				// 'SCOTT.EMP'. A bare "DESC" leaves tableName empty and the SQL unchanged.
				String tableName="";
				StringTokenizer stringTokenizer=new StringTokenizer(executeSql);
				if(stringTokenizer.hasMoreTokens()){
					stringTokenizer.nextToken();//DESC
				}
				if(stringTokenizer.hasMoreTokens()){
					tableName=stringTokenizer.nextToken();
				}
				
				if(!tableName.isEmpty()){
					executeSql = "SELECT COLUMN_NAME,DATA_TYPE FROM USER_TAB_COLS WHERE TABLE_NAME = '"+ tableName.toUpperCase() +"'";
				}
			}
			
			Logger.info("Execute", executeSql);

			stmt.execute(executeSql);
			// By JDBC convention this is -1 when the result is a result set, so updateCount is
			// meaningful only for updates.
			setUpdateCount(stmt.getUpdateCount());
			// This is null for updates and DDL, which skips the whole result-view branch below.
			ResultSet rSet = stmt.getResultSet();
			rSetList.add(rSet);

			List<String> colNames = new ArrayList<String>();
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

			if(rSet != null) {
				
				DBObject tableDBObject = null;
				// Table detection is tried only for SELECTs. A join that yields two tables, or a
				// failed parse that yields null, leaves tableDBObject null.
				if(getCommand().getQueryType().equals(Query.QueryType.SELECT)){
					List<TableInfo > tableInfos =this.getTableInfos(executeSql);
					if(tableInfos!=null&&tableInfos.size()==1){
						TableInfo tableInfo = tableInfos.get(0);
						tableInfo = this.processTblInfo(tableInfo);
						tableDBObject = new DBObject();
						tableDBObject.setName(tableInfo.getTableName());
						DBObject catalog = new DBObject();
						catalog.setName(tableInfo.getCatalog());
						tableDBObject.setCatalog(catalog);
						DBObject schema = new DBObject();
						schema.setName(tableInfo.getSchema());
						tableDBObject.setSchema(schema);
						tableDBObject.setDatabase(database);
					}
				}
				
				hasResult = true;
				
				//构建表格数据
				TableData tableData = TableDataFactory.createTableData(rSet);
				tableData.setDbObject(tableDBObject);
				tableData.setDatabase(database);
				// This counts only the rows read into TableData, which is at most MAX_ROWS.
				this.recordCount = tableData.getRows().size();
				
				if (data != null){
					Message msg = new Message();
					msg.setCommand("SHOW_RESULTSET");
					msg.setData("database", database);
					// The "columns" and "data" entries are the empty lists built above; the rows
					// travel in "tableData".
					msg.setData("columns", colNames);
					msg.setData("data", data);
					msg.setData("tableData", tableData);
					// 设置该结果集的查询语句
					msg.setData("sql", command.getQuerySql().toString());
					DBStudio.showView("valdanex.dbstudio.ui.output.ResultSetView", msg);
				}
			}
			
			// Status becomes Executed and the timer stops before the vendor check, so
			// checkAfterExecuted sees the final status. A runtime failure inside that check still
			// falls to the catch and turns the status into Error.
			setStatus(Status.Executed);
			
			timer.cancel();
			
			getDatabase().getDbVendor().checkAfterExecuted(this);

		} catch (SQLException | RuntimeException e) {
			// Any failure cancels the timer and sets the Error status before it is thrown again.
			timer.cancel();
			
			Logger.error(e);
			
			setException(e);
			setStatus(Status.Error);
			
			throw e;
		} finally {
			// Runs on success, failure and the early cancel return, releasing every result set and
			// then the statement.
			for (ResultSet rSet : rSetList) {
				ResultSetUtil.close(rSet);
			}
			StatementUtil.close(stmt);
		}
		
	}
	
	protected List<TableInfo> getTableInfos(String sql){
		
		try{
			// The SQL is lowercased before lexing, so every name in the returned TableInfo list is
			// lowercase, for example "Scott.Emp" gives "scott.emp".
			InputStream is = new ByteArrayInputStream(sql.toLowerCase().getBytes());
			ANTLRInputStream input = new ANTLRInputStream(is);
			PLSQLLexer lexer = new PLSQLLexer(input);  
			TokenStream stream = new CommonTokenStream(lexer);
			
			PLSQLParser parser = new PLSQLParser(stream);
			// Parsing always starts at the select_statement rule, and the walker turns that tree
			// into the list of tables the statement reads.
			ParserRuleReturnScope ret = parser.select_statement();
			
			CommonTree tree =(CommonTree) ret.getTree() ;
			
			CommonTreeNodeStream treeStream = new CommonTreeNodeStream(tree);
			PLSQLWalker walker = new PLSQLWalker(treeStream);
			return walker.select_statement();
			
		}catch(IOException e){
			Logger.error(e);
		}catch(RecognitionException e){
			Logger.error(e);
		}catch(Exception e){
			Logger.error(e);
		}
				
		// Any lexing, parsing or walking failure is logged and ends up here, so callers must treat
		// null as "tables unknown".
		return null;

	}
	
	/**
	 * 从Table Element中归整表名的三个部分：数据库名，模式名，表名；如果不全，则用缺省值补充。
	 * @param source 原始的表元素
	 * @return Table Element处理后的结果
	 */
	protected TableInfo processTblInfo(TableInfo source){
		
		TableInfo tblInfo=null;
		String tableName = source.getTableName();
		if(tableName==null){
			return null;
		}
		
		// The table name is split on dots. For example, "db.sch.t" gives catalog db, schema sch
		// and table t, while "sch.t" and "t" fill the missing parts from the database's current
		// catalog and schema. An empty name has zero tokens and returns null. Four or more parts
		// match no branch, so only the alias gets copied.
		StringTokenizer periodToker = new StringTokenizer(source.getTableName(),".");
		if(periodToker.countTokens()>=1){
			tblInfo = new TableInfo();
			
			if(periodToker.countTokens()==3){//数据库,模式,表名
				tblInfo.setCatalog(periodToker.nextToken());
				tblInfo.setSchema(periodToker.nextToken());
				tblInfo.setTableName(periodToker.nextToken());
			}else if(periodToker.countTokens()==2){//模式,表名
				tblInfo.setCatalog(this.database.getCurrentCatalogName());
				tblInfo.setSchema(periodToker.nextToken());
				tblInfo.setTableName(periodToker.nextToken());
			}else if(periodToker.countTokens()==1){//表名
				tblInfo.setCatalog(this.database.getCurrentCatalogName());
				tblInfo.setSchema(this.database.getCurrentSchemaName());
				tblInfo.setTableName(periodToker.nextToken());
			}
			
			// For MySQL, when the catalog is empty, the name's schema part is moved into the
			// catalog, so "sch.t" ends up with catalog "sch" and an empty schema. A null current
			// catalog or schema reads as "" from TableInfo.
			if(tblInfo.getCatalog().isEmpty() && !tblInfo.getSchema().isEmpty() ){//mysql
				if (this.database.getDBInfo().getDbType().equals("MySQL")) {
					tblInfo.setCatalog(tblInfo.getSchema());
					tblInfo.setSchema("");
				}
			}
			
			// Only the alias is carried over from the source; the three name parts come from the
			// split above.
			tblInfo.setAlias(source.getAlias());
			return tblInfo;
		}else{
			return null;
		}
	}


	public boolean isHasResult() {
		return hasResult;
	}


	/**
	 * Stays 0 when no result set was returned.
	 */
	public int getRecordCount() {
		return recordCount;
	}


	public int getUpdateCount() {
		return updateCount;
	}


	public void setUpdateCount(int updateCount) {
		this.updateCount = updateCount;
	}


	public String getSql() {
		return sql;
	}


	public void setSql(String sql) {
		this.sql = sql;
	}
}
