/*
 * AbstractListViewer whose list primitives all do nothing. It adds, sets and removes no items,
 * reports zero items, and returns null both for its selection indices and for its control.
 */
package valdanex.ui.jface;

import org.eclipse.jface.viewers.AbstractListViewer;
import org.eclipse.swt.widgets.Control;

public class ImageListViewer extends AbstractListViewer {

    protected void listAdd(String string, int index) {}

    protected void listSetItem(int index, String string) {}

    protected int[] listGetSelectionIndices() {
        return null;
    }

    protected int listGetItemCount() {
        return 0;
    }

    protected void listSetItems(String[] labels) {
    }

    protected void listRemoveAll() {
    }

    protected void listRemove(int index) {
    }

    protected void listSetSelection(int[] ixs) {
    }

    protected void listShowSelection() {
    }

    protected void listDeselectAll() {
    }

    public void reveal(Object element) {
    }

    public Control getControl() {
        return null;
    }

}
