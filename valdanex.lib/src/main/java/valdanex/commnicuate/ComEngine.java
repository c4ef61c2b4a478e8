package valdanex.commnicuate;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import valdanex.logging.Logger;

/**
 * Delivers messages to registered listeners. A message goes only to the receiver it is sent to,
 * in the order sent, on one daemon dispatcher thread that start() launches; messages sent before
 * start() wait in the queue. Listeners are held weakly, so a closed view can still be released.
 */
public class ComEngine
{
	/**
	 * Registration and sending may happen on any thread, so the weak set is synchronized.
	 */
	private static final Set<IMsgListener> listeners = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<IMsgListener, Boolean>()));

	private static final BlockingQueue<Object[]> queue = new LinkedBlockingQueue<Object[]>();

	private static Thread dispatcher;

	public static synchronized void start()
	{
		// A second call does nothing, so there is only ever one dispatcher.
		if (dispatcher != null)
			return;
		dispatcher = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while (true)
				{
					try
					{
						// take blocks while the queue is empty. Element 0 is the listener and
						// element 1 is the message.
						Object[] entry = queue.take();
						((IMsgListener) entry[0]).handleMsg((Message) entry[1]);
					}
					catch (InterruptedException e)
					{
						// An interrupt ends the dispatcher, but the field stays set, so start()
						// will not launch a new one.
						return;
					}
					catch (Throwable e)
					{
						// A failing listener must not stop delivery to the others.
						Logger.error(e);
					}
				}
			}
		}, "ComEngine"); //$NON-NLS-1$
		// As a daemon thread it does not keep the JVM running.
		dispatcher.setDaemon(true);
		dispatcher.start();
	}

	public static void register(IMsgListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * Queues the message for the receiver; a receiver that is not a registered listener is
	 * ignored.
	 */
	public static void sendMessage(Object receiver, Message msg)
	{
		// A listener must be registered before a message is sent to it; otherwise the message is
		// dropped. A queued entry holds the receiver strongly until it is delivered.
		if (receiver instanceof IMsgListener && listeners.contains(receiver))
			queue.add(new Object[] { receiver, msg });
	}
}
