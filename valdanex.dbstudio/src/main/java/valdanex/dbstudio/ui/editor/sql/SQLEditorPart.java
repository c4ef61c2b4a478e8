/*
 * Provides an SQL editor tab: a row of connection, database and schema combos, a toolbar with
 * option controls, and an SQLTextEditor below them. init must run before createPartControl,
 * because it builds the SQLTextEditor and reads the connection and database object from the
 * SQLEditorInput. createPartControl then either binds that connection through initDBInfo or titles
 * the tab from a new or existing file. Picking a connection connects it, waits on a background
 * thread and returns to the UI thread to rebind; database and schema picks are passed to the
 * connection's vendor object. Open, Save and Save As move text between the widget and files, and
 * the text editor's dirty state is reported as this part's own.
 */
package valdanex.dbstudio.ui.editor.sql;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.actions.ConnectAction;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.settings.SettingsManager;
import valdanex.util.FileUtil;

public class SQLEditorPart extends EditorPart {

	/* editor's id */
	public static final String ID = "valdanex.dbstudio.ui.editor.sql.SQLEditorPart";

	/**
	 * Created in init, so it exists before createPartControl lays out its widget; it owns the SQL
	 * text, runs statements and keeps the dirty flag.
	 */
	private SQLTextEditor sqlTextEditor;
	/**
	 * Connection the editor is bound to; taken from the input in init, replaced by
	 * changeConnection, and null until either has happened.
	 */
	private DBInfo dbInfo;
	/**
	 * Same object as getEditorInput(), kept with its concrete type; open and the save paths update
	 * its file and new-file flag.
	 */
	private SQLEditorInput sqlEditorInput;
	private ComboViewer cmbViewerConnection;
	private ComboViewer cmbViewerDatabase;
	private ComboViewer cmbViewerSchema;
	/**
	 * Database object the editor was opened for; when set, initDBInfo fixes the combos to that
	 * object's connection, catalog and schema.
	 */
	private DBObject dbObject;
	private Text txtMaxRows;
	/**
	 * Kept as a field because initDBInfo enables or disables it after the toolbar has been built.
	 */
	private ToolItem tltmExplain;

	/**
	 * Create contents of the editor part.
	 * 
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		// Builds three stacked rows in a one-column grid: the selector combos, the toolbar with
		// option controls, and the text area, which takes all the remaining height.
		setTitleImage(Resources.getImage("/icons/editor.png"));
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout gl_container = new GridLayout(1, false);
		gl_container.marginWidth = 0;
		gl_container.marginHeight = 0;
		container.setLayout(gl_container);

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));
		GridLayout gl_composite = new GridLayout(6, false);
		gl_composite.marginTop = 5;
		gl_composite.marginHeight = 0;
		composite.setLayout(gl_composite);

		Label lblConnection = new Label(composite, SWT.NONE);
		lblConnection.setText("Connection:");

		cmbViewerConnection = new ComboViewer(composite, SWT.READ_ONLY);
		Combo combo = cmbViewerConnection.getCombo();
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label lblDatabase = new Label(composite, SWT.NONE);
		lblDatabase.setSize(68, 18);
		lblDatabase.setText("Database:");

		cmbViewerDatabase = new ComboViewer(composite, SWT.READ_ONLY);
		Combo databaseCombo = cmbViewerDatabase.getCombo();
		databaseCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		databaseCombo.setSize(185, 26);

		Label lblSchema = new Label(composite, SWT.NONE);
		lblSchema.setSize(52, 18);
		lblSchema.setText("Schema");

		cmbViewerSchema = new ComboViewer(composite, SWT.READ_ONLY);
		Combo schemaCombo = cmbViewerSchema.getCombo();
		schemaCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		schemaCombo.setSize(248, 26);
		cmbViewerSchema.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				changeSchema();
			}
		});
		cmbViewerDatabase.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				changeDatabase();
			}
		});
		// The connection list is filled once, from the known connections at creation time;
		// initDBInfo refills it later.
		cmbViewerConnection.add(DBInfoManager.dbInfos.toArray());
		cmbViewerConnection.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				changeConnection();
			}
		});

		Composite toolbarComposite = new Composite(container, SWT.NONE);
		toolbarComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		GridLayout gl_toolbarComposite = new GridLayout(3, false);
		gl_toolbarComposite.marginHeight = 0;
		toolbarComposite.setLayout(gl_toolbarComposite);

		ToolBar toolBar = new ToolBar(toolbarComposite, SWT.FLAT | SWT.RIGHT);
		toolBar.setSize(304, 26);

		ToolItem tltmRun = new ToolItem(toolBar, SWT.NONE);
		tltmRun.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each toolbar item only forwards to the text editor or to a method of this part;
				// the statement handling itself happens there.
				sqlTextEditor.runStmt();
			}
		});
		tltmRun.setToolTipText("Run Current Statement Or The Selected Statments(F5)");
		tltmRun.setImage(Resources.getImage("icons/run.png"));

		ToolItem tltmRunScript = new ToolItem(toolBar, SWT.NONE);
		tltmRunScript.setToolTipText("Run Full Script");
		tltmRunScript.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				sqlTextEditor.runScript();
			}
		});
		tltmRunScript.setToolTipText("Run Full Script(Ctrl+F5)");
		tltmRunScript.setImage(Resources.getImage("icons/run_script.png"));

		tltmExplain = new ToolItem(toolBar, SWT.NONE);
		tltmExplain.setToolTipText("Explain...");
		tltmExplain.setImage(Resources.getImage("icons/explain.png"));
		tltmExplain.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				sqlTextEditor.explain();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// Explain stays disabled until initDBInfo binds an Oracle or MySQL connection.
		tltmExplain.setEnabled(false);

		new ToolItem(toolBar, SWT.SEPARATOR);

		ToolItem tltmCommit = new ToolItem(toolBar, SWT.NONE);
		tltmCommit.setToolTipText("Commit");
		tltmCommit.setImage(Resources.getImage("icons/commit.png"));
		tltmCommit.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				commit();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		ToolItem tltmRollback = new ToolItem(toolBar, SWT.NONE);
		tltmRollback.setToolTipText("Rollback");
		tltmRollback.setImage(Resources.getImage("icons/rollback.png"));
		tltmRollback.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				rollback();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		new ToolItem(toolBar, SWT.SEPARATOR);

		ToolItem tltmOpen = new ToolItem(toolBar, SWT.NONE);
		tltmOpen.setImage(Resources.getImage("icons/open.png"));
		tltmOpen.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				open();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		ToolItem tltmSave = new ToolItem(toolBar, SWT.NONE);
		tltmSave.setToolTipText("Save");
		tltmSave.setImage(Resources.getImage("icons/save.png"));
		tltmSave.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				doSave(null);
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		ToolItem tltmSaveAs = new ToolItem(toolBar, SWT.NONE);
		tltmSaveAs.setToolTipText("Save As...");
		tltmSaveAs.setImage(Resources.getImage("icons/save_as.png"));
		tltmSaveAs.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				doSaveAs();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		new ToolItem(toolBar, SWT.SEPARATOR);

		ToolItem tltmCopy = new ToolItem(toolBar, SWT.NONE);
		tltmCopy.setToolTipText("Copy");
		tltmCopy.setImage(Resources.getImage("icons/copy.png"));
		tltmCopy.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				sqlTextEditor.getTextWidget().copy();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		ToolItem tltmCut = new ToolItem(toolBar, SWT.NONE);
		tltmCut.setToolTipText("Cut");
		tltmCut.setImage(Resources.getImage("icons/cut.png"));
		tltmCut.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				sqlTextEditor.getTextWidget().cut();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		ToolItem tltmPaste = new ToolItem(toolBar, SWT.NONE);
		tltmPaste.setToolTipText("Paste");
		tltmPaste.setImage(Resources.getImage("icons/paste.png"));

		new ToolItem(toolBar, SWT.SEPARATOR);

		Composite assistComposite = new Composite(toolbarComposite, SWT.NONE);
		assistComposite.setLayout(new GridLayout(2, false));

		final Button btnKeywordAutoUppercase = new Button(assistComposite, SWT.CHECK);
		btnKeywordAutoUppercase.setToolTipText("Auto Uppercase");
		btnKeywordAutoUppercase.setImage(Resources.getImage("/icons/cast.png"));
		// Each check box starts from the shared Settings singleton, and each toggle writes the new
		// value back and saves the settings at once.
		btnKeywordAutoUppercase.setSelection(Settings.getInstance().KEYWORD_AUTOUPPERCASE);
		btnKeywordAutoUppercase.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				Settings.getInstance().KEYWORD_AUTOUPPERCASE = btnKeywordAutoUppercase
						.getSelection();
				SettingsManager.save();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// This runs only once, at creation, and the button is a local variable, so a connection
		// picked later through the combo never changes its enabled state.
		if (getDbInfo() != null) {
			// mysql not support
			if (getDbInfo().getDbType().equals("MySQL")) {
				btnKeywordAutoUppercase.setEnabled(false);
			}
		}

		final Button btnSQLAssist = new Button(assistComposite, SWT.CHECK);
		btnSQLAssist.setToolTipText("SQL Assistant");
		btnSQLAssist.setImage(Resources.getImage("icons/sql_assist.png"));
		// The check box is the inverse of the stored flag: checked means INTELLIGENCE_TRUNOFF is
		// false.
		btnSQLAssist.setSelection(!Settings.getInstance().INTELLIGENCE_TRUNOFF);
		btnSQLAssist.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				Settings.getInstance().INTELLIGENCE_TRUNOFF = !btnSQLAssist.getSelection();
				SettingsManager.save();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Composite optionsComposite = new Composite(toolbarComposite, SWT.NONE);
		optionsComposite.setLayout(new GridLayout(3, false));
		optionsComposite.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				true, false, 1, 1));

		final Button btnAutoCommit = new Button(optionsComposite, SWT.CHECK);
		btnAutoCommit.setText("Auto Commit");
		btnAutoCommit.setSelection(Settings.getInstance().AUTO_COMMIT);

		Label lblNewLabel = new Label(optionsComposite, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblNewLabel.setText("Max Rows:");

		txtMaxRows = new Text(optionsComposite, SWT.BORDER);
		txtMaxRows.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		tltmPaste.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				sqlTextEditor.getTextWidget().paste();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// The field starts at the stored MAX_ROWS value before the listeners are attached, so this
		// first setText runs neither the check nor the update.
		txtMaxRows.setText(String.valueOf(Settings.getInstance().MAX_ROWS));
		// only digits may be typed; deletions (empty text) are allowed
		txtMaxRows.addVerifyListener(new VerifyListener() {

			public void verifyText(VerifyEvent e) {
				// Typing 7 or pasting 250 matches one or more digits and is accepted; pasting 25a
				// fails the match and, being non-empty, is vetoed.
				Pattern pattern = Pattern.compile("[0-9]\\d*");
				Matcher matcher = pattern.matcher(e.text);
				if (matcher.matches()) {
					e.doit = true;
				} else {
					if (e.text.length() > 0) {
						e.doit = false;
					} else {
						e.doit = true;
					}
				}
			}
		});
		txtMaxRows.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent event) {
				try {
					// Each edit updates the shared setting at once: typing 1, 0, 0 sets MAX_ROWS
					// to 1, then 10, then 100.
					Settings.getInstance().MAX_ROWS = Integer.parseInt(txtMaxRows.getText());
				} catch (NumberFormatException e) {
					// empty or out-of-range text keeps the previous value
				}
			}
		});
		btnAutoCommit.setSelection(Settings.getInstance().AUTO_COMMIT);
		btnAutoCommit.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {

				Settings.getInstance().AUTO_COMMIT = btnAutoCommit.getSelection();
				SettingsManager.save();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		Composite cmpSQLTextEditor = new Composite(container, SWT.NONE);
		cmpSQLTextEditor.setLayout(new FillLayout(SWT.HORIZONTAL));
		cmpSQLTextEditor.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 10, 1));

		// Delegates widget creation to the text editor built in init; this is why init has to come
		// first.
		sqlTextEditor.createPartControl(cmpSQLTextEditor);

		if (this.dbInfo != null) {
			initDBInfo();
		} else {
			// Without a connection, the tab is titled from the shared untitled counter, which is
			// read and then incremented, or from the file, whose contents are loaded into the
			// widget.
			if (sqlEditorInput.isNewFile()) {
				String title = "Untitled-" + DBInfoManager.untitledInstance++;
				setTitleToolTip(title);
				setPartName(title);
			} else {
				String fileName = sqlEditorInput.getFile().getAbsolutePath();
				setTitleToolTip(fileName);
				setPartName(new File(fileName).getName());
				String sql = FileUtil.readFile(fileName);
				sqlTextEditor.getTextWidget().setText(sql);
			}
		}
		// Added after the start text is in place, so only the user's edits mark the editor dirty.
		sqlTextEditor.getTextWidget().addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				sqlTextEditor.setDirty(true);
			}
		});
	}

	protected void changeConnection() {
		// The selection holds DBInfo objects from DBInfoManager.dbInfos, so its first element is
		// the connection to bind.
		dbInfo = (DBInfo) ((IStructuredSelection) cmbViewerConnection.getSelection())
				.getFirstElement();

		ConnectAction connect = new ConnectAction(dbInfo);
		connect.run();

		// Waiting happens off the UI thread so the display stays responsive; the loop reads the
		// dbInfo field on every pass and ends only when the connection succeeds, fails, or the
		// thread is interrupted.
		Runnable runnable = new Runnable() {
			public void run() {
				// wait until the connection is established; a failed connection ends the wait
				while (DBInfoManager.getDatabase(dbInfo) == null
						|| !DBInfoManager.getDatabase(dbInfo).isConnected()) {
					if (DBInfoManager.getDatabase(dbInfo) != null
							&& DBInfoManager.getDatabase(dbInfo).isConnectedFailed()) {
						return;
					}
					try {
						// Polls every 100 ms until the connection manager reports a connected
						// Database.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
				// initDBInfo touches widgets, so it is posted back to the UI thread instead of
				// running here.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						initDBInfo();
					}
				});
			}
		};
		Thread thread = new Thread(runnable);
		// A daemon thread, so a wait that is still running does not keep the JVM alive at
		// shutdown.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Switches the active catalog on the connection and fills the schema combo with that catalog's
	 * schemas. The combos hold DBObjects, or names for an editor bound to a database object; both
	 * give the name through toString.
	 */
	protected void changeDatabase() {
		Object catalog = ((IStructuredSelection) cmbViewerDatabase.getSelection())
				.getFirstElement();
		// The combo's text is used as the catalog name; the schema list is cleared and refilled
		// after the switch.
		DBInfoManager.getDatabase(dbInfo).getDbVendor().switchCatalog(catalog.toString());
		removeAll(cmbViewerSchema);
		cmbViewerSchema.add(DBInfoManager.getDatabase(dbInfo).getDict().getSchemas(catalog.toString())
				.toArray());
		cmbViewerSchema.add(DBInfoManager.getDatabase(dbInfo).getDict().getSchemas(null)
				.toArray());
	}

	protected void changeSchema() {
		Object schema = ((IStructuredSelection) cmbViewerSchema.getSelection())
				.getFirstElement();
		// Only tells the vendor object to change schema; the combos and the text editor are left
		// as they are.
		DBInfoManager.getDatabase(dbInfo).getDbVendor().switchSchema(schema.toString());
	}

	/**
	 * Empties a combo through its viewer, so the viewer's elements stay in step with the items. The
	 * selection is dropped first, so removing the selected element reports no selection change.
	 */
	private void removeAll(ComboViewer comboViewer) {
		comboViewer.getCombo().deselectAll();
		while (comboViewer.getCombo().getItemCount() > 0) {
			comboViewer.remove(comboViewer.getElementAt(0));
		}
	}

	/**
	 * Binds the text editor to dbInfo, sets the tab title and fills the selector combos; it must
	 * run on the UI thread, since it touches widgets directly.
	 */
	protected void initDBInfo() {
		// Gives the text editor the current connection for running statements.
		sqlTextEditor.setDbInfo(dbInfo);
		// explain
		tltmExplain.setEnabled(dbInfo.getDbType().equals("Oracle")
				|| dbInfo.getDbType().equals("MySQL"));
		// Per-connection counter for untitled editors: for a connection named prod with no entry,
		// the tab becomes prod-1 and 2 is stored, so the next new editor on prod becomes prod-2.
		Integer instance = DBCon.editorInstanceMap.get(dbInfo.getConnectionName());
		if (instance == null) {
			instance = new Integer(1);
		}
		if (dbObject != null) {
			setPartName(dbObject.getName() + "-" + dbInfo.getConnectionName());
			setTitleToolTip(dbObject.getName());
			setTitleImage(dbObject.getImage());
		} else {
			if (sqlEditorInput.isNewFile()) {
				setPartName(dbInfo.getConnectionName() + "-" + instance);
				DBCon.editorInstanceMap.put(dbInfo.getConnectionName(), ++instance);
			}
		}
		// Without a Database for this connection, the combos are left unfilled.
		Database database = DBInfoManager.getDatabase(dbInfo);
		if (database == null) {
			return;
		}
		// An editor opened for a database object shows only that object's connection, catalog and
		// schema, with an empty string for a null name, and moves the vendor to that catalog and
		// schema.
		if (dbObject != null) {
			removeAll(cmbViewerConnection);
			cmbViewerConnection.add(dbInfo);
			cmbViewerConnection.getCombo().setText(dbInfo.getConnectionName());

			cmbViewerDatabase
					.add(dbObject.getCatalogName() == null ? "" : dbObject.getCatalogName());
			cmbViewerDatabase.getCombo().setText(
					dbObject.getCatalogName() == null ? "" : dbObject.getCatalogName());
			cmbViewerSchema.add(dbObject.getSchemaName() == null ? "" : dbObject.getSchemaName());
			cmbViewerSchema.getCombo().setText(
					dbObject.getSchemaName() == null ? "" : dbObject.getSchemaName());

			DBInfoManager.getDatabase(dbInfo).getDbVendor()
					.switchCatalog(dbObject.getCatalogName());
			DBInfoManager.getDatabase(dbInfo).getDbVendor().switchSchema(dbObject.getSchemaName());
		} else {
			// Otherwise the full connection list is restored and the database and schema combos
			// are emptied before they are loaded again in the background.
			removeAll(cmbViewerConnection);
			cmbViewerConnection.add(DBInfoManager.dbInfos.toArray());
			cmbViewerConnection.getCombo().setText(dbInfo.getConnectionName());

			removeAll(cmbViewerDatabase);
			removeAll(cmbViewerSchema);
			Runnable runnable = new Runnable() {
				public void run() {
					// The catalog and schema lists are read on this worker thread, and only adding
					// them to the combos is posted to the UI thread.
					final List<DBObject> catalogs = DBInfoManager.getDatabase(dbInfo)
							.getDbVendor().getCatalogs();
					final List<DBObject> schemas = DBInfoManager.getDatabase(dbInfo).getDbVendor()
							.getSchemas();
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							cmbViewerDatabase.add(catalogs.toArray());
							cmbViewerSchema.add(schemas.toArray());
							// After filling, each combo shows the connection's current catalog and
							// schema, with an empty string when the name is null.
							cmbViewerDatabase
									.getCombo()
									.setText(
											DBInfoManager.getDatabase(dbInfo).getCurrentCatalogName() == null ? ""
													: DBInfoManager.getDatabase(dbInfo)
															.getCurrentCatalogName());
							cmbViewerSchema
									.getCombo()
									.setText(
											DBInfoManager.getDatabase(dbInfo).getCurrentSchemaName() == null ? ""
													: DBInfoManager.getDatabase(dbInfo)
															.getCurrentSchemaName());
						}
					});
				}
			};
			Thread thread = new Thread(runnable);
			thread.setDaemon(true);
			thread.start();

		}
	}

	@Override
	public void setFocus() {
	}

	/**
	 * Open replaces the whole editor text and makes the input point at the chosen file; a
	 * cancelled dialog returns null and changes nothing.
	 */
	protected void open() {
		FileDialog fileDialog = new FileDialog(Display.getDefault().getActiveShell());
		fileDialog.setFilterNames(new String[] { "SQL File(*.sql)", "All Types(*.*)" });
		fileDialog.setFilterExtensions(new String[] { "*.sql", "*.*" });
		String fileName = fileDialog.open();
		if (fileName != null) {
			setTitleToolTip(new File(fileName).getAbsolutePath());
			setPartName(new File(fileName).getName());
			sqlEditorInput.setFile(new File(fileName));
			sqlEditorInput.setNewFile(false);
			String sql = FileUtil.readFile(fileName);
			sqlTextEditor.getTextWidget().setText(sql);
			// setText fires the dirty-marking modify listener, so the flag is cleared afterwards
			// to mark the freshly loaded text as clean.
			sqlTextEditor.setDirty(false);
		}
	}

	public void doSave(IProgressMonitor monitor) {
		// A new, unsaved input has no file yet, so Save goes through the Save As dialog; the
		// toolbar passes a null monitor, which this method does not use.
		if (sqlEditorInput.isNewFile()) {
			doSaveAs();
		} else {
			File file = sqlEditorInput.getFile();
			try {
				saveToFile(file);
				// The dirty flag is cleared only after a successful write; a failed one keeps it.
				sqlTextEditor.setDirty(false);
			} catch (IOException e) {
				Logger.error(e);
				final String fileName = file.getAbsolutePath();
				MessageDialog.openError(Display.getDefault().getActiveShell(), fileName,
						"Can't save file " + fileName);
			}
		}
	}

	/**
	 * Writes the whole editor text to the file, then marks the editor clean and renames the tab
	 * after the file; IOException propagates to the caller, which shows the error.
	 */
	protected void saveToFile(File file) throws IOException {
		// An existing file is deleted and an empty one is created before the text is written, so
		// the file ends up holding only the new text.
		if (file.exists()) {
			file.delete();
		}
		file.createNewFile();
		String content = sqlTextEditor.getText();
		BufferedWriter writer = new BufferedWriter(new FileWriter(file));
		writer.write(content, 0, content.length());
		// Closing the writer flushes the buffered text to disk.
		writer.close();
		sqlTextEditor.setDirty(false);
		setPartName(file.getName());
		setTitleToolTip(file.getAbsolutePath());
	}

	public void doSaveAs() {
		// The editor input is the same SQLEditorInput kept in sqlEditorInput, so updating it here
		// means the next Save writes straight to this file.
		SQLEditorInput sqlInput = (SQLEditorInput) getEditorInput();
		SaveSQLFileDialog dlg = new SaveSQLFileDialog(Display.getDefault().getActiveShell());
		String fileName = dlg.open();
		// A null name means the dialog was cancelled, and nothing is saved.
		if (fileName == null) {
			return;
		}
		File file = new File(fileName);
		try {
			saveToFile(file);
			// The input is only switched to the new file after saveToFile succeeds; on failure the
			// input and the dirty flag stay as they were.
			sqlInput.setNewFile(false);
			sqlInput.setFile(file);
			sqlTextEditor.setDirty(false);
		} catch (IOException e) {
			Logger.error(e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), fileName,
					"Can't save file " + fileName);
		}
	}

	/**
	 * Runs before createPartControl: it sets the site and input, builds the text editor, and
	 * copies the connection and database object out of the input.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setSite(site);
		setInput(input);

		sqlTextEditor = new SQLTextEditor();
		sqlTextEditor.init(site, input);
		// The dirty state lives in the text editor; its changes update this part's tab and Save.
		sqlTextEditor.addPropertyListener(new IPropertyListener() {
			public void propertyChanged(Object source, int propId) {
				if (propId == PROP_DIRTY) {
					firePropertyChange(PROP_DIRTY);
				}
			}
		});

		// The input must be an SQLEditorInput; any other type fails this cast.
		this.sqlEditorInput = (SQLEditorInput) input;
		this.dbInfo = this.sqlEditorInput.getDbInfo();
		this.dbObject = this.sqlEditorInput.getDbObject();
	}

	/**
	 * Delegates to the text editor, which holds the only dirty flag.
	 */
	public boolean isDirty() {
		return sqlTextEditor.isDirty();
	}

	@Override
	public boolean isSaveAsAllowed() {
		// Always allowed, because doSaveAs needs only a file name from the dialog.
		return true;
	}

	public DBInfo getDbInfo() {
		return dbInfo;
	}

	public DBObject getDbObject() {
		return dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this.dbObject = dbObject;
	}

	protected void commit() {
		// Sends the literal commit statement through the text editor's runSQL, so it runs wherever
		// the editor runs its own statements.
		this.sqlTextEditor.runSQL("commit");
	}

	protected void rollback() {
		// Sends the literal rollback statement through the text editor's runSQL, just as commit
		// does.
		this.sqlTextEditor.runSQL("rollback");
	}

	public void setDbInfo(DBInfo dbInfo) {
		// Only stores the connection; the text editor and the combos are updated only when
		// initDBInfo runs.
		this.dbInfo = dbInfo;
	}
}
