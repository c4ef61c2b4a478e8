package valdanex.io;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

/**
 * A UTF-8 line writer that flushes each line. After its first write failure it reports that
 * failure once and drops later lines silently, so a logger that logs its own write errors to the
 * same file cannot recurse.
 */
public class VlxFile
{
	private final BufferedWriter writer;

	private boolean failed;

	public VlxFile(String path, boolean append) throws IOException
	{
		// With append false, an existing file is truncated.
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(path, append), StandardCharsets.UTF_8));
	}

	public synchronized void writeLine(String line) throws IOException
	{
		// After a failure, every later call returns without writing and without throwing.
		if (failed)
			return;
		try
		{
			writer.write(line);
			writer.newLine();
			// Each line is flushed, so a crash loses at most the line being written.
			writer.flush();
		}
		catch (IOException e)
		{
			// The flag is set before the rethrow, so the caller sees this failure exactly once.
			failed = true;
			throw e;
		}
	}
}
