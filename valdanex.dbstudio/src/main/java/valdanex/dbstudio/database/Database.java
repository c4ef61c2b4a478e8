/*
 * Represents one configured connection: it registers itself in a shared map keyed by its DBInfo,
 * takes a vendor adapter from the "dbvendor" extension point whose type matches the DB type, and
 * holds a DBCP pool. connect resolves the password, then opens the pool on a daemon thread while a
 * connecting dialog shows on the UI thread; on success it builds the object tree and the data
 * dictionary, the dictionary on another thread. The flags connectedFailed and cancelConnect and
 * the pool are shared between the UI thread and these background threads. query, execute and
 * executeUpdate borrow a pooled connection per call and return it, while commit and rollback act
 * on the execute connection kept from connect. Static helpers turn result sets, CLOBs and
 * TableData into lists or text.
 */
package valdanex.dbstudio.database;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbcp.BasicDataSource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.actions.OpenSQLEditorAction;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.data.CellData;
import valdanex.dbstudio.database.data.Column;
import valdanex.dbstudio.database.data.RowData;
import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.database.data.TableDataFactory;
import valdanex.dbstudio.database.util.ConnectionUtil;
import valdanex.dbstudio.database.util.ResultSetUtil;
import valdanex.dbstudio.database.util.StatementUtil;
import valdanex.dbstudio.driverManager.DBDriver;
import valdanex.dbstudio.driverManager.DBDriverManager;
import valdanex.dbstudio.ui.ConnectingDialog;
import valdanex.dbstudio.ui.connection.AskPasswordDialog;
import valdanex.encrypt.AES;
import valdanex.lib.VlxLibActivator;

/**
 * 由{@link DBInfo}描述的数据库
 * @see DBInfo
 * @see DBDict
 */
public class Database {	
	private DBInfo dbInfo;//描述连接串的对象
	private DBDict dict;//数据字典
	private DBObject dbTreeRoot;//数据库对象树根节点
	private Driver driver;//数据库Driver
	
	private int columnCount=0;
	private String currentCatalogName="";
	private String currentSchemaName="";
	private DBVendor dbVendor;//内置的数据库类型
		
	private Connection connection;//数据库连接
	
	private BasicDataSource dataSource;//连接池
	
	private Connection dictConn;//数据字典Connection
	
	/**
	 * Set to true by the connect thread on SQLException and cleared when a connect starts or
	 * succeeds; while true, isConnected reports false even if the pool is open.
	 */
	private boolean connectedFailed=false;//是否连接失败
	
	/**
	 * Read only after a failed connect, to suppress the error dialog; reset at the start of every
	 * connect.
	 */
	private boolean cancelConnect=false;//是否取消了连接数据库的操作
	
	/**
	 * First connection borrowed from the pool during connect; it is kept rather than returned, so
	 * commit and rollback reach the same session.
	 */
	private Connection executeConnection;//用于执行SQL的Connection
	
	/**
	 * 创建{@link DBInfo}描述的数据库
	 * @param dbInfo {@link DBInfo}对象，描述连接串
	 */
	public Database(DBInfo dbInfo) {
		this.dbInfo=dbInfo;		
		
		// Registration happens before the vendor lookup, so the map holds this Database even when
		// no vendor matches.
		DBInfoManager.databaseMap.put(dbInfo, this);
		
		//设置数据库适配器
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		IExtensionPoint extensionPoint = registry.getExtensionPoint("valdanex.dbstudio", "dbvendor");
		
		// Every element whose type equals the DB type is instantiated, so with several matches the
		// last one wins; with none, dbVendor stays null.
		for(IExtension extension : extensionPoint.getExtensions()) {		
			for(IConfigurationElement e : extension.getConfigurationElements()) {
				String type = e.getAttribute("type");
				if(type.equals(dbInfo.getDbType())) {
					try {
						dbVendor=(DBVendor)e.createExecutableExtension("class");
						dbVendor.setDatabase(this);
					} catch (CoreException e1) {
						Logger.error(e1);
						// A failed instantiation ends the search and keeps whatever vendor, or
						// null, was set before.
						return;
					}
				}
			}
		}		
	}		

	/**
	 * 数据库是否由于错误之外已连接上
	 * @return 已连接
	 */
	public boolean isConnected() {
		// Connected means a pool exists, the last attempt did not fail and the pool has not been
		// closed.
		if(dataSource==null) return false;
		if(connectedFailed) return false;
		return !dataSource.isClosed();
	}
	
	/**
	 * 重新连接数据库
	 */
	public void reconnect() {
		// 未连接时，直接调用connect
		if (!isConnected()) {
			// Passes false, so reconnecting never opens an SQL editor.
			connect(false);
			return;
		}
		
		// Create runnable
		final Runnable disconnectRunnable = new Runnable() {
			public void run() {				
				try {
					dataSource.close();
					Logger.info(dbInfo.getConnectionName(), "Disconnected");
					// The pool is closed on a background thread, and the new connect is posted
					// back to the UI thread because connect may open a password dialog.
					Display.getDefault().asyncExec(new Runnable(){
						public void run(){
							connect(false);
						}						
					});
				} catch (SQLException e) {
					Logger.error(e);

					Display display = Display.getDefault();
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							String errorMessage = e.getMessage();
							// For MySQL the message is cut before its first "STACK" marker; a
							// marker at index 0 leaves the message whole.
							if (getDBInfo().getDbType().equals("MySQL")) {
								int index = errorMessage.indexOf("STACK");
								if ((index > 0) && (index < errorMessage.length())) {
									errorMessage = errorMessage.substring(0, index);
								}
							}

							MessageDialog.openError(display.getActiveShell(), dbInfo.getConnectionName(),
									errorMessage);
						}
					});
				}				
			}
		};
					
		// Create thread
		Thread thread = new Thread(disconnectRunnable);
		// Daemon, so a pending close does not keep the JVM alive.
		thread.setDaemon(true);		
		thread.start();
	}

	/**
	 * 关闭数据库
	 */
	public void disconnect() {
		// 未连接时，直接返回
		if (!isConnected()) return;
		
		// Create job
		Job job = new Job(dbInfo.getConnectionName()+": Disconnecting...") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					dataSource.close();
					Logger.info(dbInfo.getConnectionName(), "Disconnected");
					// On success the explorer tree is refreshed so the node shows its new state.
					DBStudio.REFRESH_DBEXPLORER_TREE(dbInfo);
				} catch (SQLException e) {
					Logger.error(e);
					Display display = Display.getDefault();
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							String errorMessage = e.getMessage();
							// Same MySQL message trimming as in reconnect.
							if (getDBInfo().getDbType().equals("MySQL")) {
								int index = errorMessage.indexOf("STACK");
								if ((index > 0) && (index < errorMessage.length())) {
									errorMessage = errorMessage.substring(0, index);
								}
							}

							MessageDialog.openError(display.getActiveShell(), dbInfo.getConnectionName(),
									errorMessage);
						}
					});
				}
				// OK is returned even after a failure; the error reaches the user only through the
				// dialog.
				return Status.OK_STATUS;
			}
		};
		
		// Set job
		job.setUser(true);
		
		// Run job
		job.schedule();
	}
	
	/**
	 * 删除数据库（删除描述数据库的{@link DBInfo}对象）
	 */
	protected void delete() {
		// The stored entry is removed and the list saved at once.
		DBInfoManager.deleteDBInfo(getDBInfo());
		DBInfoManager.save();
	}
	
	/**
	 * 关闭并删除数据库
	 */
	public void disconnectAndDelete() {
		// 未连接时，直接返回
		if (!isConnected()) return;
				
		// Create job
		Job job = new Job(dbInfo.getConnectionName()+": Disconnecting...") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				try {
					// delete runs only after the close succeeds, so a failed close keeps the
					// entry; a database that is not connected is never deleted here.
					getDataSource().close();
					Logger.info(dbInfo.getConnectionName(), "Disconnected");
					
					delete();
				} catch (SQLException e) {
					Logger.error(e);
					Display display = Display.getDefault();
					display.asyncExec(new Runnable() {
						@Override
						public void run() {
							String errorMessage = e.getMessage();
							if (getDBInfo().getDbType().equals("MySQL")) {
								int index = errorMessage.indexOf("STACK");
								if ((index > 0) && (index < errorMessage.length())) {
									errorMessage = errorMessage.substring(0, index);
								}
							}

							MessageDialog.openError(display.getActiveShell(), dbInfo.getConnectionName(),
									errorMessage);
						}
					});
				}
				
				return Status.OK_STATUS;
			}
		};
					
		// Run job
		job.schedule();
	}
	
	/**
	 * 数据库连接
	 * @param openEditor 是否打开SQL编辑器
	 */
	public void connect(final boolean openEditor) {		
		// Reset before the connected check, so a cancel from an earlier attempt cannot hide this
		// attempt's errors.
		setCancelConnect(false);
		
		if(isConnected()) return;
		// A failure of an earlier attempt must not end this one's wait at once.
		connectedFailed=false;
		
		// A fresh pool for each attempt, allowing up to 50 active connections and keeping at least
		// 2 idle.
		dataSource=new VlxBasicDataSource();
		
		dataSource.setMaxActive(50);
		dataSource.setMinIdle(2);
		
		dataSource.setUsername(dbInfo.getUsername());
		// The password is taken from the session cache first, then from the stored encrypted
		// value, then from a prompt unless the entry needs no password.
		String password=DBInfoManager.passwordMap.get(dbInfo);
		
		DBDriver dbDriver=DBDriverManager.getDriver(dbInfo.getDbType());
		
		String jarFile=dbDriver.getJar();
		// A jar path such as "Built-in:x.jar" loses its prefix to become "x.jar" and is then
		// resolved to an absolute path by the library activator.
		if(jarFile.startsWith("Built-in:")) {
			jarFile=jarFile.substring("Built-in:".length(),jarFile.length());
			jarFile=VlxLibActivator.getAbsoluteFilePath(jarFile);
		}
		DriverClassLoader driverClassLoader=new DriverClassLoader();
		driverClassLoader.setJarFile(jarFile);
		
		dataSource.setDriverClassLoader(driverClassLoader);
		try {
			// A trial load only; a ClassNotFoundException is logged and the attempt goes on. With
			// no jar set, the loader returns null without throwing.
			dataSource.getDriverClassLoader().loadClass(dbDriver.getClassName());
		} catch (ClassNotFoundException e1) {
			Logger.error(e1);
		}
		
		if((password==null)||password.isEmpty()) {
			if((!dbInfo.getPassword().isEmpty())&&(!dbInfo.isNoPassword())) {
				// The decrypted password is cached in passwordMap, so later connects in this
				// session skip decryption.
				password=AES.decrypt(dbInfo.getPassword(),AES.DBSTUDIO_PASSWORD);
				DBInfoManager.passwordMap.put(dbInfo, password);
			} else {
				//需要输入密码
				if(!dbInfo.isNoPassword()) {
					AskPasswordDialog dlg=new AskPasswordDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
					int ret=dlg.open();
					// A cancelled prompt aborts the connect before any thread starts; the unused
					// pool is dropped so the connection does not count as connected.
					if(ret!=IDialogConstants.OK_ID) {					
						Logger.error("There is no password specified");
						dataSource=null;
						return;
					} else {
						password=dlg.getPassword();
						// Only when the user asks to save it is the password encrypted into the
						// DBInfo and the list persisted.
						if(dlg.isSavePassword()) {
							//保存密码
							String encryptPassword=AES.encrypt(password,AES.DBSTUDIO_PASSWORD);
							dbInfo.setPassword(encryptPassword);
							DBInfoManager.save();
						}
					}
				}			
			}			
		}
		dataSource.setPassword(password);
		// The DBInfo role is passed to the driver as the "internal_logon" connection property.
		dataSource.addConnectionProperty("internal_logon",dbInfo.getRole());
		
		// Create runnable
		final Runnable connectRunnable = new Runnable() {
			@Override
			public void run() {				
				try {
					Logger.debug("Connection URL", dbInfo.getUrl());
					
					// The dialog opens asynchronously on the UI thread while this thread blocks in
					// getConnection below; it is given this Database.
					Display.getDefault().asyncExec(new Runnable() {
						@Override
						public void run() {
							ConnectingDialog connDlg = new ConnectingDialog(PlatformUI.getWorkbench()
									.getActiveWorkbenchWindow().getShell(), SWT.NONE);
							connDlg.setDatabase(Database.this);
							connDlg.open();
						}
					});
				
					// URL and driver class are set just before the first getConnection, the call
					// on which BasicDataSource creates its pool.
					dataSource.setUrl(dbInfo.getUrl());
					dataSource.setDriverClassName(DBDriverManager.getDriver(dbInfo.getDbType()).getClassName());
					setExecuteConnection(dataSource.getConnection());
					
					connectedFailed=false;
					
					if (openEditor) {
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								new OpenSQLEditorAction(dbInfo).run();
							}
						});
					}
				} catch (SQLException e) {
					Logger.error(e);
					// Marking failure makes isConnected false; no dialog is shown if the user
					// cancelled.
					connectedFailed=true;
					if (!isCancelConnect()) {
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								String errorMessage = e.getMessage();
								if (getDBInfo().getDbType().equals("MySQL")) {
									int index = errorMessage.indexOf("STACK");
									if ((index > 0) && (index < errorMessage.length())) {
										errorMessage = errorMessage.substring(0, index);
									}
								}

								MessageDialog.openError(
										PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell(),
										dbInfo.getConnectionName(), errorMessage);
							}
						});
					}
					// Returning here skips building the tree and the dictionary.
					return;
				}
				
				Logger.info(dbInfo.getConnectionName(), "Connected");
				
				//创建数据库树
				initDBTree();
				
				//构建数据字典
				buildDict();
			}
		};
					
		// Create thread
		Thread thread = new Thread(connectRunnable);
		thread.setDaemon(true);		
		thread.start();
	}

	/**
	 * 创建数据库树
	 */
	protected void initDBTree() {
		// The vendor builds the tree; the explorer is then refreshed for this connection.
		getDbVendor().initDBTree();
		DBStudio.REFRESH_DBEXPLORER_TREE(dbInfo);
	}

	/**
	 * 构建数据字典
	 */

	protected void buildDict() {
		// Data types are loaded synchronously before the dictionary is created and its root bound
		// to this Database; the vendor's dictionary build then runs on its own daemon thread, so
		// this method returns before that build ends.
		getDbVendor().getDataTypes();
		
		dict=new DBDict(this);
		
		getDict().getRoot().setDatabase(this);
		
		//Create runnable
		final Runnable buildRunnable = new Runnable() {
			public void run() {
				getDbVendor().buildDict();
			}
		};
				
		//Create thread
		Thread thread = new Thread(buildRunnable);
		thread.setDaemon(true);		
		thread.start();
	}
	
	/**
	 * @return 数据库字典
	 */
	public DBDict getDict() {
		return dict;
	}

	public void setDict(DBDict dict) {
		this.dict = dict;
	}

	/**
	 * @return 连接串描述对象{@link DBInfo}
	 */
	public DBInfo getDBInfo() {
		return dbInfo;
	}
	
	public Driver getDriver() {
		return driver;
	}

	public void setDriver(Driver driver) {
		this.driver = driver;
	}
	
	/**
	 * 将查询结果打印到控制台，主要用于调试目的
	 * @param rs SELECT语句的结果集
	 */
	public static void printResultSet(ResultSet rs) {
		try {					
			ResultSetMetaData rsmd = rs.getMetaData();
			
			// JDBC columns are 1-based, hence i+1 throughout.
			for(int i = 0; i < rsmd.getColumnCount(); i++)
				System.out.print(rsmd.getColumnName(i+1) + "\t");
			System.out.println();
			
			while(rs.next()) {			            			 
			    for(int i = 0; i < rsmd.getColumnCount(); i++) {
			    	Object obj = rs.getObject(i+1);
			    	String cellData = "";
			    	if(obj==null) {
			    		// Null values print as "(null)"; each value, including the last, is
			    		// followed by a tab.
			    		cellData = "(null)";
			    	} else {		    		
			    		cellData = obj.toString();
			    	}
			 	    System.out.print(cellData + "\t");			 	  
				}
			 	System.out.println();			 	
			}
		} catch (SQLException e) {
			Logger.error(e);
		}			
	}		

	/**
	 * @return 数据库树根节点
	 */
	public DBObject getDBTreeRoot() {
		return dbTreeRoot;
	}
	
	/**
	 * @return 当前CATALOG名字
	 */
	public String getCurrentCatalogName() {
		return getDbVendor().getCurrentCatalogName();
	}	
	
	/**
	 * @return 当前SCHEMA名字
	 */
	public String getCurrentSchemaName() {
		return getDbVendor().getCurrentSchemaName();
	}
	
	/**
	 * Returns the same field as getDBTreeRoot.
	 */
	public DBObject getDbTreeRoot() {
		return dbTreeRoot;
	}

	public void setDbTreeRoot(DBObject dbTreeRoot) {
		this.dbTreeRoot = dbTreeRoot;
		// The root is bound back to this Database; a null root throws NullPointerException here.
		dbTreeRoot.setDatabase(this);
	}

	public DBVendor getDbVendor() {
		return dbVendor;
	}

	public void setDbVendor(DBVendor dbVendor) {
		this.dbVendor = dbVendor;
	}

	/**
	 * @return 数据库连接池
	 */
	public BasicDataSource getDataSource() {
		return dataSource;
	}
	
	/**
	 * @return 连接池中的Connection
	 */
	public Connection getDataSourceConnection() {
		// Returns null when the pool cannot supply a connection; the caller must close a returned
		// connection to give it back to the pool.
		Connection conn = null;
		try {
			conn = getDataSource().getConnection();
		} catch (SQLException e) {
			Logger.error(e);
		}
		return conn;
	}
	
	/**
	 * 刷新数据库树
	 */
	public void refresh() {
		// Does nothing until the tree has been built.
		if (dbTreeRoot == null) {
			return;
		}
		refresh(dbTreeRoot);
	}

	/**
	 * 刷新数据库树
	 * @param dbObject 数据库树的某个节点
	 */
	protected void refresh(DBObject dbObject) {
		// Depth-first: each node is refreshed before its children are read, so the walk covers the
		// refreshed children.
		dbObject.refresh();
		for (DBObject child : dbObject.getChildren()) {
			refresh(child);
		}
	}
	
	
	/**
	 * 把一个二维表，即ResultSet，转化为一个一维列表并将每行数据与字段对应放在list之中
	 * @param rSet 待转化的结果集
	 * @param colNames 该结果集的字段
	 * @param data 最后转化得到的一维列表
	 */
	public static void rSetToList(ResultSet rSet, List<String> colNames, List<Map<String, Object>> data) {
		// Appends to the caller's lists; a null result set leaves them unchanged. Rows are keyed
		// by column name, so duplicate names such as two "id" columns keep only the later value.
		// On SQLException the rows read so far stay in data.
		if (rSet != null) {
			try {
				ResultSetMetaData rSetMetaData = rSet.getMetaData();
				for (int i = 0; i < rSetMetaData.getColumnCount(); i++) {
					colNames.add(rSetMetaData.getColumnName(i + 1));
				}
				while (rSet.next()) {
					Map<String, Object> row = new HashMap<String, Object>();
					for (int i = 0; i < rSetMetaData.getColumnCount(); i++) {
						row.put(rSetMetaData.getColumnName(i + 1), rSet.getObject(i + 1));
					}
					data.add(row);
				}
			} catch (SQLException e) {
				Logger.error(e);
			}			
		}
	}
	
	/**
	 * 把一个二维表，即ResultSet，转化为一个一维列表并将每行数据与字段对应放在list之中
	 * @param rSet 待转化的结果集
	 * @param colNames 该结果集的字段
	 * @return 最后转化得到的一维列表
	 */
	public static List<Map<String, Object>> rSetToList(ResultSet rSet, List<String> colNames) {
		// Like the three-argument form, but returns a new list, which is empty for a null result
		// set and holds the rows read so far after an SQLException.
		List<Map<String, Object>> data = new ArrayList<Map<String,Object>>();
		if (rSet != null) {
			try {
				ResultSetMetaData rSetMetaData = rSet.getMetaData();
				for (int i = 0; i < rSetMetaData.getColumnCount(); i++) {
					colNames.add(rSetMetaData.getColumnName(i + 1));
				}
				while (rSet.next()) {
					Map<String, Object> row = new HashMap<String, Object>();
					for (int i = 0; i < rSetMetaData.getColumnCount(); i++) {
						row.put(rSetMetaData.getColumnName(i + 1), rSet.getObject(i + 1));
					}
					data.add(row);
				}
			} catch (SQLException e) {
				Logger.error(e);
			}			
		}
		return data;
	}
	
	/**
	 * 将CLOB转为String
	 * @param clob CLOB值
	 * @return String
	 */
	public static String clobToString(Clob clob) {
		Reader inStreamDoc = null;
		
		char[] tempDoc;
		try {
			inStreamDoc = clob.getCharacterStream();
			// The buffer is sized from the CLOB length, cast to int. A read call may fill less than
			// the rest of the buffer, so reading goes on until it is full or the stream ends.
			tempDoc = new char[(int) clob.length()];
			int count = 0, read;
			while (count < tempDoc.length && (read = inStreamDoc.read(tempDoc, count, tempDoc.length - count)) != -1) {
				count += read;
			}
			inStreamDoc.close();
			
			return new String(tempDoc);
		} catch (SQLException e) {
			Logger.error(e);
		} catch (IOException e) {
			Logger.error(e);
		}
		return null;
	}

	/**
	 * 数据字典Connection
	 * @return Connection
	 */
	public Connection getDictConn() {
		return dictConn;
	}

	public void setDictConn(Connection dictConn) {
		this.dictConn = dictConn;
	}

	/**
	 * 连接数据库是否出错
	 * @return 是否出错
	 */
	public boolean isConnectedFailed() {
		return connectedFailed;
	}
	
	/**
	 * 执行一个非SELECT语句，如INSERT、UPDATE、DELETE以及DDL语句
	 * @param sql 非SELECT语句
	 * @return 受影响的行数
	 */
	public int executeUpdate(String sql) {		
		Connection conn = null;
		Statement stmt = null;	
		
		try {
			conn = getDataSource().getConnection();
			stmt = conn.createStatement();		
			// Returns the driver's update count. On error it returns 0, the same as a statement
			// that changed no rows. The statement is closed before the connection goes back to the
			// pool.
			return stmt.executeUpdate(sql);
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			StatementUtil.close(stmt);
			ConnectionUtil.close(conn);
		}
		
		return 0;
	}
	
	/**
	 * 执行一个非SELECT语句，如INSERT、UPDATE、DELETE以及DDL语句
	 * @param sql 非SELECT语句
	 * @return true:SQL是一个返回ResultSet的语句或false
	 */
	public boolean execute(String sql) {
		Logger.debug("Execute", sql);
		
		Connection conn = null;
		Statement stmt = null;
		
		try {			
			conn = getDataSource().getConnection();
			stmt = conn.createStatement();
			// The statement runs on a pooled connection that is returned right after; commit()
			// and rollback() act on the execute connection instead.
			return stmt.execute(sql);
		} catch (SQLException e) {
			Logger.error(e);
		}finally {
			StatementUtil.close(stmt);
			ConnectionUtil.close(conn);
		}
		
		// On error false is returned, the same value as for a statement that yields an update
		// count.
		return false;
	}

	/**
	 * 执行一个SELECT语句
	 * @param sql SELECT语句
	 * @return 表数据
	 */
	public TableData query(String sql) {
		Logger.debug("Query", sql);
		
		Connection conn = null;
		Statement stmt = null;
		ResultSet rSet = null;
		
		try {		
			conn = getDataSource().getConnection();
			stmt = conn.createStatement();
			rSet = stmt.executeQuery(sql);
			// The TableData is built in full before the finally block closes the result set,
			// statement and connection; null is returned on error.
			return TableDataFactory.createTableData(rSet);
		} catch(SQLException e) {
			Logger.error(e);
		} finally {
			ResultSetUtil.close(rSet);
			StatementUtil.close(stmt);
			ConnectionUtil.close(conn);
		}
		
		return null;
	}
	
	/**
	 * 提交事务
	 */
	public void commit() {
		// Commit is sent as SQL text, not through Connection.commit, on the execute connection,
		// where the editor's statements run.
		Statement stmt = null;
		try {
			stmt = getExecuteConnection().createStatement();
			stmt.execute("commit");
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			StatementUtil.close(stmt);
		}
	}
	
	/**
	 * 回滚事务
	 */
	public void rollback() {
		Statement stmt = null;
		try {
			stmt = getExecuteConnection().createStatement();
			// Mirrors commit, sending "rollback" as SQL on the execute connection.
			stmt.execute("rollback");
		} catch (SQLException e) {
			Logger.error(e);
		} finally {
			StatementUtil.close(stmt);
		}
	}

	/**
	 * 将表数据转为Tab分隔的字符串
	 * @param tableData 表数据
	 * @return Tab分隔的字符串
	 */
	public static String tableDataToText(TableData tableData) {
		// Produces a header line of column names, then one line per row, with tabs between cells
		// and "\n" after every line. For columns A and B and a single row 1, 2, the result is
		// "A\tB\n1\t2\n".
		String content = "";
		
		for (int i = 0; i < tableData.getColumns().size(); i++) {
			Column col = tableData.getColumns().get(i);
			content += col.getName();
			if (i < tableData.getColumns().size() - 1) {
				content += "\t";
			}
		}
		content += "\n";
		for (RowData rowData : tableData.getRows()) {
			for (int i = 0; i < tableData.getColumns().size(); i++) {
				Column col = tableData.getColumns().get(i);
				// Cells are looked up by the Column object taken from the table's own column list.
				CellData cellData = rowData.getCellsMap().get(col);
				String text = cellData.getValueStr();
				content += text;
				if (i < tableData.getColumns().size() - 1) {
					content += "\t";
				}
			}
			content += "\n";
		}
		
		return content;
	}

	public boolean isCancelConnect() {
		return cancelConnect;
	}

	public void setCancelConnect(boolean cancelConnect) {
		this.cancelConnect = cancelConnect;
	}

	public Connection getExecuteConnection() {
		return executeConnection;
	}

	public void setExecuteConnection(Connection executeConnection) {
		this.executeConnection = executeConnection;
	}
}
