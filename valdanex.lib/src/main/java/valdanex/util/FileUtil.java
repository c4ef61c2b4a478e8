package valdanex.util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import valdanex.logging.Logger;

/**
 * Reads, writes and copies text files in UTF-8. Failures are logged, not thrown.
 */
public class FileUtil
{
	/**
	 * Returns the file's content, or "" when the file is missing, empty or unreadable.
	 */
	public static String readFile(String path)
	{
		File file = new File(path);
		// A missing path or a directory gives "" without logging anything.
		if (!file.isFile())
			return ""; //$NON-NLS-1$
		try
		{
			// Bytes that are not valid UTF-8 are replaced, not rejected.
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		}
		catch (IOException e)
		{
			Logger.error(e);
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * Writes the content over the file at path, making its folder when needed.
	 */
	public static void saveFile(String content, String path)
	{
		File file = new File(path);
		try
		{
			// A bare file name has no parent. If mkdirs fails, the write that follows fails and is
			// logged.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			// The file is created, or truncated if it exists.
			Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
		}
		catch (IOException e)
		{
			Logger.error(e);
		}
	}

	public static void copy(String from, String to)
	{
		try
		{
			// A missing source is logged, and the target is left untouched.
			Files.copy(new File(from).toPath(), new File(to).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (IOException e)
		{
			Logger.error(e);
		}
	}

	/**
	 * True for an existing, readable, non-empty regular file.
	 */
	public static boolean isAvaiableFile(File file) throws IOException
	{
		return file.isFile() && file.canRead() && file.length() > 0;
	}
}
