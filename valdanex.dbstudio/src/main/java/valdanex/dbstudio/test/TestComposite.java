/*
 * Builds a two-column grid of placeholder widgets: a toolbar with one item, a right-aligned label,
 * empty labels used as filler cells, a tab folder with one tab, and a final empty label. Widgets
 * fill the grid strictly in creation order, so the blank labels decide which column and row each
 * real widget lands in.
 */
package valdanex.dbstudio.test;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class TestComposite extends Composite {

	/**
	 * Create the composite
	 * 
	 * @param parent
	 * @param style
	 */
	public TestComposite(Composite parent, int style) {
		super(parent, style);
		// Two columns, not equal width; each child takes the next free cell left to right.
		setLayout(new GridLayout(2, false));

		final ToolBar toolBar = new ToolBar(this, SWT.FLAT | SWT.RIGHT);
		final ToolItem tltmNewItem = new ToolItem(toolBar, SWT.NONE);
		tltmNewItem.setText("New Item");

		final Label lblNewLabel = new Label(this, SWT.NONE);
		lblNewLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 1, 1));
		lblNewLabel.setText("New Label");

		// The toolbar and label fill the first row; these four blanks fill the second and third
		// rows, so the tab folder starts the fourth row in the left column and the last blank
		// fills its right cell.
		new Label(this, SWT.NONE);

		new Label(this, SWT.NONE);

		new Label(this, SWT.NONE);

		new Label(this, SWT.NONE);

		final TabFolder tabFolder = new TabFolder(this, SWT.NONE);
		tabFolder.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent e) {
			}
		});
		final TabItem tbtmNewItem = new TabItem(tabFolder, SWT.NONE);
		tbtmNewItem.setText("New Item");

		new Label(this, SWT.NONE);

	}

	/**
	 * An empty override lets this class extend an SWT widget from outside SWT's own packages
	 * without the subclass check raising an error.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

}
