package valdanex.commnicuate;

import java.util.HashMap;
import java.util.Map;

/**
 * A message passed through ComEngine or sent to the server: a command plus named data values.
 * The command is never null, so receivers can compare it directly.
 */
public class Message
{
	/**
	 * The command starts out empty, so getCommand never returns null, even before setCommand is
	 * called.
	 */
	private String command = ""; //$NON-NLS-1$

	/**
	 * getData returns null both for a missing key and for a stored null.
	 */
	private Map<String, Object> data = new HashMap<String, Object>();

	public String getCommand()
	{
		return command;
	}

	public void setCommand(String command)
	{
		this.command = command == null ? "" : command; //$NON-NLS-1$
	}

	public Object getData(String key)
	{
		return data.get(key);
	}

	public void setData(String key, Object value)
	{
		data.put(key, value);
	}
}
