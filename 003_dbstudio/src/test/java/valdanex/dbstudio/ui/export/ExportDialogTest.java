package valdanex.dbstudio.ui.export;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import valdanex.dbstudio.export.ExportTest;

/**
 * The export dialog writes the grid in the chosen format with its options: here TXT with the
 * preselected TAB delimiter, a header and a NULL text. Needs a display (DISPLAY=:99).
 */
public class ExportDialogTest {

	@TempDir
	Path dir;

	@Test
	void okWritesTheFileWithTheDialogsOptions() throws Exception {
		Display.getDefault();
		ExportDialog dialog = new ExportDialog(null);
		dialog.setTableData(ExportTest.tableData());
		dialog.setBlockOnOpen(false);
		dialog.open();
		try {
			List<Combo> combos = new ArrayList<Combo>();
			List<Text> texts = new ArrayList<Text>();
			collect(dialog.getShell(), combos, texts);
			// Format, Encoding, Column Delimiter; NULL Value, Destination
			combos.get(0).select(combos.get(0).indexOf("TXT"));
			assertEquals("TAB", combos.get(2).getText());
			texts.get(0).setText("(null)");
			String file = dir.resolve("rows.txt").toString();
			texts.get(1).setText(file);
			dialog.okPressed();

			assertEquals(List.of("ID\tNAME\tCREATED\tNOTE",
					"1\tplain\t2024-01-02 03:04:05.0\t(null)",
					"2\ta, \"quoted\" <b>&\t2024-01-02 03:04:05.0\tx"),
					Files.readAllLines(Path.of(file), StandardCharsets.UTF_8));
		} finally {
			dialog.close();
		}
	}

	private static void collect(Composite parent, List<Combo> combos, List<Text> texts) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Combo) {
				combos.add((Combo) child);
			} else if (child instanceof Text && (child.getStyle() & SWT.READ_ONLY) == 0) {
				texts.add((Text) child);
			} else if (child instanceof Composite) {
				collect((Composite) child, combos, texts);
			}
		}
	}
}
