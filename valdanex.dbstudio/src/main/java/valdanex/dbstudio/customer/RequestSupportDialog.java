package valdanex.dbstudio.customer;

import org.eclipse.swt.widgets.Shell;

/**
 * Same as the request feature dialog.
 */
public class RequestSupportDialog extends RequestFeaureDialog {

	/**
	 * Uses the feature request form and its REQUEST_FEATURE message unchanged.
	 */
	public RequestSupportDialog(Shell parentShell) {
		super(parentShell);
	}

}
