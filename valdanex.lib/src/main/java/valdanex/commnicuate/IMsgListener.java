package valdanex.commnicuate;

/**
 * A receiver of ComEngine messages. Messages arrive on ComEngine's dispatcher thread, so a
 * listener moves its own UI work to the UI thread.
 */
public interface IMsgListener
{
	/**
	 * An exception thrown here is logged, and delivery goes on with the next message.
	 */
	void handleMsg(Message msg);
}
