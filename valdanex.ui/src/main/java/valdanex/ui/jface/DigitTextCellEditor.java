package valdanex.ui.jface;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * A text cell editor that accepts digits only; the value is a String and may be empty.
 */
public class DigitTextCellEditor extends TextCellEditor {

    public DigitTextCellEditor(Composite parent) {
        super(parent);
    }

    @Override
    protected Control createControl(Composite parent) {
        Control control = super.createControl(parent);
        // The inherited text field is set only by super.createControl, so the listener can be
        // added only after it.
        text.addVerifyListener(new VerifyListener() {
            // Typed or pasted text must be all digits; a deletion (empty text) is let through.
            public void verifyText(VerifyEvent e) {
                // Only ASCII digits pass. There is no sign or decimal point, so negative and
                // fractional values cannot be typed.
                e.doit = e.text.matches("[0-9]*");
            }
        });
        return control;
    }
}
