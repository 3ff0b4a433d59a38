/*
 * Sends form-encoded POST requests on a cached thread pool and delivers each result through a
 * main-thread Handler, so callbacks always run on the main looper. sendSignedRequest builds the
 * SDK's standard parameters from the shared SDKInformation, computes the MD5 sign over the chosen
 * fields and passes everything to sendRequest with the base url plus the path. post does the
 * blocking HTTP work on the pool thread. SDKInformation must be initialized before any signed
 * request, because it is read at once on the caller's thread.
 */
package com.lanrato.riversdk.core.net;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanrato.riversdk.common.encrypt.SignEncryptUtil;
import com.lanrato.riversdk.common.utils.TimeStampUtil;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Posts requests to the SDK's backend off the main thread and hands each reply's JSON, or the
 * error, back on the main thread.
 */
public class RequestManager {

    private static final RequestManager INSTANCE = new RequestManager();

    /**
     * A cached pool starts threads as needed, so concurrent requests do not wait for each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static RequestManager getInstance() {
        return INSTANCE;
    }

    /**
     * Posts the parameters as a form to the url.
     */
    public void sendRequest(Activity activity, final String url, final Map<String, String> params, boolean showLoading, final RequestCallback<JSONObject> callback) {
        // Built on the calling thread but bound to the main looper, so replies reach the main
        // thread whichever thread made the call.
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                // Any failure, whether connecting, a status other than 200 or a body that is not a
                // JSON object, ends in callbackError with the exception's text.
                final JSONObject result = new JSONObject(post(url, params));
                main.post(() -> callback.callbackSuccess(result));
            } catch (Exception e) {
                main.post(() -> callback.callbackError(e.toString()));
            }
        });
    }

    /**
     * Posts the SDK's own request to the backend's path, with the game, the device, the channel,
     * the user and a timeStamp added, signed as the MD5 of SECRETKEY, the values of signKeys in
     * their order, and the timeStamp.
     */
    public void sendSignedRequest(Activity activity, String path, Bundle params, RequestCallback<JSONObject> callback, String... signKeys) {
        SDKInformation information = SDKInformation.getInstance();
        SDKInformation.Config game = information.getGameConfig();
        // Bundle values are copied first, so the fixed fields added below overwrite any same-named
        // keys the caller passed.
        RequestEntity entity = new RequestEntity(params);
        entity.put("gameCode", game.getStringData("GAMECODE"));
        entity.put("gameId", game.getStringData("PRODUCTID"));
        entity.put("device", information.getDevice());
        entity.put("channel", information.getChannel());
        // userId is added only when a user is logged in.
        if (information.getUserId() != null) {
            entity.put("userId", information.getUserId());
        }
        entity.put("timeStamp", TimeStampUtil.getTimeStamp());
        // For example, SECRETKEY k, sign keys gameId and device with values 7 and d1, and
        // timeStamp 100 give the MD5 of 'k7d1100'.
        StringBuilder sb = new StringBuilder(game.getStringData("SECRETKEY"));
        for (String key : signKeys) {
            // Keys are taken in the order given and joined with no separator; a key missing from
            // the entity appends the text null.
            sb.append(entity.get(key));
        }
        // The timeStamp goes last, and sign is added only after the string is built, so it is
        // never part of its own input.
        entity.put("sign", SignEncryptUtil.encrypt(sb.append(entity.get("timeStamp")).toString()));
        sendRequest(activity, GlobalUrlConfig.getBaseUrl() + path, entity, false, callback);
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are left out. Keys and values are URL-encoded as UTF-8 and joined with
            // &, so b = 'x y' becomes b=x+y.
            if (entry.getValue() != null) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each time out after 10 seconds, which surfaces as an
            // IOException and so as callbackError.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The stream is closed before the status is read, so the whole body has been written
            // when the response is requested.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Anything but 200, other 2xx codes included, is a failure with the status in the
            // message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                // Lines are joined without their line breaks, which JSON parsing does not need.
                for (String line; (line = in.readLine()) != null; ) {
                    body.append(line);
                }
            }
            return body.toString();
        } finally {
            // disconnect runs on every path, whether the request succeeded or threw.
            connection.disconnect();
        }
    }
}
