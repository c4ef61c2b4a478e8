/*
 * Collects a name, an email, an optional company and a free-text request. On OK it checks the
 * required fields, packs them into a Features object serialized as JSON inside a REQUEST_FEATURE
 * Message, and hands it to DBStudio.getDefault().sendMessage. It then shows a thank-you notice and
 * closes. The form is built in DBStudioTitleAreaDialog's createUI hook, and ReportBugDialog and
 * RequestSupportDialog extend this class unchanged, so they get the same title, fields and
 * command.
 */
package valdanex.dbstudio.customer;

import com.google.gson.Gson;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.ui.DBStudioTitleAreaDialog;

public class RequestFeaureDialog extends DBStudioTitleAreaDialog {
	private Text txtName;
	private Text txtMail;
	private Text txtCompany;
	private StyledText txtFeatures;
	public RequestFeaureDialog(Shell parentShell) {
		super(parentShell);
	}
	@Override
	protected void createUI(Composite container) {
		// Set here with no override point, so every dialog derived from this one shows this title
		// as well.
		getShell().setText("Request A Feature");
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Group group = new Group(composite, SWT.NONE);
		// A single column puts each label on its own row directly above its field.
		group.setLayout(new GridLayout(1, false));
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Label lblNewLabel = new Label(group, SWT.NONE);
		lblNewLabel.setText("Name:");
		
		txtName = new Text(group, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblNewLabel_1 = new Label(group, SWT.NONE);
		lblNewLabel_1.setText("Email:");
		
		txtMail = new Text(group, SWT.BORDER);
		txtMail.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblNewLabel_2 = new Label(group, SWT.NONE);
		lblNewLabel_2.setText("Company:");
		
		txtCompany = new Text(group, SWT.BORDER);
		txtCompany.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		Label lblNewLabel_3 = new Label(group, SWT.NONE);
		lblNewLabel_3.setText("Features:");
		
		txtFeatures = new StyledText(group, SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		// The only field that grabs vertical space, so resizing the dialog enlarges the request
		// text while the one-line fields keep their height.
		txtFeatures.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	}
	
	@Override
	protected void okPressed() {
		// Checks run in the order name, mail, features; the first empty one shows a notice and
		// returns without closing, so the entered text is kept. Company is optional, and text made
		// only of spaces counts as filled because isEmpty does not trim.
		if (txtName.getText().isEmpty()) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),
					"Need more information","Please fill the name textfield");
			return;
		}
		if (txtMail.getText().isEmpty()) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),
					"Need more information","Please fill the mail textfield");
			return;
		}
		
		if (txtFeatures.getText().isEmpty()) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(),
					"Need more information","Please fill the features textfield");
			return;
		}
		Features features = new Features();
		features.setName(txtName.getText());
		features.setEmail(txtMail.getText());
		features.setCompany(txtCompany.getText());
		features.setFeatures(txtFeatures.getText());
		Gson gson = new Gson();
		Message msg = new Message();
		msg.setCommand("REQUEST_FEATURE");
		// The whole Features object travels as a single JSON string under the "features" key of
		// the message data.
		msg.setData("features",gson.toJson(features));
		DBStudio.getDefault().sendMessage(msg);
		MessageDialog.openInformation(Display.getDefault().getActiveShell(),
				"Thank you","The features have been submited. Thank you!");
		// Called last, so the dialog closes only after the message has been sent and the notice
		// dismissed.
		super.okPressed();
	}

}
