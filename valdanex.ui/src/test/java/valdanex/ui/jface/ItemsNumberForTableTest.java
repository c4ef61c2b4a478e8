/*
 * Checks that numbering a table's rows a second time either keeps the first image or disposes it,
 * so a refresh frees the image it replaces.
 */
package valdanex.ui.jface;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

/**
 * Row numbers drawn again on a refresh. Needs a display (DISPLAY=:99).
 */
class ItemsNumberForTableTest {

    @Test
    void numberingAgainLeavesNoImageBehind() {
        Shell shell = new Shell(Display.getDefault());
        try {
            TableViewer viewer = new TableViewer(shell);
            new TableItem(viewer.getTable(), SWT.NONE);
            ItemsNumberForTable.setItemsNumber(viewer);
            Image first = viewer.getTable().getItem(0).getImage();
            ItemsNumberForTable.setItemsNumber(viewer);
            // Compares references: either the same image object was reused, or the old one was
            // freed; a new image with the old one still alive fails.
            assertTrue(first == viewer.getTable().getItem(0).getImage() || first.isDisposed());
        } finally {
            shell.dispose();
        }
    }
}
