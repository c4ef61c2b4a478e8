package valdanex.ui.util;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Puts text on the system clipboard. Must be called on the UI thread.
 */
public class ClipboardUtil {
    /**
     * Null or empty text leaves the clipboard unchanged, since the clipboard takes no empty text.
     */
    public static void copy(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // A new clipboard is made per call and disposed in finally, so its native handle is freed
        // even if setContents throws.
        Clipboard clipboard = new Clipboard(Display.getDefault());
        try {
            clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
        } finally {
            clipboard.dispose();
        }
    }
}
