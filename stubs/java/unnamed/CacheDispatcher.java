// Stands in for the HTTP library's CacheDispatcher. Nothing is cached: it hands each request on
// to the network queue.
package unnamed;

import java.util.concurrent.PriorityBlockingQueue;

public class CacheDispatcher extends Thread {
    private final PriorityBlockingQueue<Request<?>> cacheQueue;
    private final PriorityBlockingQueue<Request<?>> networkQueue;
    private volatile boolean quit;

    public CacheDispatcher(PriorityBlockingQueue<Request<?>> cacheQueue,
                           PriorityBlockingQueue<Request<?>> networkQueue, Cache cache,
                           ResponseDelivery delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            try {
                networkQueue.add(cacheQueue.take());
            } catch (InterruptedException e) {
                // quit() interrupts the wait
            }
        }
    }
}
