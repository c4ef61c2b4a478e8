package valdanex.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

/**
 * Pretty-prints JSON and saves objects as pretty-printed JSON files.
 */
public class JSONUtil
{
	/**
	 * Returns the JSON indented; text that is not JSON comes back unchanged.
	 */
	public static String formatJson(String json)
	{
		try
		{
			// Valid JSON is written out again by Gson, which escapes characters such as < and = by
			// default.
			return new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
		}
		catch (JsonParseException e)
		{
			return json;
		}
	}

	public static void saveObjects(Object objects, String path)
	{
		// A null object is saved as the text null.
		FileUtil.saveFile(formatJson(new Gson().toJson(objects)), path);
	}
}
