/*
 * Editor that browses one database object, taking it from a DBBrowserInput in init.
 * createPartControl builds a header with the object's name and large image, then adds one tab for
 * each page the object's database vendor supplies. Pages other than InfoPage start paused and load
 * only when their tab is first selected. controlPageMap links each tab's container back to its
 * page for that lookup. The editor never saves and never reports itself dirty.
 */
package valdanex.dbstudio.ui.dbrowser;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.ui.dbrowser.pages.InfoPage;
import valdanex.ui.MVCPage;

public class DBBrowser extends EditorPart {
	
	public static final String ID = "valdanex.dbstudio.ui.dbrowser.DBObjectBrowser";
	
	private Label lblImg;
	private Label lblName;
	
	private DBObject dbObject;
	
	/**
	 * Raw map from each tab's container Composite to its MVCPage; filled in createPartControl and
	 * read by the tab selection listener.
	 */
	private Map controlPageMap = new HashMap();
	
	public DBBrowser() {
	}

	@Override
	public void createPartControl(Composite parent) {
		
		// Depends on init having received a DBBrowserInput, since that is the only path that sets
		// dbObject.
		setPartName(getDbObject().getName());
		setTitleImage(getDbObject().getImage());
		setTitleToolTip(getDbObject().getFullName());
		
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		lblImg = new Label(composite, SWT.NONE);
		lblImg.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		
		lblName = new Label(composite, SWT.NONE);

		final TabFolder tabFolder = new TabFolder(container, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		lblName.setText(dbObject.getName());
		lblImg.setImage(dbObject.getLargeImage());
		
		MVCPage[] pages = getDbObject().getDatabase().getDbVendor().getBrowserPages(getDbObject());
		
		// With no pages, the header still appears, but the tab folder stays empty and no selection
		// listener is added.
		if(pages==null){
			return;
		}
		
		for(MVCPage page : pages){
		
			TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
			tabItem.setText(page.getName());
			tabItem.setImage(page.getImage());
			
			Composite pageContainer = new Composite(tabFolder, SWT.NONE);
			page.setModel(getDbObject());
			
			// pages other than the info page load their content only once their tab is selected
			if((!(page instanceof InfoPage))){
				page.setPauseUpdate(true);	
			}
			
			page.createPartControl(pageContainer, SWT.NONE);
			tabItem.setControl(pageContainer);
			
			// The key is the same Composite passed to setControl, so the listener can find the
			// page through tabItem.getControl().
			controlPageMap.put(pageContainer, page);
		}
		
		tabFolder.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				TabItem tabItem = tabFolder.getSelection()[0];
				MVCPage page = (MVCPage)controlPageMap.get(tabItem.getControl());
				// updateUI runs only on the first selection of a page: selecting tab B calls it,
				// and selecting B again later skips it because updated is now true.
				if(!page.isUpdated()){
					page.updateUI();
				}
				page.setUpdated(true);
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
		});
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public void init(IEditorSite site, IEditorInput input)
			throws PartInitException {
		// The site and input are stored for every input, but dbObject is taken only from a
		// DBBrowserInput.
		setSite(site);
		setInput(input);
		
		if(input instanceof DBBrowserInput){
			DBBrowserInput dbBrowserInput = (DBBrowserInput)input;
			setDbObject(dbBrowserInput.getDbObject());
		}
	}

	@Override
	public boolean isDirty() {
		// Together with the empty doSave and doSaveAs, this makes the editor view-only, so closing
		// it never prompts to save.
		return false;
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	public DBObject getDbObject() {
		return dbObject;
	}

	public void setDbObject(DBObject dbObject) {
		this.dbObject = dbObject;
	}
}
