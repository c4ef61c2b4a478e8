/*
 * Builds JDBC URL strings from a host, port and database name or SID. Most builders concatenate
 * these parts, while the Oracle builder rewrites fields of a colon-separated template.
 */
package valdanex.dbstudio.connection;

import java.util.StringTokenizer;

public class JDBCURLFiller
{
	public static String fillOracleURL(String sid,String host,String port,String orginaURL)
	{
		// Missing values become bracketed placeholders, so every field position is still filled.
		if(sid == null || sid.isEmpty())
		{
			sid = "[sid]";
		}
		
		if(host == null || host.isEmpty())
		{
			host = "[server]";
		}
		
		if(port == null || port.isEmpty())
		{
			port = "[port]";
		}
		
		// Tokens 3, 4 and 5 are replaced and all others are copied. For example, a:b:c:d:e:f with
		// host h, port p and sid s gives a:b:c:@h:p:s. StringTokenizer skips empty tokens, so
		// repeated colons shift the positions.
		int serverIndex = 3;
		int portIndex = 4;
		int sidIndex = 5;
		StringBuilder urlStrBuilder = new StringBuilder();
		StringTokenizer tokenizer = new StringTokenizer(orginaURL, ":");
		int index = 0;
		while(tokenizer.hasMoreTokens())
		{
			String currentToken = tokenizer.nextToken();
			if(index == serverIndex)
			{
				urlStrBuilder.append("@");
				urlStrBuilder.append(host);
			}
			else if(index == portIndex)
			{
				urlStrBuilder.append(port);
			}
			else if(index == sidIndex)
			{
				urlStrBuilder.append(sid);
			}
			else
			{
				urlStrBuilder.append(currentToken);
			}
			urlStrBuilder.append(":");
			index++;
		}
		// Drops the colon appended after the last token.
		if(urlStrBuilder.length() > 1)
			urlStrBuilder.deleteCharAt(urlStrBuilder.length() - 1);
		
		return urlStrBuilder.toString();
	}
	
	public static String fillSQLServerURL(String dbName,String host,String port)
	{
		String url = "jdbc:sqlserver://";
		url = url+host;
		url = url+":";
		url = url+port;
		
		if(dbName != null && !dbName.isEmpty())
		{
			url = url + ";";
			url = url + "databaseName=";
			url = url+dbName;
		}
		
		return url;
	}

	public static String fillMySQLURL(String dbName,String host,String port,String orginaURL)
	{
		String url = "jdbc:mysql://";
		url = url+host;
		url = url+":";
		url = url+port;
		
		if(dbName != null && !dbName.isEmpty())
		{
			url = url + "/";
			url = url+dbName;
		}
		
		return url;
	}
	
	public static String fillDB2URL(String dbName,String host,String port)
	{
		String url = "jdbc:db2://";
		url = url+host;
		url = url+":";
		url = url+port;
		// Unlike the other builders, this one appends the slash and name without an empty check.
		url = url+"/";
		url = url+dbName;
		
		return url;
	}

	public static String fillPostgreSQLURL(String dbName,String host,String port,String orginaURL)
	{
		String url = "jdbc:postgresql://";
		url = url+host;
		url = url+":";
		url = url+port;
		
		if(dbName != null && !dbName.isEmpty())
		{
			url = url + "/";
			url = url+dbName;
		}

		return url;
	}
	
}
