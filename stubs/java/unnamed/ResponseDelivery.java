// Stands in for the HTTP library's response delivery: hands a result or error to a request.
package unnamed;

public interface ResponseDelivery {
    <T> void postResponse(Request<T> request, Response<T> response);
}
