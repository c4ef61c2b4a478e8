/*
 * Dialog that collects a name, email, company and question text. On OK it passes them as one
 * JSON-encoded record to DBStudio's sendMessage under the command ASK_QUESTION, then closes.
 * createUI places every label and field in a single-column grid, so each label sits above its
 * field.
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
import org.eclipse.wb.swt.SWTResourceManager;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.ui.DBStudioTitleAreaDialog;

public class AskQuestionDialog extends DBStudioTitleAreaDialog
{
	private Text txtName;
	private Text txtMail;
	private Text txtCompany;
	/**
	 * This is a StyledText rather than a Text, and it is the only field that grows vertically with
	 * the dialog.
	 */
	private StyledText txtQuestions;

	public AskQuestionDialog(Shell parentShell)
	{
		super(parentShell);
	}

	@Override
	protected void createUI(Composite container)
	{
		getShell().setText("Ask A Question");
		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Group grpPleaseInputYour = new Group(composite, SWT.NONE);
		grpPleaseInputYour.setLayout(new GridLayout(1, false));
		grpPleaseInputYour.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Label label = new Label(grpPleaseInputYour, SWT.NONE);
		label.setText("Name:");

		txtName = new Text(grpPleaseInputYour, SWT.BORDER);
		txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label_1 = new Label(grpPleaseInputYour, SWT.NONE);
		label_1.setText("Email:");

		txtMail = new Text(grpPleaseInputYour, SWT.BORDER);
		txtMail.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label_2 = new Label(grpPleaseInputYour, SWT.NONE);
		label_2.setText("Company:");

		txtCompany = new Text(grpPleaseInputYour, SWT.BORDER);
		txtCompany.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Label label_3 = new Label(grpPleaseInputYour, SWT.NONE);
		label_3.setText("Questions:");

		txtQuestions = new StyledText(grpPleaseInputYour, SWT.BORDER);
		txtQuestions.setFont(SWTResourceManager.getFont("宋体", 12, SWT.NORMAL));
		txtQuestions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	}
	
	@Override
	protected void okPressed() 
	{
		// Each failed check shows a notice and returns, leaving the dialog open with what was
		// typed. Only an empty string fails, so spaces pass, and the company field is not checked.
		if(txtName.getText().isEmpty())
		{
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Need more information", "Please fill the name textfield");
			return;
		}
		
		if(txtMail.getText().isEmpty())
		{
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Need more information", "Please fill the mail textfield");
			return;
		}
		
		if(txtQuestions.getText().isEmpty())
		{
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Need more information", "Please fill the questions textfield");
			return;
		}
		
		Questions questions = new Questions();
		questions.setName(txtName.getText());
		questions.setEmail(txtMail.getText());
		questions.setCompany(txtCompany.getText());
		questions.setQuetions(txtQuestions.getText());
		
		// The Questions object becomes a JSON string stored under the key questions in the message
		// data.
		Gson gson = new Gson();
		Message msg = new Message();
		msg.setCommand("ASK_QUESTION");
		msg.setData("questions", gson.toJson(questions));
		DBStudio.getDefault().sendMessage(msg);
		
		MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Thank you", "Your questions have been submited. Thank you!");
		
		// The dialog closes only after the message is handed over and the thank-you notice is
		// dismissed, because openInformation blocks.
		super.okPressed();
	}

	
}
