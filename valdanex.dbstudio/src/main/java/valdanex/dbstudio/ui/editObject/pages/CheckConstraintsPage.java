/*
 * Shows the check constraints of the DDLTable model as a two-column table, name and condition,
 * that can be edited in place, with a toolbar to add and remove rows. The anonymous
 * TableController gives the viewer its rows and cell text, and it also writes cell edits back to
 * the CheckConstraint objects. Each add, remove or edit changes the model list or object directly,
 * refreshes the viewer and sends a message with an empty command to the table's SQL page. createUI
 * must run before updateUI, because updateUI sets the viewer's input to the model.
 */
package valdanex.dbstudio.ui.editObject.pages;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.Message;
import valdanex.dbstudio.alterObject.CheckConstraint;
import valdanex.dbstudio.alterObject.DDLTable;
import valdanex.dbstudio.resources.Resources;
import valdanex.ui.MVCPage;
import valdanex.ui.jface.controller.TableController;

public class CheckConstraintsPage extends MVCPage {
	/**
	 * Property names shared by the viewer, the cell editors and the controller: index 0 is the
	 * name and index 1 the condition, and getValue and modify compare the property string they
	 * receive with these entries.
	 */
	private String[] columnProperties = new String[] { "Name", "Condition" };
	private ToolItem tltmAdd;
	private ToolItem tltmRemove;
	private TableViewer tblViewerCheckCon;
	
	@Override
	public String getName() {
		return "Check Constraints";
	}

	@Override
	public Image getImage() {
		return Resources.getImage("icons/constraint.png");
	}

	@Override
	protected void createUI(Composite container) {
		container.setLayout(new GridLayout());
		
		ToolBar toolBar = this.createToolBar(container);
		tltmAdd = this.createToolItem(toolBar, "Add", Resources.getImage("icons/add.png"));
		tltmRemove = this.createToolItem(toolBar, "Remove", Resources.getImage("icons/delete.png"));
		
		tblViewerCheckCon = this.createTableViewer(container, columnProperties, tableController);
		tblViewerCheckCon.setColumnProperties(columnProperties);
		// Editors are placed by column index, so entry 0 edits the name and entry 1 the condition,
		// matching columnProperties.
		CellEditor[] cellEditors = new CellEditor[columnProperties.length];
		cellEditors[0] = new TextCellEditor(tblViewerCheckCon.getTable());
		cellEditors[1] = new TextCellEditor(tblViewerCheckCon.getTable());
		tblViewerCheckCon.setCellEditors(cellEditors);
		tblViewerCheckCon.setCellModifier(tableController);
		tblViewerCheckCon.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		tblViewerCheckCon.getTable().getColumns()[0].setWidth(200);
		tblViewerCheckCon.getTable().getColumns()[1].setWidth(200);
	}

	/**
	 * Anonymous controller that feeds the viewer its rows and cell text and applies in-place
	 * edits; it reads columnProperties and tblViewerCheckCon from the enclosing page.
	 */
	protected TableController tableController = new TableController() {
		
		@Override
		public boolean canModify(Object element, String property) {
			// Every cell of every row is editable.
			return true;
		}

		@Override
		public Object getValue(Object element, String property) {			
			if(element instanceof CheckConstraint) {
				CheckConstraint checkCon = (CheckConstraint) element;
				if(property.equals(columnProperties[0])) {
					return checkCon.getName();
				}
				if(property.equals(columnProperties[1])) {
					return checkCon.getCondition();
				}
			}
			return null;
		}

		@Override
		public void modify(Object element, String property, Object value) {			
			// The viewer passes the TableItem here rather than the CheckConstraint, so the
			// constraint is taken from the item's data; values are cast to String because both
			// editors are text editors.
			if(element instanceof TableItem) {
				TableItem tblItem = (TableItem) element;
				CheckConstraint checkCon = (CheckConstraint) tblItem.getData();
				if(property.equals(columnProperties[0])) {
					checkCon.setName((String) value);
				} else if(property.equals(columnProperties[1])) {
					checkCon.setCondition((String) value);
				}
				tblViewerCheckCon.refresh();
				
				// Each edit is reported to the table's SQL page with an empty command.
				Message msg = new Message();
				msg.setCommand("");
				ComEngine.sendMessage(((DDLTable) getModel()).getSqlPage(), msg);
			}
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) {
			if(element instanceof CheckConstraint) {
				CheckConstraint checkCon = (CheckConstraint) element;
				if(columnIndex == 0) {
					return checkCon.getName();
				} else if(columnIndex == 1) {
					return checkCon.getCondition();
				}
			}
			return "";
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		@Override
		public Object[] getElements(Object inputElement) {
			if(inputElement instanceof DDLTable) {
				DDLTable table = (DDLTable) inputElement;
				return table.getCheckCons().toArray();
			}
			// Any input other than a DDLTable yields null instead of rows.
			return null;
		}
	};

	@Override
	protected void modelChanged() {
	}

	@Override
	protected void refreshModel() {
	
	}

	@Override
	public void updateUI() {
		// Setting the input makes the viewer call getElements on the model, so the viewer created
		// in createUI must already exist.
		tblViewerCheckCon.setInput(getModel());
	}

	@Override
	protected void handleSelectionEvent(SelectionEvent e) {
		// The source is compared with the stored toolbar items; a new constraint starts with only
		// its table set, and Remove drops every selected constraint from the model list.
		if(e.getSource().equals(tltmAdd)) {
			CheckConstraint checkCon = new CheckConstraint();
			checkCon.setTable((DDLTable) getModel());
			((DDLTable) getModel()).getCheckCons().add(checkCon);
		} else if(e.getSource().equals(tltmRemove)) {
			((DDLTable) getModel()).getCheckCons().removeAll(((IStructuredSelection) tblViewerCheckCon.getSelection()).toList());
		}
		// The refresh and the empty-command message to the SQL page run for every selection event,
		// whichever source fired it.
		tblViewerCheckCon.refresh();
		
		Message msg = new Message();
		msg.setCommand("");
		ComEngine.sendMessage(((DDLTable) getModel()).getSqlPage(), msg);
	}

	@Override
	protected void handleModifyEvent(ModifyEvent e) {
	}

	@Override
	public void handleMsg(Message msg) {
	}
}
