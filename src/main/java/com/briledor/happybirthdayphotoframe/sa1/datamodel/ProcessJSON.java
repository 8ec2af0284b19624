/*
 * Fetches the first given URL on a background thread. The body text, or null, is handed to the
 * listener on the main thread through onPostExecute.
 */
package com.briledor.happybirthdayphotoframe.sa1.datamodel;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class ProcessJSON extends AsyncTask<String, Void, String> {

    // gets the body, or null when the request failed
    public interface onSuccess {
        void onSuccessUrl(String data);
    }

    private final onSuccess listener;

    public ProcessJSON(onSuccess listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // Only urls[0] is read. Calling with no URL throws inside the try, and that failure
            // also ends as null.
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200 gives null; readAll closes the response stream after
            // reading it.
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? JsonData.readAll(connection.getInputStream()) : null;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on the success path and on the failure path alike, so the connection is
            // released either way.
            if (connection != null) connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        listener.onSuccessUrl(result);
    }
}
