/*
 * One object serves as the tree content provider and the single-column label provider, as
 * createTreeViewer installs it; getText and getImage are left abstract.
 */
package valdanex.ui.jface.controller;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public abstract class TreeProvider extends LabelProvider implements ITreeContentProvider, ILabelProvider {
  
    public abstract String getText(Object element);
    public abstract Image getImage(Object element);
}
