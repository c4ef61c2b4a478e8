package valdanex.ui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * Read-only hex view of binary content: one line per 16 bytes with the offset, the bytes in hex and
 * their printable ASCII characters, in a fixed-width font.
 */
public class SwtHexEdit extends Composite {
    private static final int BYTES_PER_LINE = 16;

    private StyledText text;
    private int length;

    /**
     * @param style BORDER and the scroll bar styles apply to the view
     * @param length the number of bytes shown at most
     */
    public SwtHexEdit(Composite parent, int style, int length) {
        // Only the BORDER bit reaches the composite. The scroll bits go to the StyledText so the
        // scroll bars belong to the text.
        super(parent, style & SWT.BORDER);
        this.length = length;
        setLayout(new FillLayout());
        text = new StyledText(this, SWT.MULTI | SWT.READ_ONLY | (style & (SWT.V_SCROLL | SWT.H_SCROLL)));
        text.setFont(JFaceResources.getTextFont());
    }

    public void setContent(byte[] content) {
        text.setText(toHex(content, length));
    }

    /**
     * Hex dump of the first length bytes, e.g. "00000000  41 42 0A ...  AB.".
     */
    private static String toHex(byte[] content, int length) {
        if (content == null) {
            return "";
        }
        // Content shorter than length is shown whole. A length of zero or less gives an empty
        // view.
        int count = Math.min(content.length, length);
        StringBuilder dump = new StringBuilder();
        for (int lineStart = 0; lineStart < count; lineStart += BYTES_PER_LINE) {
            dump.append(String.format("%08X  ", lineStart));
            StringBuilder ascii = new StringBuilder();
            for (int i = lineStart; i < lineStart + BYTES_PER_LINE; i++) {
                if (i < count) {
                    int b = content[i] & 0xFF;
                    dump.append(String.format("%02X ", b));
                    // Bytes 0x20 to 0x7E show as themselves; all others show as '.'.
                    ascii.append(b >= 0x20 && b < 0x7F ? (char) b : '.');
                } else {
                    // Padding keeps the ASCII column aligned on a short last line.
                    dump.append("   ");
                }
                // The extra space after the eighth byte splits each line into two groups of eight.
                if (i == lineStart + BYTES_PER_LINE / 2 - 1) {
                    dump.append(' ');
                }
            }
            dump.append(' ').append(ascii).append('\n');
        }
        return dump.toString();
    }
}
