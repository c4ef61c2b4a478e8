/*
 * Edits one JDBC driver entry. Picking a supported database fetches its DBDriver from
 * DBDriverManager into the driver field, Browse scans a chosen jar or zip for java.sql.Driver
 * implementations, and picking a class writes it back into that same object. All handlers mutate
 * the shared driver in place, and updateUI copies it into the widgets. OK persists through
 * DBDriverManager.save(), while Cancel leaves the in-memory edits unsaved. setDriver and setMode
 * take effect only when called before the dialog area is created.
 */
package valdanex.dbstudio.ui.driverManager;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.driverManager.DBDriver;
import valdanex.dbstudio.driverManager.DBDriverManager;
import valdanex.util.FileUtil;

public class DriverManagerDialog extends TitleAreaDialog {

	/**
	 * In single mode the database combo is disabled, so only the preset driver's jar and class can
	 * change. Any other mode value behaves as multi mode.
	 */
	public static String MODE_MULTI = "MULTI";
	public static String MODE_SINGLE = "SINGLE";

	private String mode = MODE_MULTI;
	private Text txtDriverFile;
	private Text txtFormate;
	private Text txtDriverVersion;
	/**
	 * Kept as the parent of the file chooser that Browse opens.
	 */
	private Shell parentShell;
	private ComboViewer cmbViewerDatabase;
	private ComboViewer cmbViewerDriverClass;
	/**
	 * Null until setDriver or a database pick supplies one. Every listener and loadDriver read and
	 * mutate this one object.
	 */
	private DBDriver driver;

	public DriverManagerDialog(Shell parentShell) {
		super(parentShell);
		this.parentShell = parentShell;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		setMessage("JDBC Driver Manager");
		setTitle("Driver Manager");
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		container.setLayout(new GridLayout(1, false));
		container.setLayoutData(new GridData(GridData.FILL_BOTH));

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(3, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		Label lblDatabase = new Label(composite, SWT.NONE);
		lblDatabase.setText("Database:");
		cmbViewerDatabase = new ComboViewer(composite, SWT.READ_ONLY);

		Combo cmbDatabase = cmbViewerDatabase.getCombo();
		cmbDatabase.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// The chosen item's text is the key passed to DBDriverManager.getDriver.
		cmbViewerDatabase.add(DBCon.SUPPORTED_DATABASES);
		cmbViewerDatabase.addSelectionChangedListener(dbTypeChangedListener);

		Label lblDriverFile = new Label(composite, SWT.NONE);
		lblDriverFile.setText("Driver File:");

		txtDriverFile = new Text(composite, SWT.BORDER);
		txtDriverFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Button btnBrowse = new Button(composite, SWT.NONE);
		btnBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				loadDriver();
			}
		});
		btnBrowse.setText("Browse...");

		Label lblDriverClass = new Label(composite, SWT.NONE);
		lblDriverClass.setText("Driver Class:");
		cmbViewerDriverClass = new ComboViewer(composite, SWT.READ_ONLY);
		Combo cmbDriverClass = cmbViewerDriverClass.getCombo();
		cmbDriverClass.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		cmbViewerDriverClass.addSelectionChangedListener(driverClassChangedListener);

		Label lblFormate = new Label(composite, SWT.NONE);
		lblFormate.setText("URL Formate:");

		txtFormate = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtFormate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		Label lblDriverVersion = new Label(composite, SWT.NONE);
		lblDriverVersion.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblDriverVersion.setText("Driver Version:");

		txtDriverVersion = new Text(composite, SWT.BORDER | SWT.READ_ONLY);
		txtDriverVersion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		// filler for the last grid cell
		new Label(composite, SWT.NONE);

		Label label_1 = new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
		label_1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));

		// A driver preset by setDriver fills the fields here. It must be set before open, because
		// the fields are built only once.
		if (driver != null)
			updateUI(driver);

		if (getMode().equals(MODE_SINGLE)) {
			cmbViewerDatabase.getCombo().setEnabled(false);
		}
		return area;
	}

	protected ISelectionChangedListener dbTypeChangedListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			// A null result keeps the old field contents, but driver becomes null and later class
			// selection would then fail; Browse does nothing without a driver.
			driver = DBDriverManager
					.getDriver(String.valueOf(((IStructuredSelection) event.getSelection()).getFirstElement()));

			if (driver != null) {
				updateUI(driver);
			}
		}
	};

	protected ISelectionChangedListener driverClassChangedListener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			// Cancel does not roll this change back; the object stays edited, only unsaved.
			String className = (String) ((IStructuredSelection) event.getSelection()).getFirstElement();
			driver.setClassName(className);
		}
	};

	protected void updateUI(DBDriver driver) {
		cmbViewerDatabase.getCombo().setText(driver.getName());
		// Clearing first stops the previous driver's class names from piling up. The class name is
		// set last so that the items it can match are already present.
		cmbViewerDriverClass.getCombo().removeAll();
		txtDriverFile.setText(driver.getJar());
		cmbViewerDriverClass.add(driver.getClassNames().toArray());
		txtFormate.setText(driver.getUrl());
		txtDriverVersion.setText(driver.getVersion());
		cmbViewerDriverClass.getCombo().setText(driver.getClassName());
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		return new Point(576, 390);
	}

	protected void loadDriver() {
		// Before a database is chosen there is no driver to take the jar.
		if (driver == null) {
			return;
		}
		// Names and extensions pair by index; for example, the second filter shows *.zip.
		FileDialog dialog = new FileDialog(parentShell, SWT.OPEN);
		dialog.setFilterNames(new String[] { "JAR File(*.jar)", "ZIP File(*.zip)", "All Files (*.*)" });
		dialog.setFilterExtensions(new String[] { "*.jar", "*.zip", "*.*" });
		String fileName = dialog.open();

		// Null means the chooser was cancelled, and the driver is left untouched.
		if (fileName == null) {
			return;
		}

		txtDriverFile.setText(fileName);
		// The path is stored before scanning, so it is kept even when the file holds no driver
		// class.
		driver.setJar(fileName);

		List<Class<?>> classes = readDrivers(fileName);
		// The list shows the classes of the chosen jar only, not those of the jar it replaces.
		driver.getClassNames().clear();
		for (Class driverClass : classes) {
			driver.getClassNames().add(driverClass.getName());
		}

		// With no classes found, the list stays empty and the earlier class name remains in the
		// driver.
		if (!driver.getClassNames().isEmpty()) {
			// The first found class becomes the default until another one is picked.
			driver.setClassName(driver.getClassNames().get(0));
		}

		updateUI(driver);
	}

	/**
	 * Opens the file as a zip, turns every .class entry into a class name, and loads it through a
	 * new URLClassLoader over that file, keeping the classes assignable to java.sql.Driver. A file
	 * FileUtil rejects, or a logged URL or I/O error, returns what was found so far, often an
	 * empty list.
	 */
	public List<Class<?>> readDrivers(String fileName) {
		List<Class<?>> classes = new ArrayList<Class<?>>();

		File file = new File(fileName);

		try {
			if (!FileUtil.isAvaiableFile(file))
				return classes;

			URL url;

			url = file.toURI().toURL();


			// A fresh loader per call resolves classes from this file.
			URLClassLoader urlCL = URLClassLoader.newInstance(new URL[] { url });

			ZipFile zipFile = new ZipFile(file);
			Enumeration<? extends ZipEntry> it = zipFile.entries();

			while (it.hasMoreElements()) {
				String entryName = it.nextElement().getName();
				String className = changeFileNameToClassName(entryName);

				if (className != null) {
					try {
						// Any Throwable while loading, such as from a class whose dependencies
						// cannot be found, skips only that entry.
						Class itemClass = urlCL.loadClass(className);

						// isAssignableFrom also accepts interfaces and abstract classes that
						// extend Driver.
						if (Driver.class.isAssignableFrom(itemClass))
							classes.add(itemClass);
					} catch (Throwable e) {
					}
				}
			}

		} catch (MalformedURLException e) {
			Logger.error(e);
		} catch (ZipException e) {
			Logger.error(e);
		} catch (IOException e) {
			Logger.error(e);
		}

		return classes;
	}

	/**
	 * Turns a zip entry path into a binary class name. For example, a/b/Drv.class becomes
	 * a.b.Drv.class after the slash swaps, which is 13 characters, and dropping the last 6 leaves
	 * a.b.Drv. Backslashes are swapped too, so a\b\Drv.class also gives a.b.Drv. Entries not
	 * ending in .class, in any letter case, give null, and a null argument throws
	 * IllegalArgumentException.
	 */
	public static String changeFileNameToClassName(String fileName) {

		if (fileName == null)
			throw new IllegalArgumentException("File Name == null");

		String className = null;

		if (fileName.toLowerCase().endsWith(".class")) {
			className = fileName.replace('/', '.');
			className = className.replace('\\', '.');
			int clen = className.length();
			className = className.substring(0, clen - 6);
		}

		return className;
	}

	/**
	 * After the dialog closes this returns the edited driver, or null when none was set or found.
	 */
	public DBDriver getDriver() {
		return driver;
	}

	public void setDriver(DBDriver driver) {
		this.driver = driver;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * Saves through DBDriverManager before closing; Cancel closes without this call.
	 */
	@Override
	protected void okPressed() {
		DBDriverManager.save();

		super.okPressed();
	}

}
