/*
 * Builds HTTP requests from a base URL, base headers, parameters kept across requests and
 * parameters for one request, and runs each request on a background AsyncTask. send copies the
 * merged, URL-encoded parameters and the headers into a DownloadTask, then clears the per-request
 * parameters, so callers set param values right before each get or post. The task fetches the body
 * through Util.getUrlContent, parses it with Gson and reports to the L callback on the main
 * thread.
 */
package com.dradalin.driver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dradalin.driver.listeners.L;
import com.dradalin.driver.models.Point;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Http {
    public static final String TAG = "ACS.Http";

    private String urlBase;
    private Gson gson = new Gson();
    /**
     * Sent with every request; a per-request param with the same key wins because getQueryParams
     * merges params on top of these.
     */
    private Map<String, Object> paramsBase = new HashMap<>();
    /**
     * Holds values for the next send only; afterSend empties it.
     */
    private Map<String, Object> params = new HashMap<>();
    private Map<String, Object> baseHeaders = new HashMap<>();

    public void setUrlBase(String urlBase) {
        this.urlBase = urlBase;
    }

    public void paramBase(String key, Object value) {
        paramsBase.put(key, value);
    }

    public void param(String key, Object value) {
        params.put(key, value);
    }

    /**
     * The model is stored as a JSON string, which is URL-encoded like any other value when the
     * request is sent.
     */
    public void paramModel(String key, Object value) {
        param(key, gson.toJson(value));
    }

    /**
     * Uses the last location saved in Pref; if none was saved, both values are 0.0.
     */
    public void paramCurrentLocation(Context context) {
        Pref p = Pref.ins(context);
        Point location = p.getPoint();
        param(Pref.KEY_LAT, location.getLat());
        param(Pref.KEY_LNG, location.getLng());
    }

    public void baseHeader(String key, Object value) {
        baseHeaders.put(key, value);
    }

    /**
     * Returns a copy, so headers added later do not change a task that is already queued.
     */
    public Map<String, Object> getHeaders() {
        return new HashMap<>(baseHeaders);
    }

    /**
     * Each pair comes from Util.paramEncode with a leading '&', so base lat=1 and q="a b" give
     * something like "&lat=1&q=a+b"; HashMap iteration order is unspecified.
     */
    private String getQueryParams() {
        StringBuilder sb = new StringBuilder();
        Map<String, Object> allParams = new HashMap<>(paramsBase);
        allParams.putAll(params);

        for (Map.Entry<String, Object> entry: allParams.entrySet()) {
            sb.append(Util.paramEncode(entry.getKey(), entry.getValue()));
        }

        return sb.toString();
    }

    public <T> void get(String url, Class<T> classOfT, L<T> callback) {
        send(false, url, null, classOfT, callback);
    }

    public <T> void post(String url, Class<T> classOfT, L<T> callback) {
        send(true, url, null, classOfT, callback);
    }

    public <T> void get(String url, Type typeOfT, L<T> callback) {
        send(false, url, typeOfT, null, callback);
    }

    public <T> void post(String url, Type typeOfT, L<T> callback) {
        send(true, url, typeOfT, null, callback);
    }

    /**
     * The public overloads pass exactly one of typeOfT and classOfT; if both were set, classOfT
     * would be used.
     */
    public <T> void send(boolean byPost, String url, Type typeOfT, Class<T> classOfT, L<T> callback) {
        DownloadTask<T> task = new DownloadTask<>();
        task.setByPost(byPost);
        // A relative path is appended to urlBase without a separator being added, so a base ending
        // in "/api/" plus "users" gives ".../api/users".
        task.setUrl(url.startsWith("http") ? url : (urlBase + url)); // absolute urls skip the base url
        task.setParams(getQueryParams());
        task.setHeaders(getHeaders());
        task.setClassOfT(classOfT);
        task.setTypeOfT(typeOfT);
        task.setCallback(callback);
        task.execute();
        // The task already holds the encoded parameter string, so clearing affects only the next
        // request.
        afterSend();
    }

    private void afterSend() {
        params.clear();
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadTask<T> extends AsyncTask<Void, Void, T> {
        private boolean byPost;
        private String url;
        private String params;
        private Map<String, Object> headers = new HashMap<>();
        private Class<T> classOfT;
        private Type typeOfT;
        private L<T> callback;
        /**
         * Non-null marks a failure and sends onPostExecute to onError instead of onSuccess.
         */
        private String error;

        public void setByPost(boolean byPost) {
            this.byPost = byPost;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public void setHeaders(Map<String, Object> headers) {
            this.headers = headers;
        }

        public void setClassOfT(Class<T> classOfT) {
            this.classOfT = classOfT;
        }

        public void setTypeOfT(Type typeOfT) {
            this.typeOfT = typeOfT;
        }

        public void setCallback(L<T> callback) {
            this.callback = callback;
        }

        public void setError(String error) {
            this.error = error;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected T doInBackground(Void... voids) {
            try {
                String result = Util.getUrlContent(byPost, url, params, headers);
                T resultObj;

                Log.i(TAG, "Result: " + result);

                if (classOfT != null) {
                    resultObj = gson.fromJson(result, classOfT);
                } else if (typeOfT != null) {
                    resultObj = gson.fromJson(result, typeOfT);
                } else {
                    resultObj = null;
                }

                // A null parse result, such as Gson gives for an empty body, is also reported as a
                // failure.
                if (resultObj != null) {
                    return resultObj;
                } else {
                    setError("classOfT is null");
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = e.getMessage();
            }

            return null;
        }

        @Override
        protected void onPostExecute(T result) {
            // Runs on the main thread; with no callback the result is dropped.
            if (callback == null) return;

            if (error == null) {
                callback.onSuccess(result);
            } else {
                Log.e(TAG, "error: " + error);
                callback.onError();
            }
        }
    }
}
