/*
 * Declares sending a hello and sending a list of messages.
 */
package valdanex.dbstudio.customer;

import java.util.List;

import valdanex.commnicuate.Message;

public interface IServer
{
	public void sendHello();
	public void request(List<Message> messages);
}
