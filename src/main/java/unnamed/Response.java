package unnamed;

/**
 * Holds either a parsed result with its cache entry or an error, never both.
 */
public class Response<T> {

	/** Callback interface for delivering parsed responses. */
	public interface Listener<T> {
		/** Called when a response is received. */
		public void onResponse(T response);
	}

	/** Callback interface for delivering error responses. */
	public interface ErrorListener {
		/** Called with the error of a failed request. */
		public void onErrorResponse(VolleyError error);
	}

	
	/** Returns a successful response containing the parsed result. */
	public static <T> Response<T> success(T result, Cache.Entry cacheEntry) 
	{
		return new Response<T>(result, cacheEntry);
	}

	/** Returns a failed response carrying the given error. */
	public static <T> Response<T> failure(VolleyError error)
	{
		return new Response<T>(error);
	}

	/** Parsed response, or null in the case of error. */
	public final T result;

	/** Cache metadata for this response, or null in the case of error. */
	public final Cache.Entry cacheEntry;

	/** Error information, or null for a successful response. */
	public final VolleyError error;

	/**
	 * Mutable, unlike the other fields, so it can be set after the response is built.
	 */
	public boolean intermediate = false;
	
	/** Returns whether this response is considered successful. */
	public boolean isSuccess() 
	{
		// Success depends only on the absence of an error, so a null result with no error still
		// counts as a success.
		return error == null;
	}

	private Response(T result, Cache.Entry cacheEntry) 
	{
		this.result = result;
		this.cacheEntry = cacheEntry;
		this.error = null;
	}

	private Response(VolleyError error) {
		this.result = null;
		this.cacheEntry = null;
		this.error = error;
	}
	
}
