/*
 * A triggers page built on MVCPage. createUI lays out a toolbar whose Refresh item calls updateUI
 * and whose Export item calls export. dataTableController supplies a read-only table view in which
 * a List input becomes the row array and each row is a map from column key to value.
 * columnProperties maps a column index to its key.
 */
package valdanex.dbstudio.ui.dbrowser.pages;

import java.util.List;
import java.util.Map;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.resources.Resources;
import valdanex.ui.MVCPage;
import valdanex.ui.jface.controller.TableController;

public class TriggersPage extends MVCPage {

	private TableViewer tblViewerInfo;
	/**
	 * Index i holds the map key for table column i. It must be set before rows are drawn, with at
	 * least as many entries as columns, because getColumnText indexes it directly.
	 */
	private String[] columnProperties = null;
	private ToolBar infoToolBar;
	private ToolItem tltmRefresh;
	private ToolItem tltmExport;

	public TriggersPage() {
	}

	protected void createUI(Composite container) {
		setContainer(container);
		container.setLayout(new GridLayout());

		infoToolBar = createToolBar(container);
		// Both toolbar items get an empty label and show only their icons.
		tltmRefresh = createToolItem(infoToolBar, "", Resources.getImage("icons/refresh.png"));
		tltmRefresh.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				refresh();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		tltmExport = createToolItem(infoToolBar, "", Resources.getImage("icons/export.png"));
		tltmExport.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				export();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	protected void refresh() {
		updateUI();
	}

	protected void export() {

	}

	@Override
	public void updateUI() {

	}

	protected void handleSelectionEvent(SelectionEvent e) {

	}

	protected void handleModifyEvent(ModifyEvent e) {

	}

	protected void modelChanged() {

	}

	protected void refreshModel() {
	}

	protected final TableController dataTableController = new TableController() {

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		public Object[] getElements(Object inputElement) {
			// Any other input, null included, yields null rather than an empty array.
			if (inputElement instanceof List) {
				return ((List<?>) inputElement).toArray();
			}

			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof Map) {
				@SuppressWarnings("unchecked")
				Map<String, Object> rowData = (Map<String, Object>) element;

				// Example: with columnProperties {"NAME","EVENT"}, column 1 of the row {NAME=t1,
				// EVENT=null} reads EVENT and shows [NULL]. A key absent from the map also shows
				// [NULL], and rows that are not maps render blank.
				Object fieldData = rowData.get(columnProperties[columnIndex]);
				if (fieldData != null) {
					return fieldData.toString();
				} else {
					return "[NULL]";
				}
			} else {
				return "";
			}
		}

		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public void modify(Object element, String property, Object value) {
		}

		public Object getValue(Object element, String property) {
			return "";
		}

		// Returning false keeps every cell read-only for JFace cell editing.
		public boolean canModify(Object element, String property) {
			return false;
		}
	};

	@Override
	public String getName() {
		return "Triggers";
	}

	@Override
	public Image getImage() {
		return Resources.getImage("icons/" + getName().toLowerCase() + ".png");
	}

	public void handleMsg(Message msg) {
	}

}
