/*
 * Shows a query plan as an expandable tree table with OPERATION, OBJECT_NAME, OPTIONS and COST
 * columns. The constructor registers the view with ComEngine. A SHOW_EXPLAIN message carries the
 * root ExplainNode and the SQL, and the view renames itself and redraws the page on the display
 * thread. The page's updateUI makes the root its input and expands every level, and
 * treeTableProvider walks the ExplainNode children to build the rows.
 */
package valdanex.dbstudio.ui.execution;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.part.ViewPart;

import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.IMsgListener;
import valdanex.commnicuate.Message;
import valdanex.ui.MVCPage;
import valdanex.ui.jface.controller.TreeTableProvider;

public class ExplainView extends ViewPart implements IMsgListener {
	public static final String ID = "valdanex.dbstudio.ui.execution.ExplainView";

	public ExplainView() {
		ComEngine.register(this);
	}

	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		explainPage.createPartControl(container, SWT.NONE);

		createActions();
		initializeToolBar();
		initializeMenu();
	}

	private void createActions() {
	}

	private void initializeToolBar() {
		getViewSite().getActionBars().getToolBarManager();
	}

	private void initializeMenu() {
		getViewSite().getActionBars().getMenuManager();
	}

	@Override
	public void setFocus() {
	}

	/**
	 * The page keeps no state beyond its tree viewer; handleMsg sets its model and then calls
	 * updateUI.
	 */
	protected MVCPage explainPage = new MVCPage() {
		private TreeViewer treeViewer;

		public String getName() {
			return null;
		}

		@Override
		public Image getImage() {
			return null;
		}

		@Override
		protected void createUI(Composite container) {
			container.setLayout(new GridLayout());

			treeViewer = createTreeTableViewer(container, columnProperties,
					treeTableProvider);

			treeViewer.getTree().setLayoutData(
					new GridData(GridData.FILL_BOTH));
		}

		@Override
		public void handleMsg(Message msg) {
		}

		@Override
		public void updateUI() {
			// The whole tree is expanded each time a plan arrives, and the first column is widened
			// to 250 for the nested operation names.
			treeViewer.setInput(getModel());
			treeViewer.expandAll();
			treeViewer.getTree().getColumns()[0].setWidth(250);

		}

		@Override
		protected void handleSelectionEvent(SelectionEvent e) {

		}

		@Override
		protected void handleModifyEvent(ModifyEvent e) {
		}

		@Override
		protected void modelChanged() {

		}

		@Override
		protected void refreshModel() {

		}

	};

	/**
	 * Column order matches the indexes in getColumnText: 0 operation, 1 object name, 2 options, 3
	 * cost.
	 */
	private static String[] columnProperties = new String[] { "OPERATION",
			"OBJECT_NAME", "OPTIONS", "COST" };
	protected TreeTableProvider treeTableProvider = new TreeTableProvider() {

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if (element instanceof ExplainNode) {
				ExplainNode node = (ExplainNode) element;
				if (columnIndex == 0) {
					return node.getOperation();
				} else if (columnIndex == 1) {
					return node.getObject_name();
				} else if (columnIndex == 2) {
					return node.getOptions();
				} else if (columnIndex == 3) {
					// The cost is turned into text with String.valueOf.
					return String.valueOf(node.getCost());
				}
			}
			return "";
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public Color getForeground(Object element) {
			return null;
		}

		@Override
		public Color getBackground(Object element) {
			return null;
		}

		@Override
		public Font getFont(Object element) {
			return null;
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

		}

		@Override
		public boolean hasChildren(Object element) {
			// Only steps with steps below them show an expander.
			Object[] children = getChildren(element);
			return children != null && children.length > 0;
		}

		@Override
		public Object getParent(Object element) {
			// No parent links are given, so the viewer cannot walk upward from a node.
			return null;
		}

		@Override
		public Object[] getElements(Object inputElement) {
			// The input is the root node, and its children form the top rows, so the root itself
			// is never shown as a row.
			return getChildren(inputElement);
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			// Anything other than an ExplainNode has no children.
			if (parentElement instanceof ExplainNode) {
				ExplainNode node = (ExplainNode) parentElement;
				return node.getChildren();
			}
			return null;
		}

	};

	@Override
	public void handleMsg(Message msg) {
		String command = msg.getCommand();
		if (command.equals("SHOW_EXPLAIN")) {
			final ExplainNode root = (ExplainNode) msg.getData("ExplainNode");
			final String sql = (String) msg.getData("SQL");
			// The message may arrive off the UI thread, so renaming and redrawing are posted to
			// the display thread.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					ExplainView.this.setPartName(new StringBuilder(
							"explain-").append(sql).toString());
					explainPage.setModel(root);
					explainPage.updateUI();
				}
			});
		}
	}
}
