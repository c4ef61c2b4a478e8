/*
 * Lists every entry of DBCon.SUPPORTED_DATABASES as a flat tree and records the one the user
 * picks. Selecting a String element stores it as the type and marks the page complete. The
 * connection wizard reads getDBType to choose the next page and again when finishing. An empty
 * selection changes nothing, so the last type picked is kept.
 */
package valdanex.dbstudio.ui.connection;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Tree;

import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.resources.Resources;
import valdanex.ui.jface.controller.TreeProvider;

public class DBTypePage extends WizardPage {
	/**
	 * Empty until a selection is made; the wizard treats an empty type as nothing chosen.
	 */
	private String dbType = "";

	public DBTypePage() {
		super("wizardPage");
		setTitle("Database Type");
		setDescription("Choose the type of database");
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		setControl(container);
		container.setLayout(new GridLayout(1, false));

		Group grpDatabaseTypes = new Group(container, SWT.NONE);
		grpDatabaseTypes.setText("Database Types:");
		grpDatabaseTypes.setLayout(new GridLayout(1, false));
		grpDatabaseTypes.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		TreeViewer treeViewerDbTypes = new TreeViewer(grpDatabaseTypes, SWT.BORDER);
		Tree tree = treeViewerDbTypes.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		DbTypesProvider dbTypesProvider = new DbTypesProvider();
		treeViewerDbTypes.setContentProvider(dbTypesProvider);
		treeViewerDbTypes.setLabelProvider(dbTypesProvider);
		// The provider ignores this input, since getElements returns the same array whatever it is
		// given.
		treeViewerDbTypes.setInput(DBCon.SUPPORTED_DATABASES);
		// The listener field is already set here, because field initializers run when the page is
		// constructed, before createControl is called.
		treeViewerDbTypes.addSelectionChangedListener(dbTypeSelectionChangedListener);
	}
	
	protected ISelectionChangedListener dbTypeSelectionChangedListener = new ISelectionChangedListener() {

		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			Object object = ((IStructuredSelection)event.getSelection()).getFirstElement();
			if(object != null) {
				if(object instanceof String) {
					setDBType((String) object);
					setPageComplete(true);
				}
			}
		}
	};
	
	public String getDBType() {
		return this.dbType;
	}
	
	public void setDBType(String selectedDBType) {
		this.dbType = selectedDBType;
	}
	
	protected class DbTypesProvider extends TreeProvider {
		@Override
		public Object[] getElements(Object element) {
			return DBCon.SUPPORTED_DATABASES;
		}

		@Override
		public Object[] getChildren(Object element) {
			return null;
		}

		@Override
		public Object getParent(Object element) {
			return null;
		}

		@Override
		public boolean hasChildren(Object element) {
			return false;
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public String getText(Object element) {
			// Labels are the entries' toString values.
			return element.toString();
		}
		
		@Override
		public Image getImage(Object element) {
			// Every entry shares the same icon.
			return Resources.getImage("icons/database.png");
		}
	}
}
