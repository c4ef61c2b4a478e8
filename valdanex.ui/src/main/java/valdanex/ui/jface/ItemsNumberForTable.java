/*
 * Numbers the rows of a table by placing a centred CLabel that shows each item's 1-based position
 * over column 0, through a TableEditor. A static map keyed by viewer keeps each call's labels, so
 * the next call for that viewer disposes them before making new ones; call it again after the
 * items change.
 */
package valdanex.ui.jface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TableItem;

public class ItemsNumberForTable {
    private static HashMap numberLabelForTableViewer = new HashMap();
    
    private static Image image;
    
    public static void setItemsNumber(TableViewer tableViewer){
        List numberLabel = new ArrayList();
        List oldNumberLabel = (List) getNumberLabelForTableViewer().get(tableViewer);
        // The lookup is null on the first call for a viewer, so nothing is disposed.
        if(oldNumberLabel != null){
            for (Iterator iter = oldNumberLabel.iterator(); iter.hasNext();) {
                CLabel cLabel = (CLabel) iter.next();
                cLabel.dispose();
            }
        }
        
        // The 1x15 image is set on every item, probably so each row is at least 15 pixels tall to
        // fit the label. It is created on the first call and shared by every later one.
        if (image == null) {
            image = new Image(Display.getDefault(),1,15);
        }
        
        TableItem[] tableItem = tableViewer.getTable().getItems();
        TableEditor[] te = new TableEditor[tableItem.length];
        for (int i = 0; i < tableItem.length; i++) {
            te[i] = new TableEditor(tableViewer.getTable());
            te[i].horizontalAlignment = SWT.CENTER;
            te[i].grabHorizontal = true;                    
            CLabel lbl = new CLabel(tableViewer.getTable(), SWT.SHADOW_OUT);
            // Display.getCurrent is null outside the UI thread, so this method must run on that
            // thread.
            lbl.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
            lbl.setAlignment(SWT.CENTER);
            lbl.setEnabled(false);
            // The label is the index plus one, so row index 0 shows 1 and row index 4 shows 5.
            lbl.setText((i+1)+"");
            te[i].setEditor(lbl, tableItem[i], 0);
            
            tableItem[i].setImage(image);
            
            numberLabel.add(lbl);
        }
        // Replaces the previous list, so only the latest labels are kept for disposal.
        getNumberLabelForTableViewer().put(tableViewer, numberLabel);
    }

    private static HashMap getNumberLabelForTableViewer() {
        return numberLabelForTableViewer;
    }
}
