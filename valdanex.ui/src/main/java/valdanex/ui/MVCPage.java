/*
 * Base for a UI page that holds a model object and builds its own SWT widgets. createPartControl
 * stores the parent as the container, calls the subclass's createUI, and then fills the widgets
 * through updateUI. Widgets made by the helper factories share one selection listener and one
 * modify listener, which pass events on to the abstract handleSelectionEvent and
 * handleModifyEvent. Table viewers get a pop-up menu that is filled through this page's
 * menuAboutToShow. The page passes itself to ComEngine.register when it is constructed, as the
 * IMsgListener it implements.
 */
package valdanex.ui;

import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.IMsgListener;
import valdanex.ui.jface.controller.TableProvider;
import valdanex.ui.jface.controller.TreeProvider;
import valdanex.ui.jface.controller.TreeTableProvider;

public abstract class MVCPage implements IMsgListener, IMenuListener {
    
    public abstract String getName();
    public abstract Image getImage();
    
    private Object model;
    private Composite container;
    /**
     * While true, createPartControl skips its first updateUI; no other code in this class reads
     * it.
     */
    private boolean pauseUpdate;

    public MVCPage() {
        // Runs inside the superclass constructor chain, so a subclass's own fields still hold
        // their defaults at this point.
        ComEngine.register(this);
    }
    
    public void createPartControl(Composite parent, int style){
        setContainer(parent);
        createUI(parent);
        // updateUI is skipped when no model is set yet or updates are paused, so a page given its
        // model after createPartControl shows empty widgets until updateUI is called again.
        if(model != null && !pauseUpdate){
            updateUI();
        }
    }

    protected abstract void createUI(Composite parent);
    public abstract void updateUI();

    protected abstract void handleSelectionEvent(SelectionEvent e);
    protected abstract void handleModifyEvent(ModifyEvent e);
    protected abstract void modelChanged();
    protected abstract void refreshModel();
    private boolean updated = false;

    /**
     * One listener is shared by every button and tool item made below, so handleSelectionEvent
     * must tell them apart by the event's widget; default selection events are not forwarded.
     */
    protected SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void widgetSelected(SelectionEvent e) {
            handleSelectionEvent(e);
        }
        @Override
        public void widgetDefaultSelected(SelectionEvent e) {
        }
    };    

    protected ModifyListener modifyListener = new ModifyListener() {
        @Override
        public void modifyText(ModifyEvent e) {
            handleModifyEvent(e);
        }
    };
    
    /**
     * Only delegates to refreshModel and never calls updateUI here, so a subclass that wants the
     * widgets redrawn must do it from refreshModel.
     */
    public void refreshUI() {
        refreshModel();
    }

    public Object getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = model;
    }
    
    protected Button createButton(Composite container, int style) {
        Button button = new Button(container, style);
        button.addSelectionListener(selectionListener);
        return button;
    }
    
    protected Text createText(Composite container) {
        Text text = new Text(container, SWT.BORDER);
        text.addModifyListener(modifyListener);
        return text;
    }
    
    /**
     * The same provider object serves as both content and label provider, which is why
     * TreeProvider covers both roles.
     */
    protected TreeViewer createTreeViewer(Composite container, TreeProvider treeProvider) {
        TreeViewer treeViewer = new TreeViewer(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);

        treeViewer.setContentProvider(treeProvider);
        treeViewer.setLabelProvider(treeProvider);
        return treeViewer;
    }
    
    protected TreeViewer createTreeTableViewer(Composite container, String[] columnProperties, TreeTableProvider treeTableProvider){
        TreeViewer treeViewer = new TreeViewer(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        // The column properties are the header texts themselves, so a cell modifier receives a
        // column's header as its property name.
        treeViewer.setColumnProperties(columnProperties);
        treeViewer.getTree().setHeaderVisible(true);
        treeViewer.getTree().setLinesVisible(true);
        
        for(String colName:columnProperties){
            TreeViewerColumn treeViewerCol = new TreeViewerColumn(treeViewer, SWT.NONE);
            treeViewerCol.getColumn().setText(colName);
            // Width grows with the header length: a 4-character header such as Name gives 4 * 10 +
            // 10 = 50 pixels.
            treeViewerCol.getColumn().setWidth(colName.length() * 10 + 10);
        }
        
        treeViewer.setContentProvider(treeTableProvider);
        treeViewer.setLabelProvider(treeTableProvider);
        return treeViewer;
    }
    
    /**
     * Builds the same headers, lines and name-sized columns as createTreeTableViewer, but allows
     * selecting several rows and attaches a pop-up menu.
     */
    protected TableViewer createTableViewer(Composite container, String[] columnProperties, TableProvider tableProvider) {        
        TableViewer tblViewer = new TableViewer(container, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        tblViewer.getTable().setHeaderVisible(true);
        tblViewer.getTable().setLinesVisible(true);
        tblViewer.setColumnProperties(columnProperties);
        for(String colName:columnProperties){
            TableViewerColumn tblViewerColumn = new TableViewerColumn(tblViewer, SWT.NONE);
            tblViewerColumn.getColumn().setText(colName);
            tblViewerColumn.getColumn().setWidth(colName.length() * 10 + 10);
        }
        tblViewer.setContentProvider(tableProvider);
        tblViewer.setLabelProvider(tableProvider);
        
        MenuManager contextMenu = new MenuManager("#PopUp");
        // With remove-all-when-shown, the manager empties itself before each showing and then
        // calls menuAboutToShow on this page, so the items are rebuilt every time the menu opens.
        contextMenu.setRemoveAllWhenShown(true);        
        contextMenu.addMenuListener(this);
        Menu menu = contextMenu.createContextMenu(tblViewer.getControl());
        tblViewer.getControl().setMenu(menu);        
        return tblViewer;
    }
    
    protected ToolBar createToolBar(Composite container) {
        return new ToolBar(container, SWT.FLAT | SWT.RIGHT);
    }

    protected void createSeperatorToolItem(ToolBar toolBar) {
        new ToolItem(toolBar, SWT.SEPARATOR);
    }
        
    protected ToolItem createToolItem(ToolBar toolBar, String toolTip, Image image) {
        ToolItem tltmItem = new ToolItem(toolBar, SWT.NONE);
        tltmItem.setToolTipText(toolTip);
        tltmItem.setImage(image);  
        tltmItem.addSelectionListener(selectionListener);
        return tltmItem;        
    }
    /**
     * Scans the table's columns in order and returns the first one whose header text equals the
     * name exactly, with case counted; returns null if none matches.
     */
    protected TableColumn getTableViewerColumn(TableViewer tableViewer, String columnName) {
        for (TableColumn column : tableViewer.getTable().getColumns()) {
            if (column.getText().equals(columnName)) {
                return column;
            }
        }
        return null;
    }

    public Composite getContainer() {
        return container;
    }
    public void setContainer(Composite container) {
        this.container = container;
    }
    
    /**
     * Adds nothing, so table menus stay empty unless a subclass overrides this to fill the
     * manager.
     */
    @Override
    public void menuAboutToShow(IMenuManager manager) {
    }

    public boolean isUpdated() {
        return updated;
    }
    public void setUpdated(boolean update) {
        this.updated = update;
    }
    public boolean isPauseUpdate() {
        return pauseUpdate;
    }
    public void setPauseUpdate(boolean pauseUpdate) {
        this.pauseUpdate = pauseUpdate;
    }

}
