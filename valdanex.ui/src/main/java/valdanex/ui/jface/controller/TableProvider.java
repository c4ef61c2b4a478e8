/*
 * One object gives the rows and each column's label, matching createTableViewer, which installs it
 * as both providers.
 */
package valdanex.ui.jface.controller;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

public abstract class TableProvider extends LabelProvider implements ITableLabelProvider, IStructuredContentProvider {
}
