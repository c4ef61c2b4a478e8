/*
 * Modal dialog that shows one cell's large-object value in tabs chosen by its Java type.
 * setCellData must be called before the dialog opens, because createDialogArea reads the cell data
 * to build the tabs. Text data gets an editable multi-line text tab. Byte data gets an Image tab
 * when the bytes decode as an image, and always gets a Hex tab.
 */
package valdanex.dbstudio.ui.execution;

import java.io.ByteArrayInputStream;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

import valdanex.dbstudio.database.data.CellData;
import valdanex.ui.SwtHexEdit;

public class LobViewerDialog extends Dialog {
	private TabFolder tabFolder;
	private CellData cellData;

	/**
	 * Create the dialog.
	 * 
	 * @param parentShell
	 */
	public LobViewerDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create contents of the dialog.
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		parent.getShell().setText("Lob Viewer");
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));

		tabFolder = new TabFolder(container, SWT.NONE);
		tabFolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		new Composite(tabFolder, SWT.NONE);

		createTabItems();

		return container;
	}

	/**
	 * Data that is neither a String nor a byte array adds no tabs.
	 */
	protected void createTabItems() {
		Object data = this.getCellData().getLobData();
		if (data instanceof String) {
			TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
			tabItem.setText("Text");
			Composite textCmp = new Composite(tabFolder, SWT.NONE);
			textCmp.setLayout(new GridLayout());
			textCmp.setLayoutData(new GridData(GridData.FILL_BOTH));
			tabItem.setControl(textCmp);
			Text dataText = new Text(textCmp, SWT.BORDER | SWT.V_SCROLL
					| SWT.H_SCROLL | SWT.MULTI);
			dataText.setText((String) data);
		} else if (data instanceof byte[]) {
			byte[] bytes = (byte[]) data;
			TabItem imgItem = null;
			try {
				imgItem = new TabItem(tabFolder, SWT.NONE);
				imgItem.setText("Image");
				// If the bytes do not decode as an image, the exception goes to the catch below,
				// which removes the Image tab, so only Hex remains.
				Image image = new Image(null, new ByteArrayInputStream(
						bytes));
				ScrolledComposite sc = new ScrolledComposite(tabFolder,
						SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
				sc.setLayoutData(new GridData(GridData.FILL_BOTH));
				Composite c = new Composite(sc, SWT.TOP);

				GridLayout layout = new GridLayout(1, false);
				layout.verticalSpacing = 0;
				layout.horizontalSpacing = 0;
				layout.marginWidth = 0;
				layout.marginHeight = 0;
				c.setLayout(layout);

				c.setLayoutData(new GridData(GridData.FILL_BOTH));

				Label ctl = new Label(c, SWT.TOP);
				GridData gd = new GridData();
				// The label is sized to the image's own pixel size. The scrolled area's minimum
				// size is taken from it, so an image larger than the dialog, say 800x600 in the
				// 420x471 window, gets scroll bars instead of being shrunk.
				gd.heightHint = image.getImageData().height;
				gd.widthHint = image.getImageData().width;
				ctl.setLayoutData(gd);
				ctl.setImage(image);
				sc.setContent(c);
				sc.setMinSize(ctl.computeSize(SWT.DEFAULT, SWT.DEFAULT));
				// With both expand flags set, content smaller than the viewport stretches to fill
				// it.
				sc.setExpandHorizontal(true);
				sc.setExpandVertical(true);
				imgItem.setControl(sc);
			} catch (Exception e) {
				imgItem.dispose();
			}

			TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
			tabItem.setText("Hex");
			Composite hexCmp = new Composite(tabFolder, SWT.NONE);
			hexCmp.setLayout(new GridLayout());
			tabItem.setControl(hexCmp);
			// The hex editor is created with the byte count as its size, and then it is given the
			// bytes themselves.
			SwtHexEdit hexEdit = new SwtHexEdit(hexCmp, SWT.BORDER | SWT.V_SCROLL
					| SWT.H_SCROLL, bytes.length);
			hexEdit.setLayoutData(new GridData(GridData.FILL_BOTH));
			hexEdit.setContent(bytes);
		}

	}

	protected void importData() {

	}

	protected void exportData() {

	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// OK is the default button.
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
		return new Point(420, 471);
	}

	public CellData getCellData() {
		return cellData;
	}

	public void setCellData(CellData cellData) {
		this.cellData = cellData;
	}

}
