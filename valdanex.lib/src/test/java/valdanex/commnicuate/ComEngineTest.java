package valdanex.commnicuate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ComEngineTest
{
	/** A view-like listener that registers itself in its constructor, as the views do. */
	static class View implements IMsgListener
	{
		final List<Message> received = new CopyOnWriteArrayList<Message>();

		final CountDownLatch latch = new CountDownLatch(1);

		View()
		{
			ComEngine.register(this);
		}

		@Override
		public void handleMsg(Message msg)
		{
			received.add(msg);
			latch.countDown();
		}
	}

	@Test
	void messageReachesOnlyItsReceiver() throws InterruptedException
	{
		// Each view registers in its constructor, before start() and before any send.
		View target = new View();
		View other = new View();
		// If another test already started the dispatcher, this call does nothing.
		ComEngine.start();

		Message first = new Message();
		first.setCommand("EXECUTE_SQL");
		ComEngine.sendMessage(target, first);
		// Delivery is in order, so once the second message arrives the first has been handled.
		Message second = new Message();
		ComEngine.sendMessage(other, second);

		// Both waits are needed, because each latch counts only its own view's message.
		assertTrue(target.latch.await(5, TimeUnit.SECONDS));
		assertTrue(other.latch.await(5, TimeUnit.SECONDS));
		// Each view got exactly its own message and nothing else.
		assertEquals(List.of(first), target.received);
		assertEquals(List.of(second), other.received);
	}
}
