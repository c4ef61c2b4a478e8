/*
 * Shows the generated DDL of a database object in an SQL source viewer. createUI builds the viewer
 * and must run before updateUI. updateUI puts a placeholder in the editor, takes the DBObject
 * model on the calling thread, builds the DDL through the database's vendor on a daemon thread,
 * and then posts the result to the UI thread. The page also holds a table controller that turns a
 * list of map rows into table cells.
 */
package valdanex.dbstudio.ui.dbrowser.pages;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.editor.sql.SQLSourceViewer;
import valdanex.ui.MVCPage;
import valdanex.ui.jface.controller.TableController;

public class DDLPage extends MVCPage {

	private SQLSourceViewer sqlEditor;

	/**
	 * @see valdanex.ui.MVCPage#createUI(org.eclipse.swt.widgets.Composite)
	 */
	protected void createUI(Composite container) {
		
		setContainer(container);
		
		// Define the page layout
		container.setLayout(new GridLayout());
		
		sqlEditor = new SQLSourceViewer(container, null, SWT.FULL_SELECTION | SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		sqlEditor.getTextWidget().setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/**
	 * @see valdanex.ui.MVCPage#updateUI()
	 */
	public void updateUI() {

		sqlEditor.getTextWidget().setText("Building DDL...");
		
		// The DDL is built off the UI thread and shown once ready
		final DBObject dbObject = (DBObject) getModel();
		Runnable runnable = new Runnable() {
			public void run() {
				final String ddl = dbObject.getDatabase().getDbVendor().getDDL(dbObject);
				
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						// The text widget may only be touched on the UI thread, hence asyncExec
						// after the slow DDL build; the page may be closed by then.
						if (!getContainer().isDisposed()) {
							sqlEditor.getTextWidget().setText(ddl);
						}
					}
				});
			};
		};

		Thread thread = new Thread(runnable);
		// Because it is a daemon thread, an unfinished DDL build does not keep the JVM alive on
		// exit.
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * @see valdanex.ui.MVCPage#handleSelectionEvent(SelectionEvent)
	 */
	protected void handleSelectionEvent(SelectionEvent e) {
	}

	/**
	 * @see valdanex.ui.MVCPage#handleModifyEvent(ModifyEvent)
	 */
	protected void handleModifyEvent(ModifyEvent e) {
	}

	/**
	 * @see valdanex.ui.MVCPage#modelChanged()
	 */
	protected void modelChanged() {
	}

	/**
	 * @see valdanex.ui.MVCPage#refreshModel()
	 */
	protected void refreshModel() {
	}

	/**
	 * Serves List input as rows and each Map as one row. Cells are read-only because canModify
	 * always returns false.
	 */
	protected final TableController dataTableController = new TableController() {

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		public Object[] getElements(Object inputElement) {
			if (inputElement instanceof List<?>) {
				List<?> dataList = (List<?>) inputElement;
				return dataList.toArray();
			}
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			// The cell value comes from the key at position columnIndex in the map's key-set
			// iteration order, so the column order follows the map's own ordering. For example,
			// index 1 of a row with keys ID and NAME gives the NAME value if the map keeps
			// insertion order.
			if (element instanceof Map<?, ?>) {
				Map<String, Object> row = (Map<String, Object>) element;
				String columnName = (String) row.keySet().toArray()[columnIndex];
				Object object = row.get(columnName);
				if (object != null) {
					return object.toString();
				}
				// Null values are shown as the literal [NULL] rather than as an empty cell.
				return "[NULL]";
			}
			return "";
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public void modify(Object element, String property, Object value) {

		}

		public Object getValue(Object element, String property) {
			return "";
		}

		public boolean canModify(Object element, String property) {
			return false;
		}
	};

	public String getName() {
		return "DDL";
	}

	public Image getImage() {
		return Resources.getImage("icons/" + getName().toLowerCase() + ".png");
	}

	public void handleMsg(Message msg) {

	}
}
