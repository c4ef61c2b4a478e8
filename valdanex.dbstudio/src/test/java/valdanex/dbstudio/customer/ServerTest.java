/*
 * Starts the vendor's HTTP server on port 0 before each test and points the settings'
 * SERVER_ADDRESS at the port it was given. The test then sends a question through
 * DBStudio.sendMessage and reads back the first JSON line the server wrote to a temp file. The
 * server is stopped after each test, so every test gets its own port and file.
 */
package valdanex.dbstudio.customer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.settings.Settings;
import valdanex.vendorserver.VendorServer;

/**
 * Messages to the vendor, through the stand-in of its server started on a free local port.
 */
class ServerTest
{
	/**
	 * JUnit gives each test a fresh directory, so the messages file starts out absent and the wait
	 * loop below cannot see a line from an earlier run.
	 */
	@TempDir
	Path dir;

	private HttpServer vendor;

	private Path kept;

	@BeforeEach
	void startVendorServer() throws Exception
	{
		kept = dir.resolve("messages.jsonl");
		vendor = VendorServer.start(0, VendorServer.DEFAULT_PATH, kept);
		// Port 0 lets the system pick the port, so the address can only be built after start has
		// returned.
		Settings.getInstance().SERVER_ADDRESS = "http://localhost:" + vendor.getAddress().getPort() + VendorServer.DEFAULT_PATH;
	}

	@AfterEach
	void stopVendorServer()
	{
		// A delay of 0 stops the server at once instead of waiting for open exchanges to finish.
		vendor.stop(0);
	}

	@Test
	void questionSentByDBStudioReachesTheVendor() throws Exception
	{
		Questions questions = new Questions();
		questions.setName("Ann");
		questions.setEmail("ann@example.com");
		questions.setQuetions("How do I export a table?");
		Message msg = new Message();
		msg.setCommand("ASK_QUESTION");
		// The question is turned into a JSON string and stored under "questions". That is why the
		// check below reads it with getAsString and looks inside the text.
		msg.setData("questions", new Gson().toJson(questions));

		new DBStudio().sendMessage(msg);

		// The message goes on a daemon thread.
		for (int i = 0; i < 100 && (!Files.exists(kept) || Files.size(kept) == 0); i++)
			Thread.sleep(100);
		// The loop waits at most 100 × 100 ms, about ten seconds. If nothing arrived by then,
		// readAllLines throws on a missing file and get(0) throws on an empty one, so the test
		// fails instead of hanging.
		JsonObject line = JsonParser.parseString(Files.readAllLines(kept).get(0)).getAsJsonObject();
		assertEquals("ASK_QUESTION", line.get("command").getAsString());
		assertTrue(line.getAsJsonObject("data").get("questions").getAsString().contains("How do I export a table?"));
	}
}
