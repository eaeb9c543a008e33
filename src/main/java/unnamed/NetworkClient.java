package unnamed;

import android.content.Context;

import java.util.Map;

import javax.annotation.ParametersAreNonnullByDefault;

/** Issues HTTP requests on a shared request queue. */
@ParametersAreNonnullByDefault
public final class NetworkClient {

  /**
   * Guards the one-time creation of the shared static requestQueue.
   */
  public static final Object LOCK = new Object();

  @Deprecated public static final LegacyFactory legacyFactory = new DefaultLegacyFactory();

  /**
   * Null until the first constructor runs, then shared by every instance.
   */
  public static RequestQueue requestQueue;

  public NetworkClient(Context context) {
    // The application context is preferred because it is kept by the static queue. The given
    // context is used only when that is null.
    Context local = context;
    if (local.getApplicationContext() != null) {
      local = context.getApplicationContext();
    }
    synchronized (LOCK) {
      // Later constructor calls reuse the existing queue, whatever context they pass.
      if (requestQueue == null) {
        AdFlags.initialize(local);
        RequestQueue queue;
        // forceDefaultQueue() overrides the alternate-queue flag.
        if (!QueuePolicy.forceDefaultQueue()) {
          if ((Boolean) FlagValues.getInstance().get(AdFlags.USE_ALTERNATE_QUEUE)) {
            queue = AlternateRequestQueues.create(local);
          } else {
            queue = RequestQueues.newRequestQueue(local, null);
          }
        } else {
          queue = RequestQueues.newRequestQueue(local, null);
        }
        requestQueue = queue;
      }
    }
  }

  /**
   * Returns a future holding the response to a request for the given url.
   *
   * @param url url of the request
   * @return A future whose result is the response
   */
  public ResultFuture fetchAsFuture(String url) {
    SettableResultFuture task = new SettableResultFuture();
    final UrlRequest request =
        new UrlRequest(url,null, task);
    // No null check is needed here, because any instance has already run the constructor that sets
    // the queue.
    requestQueue.add(request);
    return task;
  }

  /**
   * Returns a future holding the response to the HTTP request populated from the given inputs.
   *
   * @param method HTTP method of the request.
   * @param url URL of the request to make
   * @param headers Headers of the request
   * @param postBody Body of the request
   * @return A future containing the response.
   */
  public ResultFuture requestWithBody(
      int method, String url, Map headers, byte[] postBody) {
    final RequestResultFuture future = new RequestResultFuture(null);
    final RequestErrorListener errorListener = new RequestErrorListener(NetworkClient.this, url, future);
    final RequestLogger logger = new RequestLogger(null);
    final BaseRequest request =
        new BodyRequest(
            NetworkClient.this,
            method,
            url,
            future,
            errorListener,
            postBody,
            headers,
            logger);

    if (RequestLogger.isEnabled()) {
      // An AuthFailureException only skips logging. The request is still queued.
      try {
        logger.logRequest(url, "GET", request.getHeaders(), request.getBody());
      } catch (AuthFailureException e) {
        AdLog.logDebug(e.getMessage());
      }
    }

    requestQueue.add(request);

    return future;
  }
}
