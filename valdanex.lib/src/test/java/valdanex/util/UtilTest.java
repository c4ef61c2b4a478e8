/*
 * Tests FileUtil.readFile on missing, empty and saved files, and the HH:mm:ss text of TimeCounter.
 */
package valdanex.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UtilTest
{
	@Test
	void readFileGivesEmptyTextForMissingOrEmptyFileAndSavedContentOtherwise(@TempDir Path dir) throws Exception
	{
		String missing = dir.resolve("missing.json").toString();
		assertEquals("", FileUtil.readFile(missing));
		File empty = Files.createFile(dir.resolve("empty.json")).toFile();
		assertEquals("", FileUtil.readFile(empty.getPath()));

		// Content comes first, the path second; a missing folder is made.
		String saved = dir.resolve("conf/setting.json").toString();
		// The conf folder does not exist yet, so saveFile must make it before writing; the ü
		// checks the UTF-8 round trip.
		FileUtil.saveFile("{\"a\": \"ü\"}", saved);
		assertEquals("{\"a\": \"ü\"}", FileUtil.readFile(saved));
	}

	@Test
	void timeCounterGivesElapsedHoursMinutesSeconds()
	{
		TimeCounter counter = new TimeCounter();
		// Start is set 3723 seconds back: 3723 / 3600 = 1 hour, 3723 / 60 % 60 = 2 minutes, 3723 %
		// 60 = 3 seconds.
		counter.setStart(System.currentTimeMillis() - (3600 + 2 * 60 + 3) * 1000L);
		assertEquals("01:02:03", counter.count(true));
	}
}
