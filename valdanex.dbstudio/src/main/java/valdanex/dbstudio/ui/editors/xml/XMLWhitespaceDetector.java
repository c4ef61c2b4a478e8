package valdanex.dbstudio.ui.editors.xml;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

/**
 * Whitespace inside XML tags: space, tab, carriage return and line feed.
 */
public class XMLWhitespaceDetector implements IWhitespaceDetector {

	public boolean isWhitespace(char c) {
		// Only these four characters count; other Unicode spaces are not whitespace here.
		return (c == ' ' || c == '\t' || c == '\n' || c == '\r');
	}
}
