package valdanex.dbstudio.ui.editor.sql;

import org.eclipse.jface.text.rules.IWhitespaceDetector;

/**
 * This class determines the white spaces.
 *
 */
public class SQLWhiteSpaceDetector implements IWhitespaceDetector
{

    /**
     * Determines whether a character is whitespace.
     * 
     * @param c
     *            the character to test
     * @return boolean true if the character is whitespace, false otherwise
     * @see IWhitespaceDetector#isWhitespace(char)
     */
    public boolean isWhitespace(char c)
    {
        // Uses Java's Character.isWhitespace, so tabs, line breaks and other Unicode spaces count
        // as whitespace.
        return Character.isWhitespace(c);
    }
}
