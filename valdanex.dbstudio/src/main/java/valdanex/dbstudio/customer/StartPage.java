/*
 * Builds the start page: a heading whose text reflects the trial state held in DBStudio's static
 * flags, then two bordered forms of icon-and-link rows, one for getting-started actions and one
 * for support, with decorative images between them. Each link, when clicked, runs a new action,
 * opens a dialog or opens a browser page. The support form also loads a License by class name
 * through VlxNativeClassLoader, and for a non-trial license it turns the buy link into a
 * licensed-to line.
 */
package valdanex.dbstudio.customer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.wb.swt.SWTResourceManager;

import valdanex.classloader.VlxNativeClassLoader;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.actions.AboutAction;
import valdanex.dbstudio.actions.NewConnectionAction;
import valdanex.dbstudio.actions.NewSQLEditorAction;
import valdanex.dbstudio.actions.SettingAction;
import valdanex.dbstudio.resources.Resources;

public class StartPage extends FormPage {
	public static final String ID = "valdanex.dbstudio.customer.StartPage";
	private Text text;

	public StartPage(String id, String title) {
		super(id, title);
	}

	/**
	 * Used by StartEditor, which passes itself as the owning editor together with the page id and
	 * tab title.
	 */
	public StartPage(FormEditor editor, String id, String title) {
		super(editor, id, title);
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		setTitleImage(Resources.getImage("icons/dbstudio_16.png"));
		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		String title = "DBStudio"; 
		// The first matching case picks the title suffix. A trial with valid time and valid trial
		// shows days left or expired, e.g. TRIAL_DAYS_LEFT "5" gives "DBStudio (Trial Days Left:
		// 5)". A valid trial with a bad clock gives "(Time Not Valid)", an invalid trial gives
		// "(This Trial Version Not Valid)" whatever the time, and a non-trial stays "DBStudio".
		if (DBStudio.TRIAL && DBStudio.TIME_VALID && DBStudio.TRIAL_VALID)  {
			title += " (" ;
			// Days left wins when both counters are set; when both are empty the title ends in "
			// ()".
			if (!DBStudio.TRIAL_DAYS_LEFT.isEmpty()) {
				title += "Trial Days Left: ";
				title += DBStudio.TRIAL_DAYS_LEFT;
			}
			else if (!DBStudio.TRIAL_DAYS_EXPIRED.isEmpty()) {
				title += "Trial Days Expired: ";
				title += DBStudio.TRIAL_DAYS_EXPIRED;
			}
			title += ")";
		} else if (!DBStudio.TIME_VALID && DBStudio.TRIAL_VALID && DBStudio.TRIAL) {
			title += " (Time Not Valid)";
		} else if (!DBStudio.TRIAL_VALID && DBStudio.TRIAL) {
			title += " (This Trial Version Not Valid)";
		}
		form.setText(title);
		Composite body = form.getBody();
		toolkit.decorateFormHeading(form.getForm());
		toolkit.paintBordersFor(body);
		// The body's first four children fill the four columns in order: the Getting Started form,
		// the monitor image, the Support form and the internet image. The last label spans all
		// four columns, so it sits alone on a second row.
		managedForm.getForm().getBody().setLayout(new GridLayout(4, false));
	
		Form frmNewForm = managedForm.getToolkit().createForm(managedForm.getForm().getBody());
		// Centered and grabbing space both ways, so each form stays in the middle of its cell as
		// the editor resizes.
		frmNewForm.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
		managedForm.getToolkit().paintBordersFor(frmNewForm);
		frmNewForm.setText("Getting Started");
		// Two columns pair each icon label with the link next to it, one action per row.
		GridLayout gl_grpGettingStarted = new GridLayout(2, false);
		gl_grpGettingStarted.marginWidth = 15;
		gl_grpGettingStarted.marginHeight = 15;
		gl_grpGettingStarted.horizontalSpacing = 10;
		gl_grpGettingStarted.verticalSpacing = 10;
		frmNewForm.getBody().setLayout(gl_grpGettingStarted);
		
		Label lblActionName = new Label(frmNewForm.getBody(), SWT.NONE);
		lblActionName.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblActionName.setImage(Resources.getImage("icons/large/database_add.png"));
		
		Link linkNewConnection = new Link(frmNewForm.getBody(), SWT.NONE);
		linkNewConnection.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each click builds a new action and runs it directly, so no action state carries
				// over between clicks.
				NewConnectionAction conn = new NewConnectionAction();
				conn.run();
			}
		});
		linkNewConnection.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		linkNewConnection.setText("<a>Create New Connection</a>");
		
		Label lblActionName_1 = new Label(frmNewForm.getBody(), SWT.NONE);
		lblActionName_1.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblActionName_1.setImage(Resources.getImage("icons/large/new_editor.png"));
		
		Link linkNewFile = new Link(frmNewForm.getBody(), SWT.NONE);
		linkNewFile.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				NewSQLEditorAction newSQLEditorAction = new NewSQLEditorAction();
				newSQLEditorAction.run();
			}
		});
		linkNewFile.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		linkNewFile.setText("<a>Create New SQL File</a>");
		
		Label lblActionName_2 = new Label(frmNewForm.getBody(), SWT.NONE);
		lblActionName_2.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblActionName_2.setImage(Resources.getImage("icons/large/setting.png"));
		
		Link linkSettings = new Link(frmNewForm.getBody(), SWT.NONE);
		linkSettings.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				SettingAction settingAction = new SettingAction();
				settingAction.run();
			}
		});
		linkSettings.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		linkSettings.setText("<a>Settings</a>");
		
		Label lblActionName_3 = new Label(frmNewForm.getBody(), SWT.NONE);
		lblActionName_3.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblActionName_3.setImage(Resources.getImage("icons/large/help.png"));
		
		Link linkAbout = new Link(frmNewForm.getBody(), SWT.NONE);
		linkAbout.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				AboutAction aboutAction = new AboutAction();
				aboutAction.run();
			}
		});
		linkAbout.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		linkAbout.setText("<a>About DBStudio</a>");
		// Second cell of the body's first row, between the two forms; once an image is set, the
		// label shows the image instead of the placeholder text.
		Label lblNewLabel = managedForm.getToolkit().createLabel(managedForm.getForm().getBody(), "New Label", SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1));
		lblNewLabel.setImage(Resources.getImage("icons/large/monitor.png"));
		
		// Uses the same margins and spacing as the Getting Started form's layout so the two forms
		// look alike.
		GridLayout gl_grpGettingStarted2 = new GridLayout(2, false);
		gl_grpGettingStarted2.marginWidth = 15;
		gl_grpGettingStarted2.marginHeight = 15;
		gl_grpGettingStarted2.horizontalSpacing = 10;
		gl_grpGettingStarted2.verticalSpacing = 10;
		Form frmNewForm_1 = managedForm.getToolkit().createForm(managedForm.getForm().getBody());
		frmNewForm_1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
		managedForm.getToolkit().paintBordersFor(frmNewForm_1);
		frmNewForm_1.setText("Support");
		frmNewForm_1.getBody().setLayout(gl_grpGettingStarted2);
		
		Label lblBuy = new Label(frmNewForm_1.getBody(), SWT.NONE);
		lblBuy.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblBuy.setImage(Resources.getImage("icons/buy.png"));
		
		Link linkBuy = new Link(frmNewForm_1.getBody(), SWT.NONE);
		linkBuy.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DBStudio.openBrowser("https://www.regnow.com/checkout/cart/add/41280-1");
			}
		});
		linkBuy.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		linkBuy.setText("<a>Buy DBStudio</a>");
		try {
			// Loads License by name through the custom class loader and creates it with its
			// no-argument constructor; load must fill it before isTrial and getName are read.
			ILicense license = (ILicense) VlxNativeClassLoader.getClassLoader()
                    .loadClass("valdanex.dbstudio.customer.License").newInstance();
			license.load();
			// Only a non-trial license changes this row: the buy icon becomes the license icon and
			// the link text becomes "Licensed To:" followed by the license name.
			if (!license.isTrial()) {
				lblBuy.setImage(Resources.getImage("icons/license.png"));
				linkBuy.setText("<a>Licensed To:" + license.getName()+"</a>");
			}
		} catch (InstantiationException e1) {
			Logger.error(e1);
		} catch (IllegalAccessException e1) {
			Logger.error(e1);
		} catch (ClassNotFoundException e1) {
			Logger.error(e1);
		}
		
		Label lblActionName_5 = new Label(frmNewForm_1.getBody(), SWT.NONE);
		lblActionName_5.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblActionName_5.setImage(Resources.getImage("icons/feature.png"));
		
		Link linkRequestFeature = new Link(frmNewForm_1.getBody(), SWT.NONE);
		linkRequestFeature.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Each click opens a new modal dialog parented to whatever shell is active at that
				// moment.
				RequestFeaureDialog dlg = new RequestFeaureDialog(Display.getDefault().getActiveShell());
				dlg.open();
			}
		});
		linkRequestFeature.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		linkRequestFeature.setText("<a>Request A Feature</a>");
		
		
		Label lblNewLabel_2 = managedForm.getToolkit().createLabel(frmNewForm_1.getBody(), "New Label", SWT.NONE);
		lblNewLabel_2.setImage(Resources.getImage("icons/question.png"));
		
		Link linkContact = new Link(frmNewForm_1.getBody(), SWT.NONE);
		linkContact.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same pattern as the feature link: a new dialog per click, parented to the active
				// shell.
				AskQuestionDialog dlg = new AskQuestionDialog(Display.getDefault().getActiveShell());
				dlg.open();
			}
		});
		linkContact.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		linkContact.setText("<a>Ask A Question</a>");
		
		Label lblActionName_7 = new Label(frmNewForm_1.getBody(), SWT.NONE);
		lblActionName_7.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		lblActionName_7.setImage(Resources.getImage("icons/internet.png"));
		
		Link linkVisitSite = new Link(frmNewForm_1.getBody(), SWT.NONE);
		linkVisitSite.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DBStudio.openBrowser("http://tool-vendor.example");
			}
		});
		linkVisitSite.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		linkVisitSite.setText("<a>Visit DBStudio Site</a>");
		
		// Fourth cell of the body's first row, right after the Support form.
		Label lblNewLabel_1 = managedForm.getToolkit().createLabel(managedForm.getForm().getBody(), "New Label", SWT.NONE);
		lblNewLabel_1.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 1, 1));
		lblNewLabel_1.setImage(Resources.getImage("icons/large/internet.png"));
		
		// Empty label spanning all four columns, so it takes a whole second row under the forms.
		Label lblNewLabel_3 = managedForm.getToolkit().createLabel(managedForm.getForm().getBody(), "", SWT.NONE);
		lblNewLabel_3.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 4, 1));
	}

}
