// Stands in for the HTTP library's ExecutorDelivery: delivers on the handler's thread (the main
// thread), then finishes the request.
package unnamed;

import android.os.Handler;

public class ExecutorDelivery implements ResponseDelivery {
    private final Handler handler;

    public ExecutorDelivery(Handler handler) {
        this.handler = handler;
    }

    @Override
    public <T> void postResponse(final Request<T> request, final Response<T> response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Volley skips canceled requests here; this never does.
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
                request.finish();
            }
        });
    }
}
