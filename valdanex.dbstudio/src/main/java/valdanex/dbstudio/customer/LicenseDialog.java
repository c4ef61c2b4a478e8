/*
 * Dialog that shows the current license's ID, holder and company and lets the user pick a JSON
 * license key file to install. License data is read through an ILicense instance whose class is
 * named by a string and loaded with VlxNativeClassLoader. This happens both when the UI is built
 * and after OK. On OK the chosen file is copied to Files.LICENSE_FILE, a fresh license object is
 * loaded, and its string form is sent through DBStudio's sendMessage under the command
 * IDENTIFY_LICENSE.
 */
package valdanex.dbstudio.customer;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

import valdanex.classloader.VlxNativeClassLoader;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Files;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.DBStudioTitleAreaDialog;
import valdanex.util.FileUtil;

public class LicenseDialog extends DBStudioTitleAreaDialog
{
	/**
	 * Filled by the Browse button or typed by hand, and read by okPressed as the file to install.
	 */
	private Text txtLicenseFilePath;
	/**
	 * These three labels start blank and receive text only in updateUI.
	 */
	private Label lblLicenseID;
	private Label lblLicenseTo;
	private Label lblCompnay;

	public LicenseDialog(Shell parentShell)
	{
		super(parentShell);
	}

	@Override
	protected void createUI(Composite container)
	{
		getShell().setText("License");

		Composite composite = new Composite(container, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		composite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 1, 1));

		// Empty labels in this one-column grid act as blank spacer rows.
		new Label(composite, SWT.NONE);

		Group grpLicenseDetails = new Group(composite, SWT.NONE);
		grpLicenseDetails.setLayout(new GridLayout(1, false));
		grpLicenseDetails.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		grpLicenseDetails.setText("License Details:");

		Composite composite_1 = new Composite(grpLicenseDetails, SWT.NONE);
		composite_1.setLayout(new GridLayout(2, false));
		composite_1.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1));

		Composite composite_2 = new Composite(composite_1, SWT.NONE);
		composite_2.setLayout(new FillLayout(SWT.HORIZONTAL));

		Label lblLabel = new Label(composite_2, SWT.NONE);
		lblLabel.setImage(Resources.getImage("icons/dbstudio_96.png"));

		Composite composite_3 = new Composite(composite_1, SWT.NONE);
		// The parent's GridLayout sizes this composite during layout, so these bounds do not
		// decide its final size.
		composite_3.setBounds(0, 0, 64, 64);
		composite_3.setLayout(new GridLayout(2, false));

		Label lblProduct = new Label(composite_3, SWT.NONE);
		lblProduct.setText("Product:");

		Label lblDbstudio = new Label(composite_3, SWT.NONE);
		lblDbstudio.setFont(SWTResourceManager.getFont("宋体", 9, SWT.BOLD));
		lblDbstudio.setText("DBStudio");

		Label lblLicenseId = new Label(composite_3, SWT.NONE);
		lblLicenseId.setText("License ID:");

		lblLicenseID = new Label(composite_3, SWT.NONE);
		lblLicenseID.setFont(SWTResourceManager.getFont("宋体", 9, SWT.BOLD));

		Label lblLicensedTo = new Label(composite_3, SWT.NONE);
		lblLicensedTo.setText("Licensed To:");

		lblLicenseTo = new Label(composite_3, SWT.NONE);
		lblLicenseTo.setFont(SWTResourceManager.getFont("宋体", 9, SWT.BOLD));

		Label lblCompany = new Label(composite_3, SWT.NONE);
		lblCompany.setText("Company:");

		lblCompnay = new Label(composite_3, SWT.NONE);
		lblCompnay.setFont(SWTResourceManager.getFont("宋体", 9, SWT.BOLD));

		new Label(composite, SWT.NONE);

		new Label(composite, SWT.NONE);

		Group grpLicenseKeyFile = new Group(composite, SWT.NONE);
		grpLicenseKeyFile.setText("License Key File:");
		grpLicenseKeyFile.setLayout(new GridLayout(3, false));
		grpLicenseKeyFile.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Label label_3 = new Label(grpLicenseKeyFile, SWT.NONE);
		label_3.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 1, 1));
		// An SWT Label shows either text or an image, so the image set next is what appears.
		label_3.setText("New Label");
		label_3.setImage(Resources.getImage("icons/license.png"));

		txtLicenseFilePath = new Text(grpLicenseKeyFile, SWT.BORDER);
		txtLicenseFilePath.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

		Button btnBrowse = new Button(grpLicenseKeyFile, SWT.NONE);
		btnBrowse.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				FileDialog dlg = new FileDialog(getShell(), SWT.OPEN);
				// Only .json files are offered, and open blocks until the user picks a file or
				// cancels.
				dlg.setFilterNames(new String[] { "JSON Files(*.json)" });
				dlg.setFilterExtensions(new String[] { "*.json" });
				dlg.open();

				String filterPath = dlg.getFilterPath();
				String fileName = dlg.getFileName();

				// A cancelled dialog gives an empty file name, so the field keeps its old text.
				if (filterPath == null || fileName == null || filterPath.isEmpty() || fileName.isEmpty())
					return;

				txtLicenseFilePath.setText(filterPath + File.separator + fileName);
			}
		});

		btnBrowse.setText("Browse...");

		// This runs last because it writes into the labels created above.
		updateUI();
	}

	protected void updateUI()
	{
		try
		{
			// The class is found by name through VlxNativeClassLoader and built with its
			// no-argument constructor. It is then loaded before its values fill the labels.
			ILicense license = (ILicense) VlxNativeClassLoader.getClassLoader().loadClass("valdanex.dbstudio.customer.License").newInstance();
			license.load();
			lblLicenseID.setText(license.getId());
			lblLicenseTo.setText(license.getName());
			lblCompnay.setText(license.getCompany());
		} catch (InstantiationException e)
		{
			// On any of these reflection failures the error is logged and the labels keep what
			// they held, which is blank on first display.
			Logger.error(e);
		} catch (IllegalAccessException e)
		{
			Logger.error(e);
		} catch (ClassNotFoundException e)
		{
			Logger.error(e);
		}
	}

	@Override
	protected void okPressed()
	{
		String licenseFilePath = txtLicenseFilePath.getText();

		// An empty path returns without a message, so OK does nothing and the dialog stays open.
		if (licenseFilePath.isEmpty())
			return;

		File file = new File(licenseFilePath);
		if (!file.exists())
		{
			MessageDialog.openError(Display.getDefault().getActiveShell(), "File Not Found", "The file \"" + licenseFilePath + "\" is not found.");
			return;
		}

		// The file is copied before the new license object is created and loaded. The copy stays
		// in place even if the steps below fail.
		FileUtil.copy(licenseFilePath, Files.LICENSE_FILE);
		try
		{
			ILicense license = (ILicense) VlxNativeClassLoader.getClassLoader().loadClass("valdanex.dbstudio.customer.License").newInstance();
			license.load();
			
			valdanex.commnicuate.Message msg = new valdanex.commnicuate.Message();
			msg.setCommand("IDENTIFY_LICENSE");
			// The data carries license.toString(), so what is sent depends on how the loaded class
			// renders itself.
			msg.setData("license", license.toString());
			DBStudio.getDefault().sendMessage(msg);
			
		} catch (InstantiationException e)
		{
			// Each failure logs the error, shows the exception message and returns before
			// super.okPressed, which leaves the dialog open.
			Logger.error(e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", e.getMessage());
			return;
		} catch (IllegalAccessException e)
		{
			Logger.error(e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", e.getMessage());
			return;
		} catch (ClassNotFoundException e)
		{
			Logger.error(e);
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Error", e.getMessage());
			return;
		}

		super.okPressed();
	}

}
