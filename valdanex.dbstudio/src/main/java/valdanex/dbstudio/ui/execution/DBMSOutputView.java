/*
 * Displays text carried by SHOW_DBMS_OUTPUT messages from ComEngine and lets the user clear it,
 * set a buffer size and switch the feature on or off. The constructor registers the view as a
 * listener, and handleMsg later replaces the output widget's text on the UI thread. The buffer
 * size field and the On checkbox write straight into the shared Settings instance and save it on
 * each change, so Settings holds those values, not this view.
 */
package valdanex.dbstudio.ui.execution;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.IMsgListener;
import valdanex.commnicuate.Message;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.settings.SettingsManager;

public class DBMSOutputView extends ViewPart implements IMsgListener {

	public static final String ID = "valdanex.dbstudio.ui.execution.DBMSOutputView";
	private Text txtBufferSize;
	private StyledText txtOutput;

	public DBMSOutputView() {
		// Registration happens at construction, before createPartControl builds txtOutput, so the
		// view is on ComEngine's listener list from the moment the part is instantiated.
		ComEngine.register(this);
	}

	/**
	 * Create contents of the view part.
	 * 
	 * @param parent
	 */
	@Override
	public void createPartControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		// The clear button, label, size field and checkbox fill four of the five cells in the
		// first row; the output area spans all five, so it wraps onto its own row below them.
		container.setLayout(new GridLayout(5, false));
		
		Button btnClear = new Button(container, SWT.NONE);
		btnClear.setText("Clear");
		btnClear.setImage(Resources.getImage("icons/eraser.png"));
		btnClear.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				txtOutput.setText("");
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
		});
		
		Label lblNewLabel = new Label(container, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblNewLabel.setText("Buffer Size:");
		
		txtBufferSize = new Text(container, SWT.BORDER);
		txtBufferSize.setText(String.valueOf(Settings.getInstance().DBMSOUTPUT_BUFFERSIZE));
		txtBufferSize.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				try {
					// Runs on every keystroke. A valid integer is stored and saved at once. Text
					// that fails to parse, including an empty field, is replaced by the last
					// stored value. Resetting the text fires this listener again, but the stored
					// value parses, so it does not loop.
					int size = Integer.parseInt(txtBufferSize.getText());
					Settings.getInstance().DBMSOUTPUT_BUFFERSIZE = size;

					SettingsManager.save();
				} catch (Exception ex) {
					txtBufferSize.setText(String.valueOf(Settings.getInstance().DBMSOUTPUT_BUFFERSIZE));
				}

			}
		});
		
		final Button btnOn = new Button(container, SWT.CHECK);
		btnOn.setText("On");
		btnOn.setSelection(Settings.getInstance().ENABLE_DBMSOUPUT);
		btnOn.addSelectionListener(new SelectionListener() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				Settings.getInstance().ENABLE_DBMSOUPUT = btnOn.getSelection();
				SettingsManager.save();
				
			}
			
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				
				
			}
		});
		
		txtOutput = new StyledText(container, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		txtOutput.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 5, 1));

		createActions();
		initializeToolBar();
		initializeMenu();
	}

	/**
	 * Create the actions.
	 */
	private void createActions() {
	}

	/**
	 * Initialize the toolbar.
	 */
	private void initializeToolBar() {
		getViewSite().getActionBars().getToolBarManager();
	}

	/**
	 * Initialize the menu.
	 */
	private void initializeMenu() {
		getViewSite().getActionBars()
				.getMenuManager();
	}

	@Override
	public void setFocus() {
	}

	@Override
	public void handleMsg(Message msg) {
		if (msg == null) {
			return;
		}

		// The command match ignores case; any other command is ignored.
		if (msg.getCommand().equalsIgnoreCase("SHOW_DBMS_OUTPUT")) {
			final String output = (String) msg.getData("Output");
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					// setText replaces the whole contents rather than appending. asyncExec queues
					// this on the SWT UI thread, the only thread that may touch the widget.
					txtOutput.setText(output);

				}
			});
		}

	}
}
