/*
 * Sends HTTP GET and POST requests to a base URL, but first fetches a time difference from a
 * server-time endpoint and hands it to auth-bearing parameters before the real request goes out.
 * The get, post and getAuthDataAsync methods all route through requestServerTime on the shared
 * instance. That method caches the difference in diffTime, so later calls skip the extra round
 * trip. One static AsyncHttpClient carries each request, so timeouts, cancellation and the retry
 * counter are shared by all callers. resetClient clears the cache and the counter, which forces
 * the next call to fetch the server time again.
 */
package evvatro.common.Utility;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class EvvaTroRestClient {
    /**
     * The evvatro.baseUrl system property can override the base URL. Relative paths are appended
     * directly, so "Common/" + "GetServerTime" only works because the value ends with a slash.
     */
    private static final String BASE_URL = System.getProperty("evvatro.baseUrl", "http://api.example/Common/");

    private static final String GET_SERVER_TIME = "GetServerTime";

    public static final String TAG_CANCEL = "tag_cancel";

    private static EvvaTroRestClient INSTANCE;

    /**
     * Counts failed server-time attempts; a value above 1 after incrementing means the single
     * retry has already been used.
     */
    private static final AtomicInteger serviceTimeRetryCount = new AtomicInteger(0);

    private static AsyncHttpClient client = new AsyncHttpClient();

    private String diffTime;

    private EvvaTroRestClient () {
        // 15 * 1000 ms gives 15 seconds for both connecting and waiting on a response, applied to
        // the static client that every request shares.
        client.setConnectTimeout(15 * 1000);
        client.setResponseTimeout(15 * 1000);
    }

    /**
     * Lazily creates the instance whose diffTime cache the static request methods rely on.
     */
    public static EvvaTroRestClient getInstance () {
        if (INSTANCE == null) {
            synchronized (EvvaTroRestClient.class) {
                INSTANCE = new EvvaTroRestClient();
            }
        }
        return INSTANCE;
    }

    public static void get(final Context context, final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
        EvvaTroRestClient.getInstance().requestServerTime(responseHandler, new OnDiffTimeListener() {
            @Override
            public void onDiffTime(String difftime) {
                // Only AuthReqestParam instances receive the time difference through setAuth; any
                // other params are sent unchanged.
                if (params != null && params instanceof EvvaTroRestClientUsage.AuthReqestParam) {
                    ((EvvaTroRestClientUsage.AuthReqestParam)params).setAuth(difftime);
                }
                // The real request is sent only inside this callback, so it never goes out if the
                // server-time lookup fails twice.
                client.get(context, getAbsoluteUrl(url), params, responseHandler);
            }
        });
    }

    public static void post(final Context context, final String url, final RequestParams params, final AsyncHttpResponseHandler responseHandler) {
        EvvaTroRestClient.getInstance().requestServerTime(responseHandler, new OnDiffTimeListener() {
            @Override
            public void onDiffTime(String difftime) {
                if (params != null && params instanceof EvvaTroRestClientUsage.AuthReqestParam) {
                    ((EvvaTroRestClientUsage.AuthReqestParam)params).setAuth(difftime);
                }
                // Same flow as get, but the request is sent as a POST once the time difference is
                // known.
                client.post(context, getAbsoluteUrl(url), params, responseHandler);
            }
        });
    }

    /**
     * Runs the server-time step but sends no request; it only stamps the params and passes their
     * auth data to the listener, which is never called unless params is an AuthReqestParam.
     */
    public static void getAuthDataAsync(final RequestParams params, final AsyncHttpResponseHandler responseHandler, final OnAuthDataListener listener) {
        EvvaTroRestClient.getInstance().requestServerTime(responseHandler, new OnDiffTimeListener() {
            @Override
            public void onDiffTime(String difftime) {
                if (params != null && params instanceof EvvaTroRestClientUsage.AuthReqestParam) {
                    EvvaTroRestClientUsage.AuthReqestParam p = (EvvaTroRestClientUsage.AuthReqestParam)params;
                    p.setAuth(difftime);
                    if (listener != null) {
                        String authData = p.getAuthData();
                        listener.onAuthData(authData);
                    }
                }
            }
        });
    }

    public static void cancelAllRequest () {
        client.cancelAllRequests(false);
    }

    public static void cancelTagRequest () {
        // Cancels only requests tagged TAG_CANCEL; passing false leaves requests that are already
        // running uninterrupted.
        client.cancelRequestsByTAG(TAG_CANCEL, false);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    /**
     * Clearing diffTime and zeroing the counter makes the next request fetch the server time again
     * with a fresh retry.
     */
    public void resetClient () {
        serviceTimeRetryCount.set(0);
        diffTime = null;
    }

    public String getDiffTime() {
        // A null or empty cached difference is returned as "" rather than null.
        if (TextUtils.isEmpty(diffTime)) {
            return "";
        }
        return diffTime;
    }

    public interface OnDiffTimeListener {
        void onDiffTime(String difftime);
    }

    public interface OnAuthDataListener {
        void onAuthData(String authData);
    }

    /**
     서버시간요청 (시간차를 구해 listener에 전달, 실패 시 한 번 재시도)
     */
    synchronized private void requestServerTime(final AsyncHttpResponseHandler responseHandler, final OnDiffTimeListener listener) {
        // Once a difference is cached, the listener fires synchronously with no network call.
        if (diffTime != null) {
            if (listener != null) {
                listener.onDiffTime(diffTime);
            }
            return;
        }

        client.get(getAbsoluteUrl(GET_SERVER_TIME), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A missing returnCode defaults to 1 and counts as success; only values above 1
                // are treated as failure.
                int returnCode = response.optInt("returnCode", 1);
                if (returnCode > 1) {
                    diffTime = null;
                    // On the first failure the count goes from 0 to 1, which is not above 1, so
                    // the request is resent with this same handler. On the second failure the
                    // count reaches 2, the state is reset and ERROR_SERVER_TIME_SYNC is reported.
                    if (serviceTimeRetryCount.incrementAndGet() > 1) {
                        resetClient();
                        if (responseHandler != null
                                && responseHandler instanceof EvvaTroRestClientUsage.EvvaTroResponseHandler
                                && ((EvvaTroRestClientUsage.EvvaTroResponseHandler)responseHandler).getListener () != null) {
                            ((EvvaTroRestClientUsage.EvvaTroResponseHandler)responseHandler).getListener().onRequestFail(GET_SERVER_TIME, EvvaTroRestClientUsage.ERROR_SERVER_TIME_SYNC);
                        }
                    } else {
                        client.get(getAbsoluteUrl(GET_SERVER_TIME), this);
                    }
                } else {
                    // Success resets the counter so that a later failure again gets one retry.
                    serviceTimeRetryCount.set(0);

                    JSONObject jData = response.optJSONObject("data");
                    // CommonUtil derives the difference from the server's CUR_YMD value, and the
                    // result is cached for later calls.
                    diffTime = CommonUtil.getDiffTime(jData.optString("CUR_YMD"));

                    WFLogManager.getInstance().error("DIFF : "+diffTime);

                    if (listener != null) {
                        listener.onDiffTime(diffTime);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Transport failures follow the same one-retry rule. After the retry is used, a
                // handler without an EvvaTroResponseHandler listener receives the error through
                // sendFailureMessage instead.
                if (serviceTimeRetryCount.incrementAndGet() > 1) {
                    resetClient();

                    if (responseHandler != null
                            && responseHandler instanceof EvvaTroRestClientUsage.EvvaTroResponseHandler
                            && ((EvvaTroRestClientUsage.EvvaTroResponseHandler)responseHandler).getListener () != null) {
                        ((EvvaTroRestClientUsage.EvvaTroResponseHandler)responseHandler).getListener().onRequestFail(GET_SERVER_TIME, EvvaTroRestClientUsage.ERROR_SERVER_TIME_SYNC);
                    } else if (responseHandler != null) {
                        responseHandler.sendFailureMessage(statusCode, headers, null, throwable);
                    }
                } else {
                    client.get(getAbsoluteUrl(GET_SERVER_TIME), this);
                }
            }
        });
    }
}
