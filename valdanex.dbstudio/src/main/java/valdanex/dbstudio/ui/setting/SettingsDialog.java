/*
 * Shows a settings dialog whose checkboxes and max-rows field are loaded from the Settings
 * singleton and write back into it on every change, not on OK. createDialogArea builds the groups,
 * attaches listeners and sets the SQL Assistant enabled state from the turn-off flag. Only then
 * does it call updateUI, which replaces the hard-coded initial selections with stored values. One
 * shared selection listener routes each checkbox to its own Settings field by comparing the event
 * source. OK persists the in-memory values through SettingsManager.save, and nothing here reverts
 * them on Cancel.
 */
package valdanex.dbstudio.ui.setting;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.settings.SettingsManager;

public class SettingsDialog extends Dialog {

	/**
	 * Max-rows input: the verify listener limits it to digits, and the modify listener copies it
	 * into Settings.MAX_ROWS.
	 */
	private Text txtMaxRows;

	/**
	 * The six SQL Assistant checkboxes, from Keywords through Catalogs, are disabled together
	 * while the turn-off box is checked.
	 */
	private Button btnKeywords;

	private Button btnTables;

	private Button btnColumns;

	private Button btnProcedures;

	private Button btnFunctions;

	private Button btnAutoSavePassword;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public SettingsDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Lays out one column of groups. Empty labels after the checkboxes fill the second cell of the
	 * two-column grids, so each checkbox gets its own row.
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		Group grpConnection = new Group(container, SWT.NONE);
		grpConnection.setText("Connection");
		grpConnection.setLayout(new GridLayout(2, false));
		grpConnection.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		btnAutoSavePassword = new Button(grpConnection, SWT.CHECK);
		btnAutoSavePassword.setText("Auto Save Password");
		// Placeholder for the second grid column, pushing the next checkbox onto a new row.
		new Label(grpConnection, SWT.NONE);

		btnAutoCommit = new Button(grpConnection, SWT.CHECK);
		btnAutoCommit.setText("Auto Commit");
		new Label(grpConnection, SWT.NONE);

		Group grpQuery = new Group(container, SWT.NONE);
		grpQuery.setText("Query");
		grpQuery.setLayout(new GridLayout(2, false));
		grpQuery.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,
				1));

		Label lblNewLabel = new Label(grpQuery, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblNewLabel.setText("Max Row:");

		txtMaxRows = new Text(grpQuery, SWT.BORDER);
		txtMaxRows.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false,
				1, 1));
		// Filled from Settings before the modify listener is added, so this initial text causes no
		// write-back.
		txtMaxRows
				.setText(String.valueOf(Settings.getInstance().MAX_ROWS));

		btnEnableDBMSOutput = new Button(grpQuery, SWT.CHECK);
		// The setSelection(true) defaults here and below are overwritten from Settings by updateUI
		// before the dialog area is returned.
		btnEnableDBMSOutput.setSelection(true);
		// Spans both grid columns so the checkbox sits on its own row under the label and text
		// field.
		btnEnableDBMSOutput.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnEnableDBMSOutput.setText("Enable DBMSOutput");

		//grpEditor
		grpEditor = new Group(container, SWT.NONE);
		grpEditor.setText("Editor");
		grpEditor.setLayout(new GridLayout(1, false));
		grpEditor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		btnKeywordAutoUppercase = new Button(grpEditor, SWT.CHECK);
		btnKeywordAutoUppercase.setSelection(true);
		btnKeywordAutoUppercase.setText("Keyword Auto Uppercase");
		
		//SQL Assistant
		Group grpIntelligence = new Group(container, SWT.NONE);
		grpIntelligence.setText("SQL Assistant");
		grpIntelligence.setLayout(new GridLayout(1, false));
		grpIntelligence.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));

		// Checking this turns the whole SQL Assistant off, and its state drives enabling of the
		// six boxes below.
		btnTrunOff = new Button(grpIntelligence, SWT.CHECK);
		btnTrunOff.setText("Trun Off");

		btnKeywords = new Button(grpIntelligence, SWT.CHECK);
		btnKeywords.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 3, 1));
		btnKeywords.setSelection(true);
		btnKeywords.setText("Keywords");

		btnCatalogs = new Button(grpIntelligence, SWT.CHECK);
		btnCatalogs.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 3, 1));
		btnCatalogs.setSelection(true);
		btnCatalogs.setText("Catalogs,Schemas");

		btnTables = new Button(grpIntelligence, SWT.CHECK);
		btnTables.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 3, 1));
		btnTables.setSelection(true);
		btnTables.setText("Tables,Views");

		btnColumns = new Button(grpIntelligence, SWT.CHECK);
		btnColumns.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 3, 1));
		btnColumns.setSelection(true);
		btnColumns.setText("Columns");

		btnProcedures = new Button(grpIntelligence, SWT.CHECK);
		btnProcedures.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 3, 1));
		btnProcedures.setSelection(true);
		btnProcedures.setText("Procedures");

		btnFunctions = new Button(grpIntelligence, SWT.CHECK);
		btnFunctions.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false,
				false, 3, 1));
		btnFunctions.setSelection(true);
		btnFunctions.setText("Functions");

		// Vetoes any inserted text that is not all digits, while an empty insert, as from
		// deleting, passes. Typing "5" or pasting "120" is accepted, but pasting "12a" is rejected
		// whole. Leading zeros pass, and parseInt later reads "007" as 7.
		txtMaxRows.addVerifyListener(new VerifyListener() {
			public void verifyText(VerifyEvent e) {
				Pattern pattern = Pattern.compile("[0-9]\\d*");
				Matcher matcher = pattern.matcher(e.text);
				if (matcher.matches()) {
					e.doit = true; // 输入合法
				} else if (e.text.length() > 0) {
					e.doit = false; // 非数字输入，则非法
				} else {
					e.doit = true;
				}
			}
		});

		// Each edit goes straight into Settings. An empty field, or digits too many for an int,
		// leave the last stored value unchanged.
		txtMaxRows.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if (txtMaxRows.getText().length() > 0) {
					try {
						Settings.getInstance().MAX_ROWS = Integer
								.parseInt(txtMaxRows.getText());
					} catch (NumberFormatException ex) {
						// too large for an int: the previous value stays
					}
				}
			}
		});

		// Adds
		btnAutoSavePassword.addSelectionListener(btnSelectionListener);
		// One listener instance serves every checkbox, and widgetSelected tells them apart by
		// event source.
		btnAutoCommit.addSelectionListener(btnSelectionListener);
		btnTrunOff.addSelectionListener(btnSelectionListener);
		btnKeywords.addSelectionListener(btnSelectionListener);
		btnTables.addSelectionListener(btnSelectionListener);
		btnColumns.addSelectionListener(btnSelectionListener);
		btnProcedures.addSelectionListener(btnSelectionListener);
		btnFunctions.addSelectionListener(btnSelectionListener);
		btnCatalogs.addSelectionListener(btnSelectionListener);
		btnEnableDBMSOutput.addSelectionListener(btnSelectionListener);
		btnKeywordAutoUppercase.addSelectionListener(btnSelectionListener);
		
		// Enabled state here follows only the turn-off flag and is set before updateUI loads the
		// selections.
		if (Settings.getInstance().INTELLIGENCE_TRUNOFF) {

			disableIntelligenceSelection();

		} else {

			enableIntelligenceSelection();
		}

		// SWT sends no selection event for a programmatic setSelection, so loading values here
		// does not write them back through the listener.
		updateUI();

		return container;
	}

	/**
	 * Copies each stored boolean into its checkbox. MAX_ROWS is not touched here because it was
	 * already set as the text field's initial value.
	 */
	protected void updateUI() {
		btnAutoSavePassword.setSelection(Settings.getInstance().AUTO_SAVE_PASSWORD);
		btnAutoCommit.setSelection(Settings.getInstance().AUTO_COMMIT);
		btnKeywords.setSelection(Settings.getInstance().INTELLIGENCE_KEYWORDS);
		btnTables.setSelection(Settings.getInstance().INTELLIGENCE_TABLESAND_VIEWS);
		btnColumns.setSelection(Settings.getInstance().INTELLIGENCE_COLUMNS);
		btnProcedures.setSelection(Settings.getInstance().INTELLIGENCE_PROCEDURES);
		btnFunctions.setSelection(Settings.getInstance().INTELLIGENCE_FUNCTIONS);
		btnCatalogs.setSelection(Settings.getInstance().INTELLIGENCE_CATALOGS_SCHEMAS);
		btnTrunOff.setSelection(Settings.getInstance().INTELLIGENCE_TRUNOFF);
		btnEnableDBMSOutput.setSelection(Settings.getInstance().ENABLE_DBMSOUPUT);
		btnKeywordAutoUppercase.setSelection(Settings.getInstance().KEYWORD_AUTOUPPERCASE);
	}

	/**
	 * Each branch copies the clicked checkbox's new state into the matching Settings field at
	 * once. widgetDefaultSelected is empty, so only plain selection acts.
	 */
	private SelectionListener btnSelectionListener = new SelectionListener() {

		public void widgetDefaultSelected(SelectionEvent e) {

		}

		public void widgetSelected(SelectionEvent e) {

			if (e.getSource().equals(btnAutoSavePassword)) {

				Settings.getInstance().AUTO_SAVE_PASSWORD = btnAutoSavePassword
						.getSelection();

			} else if (e.getSource().equals(btnAutoCommit)) {

				Settings.getInstance().AUTO_COMMIT = btnAutoCommit.getSelection();

			} else if (e.getSource().equals(btnKeywords)) {

				Settings.getInstance().INTELLIGENCE_KEYWORDS = btnKeywords.getSelection();

			} else if (e.getSource().equals(btnTables)) {

				Settings.getInstance().INTELLIGENCE_TABLESAND_VIEWS = btnTables
						.getSelection();

				// Unchecking Tables disables Columns; checking it again re-enables Columns.
				if (!Settings.getInstance().INTELLIGENCE_TABLESAND_VIEWS) {

					btnColumns.setEnabled(false);
				} else {

					btnColumns.setEnabled(true);
				}

			} else if (e.getSource().equals(btnColumns)) {

				Settings.getInstance().INTELLIGENCE_COLUMNS = btnColumns.getSelection();

			} else if (e.getSource().equals(btnProcedures)) {

				Settings.getInstance().INTELLIGENCE_PROCEDURES = btnProcedures
						.getSelection();

			} else if (e.getSource().equals(btnFunctions)) {

				Settings.getInstance().INTELLIGENCE_FUNCTIONS = btnFunctions
						.getSelection();

			} else if (e.getSource().equals(btnCatalogs)) {

				Settings.getInstance().INTELLIGENCE_CATALOGS_SCHEMAS = btnCatalogs
						.getSelection();

			} else if (e.getSource().equals(btnTrunOff)) {

				// Toggling turn-off also flips the enabled state of all six assistant boxes, while
				// their checked states and settings are kept.
				Settings.getInstance().INTELLIGENCE_TRUNOFF = btnTrunOff.getSelection();

				if (Settings.getInstance().INTELLIGENCE_TRUNOFF) {

					disableIntelligenceSelection();

				} else {

					enableIntelligenceSelection();

				}
			} else if (e.getSource().equals(btnEnableDBMSOutput)) {
				
				Settings.getInstance().ENABLE_DBMSOUPUT = btnEnableDBMSOutput.getSelection();
			} else if (e.getSource().equals(btnKeywordAutoUppercase)) {
				
				Settings.getInstance().KEYWORD_AUTOUPPERCASE = btnKeywordAutoUppercase.getSelection();
			}

		}
	};

	private Button btnCatalogs;

	private Button btnTrunOff;

	private Button btnAutoCommit;

	private Button btnEnableDBMSOutput;

	private Group grpEditor;

	private Button btnKeywordAutoUppercase;

	/**
	 * Disable SQL Assistant Controllers
	 */
	protected void disableIntelligenceSelection() {

		btnKeywords.setEnabled(false);
		btnTables.setEnabled(false);
		btnColumns.setEnabled(false);
		btnProcedures.setEnabled(false);
		btnFunctions.setEnabled(false);
		btnCatalogs.setEnabled(false);

	}

	/**
	 * Enable SQL Assistant Controllers
	 */
	protected void enableIntelligenceSelection() {

		btnKeywords.setEnabled(true);
		btnTables.setEnabled(true);
		// Columns is enabled here regardless of the Tables checkbox, unlike in the Tables branch
		// of the listener.
		btnColumns.setEnabled(true);
		btnProcedures.setEnabled(true);
		btnFunctions.setEnabled(true);
		btnCatalogs.setEnabled(true);

	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is created as the shell's default button, and Cancel is not.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,
				true);
		createButton(parent, IDialogConstants.CANCEL_ID,
				IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Fixed starting size in pixels: 616 wide and 507 high.
		return new Point(616, 507);
	}

	@Override
	public void okPressed() {

		// Settings already hold every edit made while the dialog was open; they are saved before
		// super.okPressed closes it.
		SettingsManager.save();

		super.okPressed();
	}

}
