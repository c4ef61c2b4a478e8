package valdanex.ui.dialog;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Save dialog that asks before an existing file is overwritten; declining opens the dialog again.
 */
public class SafeSaveDialog extends FileDialog {
    public SafeSaveDialog(Shell parent) {
        super(parent, SWT.SAVE);
    }

    /**
     * @return the chosen file name, or null when the dialog was cancelled
     */
    @Override
    public String open() {
        String fileName = super.open();
        if (fileName == null) {
            return null;
        }
        if (new File(fileName).exists()) {
            boolean overwrite = MessageDialog.openQuestion(getParent(), "Overwrite",
                    "File already exists:\n\t" + fileName + "\n\nDo you want to overwrite it?");
            if (!overwrite) {
                // Each refusal opens the dialog again by recursion, and that call's result is
                // returned, including null on cancel.
                return open();
            }
        }
        return fileName;
    }

    /**
     * Left empty so SWT allows FileDialog to be subclassed.
     */
    @Override
    protected void checkSubclass() {
    }
}
