/*
 * One object gives the tree structure, each column's text and image, and the font and colours of
 * each element, for the viewer that createTreeTableViewer builds.
 */
package valdanex.ui.jface.controller;

import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;

public abstract class TreeTableProvider extends LabelProvider implements ITreeContentProvider,ITableLabelProvider,IFontProvider,IColorProvider {
}
