/*
 * Builds the database explorer view: a search row above a tree whose roots are the connection
 * entries in DBInfoManager.dbInfos and whose lower levels are DBObject nodes. DBExplorerProvider
 * supplies both children and labels. A node whose children are not loaded yet shows an expand
 * arrow, and expanding it starts background jobs that load the node and then refresh the
 * connection's subtree. The search filter keeps any node that matches by name or has a matching
 * loaded descendant, and it expands the ancestors of each match. Double-click and the context menu
 * turn the first selected element into actions chosen by its type and connection state.
 */
package valdanex.dbstudio.ui.dbexplorer;

import java.util.ArrayList;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ContentViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;
import org.eclipse.ui.progress.UIJob;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.actions.AlterDBObjectAction;
import valdanex.dbstudio.actions.BrowseObjectAction;
import valdanex.dbstudio.actions.CollapseAll;
import valdanex.dbstudio.actions.ConnectAndOpenEditor;
import valdanex.dbstudio.actions.CopyObjects;
import valdanex.dbstudio.actions.CreateDBObject;
import valdanex.dbstudio.actions.DBNodeRefresh;
import valdanex.dbstudio.actions.DeleteDBInfo;
import valdanex.dbstudio.actions.Disconnect;
import valdanex.dbstudio.actions.DropDBObject;
import valdanex.dbstudio.actions.ExpandAll;
import valdanex.dbstudio.actions.ModifyDBInfo;
import valdanex.dbstudio.actions.NewConnectionAction;
import valdanex.dbstudio.actions.OpenSQLEditorAction;
import valdanex.dbstudio.actions.Reconnect;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.resources.Resources;

public class DBExplorerView extends ViewPart implements IMenuListener {
	public static final String ID = "valdanex.dbstudio.ui.dbexplorer.DBExplorerView";
	private TreeViewer dbExplorerTree;
	/**
	 * One object serves as both content provider and label provider; init installs it in both
	 * roles.
	 */
	private DBExplorerProvider dbExplorerProvider = new DBExplorerProvider();
	private Text txtSearch;

	public DBExplorerView() {
	}

	@Override
	public void createPartControl(Composite parent) {

		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		GridLayout gl_composite = new GridLayout(2, false);
		gl_composite.marginWidth = 0;
		gl_composite.marginHeight = 0;
		composite.setLayout(gl_composite);

		txtSearch = new Text(composite, SWT.BORDER);
		txtSearch.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {

				// Any key released while the box is empty refreshes the tree, so clearing the text
				// shows every node again. With text present, only Enter refreshes, because each
				// refresh reruns the recursive filter.
				if (txtSearch.getText().isEmpty()) {
					dbExplorerTree.refresh();
				} else if (e.keyCode == SWT.CR) {
					dbExplorerTree.refresh();
				}

			}
		});
		txtSearch.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Button btnSearch = new Button(composite, SWT.PUSH);
		btnSearch.setToolTipText("Search");
		btnSearch.setImage(Resources.getImage("/icons/search.png"));
		btnSearch.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {

				dbExplorerTree.refresh();

			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		// Created after the search row, so the one-column grid places it below the row; its
		// GridData lets it take all remaining space.
		dbExplorerTree = new TreeViewer(container, SWT.BORDER);
		Tree tree = dbExplorerTree.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		createActions();
		initializeToolBar();
		initializeMenu();

		setPartName("DBExplorer");
		init();
	}

	/**
	 * Initializing DB Explorer.
	 */
	protected void init() {
		// Publishes the viewer through a static field on DBStudio so that other code can reach it.
		DBStudio.dbExplorerTree = dbExplorerTree;
		dbExplorerTree.setContentProvider(dbExplorerProvider);
		dbExplorerTree.setLabelProvider(dbExplorerProvider);
		dbExplorerTree.addDoubleClickListener(dbExplorerDoubleClickListener);
		dbExplorerTree.addFilter(searchFilter);
		dbExplorerTree.addTreeListener(new ITreeViewerListener() {

			@Override
			public void treeExpanded(TreeExpansionEvent event) {
				Object object = event.getElement();
				doTreeExpanded(object);

			}

			@Override
			public void treeCollapsed(TreeExpansionEvent event) {
			}
		});

		// getElements accepts only an ArrayList input and returns null for anything else, so this
		// input's runtime type matters.
		dbExplorerTree.setInput(DBInfoManager.dbInfos);
		createContextMenu();
	}

	/**
	 * Acts only on a DBObject whose child list is empty, so nodes that are already loaded are not
	 * fetched again on expansion.
	 */
	protected void doTreeExpanded(final Object object) {
		Runnable run = new Runnable() {

			@Override
			public void run() {
				if (object instanceof DBObject) {
					final DBObject dbNode = (DBObject) object;
					if (dbNode.getChildren().isEmpty()) {

						// Set before the async refresh so that the label and icon switch to the
						// loading form until refreshJob clears the flag.
						dbNode.setLoading(true);
						Display.getDefault().asyncExec(new Runnable() {

							@Override
							public void run() {
								dbExplorerTree.refresh(dbNode);

							}
						});

						Logger.debug("Begin To Refresh...");
						Job refreshJob = new Job(dbNode.getDatabase().getDBInfo().getConnectionName() + ": Refreshing " + dbNode.getName() + "...") {

							@Override
							protected IStatus run(IProgressMonitor monitor) {

								dbNode.refresh();
								// Only clears the flag; the tree shows the cleared state when
								// refreshTreeJob redraws it.
								dbNode.setLoading(false);

								return Status.OK_STATUS;
							}
						};

						UIJob refreshTreeJob = new UIJob("Refreshing DBExplorer Tree") {

							@Override
							public IStatus runInUIThread(IProgressMonitor monitor) {
								// Refreshes from the connection's DBInfo node, so the whole
								// subtree of that connection is redrawn, not just the expanded
								// node, and the node is then re-expanded.
								dbExplorerTree.refresh(dbNode.getDatabase().getDBInfo());
								dbExplorerTree.setExpandedState(dbNode, true);
								return Status.OK_STATUS;
							}

						};

						// This rule conflicts only with itself, so the load job and the tree job
						// cannot run at the same time. A new rule is made for each expansion, so
						// expansions of different nodes are not serialized against one another.
						ISchedulingRule Schedule_RULE = new ISchedulingRule() {

							@Override
							public boolean contains(ISchedulingRule rule) {
								return this.equals(rule);
							}

							@Override
							public boolean isConflicting(ISchedulingRule rule) {
								return this.equals(rule);
							}
						};

						refreshJob.setRule(Schedule_RULE);
						refreshTreeJob.setRule(Schedule_RULE);
						refreshJob.schedule();
						refreshTreeJob.schedule();

					}
				}
			}
		};

		// The thread only checks the node, posts an async refresh and schedules the jobs; as a
		// daemon it does not keep the JVM running.
		Thread th = new Thread(run);
		th.setDaemon(true);
		th.start();
	}

	/**
	 * Create the actions.
	 */
	private void createActions() {
	}

	/**
	 * Initialize the toolbar.
	 */
	private void initializeToolBar() {
		// Both toolbar actions receive the viewer itself and work on it directly.
		getViewSite().getActionBars().getToolBarManager().add(new ExpandAll(dbExplorerTree));
		getViewSite().getActionBars().getToolBarManager().add(new CollapseAll(dbExplorerTree));
	}

	/**
	 * Initialize the menu.
	 */
	private void initializeMenu() {
		getViewSite().getActionBars().getMenuManager();
	}

	@Override
	public void setFocus() {
	}

	private IDoubleClickListener dbExplorerDoubleClickListener = new IDoubleClickListener() {

		@Override
		public void doubleClick(DoubleClickEvent event) {
			// Only the first selected element is used, even when several are selected.
			Object selectedObject = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (selectedObject instanceof DBInfo) {
				// SQL Editor Open
				DBInfo dbInfo = (DBInfo) selectedObject;
				// If the connection is live, the editor opens at once; otherwise
				// ConnectAndOpenEditor is run for the connection.
				if (DBInfoManager.getDatabase(dbInfo) != null && DBInfoManager.getDatabase(dbInfo).isConnected()) {

					OpenSQLEditorAction openSQLEditor = new OpenSQLEditorAction(dbInfo);
					openSQLEditor.run();

				} else {
					ConnectAndOpenEditor connect = new ConnectAndOpenEditor(dbInfo);
					connect.run();
				}
			} else if (selectedObject instanceof DBObject) {
				final DBObject dbObject = (DBObject) selectedObject;
				// Folders, catalogs and schemas are only containers, so double-click opens nothing
				// for them.
				if (dbObject.isFolder() || dbObject.getType().equals("CATALOG") || dbObject.getType().equals("SCHEMA")) {
					return;
				}

				if (!dbObject.isSourceObject()) {
					BrowseObjectAction browseObject = new BrowseObjectAction(dbObject);
					browseObject.run();

				} else {
					// Fetching the source goes through the vendor object of the node's database,
					// so it runs as a Job rather than in the listener, and the editor action is
					// then run from that job.
					Job getSourceJob = new Job("Fetch source of " + dbObject.getName() + "...") {

						@Override
						protected IStatus run(IProgressMonitor monitor) {
							String source = dbObject.getDatabase().getDbVendor().getSource(dbObject);
							OpenSQLEditorAction openSQLEditor = new OpenSQLEditorAction(dbObject.getDatabase().getDBInfo());
							openSQLEditor.setSource(source);
							openSQLEditor.setDbObject(dbObject);
							openSQLEditor.run();
							return Status.OK_STATUS;
						}
					};

					getSourceJob.schedule();
				}

			}
		}
	};

	/**
	 * 
	 * Filter for search
	 * 
	 */
	ViewerFilter searchFilter = new ViewerFilter() {

		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			// An empty search box lets every element through.
			if (txtSearch.getText().isEmpty())
				return true;

			// Stays empty for element types other than DBInfo and DBObject, so with a non-empty
			// search text indexOf returns -1 and they pass only through a matching child.
			String text = "";
			if (element instanceof DBInfo) {
				DBInfo dbInfo = (DBInfo) element;
				text = dbInfo.getConnectionName();
			} else if (element instanceof DBObject) {
				DBObject dbObject = (DBObject) element;
				text = dbObject.getName();
			}

			// Children are tested before the element's own name, so ancestors of a match stay
			// visible. Only children already loaded are searched, because getChildren reads the
			// node's current list. For example, "emp" makes table EMPLOYEE match
			// case-insensitively, and its folder and connection pass as well.
			ITreeContentProvider provider = (ITreeContentProvider) ((ContentViewer) viewer).getContentProvider();
			Object[] children = provider.getChildren(element);
			for (Object child : children) {
				if (select(viewer, element, child)) {
					return true;
				}
			}

			if (text.toLowerCase().indexOf(txtSearch.getText().toLowerCase()) >= 0) {
				expand((TreeViewer) viewer, element);
				return true;
			}

			return false;
		}
	};

	/**
	 * For a DBObject, this expands every ancestor up the parent chain and, at a node with no
	 * parent, its connection's DBInfo, but not the node itself. A DBInfo is expanded directly.
	 */
	protected void expand(TreeViewer viewer, Object element) {
		if (element instanceof DBInfo) {
			viewer.setExpandedState(element, true);
		} else if (element instanceof DBObject) {
			DBObject dbObject = (DBObject) element;
			if (dbObject.getParent() != null) {
				viewer.setExpandedState(dbObject.getParent(), true);
				expand(viewer, dbObject.getParent());
			} else if (dbObject.getDatabase().getDBInfo() != null) {
				viewer.setExpandedState(dbObject.getDatabase().getDBInfo(), true);
			}
		}
	}

	private class DBExplorerProvider extends LabelProvider implements ITreeContentProvider {

		public String getText(Object object) {
			if (object instanceof DBInfo) {
				return ((DBInfo) object).getConnectionName();
			} else if (object instanceof DBObject) {
				DBObject dbObject = (DBObject) object;
				// When the connection's type equals the literal compared here and the node is not
				// a folder, column or catalog, the label is prefixed with the schema name. This
				// branch is checked first, so such nodes never get the loading suffix.
				if (dbObject.getDatabase().getDBInfo().getDbType().equals("Mircrsoft SQL Server") && !dbObject.isFolder() && !dbObject.getType().equals("COLUMN") && !dbObject.getType().equals("CATALOG") && !dbObject.isFolder()) {
					return dbObject.getSchemaName() + "." + dbObject.getName();
				} else if (dbObject.isLoading()) {
					return dbObject.getName() + " (Loading)";
				}
				return ((DBObject) object).getName();
			}
			return "";
		}

		public Image getImage(Object object) {
			if (object instanceof DBInfo) {
				return Resources.getImage(((DBInfo) object).getImagePath());
			} else if (object instanceof DBObject) {
				// While loading, the refresh icon replaces the node's own image.
				if (((DBObject) object).isLoading())
					return Resources.getImage("icons/refresh.png");
				return ((DBObject) object).getImage();
			}
			return null;
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		@Override
		public Object[] getChildren(Object object) {

			// A connection with no Database object or no tree root returns no children, so it
			// shows nothing under it until a database tree exists.
			if (object instanceof DBInfo) {
				DBInfo dbInfo = (DBInfo) object;
				Database database = DBInfoManager.getDatabase(dbInfo);
				if (database != null && database.getDBTreeRoot() != null) {
					return database.getDBTreeRoot().getChildren().toArray();
				}
			} else if (object instanceof DBObject) {
				DBObject dbNode = (DBObject) object;
				return dbNode.getChildren().toArray();
			}

			return new Object[0];
		}

		@Override
		public Object[] getElements(Object object) {
			if (object instanceof ArrayList) {
				return ((ArrayList<?>) object).toArray();
			}
			return null;
		}

		@Override
		public Object getParent(Object object) {
			if (object instanceof DBObject) {
				DBObject dbObject = (DBObject) object;
				return dbObject.getParent();
			}
			return null;
		}

		/**
		 * Everything except a COLUMN reports children, so unloaded nodes still show an expand
		 * arrow, and expanding one triggers doTreeExpanded.
		 */
		@Override
		public boolean hasChildren(Object object) {
			if (object instanceof DBObject) {
				if (((DBObject) object).getType().equals("COLUMN"))
					return false;
			}
			return true;
		}
	}

	/**
	 * Right-click Pop-Up
	 */
	private void createContextMenu() {
		MenuManager contextMenu = new MenuManager("#PopUp");
		// The menu is emptied before each display, so menuAboutToShow rebuilds it from the current
		// selection every time.
		contextMenu.setRemoveAllWhenShown(true);
		contextMenu.addMenuListener(this);
		Menu menu = contextMenu.createContextMenu(dbExplorerTree.getControl());
		dbExplorerTree.getControl().setMenu(menu);
		getSite().registerContextMenu(contextMenu, dbExplorerTree);
	}

	@Override
	public void menuAboutToShow(IMenuManager manager) {
		// Activates this view before building the menu.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().activate(this);

		if (dbExplorerTree == null || dbExplorerTree.getSelection().isEmpty())
			return;

		IStructuredSelection selection = (IStructuredSelection) dbExplorerTree.getSelection();
		Object selectedObject = selection.getFirstElement();
		if (selectedObject instanceof DBInfo) {
			DBInfo dbInfo = (DBInfo) selectedObject;
			// Opening the editor is offered only for a live connection; the other connection
			// actions are always added.
			if (DBInfoManager.getDatabase(dbInfo) != null && DBInfoManager.getDatabase(dbInfo).isConnected()) {
				// SQL Editor Open
				manager.add(new OpenSQLEditorAction(dbInfo));
			}
			manager.add(new ConnectAndOpenEditor(dbInfo));
			manager.add(new Disconnect(dbInfo));
			manager.add(new Reconnect(dbInfo));
			manager.add(new Separator());
			manager.add(new NewConnectionAction());
			manager.add(new DeleteDBInfo(dbInfo));
			manager.add(new ModifyDBInfo(dbInfo));
			manager.add(new Separator());
			manager.add(new DBNodeRefresh(dbInfo));
		} else if (selectedObject instanceof DBObject) {

			DBObject dbObject = (DBObject) selectedObject;
			// Create is offered only on a node whose type equals DBCon.pluralize("TABLE"), and
			// only for Oracle or MySQL connections.
			if (dbObject.getType().equals(DBCon.pluralize("TABLE")) && (dbObject.getDatabase().getDBInfo().getDbType().equals("Oracle") || dbObject.getDatabase().getDBInfo().getDbType().equals("MySQL"))) {
				manager.add(new CreateDBObject(dbObject));
			}

			// Drop and Browse apply to concrete objects, so folders and catalogs skip them; Alter
			// is added only for TABLE.
			if (!dbObject.isFolder() && !dbObject.getType().equals("CATALOG")) {
				manager.add(new DropDBObject(dbObject));

				if (dbObject.getType().equals("TABLE")) {
					manager.add(new AlterDBObjectAction(dbObject));
				}

				manager.add(new BrowseObjectAction(dbObject));
				manager.add(new Separator());
			}

			if (manager.getItems().length > 0)
				manager.add(new Separator());
			manager.add(new DBNodeRefresh(dbObject));
		}

		// Adds a separator before the copy entry only when earlier items exist, so the menu never
		// starts with one.
		if (manager.getItems().length > 0) {
			manager.add(new Separator());
		}

		// Unlike the other actions, copy takes every selected element, not only the first.
		CopyObjects copy = new CopyObjects(selection.toArray());
		copy.setText("Copy Node Name");
		manager.add(copy);
	}

}
