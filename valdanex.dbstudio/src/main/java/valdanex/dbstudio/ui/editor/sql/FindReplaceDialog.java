/*
 * Modeless Find/Replace dialog that drives a FindReplaceDocumentAdapter over the viewer's
 * document. Each button goes through buttonPressed to find, replace or replaceAll. These all
 * search through search() with the current check boxes and show the match with select(). Replacing
 * relies on the adapter replacing the match of its last find, so every replacement is preceded by
 * a search that lands on the text to replace. Regex and position errors end in the status line
 * rather than escaping the dialog.
 */
package valdanex.dbstudio.ui.editor.sql;

import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.FindReplaceDocumentAdapter;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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

/**
 * Find/Replace dialog for the SQL viewers that have no editor find action: searches the document
 * forward or backward, optionally case sensitive, whole word, wrapping or by regular expression,
 * and selects the match in the viewer. Replacing is offered only when the viewer is editable.
 */
public class FindReplaceDialog extends Dialog {

	/**
	 * These ids are counted from CLIENT_ID so they cannot clash with standard ids such as
	 * CLOSE_ID, which buttonPressed handles alongside them.
	 */
	private static final int FIND_ID = IDialogConstants.CLIENT_ID + 1;
	private static final int REPLACE_FIND_ID = IDialogConstants.CLIENT_ID + 2;
	private static final int REPLACE_ID = IDialogConstants.CLIENT_ID + 3;
	private static final int REPLACE_ALL_ID = IDialogConstants.CLIENT_ID + 4;

	private IDocument document;
	private ITextViewer viewer;
	private FindReplaceDocumentAdapter findReplaceAdapter;

	private Text txtFind;
	private Text txtReplace;
	private Button btnForward;
	private Button btnCaseSensitive;
	private Button btnWholeWord;
	private Button btnWrap;
	private Button btnRegularExpression;
	private Label lblStatus;

	public FindReplaceDialog(Shell parentShell, IDocument document, ITextViewer viewer) {
		super(parentShell);
		this.document = document;
		this.viewer = viewer;
		// The adapter is bound to this document once, and the match it remembers from its last
		// find is what replace() acts on.
		this.findReplaceAdapter = new FindReplaceDocumentAdapter(document);
		setShellStyle(SWT.DIALOG_TRIM | SWT.MODELESS | SWT.RESIZE);
		// Without blocking, open() returns at once, so the viewer stays usable while the dialog is
		// up.
		setBlockOnOpen(false);
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText("Find/Replace");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(2, false));

		new Label(container, SWT.NONE).setText("Find:");
		txtFind = new Text(container, SWT.BORDER);
		txtFind.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		String selection = viewer.getTextWidget().getSelectionText();
		// Only a non-empty single-line selection seeds the Find field; selecting a whole statement
		// over several lines leaves it empty.
		if (!selection.isEmpty() && selection.indexOf('\n') < 0) {
			txtFind.setText(selection);
		}

		new Label(container, SWT.NONE).setText("Replace with:");
		txtReplace = new Text(container, SWT.BORDER);
		txtReplace.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		txtReplace.setEnabled(viewer.isEditable());

		Group grpDirection = new Group(container, SWT.NONE);
		grpDirection.setText("Direction");
		grpDirection.setLayout(new GridLayout(1, false));
		grpDirection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
		btnForward = new Button(grpDirection, SWT.RADIO);
		btnForward.setText("Forward");
		btnForward.setSelection(true);
		// The Backward button is not kept: the two radios share one group, so direction is read
		// from btnForward alone.
		new Button(grpDirection, SWT.RADIO).setText("Backward");

		Group grpOptions = new Group(container, SWT.NONE);
		grpOptions.setText("Options");
		grpOptions.setLayout(new GridLayout(2, false));
		grpOptions.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		btnCaseSensitive = new Button(grpOptions, SWT.CHECK);
		btnCaseSensitive.setText("Case sensitive");
		btnWrap = new Button(grpOptions, SWT.CHECK);
		btnWrap.setText("Wrap search");
		btnWrap.setSelection(true);
		btnWholeWord = new Button(grpOptions, SWT.CHECK);
		btnWholeWord.setText("Whole word");
		btnRegularExpression = new Button(grpOptions, SWT.CHECK);
		btnRegularExpression.setText("Regular expressions");
		// whole word search cannot be combined with a regular expression
		btnRegularExpression.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				btnWholeWord.setEnabled(!btnRegularExpression.getSelection());
			}
		});

		lblStatus = new Label(container, SWT.NONE);
		lblStatus.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// Find is the default button, so Enter in either text field runs a search.
		createButton(parent, FIND_ID, "&Find", true);
		createButton(parent, REPLACE_FIND_ID, "Replace/Fi&nd", false).setEnabled(viewer.isEditable());
		createButton(parent, REPLACE_ID, "&Replace", false).setEnabled(viewer.isEditable());
		createButton(parent, REPLACE_ALL_ID, "Replace &All", false).setEnabled(viewer.isEditable());
		createButton(parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		// Clearing first keeps an old "String not found" or replace count from standing beside a
		// new result.
		lblStatus.setText("");
		try {
			if (buttonId == FIND_ID) {
				find();
			} else if (buttonId == REPLACE_FIND_ID) {
				if (replace()) {
					find();
				}
			} else if (buttonId == REPLACE_ID) {
				replace();
			} else if (buttonId == REPLACE_ALL_ID) {
				replaceAll();
			} else if (buttonId == IDialogConstants.CLOSE_ID) {
				close();
			}
		} catch (PatternSyntaxException e) {
			// An invalid regular expression, such as an unclosed group, is reported here by its
			// description.
			lblStatus.setText(e.getDescription());
		} catch (BadLocationException e) {
			lblStatus.setText(e.getMessage());
		}
	}

	/**
	 * Selects the next match after (or the previous one before) the current selection.
	 */
	protected boolean find() throws BadLocationException {
		if (txtFind.getText().isEmpty()) {
			return false;
		}
		boolean forward = btnForward.getSelection();
		Point selection = viewer.getSelectedRange();
		// With a selection at offset 10 of length 3, a forward search starts at 13, past the
		// current match, and a backward one starts at 9.
		int start = forward ? selection.x + selection.y : selection.x - 1;
		// Searching backward from offset 0 gives start -1, which goes straight to the wrap search,
		// or to "String not found" if wrapping is off.
		IRegion region = start < 0 ? null : search(start, forward);
		if (region == null && btnWrap.getSelection()) {
			// Wrapping restarts from the first character going forward, or from the last going
			// backward; max keeps an empty document at 0.
			region = search(forward ? 0 : Math.max(0, document.getLength() - 1), forward);
		}
		if (region == null) {
			lblStatus.setText("String not found");
			return false;
		}
		select(region);
		return true;
	}

	/**
	 * Replaces the current selection if it is a match.
	 */
	protected boolean replace() throws BadLocationException {
		Point selection = viewer.getSelectedRange();
		// Searching forward from the selection start tests whether the selection is itself a
		// match, and it also makes that match the adapter's last one.
		IRegion match = txtFind.getText().isEmpty() ? null : search(selection.x, true);
		// If the selection is not exactly a match, find() moves to the next one, which the adapter
		// then replaces. If nothing is found, false stops Replace/Find from searching again.
		if ((match == null || match.getOffset() != selection.x || match.getLength() != selection.y)
				&& !find()) {
			return false;
		}
		// the adapter replaces the match of its last search
		select(findReplaceAdapter.replace(txtReplace.getText(), btnRegularExpression.getSelection()));
		return true;
	}

	protected void replaceAll() throws BadLocationException {
		if (txtFind.getText().isEmpty()) {
			return;
		}
		int count = 0;
		int offset = 0;
		IRegion match;
		// The document length is read again on each pass because replacements change it. Each
		// successful search also becomes the match the next line replaces.
		while (offset <= document.getLength() && (match = search(offset, true)) != null) {
			IRegion replaced = findReplaceAdapter.replace(txtReplace.getText(),
					btnRegularExpression.getSelection());
			count++;
			// Resuming after the inserted text keeps the replacement itself from being searched.
			// For example, replacing a with aa in aXa replaces at 0, resumes at 2, replaces at 3
			// and ends with aaXaa and a count of 2.
			offset = replaced.getOffset() + replaced.getLength();
			// an empty match must not be found again at the same place
			if (match.getLength() == 0) {
				offset++;
			}
		}
		// A count of 0 is reported too, so an unmatched Replace All still gives feedback.
		lblStatus.setText(count + " match(es) replaced");
	}

	private IRegion search(int start, boolean forward) throws BadLocationException {
		boolean regularExpression = btnRegularExpression.getSelection();
		// Whole word is passed only without a regular expression. The disabled check box keeps its
		// old selection, so its state alone cannot be trusted here.
		return findReplaceAdapter.find(start, txtFind.getText(), forward,
				btnCaseSensitive.getSelection(),
				btnWholeWord.getSelection() && !regularExpression, regularExpression);
	}

	private void select(IRegion region) {
		// The new selection is where the next find starts, so repeated Find presses walk through
		// the matches.
		viewer.setSelectedRange(region.getOffset(), region.getLength());
		// Scrolling brings a match that lies outside the visible area into view.
		viewer.revealRange(region.getOffset(), region.getLength());
	}
}
