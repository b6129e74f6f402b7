/*
 * A thread that takes messages from a FIFO queue one at a time and hands each to processMessage.
 * Posting and taking both synchronize on lock, and an empty queue makes run wait until enqueue
 * notifies it.
 */
package app.draw.worker;

import java.util.Vector;

public abstract class MessageThread extends Thread {
    public static class Payload {

    }

    public static class Message {
        public int what;
        public Payload payload;
        public boolean quit;
    }

    public Object lock = new Object();
    public Vector<Message> queue = new Vector<>();
    public boolean running;

    public MessageThread() {
        this.start();
        running = true;
    }

    public void postMessage(int what, Payload p, boolean cleanBeforeEnqueued) throws InterruptedException{
        Message message = new Message();
        message.what = what;
        message.payload = p;
        message.quit = false;
        enqueue(message, cleanBeforeEnqueued);
    }

    public void enqueue(Message message, boolean cleanBeforeEnqueued) {
        synchronized (lock) {
            // A true flag discards messages not yet taken, so this one is processed next.
            if (cleanBeforeEnqueued) {
                queue.clear();
            }
            queue.add(message);
            lock.notify();
        }
    }

    @Override
    public void run() {
        Message m;
        while (true) {
            try {
                synchronized (lock) {
                    while (0 == queue.size()) {
                        lock.wait();
                    }
                    m = queue.firstElement();
                    queue.remove(m);
                }
                // A message with quit set ends the loop unprocessed; postMessage sets it false, so
                // such a message must come through enqueue.
                if (m.quit) break;
                processMessage(m.what, m.payload);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    public abstract void processMessage(int what, Payload p) throws InterruptedException;

}
