/*
 * One object serves as the flat-list content provider and the plain label provider; subclasses
 * must supply getElements, getText and getImage.
 */
package valdanex.ui.jface.controller;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public abstract class StructuredProvider extends LabelProvider implements IStructuredContentProvider, ILabelProvider {
  
    public abstract String getText(Object element);
    public abstract Image getImage(Object element);
}
