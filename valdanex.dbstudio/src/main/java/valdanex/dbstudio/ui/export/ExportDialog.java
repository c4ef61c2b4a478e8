/*
 * Collects export settings for a grid's TableData and writes the file when OK is pressed.
 * createDialogArea builds the option and file widgets, then init copies the defaults of a new
 * ExportOptions into them and wires the Browse button. okPressed reads the widgets back into that
 * same ExportOptions and picks the exporter for the chosen format: html, csv, xls or txt, in any
 * case. It gives the exporter the options, the destination path and the table data, runs it, and
 * only then closes the dialog. setTableData must be called before OK, since okPressed hands over
 * whatever the field holds.
 */
package valdanex.dbstudio.ui.export;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.export.ExportOptions;
import valdanex.dbstudio.export.ExporterCSV;
import valdanex.dbstudio.export.ExporterHTML;
import valdanex.dbstudio.export.ExporterTXT;
import valdanex.dbstudio.export.ExporterXLS;
import valdanex.ui.dialog.SafeSaveDialog;

public class ExportDialog extends TitleAreaDialog {
	private Text txtNullValue;
	private Text txtFile;
	private ComboViewer cmbViewerFormate;
	private ComboViewer cmbViewerEncoding;
	private ComboViewer cmbViewerColumnDelimiter;
	private Button btnIncludeColName;
	private Button btnQuoteText;
	private Button btnBrowse;
	
	/**
	 * Created once for each dialog and reused: init reads its defaults and okPressed overwrites
	 * them with the user's choices.
	 */
	private ExportOptions options = new ExportOptions();
	private String[] columnProperties;
	/**
	 * Rows to export, supplied by the caller through setTableData and passed unchanged to the
	 * exporter.
	 */
	private TableData tableData;
	
	public ExportDialog(Shell parentShell) {
		super(parentShell);
	}
	
	@Override
	protected Control createDialogArea(Composite parent) {
		setTitle("Export Grid Data");
		Composite area = (Composite) super.createDialogArea(parent);
		
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		Group grpOptions = new Group(container, SWT.NONE);
		grpOptions.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		grpOptions.setText("Options");
		grpOptions.setLayout(new GridLayout(2, false));
		
		Label lblNewLabel = new Label(grpOptions, SWT.NONE);
		lblNewLabel.setText("Formate:");
		
		cmbViewerFormate = new ComboViewer(grpOptions, SWT.READ_ONLY);
		Combo combo = cmbViewerFormate.getCombo();
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// The format entries also serve as file extensions in browseFile and as the names
		// okPressed compares against.
		cmbViewerFormate.add(ExportOptions.formates);
		
		Label lblNewLabel_1 = new Label(grpOptions, SWT.NONE);
		lblNewLabel_1.setText("Encoding:");
		
		cmbViewerEncoding = new ComboViewer(grpOptions, SWT.READ_ONLY);
		Combo combo_1 = cmbViewerEncoding.getCombo();
		combo_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		cmbViewerEncoding.add(ExportOptions.characterSets);
		
		Label lblNewLabel_2 = new Label(grpOptions, SWT.NONE);
		lblNewLabel_2.setText("Column Delimiter:");
		
		cmbViewerColumnDelimiter = new ComboViewer(grpOptions, SWT.READ_ONLY);
		Combo combo_3 = cmbViewerColumnDelimiter.getCombo();
		combo_3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		// Show the tab separator as readable text; the element stays the separator itself.
		cmbViewerColumnDelimiter.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				return "\t".equals(element) ? "TAB" : String.valueOf(element);
			}
		});
		cmbViewerColumnDelimiter.add(ExportOptions.columnSeparators);
		
		Label lblNullValue = new Label(grpOptions, SWT.NONE);
		lblNullValue.setText("NULL Value:");
		
		txtNullValue = new Text(grpOptions, SWT.BORDER);
		txtNullValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		// Only a starting value; init replaces it with the default from ExportOptions.
		txtNullValue.setText("[NULL]");
		
		btnIncludeColName = new Button(grpOptions, SWT.CHECK);
		btnIncludeColName.setSelection(true);
		btnIncludeColName.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnIncludeColName.setText("Include Column Names");
		
		btnQuoteText = new Button(grpOptions, SWT.CHECK);
		btnQuoteText.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		btnQuoteText.setText("Quote Text Data");
		
		Group grpFile = new Group(container, SWT.NONE);
		grpFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		grpFile.setText("File");
		grpFile.setLayout(new GridLayout(3, false));
		
		Label lblNewLabel_5 = new Label(grpFile, SWT.NONE);
		lblNewLabel_5.setText("Destination:");
		
		txtFile = new Text(grpFile, SWT.BORDER);
		txtFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		
		btnBrowse = new Button(grpFile, SWT.NONE);
		btnBrowse.setText("Browse...");
		
		// init reads and selects the widgets created above, so it has to run after all of them
		// exist.
		init();
		return area;
	}
	
	/**
	 * Format and encoding are chosen by setting the combo text, which selects the matching item of
	 * a read-only combo. The delimiter is chosen by element, because its label can differ from its
	 * value: a tab is shown as "TAB".
	 */
	protected void init() {
		cmbViewerFormate.getCombo().setText(options.getFormate());
		cmbViewerEncoding.getCombo().setText(options.getCharacterSet());
		cmbViewerColumnDelimiter.setSelection(new StructuredSelection(options.getColumnSeparator()));
		txtNullValue.setText(options.getNullValue());
		btnIncludeColName.setSelection(options.isIncludeColumnNames());
		btnQuoteText.setSelection(options.isQuote());
		
		// Each call adds one more listener, so init runs once, from createDialogArea.
		btnBrowse.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				browseFile();
			}
			
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
	}

	/**
	 * Builds the save-dialog filter from the chosen format. For "csv" the filter name reads "CSV
	 * Files(*.csv)" and the pattern is "*.csv". A chosen path replaces the destination text, and
	 * cancelling returns null, which leaves the field as it was.
	 */
	protected void browseFile() {
		String extension = (String)((IStructuredSelection)cmbViewerFormate.getSelection()).getFirstElement();
		SafeSaveDialog dialog = new SafeSaveDialog(Display.getDefault().getActiveShell());
		dialog.setFilterNames(new String[] { new StringBuilder(extension.toUpperCase()).append(" Files(*.").append(extension.toLowerCase()).append(")").toString() });
		dialog.setFilterExtensions(new String[] { new StringBuilder("*.").append(extension.toLowerCase()).toString() });
		
		String fileName = dialog.open();
		
		if (fileName != null) {
			txtFile.setText(fileName);
		}
	}

	/**
	 * OK is the default button, so pressing Enter starts the export.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL,	true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(664, 490);
	}
	
	@Override
	protected void okPressed() {
		// Copies every widget value into options before an exporter is chosen, so the exporter
		// only sees the user's final choices.
		options.setFormate((String)((IStructuredSelection)cmbViewerFormate.getSelection()).getFirstElement());
		options.setCharacterSet((String)((IStructuredSelection)cmbViewerEncoding.getSelection()).getFirstElement());
		// The selection holds the combo's element, the separator itself, not its "TAB" label; the
		// check below also turns a "tab" spelling into a real tab.
		options.setColumnSeparator((String)((IStructuredSelection)cmbViewerColumnDelimiter.getSelection()).getFirstElement());
		if (options.getColumnSeparator().equalsIgnoreCase("tab")) {
			options.setColumnSeparator("\t");
		}
		options.setIncludeColumnNames(btnIncludeColName.getSelection());
		options.setNullValue(txtNullValue.getText());
		options.setQuote(btnQuoteText.getSelection());
		
		// A format outside these four names matches no branch, so no file is written but the
		// dialog still closes.
		if (options.getFormate().equalsIgnoreCase("html")) {
			// Every branch follows the same order: options, destination path as typed, table data,
			// then export. The path may have been typed by hand and not chosen through Browse.
			ExporterHTML exporterHTML = new ExporterHTML();
			exporterHTML.setOptions(options);
			exporterHTML.setFileName(txtFile.getText());
			exporterHTML.setTableData(getTableData());
			exporterHTML.export();
		}
		else if (options.getFormate().equalsIgnoreCase("csv")) {
			ExporterCSV exporterCSV = new ExporterCSV();
			exporterCSV.setOptions(options);
			exporterCSV.setFileName(txtFile.getText());		
			exporterCSV.setTableData(getTableData());
			exporterCSV.export();
		}
		else if (options.getFormate().equalsIgnoreCase("xls")) {
			ExporterXLS exporterXLS = new ExporterXLS();
			exporterXLS.setOptions(options);
			exporterXLS.setFileName(txtFile.getText());	
			exporterXLS.setTableData(getTableData());
			exporterXLS.export();
		}
		else if (options.getFormate().equalsIgnoreCase("txt")) {
			ExporterTXT exporterTXT = new ExporterTXT();
			exporterTXT.setOptions(options);
			exporterTXT.setFileName(txtFile.getText());	
			exporterTXT.setTableData(getTableData());
			exporterTXT.export();
		}
		
		// Reached only after the export call returns. If export throws, the dialog stays open with
		// its settings.
		super.okPressed();
	}

	public TableData getTableData() {
		return tableData;
	}

	/**
	 * Must be set before OK is pressed; the dialog only holds the reference and reads nothing from
	 * it itself.
	 */
	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}
}
