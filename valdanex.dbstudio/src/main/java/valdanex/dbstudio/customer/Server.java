/*
 * Sends messages to the vendor's server and logs its answers. sendHello builds one HELLO message
 * carrying the current version and hands it to request. request posts the list as JSON, reads the
 * body or error body, and logs each reply's command and message text. A status other than 200, an
 * I/O failure or an answer that is not a message list is logged and ends the request, with no
 * exception reaching the caller.
 */
package valdanex.dbstudio.customer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import valdanex.commnicuate.Message;
import valdanex.dbstudio.Commands;
import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.settings.Settings;

/**
 * Talks to the vendor's server at Settings.SERVER_ADDRESS: the messages go as one HTTP POST of
 * their JSON list, and the server answers with a JSON list of messages, which are logged. Failures
 * are only logged.
 */
public class Server implements IServer
{
	/**
	 * Timeouts are in milliseconds: 10 s to connect and 30 s waiting on the answer.
	 */
	private static final int CONNECT_TIMEOUT = 10000;

	private static final int READ_TIMEOUT = 30000;

	@Override
	public void sendHello()
	{
		Message msg = new Message();
		msg.setCommand(Commands.HELLO);
		msg.setData("version", DBStudio.CURRENT_VERSION);
		List<Message> messages = new ArrayList<Message>();
		messages.add(msg);
		request(messages);
	}

	@Override
	public void request(List<Message> messages)
	{
		String address = Settings.getInstance().SERVER_ADDRESS;
		Gson gson = new Gson();
		try
		{
			HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			// The body is written and closed before getResponseCode, which sends the request and
			// waits for the status.
			OutputStream out = connection.getOutputStream();
			try
			{
				out.write(gson.toJson(messages).getBytes(StandardCharsets.UTF_8));
			} finally
			{
				out.close();
			}

			int code = connection.getResponseCode();
			// For a status of 400 or more getInputStream throws, so the error stream is read
			// instead; read turns a null stream into empty text.
			String answer = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
			connection.disconnect();
			if (code != HttpURLConnection.HTTP_OK)
			{
				Logger.error("Server", address + " answered " + code + ": " + answer);
				return;
			}
			// Gson gives null for an empty answer, which counts as no replies.
			Message[] replies = gson.fromJson(answer, Message[].class);
			if (replies == null)
				return;
			for (Message reply : replies)
				Logger.info("Server", reply.getCommand() + ": " + reply.getData("message"));
		} catch (IOException e)
		{
			Logger.error("Server", address + ": " + e);
		} catch (JsonParseException e)
		{
			Logger.error("Server", address + " gave no message list: " + e.getMessage());
		}
	}

	/**
	 * Reads the whole stream as UTF-8 and always closes it.
	 */
	private static String read(InputStream in) throws IOException
	{
		if (in == null)
			return "";
		try
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} finally
		{
			in.close();
		}
	}
}
