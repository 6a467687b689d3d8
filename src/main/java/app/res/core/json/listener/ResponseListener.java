package app.res.core.json.listener;

/**
 * Receives the outcome of a NetworkRequest: the reply body, or the error.
 */
public interface ResponseListener {

    void onNetworkResponse(String tranCode, Object object);

    void onNetworkError(String tranCode, Object object);
}
