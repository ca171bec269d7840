// Stands in for the HTTP library's NetworkDispatcher: takes requests from the network queue,
// performs them and hands the result or error to the delivery.
package unnamed;

import java.util.concurrent.PriorityBlockingQueue;

public class NetworkDispatcher extends Thread {
    private final PriorityBlockingQueue<Request<?>> queue;
    private final Network network;
    private final ResponseDelivery delivery;
    private volatile boolean quit;

    public NetworkDispatcher(PriorityBlockingQueue<Request<?>> queue, Network network,
                             Cache cache, ResponseDelivery delivery) {
        this.queue = queue;
        this.network = network;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!quit) {
            Request<?> request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                continue;  // quit() interrupts the wait
            }
            perform(request);
        }
    }

    private <T> void perform(Request<T> request) {
        Response<T> response;
        try {
            String text = network.performRequest(request);
            try {
                response = Response.success(request.parseResponse(text), null);
            } catch (Exception e) {
                // A plain VolleyError; Volley reports a parse failure as ParseError.
                response = Response.failure(new VolleyError(e));
            }
        } catch (VolleyError e) {
            response = Response.failure(e);
        } catch (RuntimeException e) {
            // A request whose headers or body throw fails with an error, as in the library.
            response = Response.failure(new VolleyError(e));
        }
        delivery.postResponse(request, response);
    }
}
