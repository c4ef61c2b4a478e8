/*
 * Shows the DDL text that the vendor's buildDDLWithSotrage returns in a read-only SQL source
 * viewer. The build runs as an Eclipse Job, and the text is posted back to the UI thread once it
 * is ready. createUI must run before updateUI, because updateUI writes to the viewer that createUI
 * creates.
 */
package valdanex.dbstudio.ui.dbrowser.pages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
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

public class DDLWithStoragePage extends MVCPage {

	private SQLSourceViewer sqlEditor;

	public void handleMsg(Message msg) {
		
	}

	public String getName() {
		return "DDL With Storage";
	}

	public Image getImage() {
		// Reuses the DDL icon instead of deriving the file name from getName, which contains
		// spaces.
		return Resources.getImage("icons/ddl.png");
	}

	/**
	 * @see valdanex.ui.MVCPage#createUI(org.eclipse.swt.widgets.Composite)
	 */
	protected void createUI(Composite container) {
		
		setContainer(container);
		
		// Define the page layout
		container.setLayout(new GridLayout());
		// READ_ONLY keeps the generated text from being edited in place.
		sqlEditor = new SQLSourceViewer(container, null, SWT.FULL_SELECTION | SWT.BORDER | SWT.READ_ONLY
				| SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		sqlEditor.getTextWidget().setLayoutData(new GridData(GridData.FILL_BOTH));
	}

	/**
	 * @see valdanex.ui.MVCPage#updateUI()
	 */
	public void updateUI() {

		sqlEditor.getTextWidget().setText("Building DDL...");
		
		// The model is read on the calling thread and kept final, so the job uses this object even
		// if the page model changes later.
		final DBObject dbObject = (DBObject) getModel();
		Job getDDLJob = new Job("Building " + dbObject.getName() + " DDL...") {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				final String ddl = dbObject.getDatabase().getDbVendor().buildDDLWithSotrage(dbObject);
				
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						// Job threads cannot touch SWT widgets, so the result is posted to the UI
						// thread; the page may be closed by then.
						if (!getContainer().isDisposed()) {
							sqlEditor.getTextWidget().setText(ddl);
						}
					}
				});
				// OK is returned once the text update is queued, not after the text has been
				// shown.
				return Status.OK_STATUS;
			}
		};
		// schedule queues the job to run on a worker thread and returns at once, so the
		// placeholder stays visible until the job posts its result.
		getDDLJob.schedule();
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
}
