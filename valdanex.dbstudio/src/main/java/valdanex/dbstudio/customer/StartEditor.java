/*
 * Hosts the start page as a form editor with a single page; it never saves and does not allow
 * save-as. If the page fails to initialise, the error is logged and the editor opens without
 * pages.
 */
package valdanex.dbstudio.customer;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.forms.editor.FormEditor;

import valdanex.dbstudio.Logger;

public class StartEditor extends FormEditor {
	public static final String ID = "valdanex.dbstudio.customer.StartEditor";
	public StartEditor() {

	}
	
	@Override
	protected void addPages() {
		try {
			
			addPage(new StartPage(this, "valdanex.dbstudio.customer.StartEditor.GettingStartedPage", "Start Page"));
		} catch (PartInitException e) {
			Logger.error(e);
		}

	}

	@Override
	public void doSave(IProgressMonitor monitor) {

	}

	@Override
	public void doSaveAs() {

	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

}
