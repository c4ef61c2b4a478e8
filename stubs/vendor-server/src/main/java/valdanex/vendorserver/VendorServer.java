/*
 * Stand-in for the vendor's web server (the servlet behind Settings.SERVER_ADDRESS), which cannot
 * be had; written from the client's messages.
 */
package valdanex.vendorserver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the vendor's web server, which cannot be had. It listens on localhost where the
 * client's SERVER_ADDRESS points and takes a POST of a JSON list of messages ({"command", "data"}).
 * It answers with a JSON list holding one message per message received, whose data "message" is
 * the answer text: it greets HELLO, keeps each question and feature request by appending it as
 * one JSON line to its messages file, and refuses every IDENTIFY_LICENSE.
 * <p>
 * Usage: {@code java -jar vendor-server.jar [port [path [messages-file]]]}
 */
public class VendorServer implements HttpHandler
{
	public static final int DEFAULT_PORT = 8080;

	public static final String DEFAULT_PATH = "/valdanex.dbstudio.web/servlet/DBStudio372";

	public static final String DEFAULT_MESSAGES_FILE = "vendor-server-messages.jsonl";

	/** Commands whose messages are kept. */
	private static final Set<String> KEPT_COMMANDS = new HashSet<String>(Arrays.asList("ASK_QUESTION", "REQUEST_FEATURE"));

	private final Path messagesFile;

	public VendorServer(Path messagesFile)
	{
		this.messagesFile = messagesFile;
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		String path = args.length > 1 ? args[1] : DEFAULT_PATH;
		Path messagesFile = Paths.get(args.length > 2 ? args[2] : DEFAULT_MESSAGES_FILE);
		HttpServer server = start(port, path, messagesFile);
		System.out.println("Vendor server stand-in on http://localhost:" + server.getAddress().getPort() + path + ", keeping messages in " + messagesFile.toAbsolutePath());
	}

	/**
	 * Starts the server on the loopback address; port 0 takes a free port (see getAddress()).
	 */
	public static HttpServer start(int port, String path, Path messagesFile) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(path, new VendorServer(messagesFile));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			if (!"POST".equals(exchange.getRequestMethod()))
			{
				answer(exchange, 405, "");
				return;
			}
			JsonArray replies = new JsonArray();
			try (InputStream in = exchange.getRequestBody())
			{
				JsonElement messages = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				for (JsonElement element : messages.getAsJsonArray())
					replies.add(reply(element.getAsJsonObject()));
			} catch (JsonParseException | IllegalStateException | ClassCastException e)
			{
				answer(exchange, 400, "Not a JSON list of messages: " + e.getMessage());
				return;
			}
			answer(exchange, 200, replies.toString());
		} finally
		{
			exchange.close();
		}
	}

	private JsonObject reply(JsonObject message) throws IOException
	{
		String command = message.has("command") ? message.get("command").getAsString() : "";
		JsonObject data = message.has("data") ? message.getAsJsonObject("data") : new JsonObject();
		JsonObject replyData = new JsonObject();
		if ("HELLO".equals(command))
		{
			String version = data.has("version") ? " " + data.get("version").getAsString() : "";
			replyData.addProperty("message", "Hello, DBStudio" + version + ".");
		} else if ("IDENTIFY_LICENSE".equals(command))
		{
			replyData.addProperty("identified", false);
			replyData.addProperty("message", "The license is refused: this server identifies no license.");
		} else if (KEPT_COMMANDS.contains(command))
		{
			keep(command, data);
			replyData.addProperty("message", "Received. Thank you!");
		} else
		{
			replyData.addProperty("message", "Unknown command.");
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("command", command);
		reply.add("data", replyData);
		return reply;
	}

	private synchronized void keep(String command, JsonObject data) throws IOException
	{
		JsonObject line = new JsonObject();
		line.addProperty("time", OffsetDateTime.now().toString());
		line.addProperty("command", command);
		line.add("data", data);
		Files.write(messagesFile, (line + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		System.out.println("Kept " + command + ": " + data);
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
