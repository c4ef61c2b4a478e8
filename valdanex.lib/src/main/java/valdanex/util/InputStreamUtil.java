package valdanex.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;

/**
 * Reads a whole stream into bytes or a whole reader into a string. The stream is consumed, not
 * closed.
 */
public class InputStreamUtil
{
	public static byte[] toByteArray(InputStream in) throws IOException
	{
		// Reads to the end of the stream, blocking as needed and holding the whole content in
		// memory.
		return in.readAllBytes();
	}

	public static String toString(Reader reader) throws IOException
	{
		StringWriter writer = new StringWriter();
		// transferTo reads the reader to its end and leaves it open.
		reader.transferTo(writer);
		return writer.toString();
	}
}
