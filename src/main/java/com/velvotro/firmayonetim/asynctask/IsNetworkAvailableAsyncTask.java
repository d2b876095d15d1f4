package com.velvotro.firmayonetim.asynctask;

import android.os.AsyncTask;

import com.velvotro.firmayonetim.listeners.IsNetworkAvailableListener;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Tries to reach the central host in the background and tells the listener on the UI thread
 * whether the device is online. Any answer from the host counts; only a failed connection is
 * offline.
 */
public class IsNetworkAvailableAsyncTask extends AsyncTask<Void, Void, Boolean> {

    private final IsNetworkAvailableListener isNetworkAvailableListener;

    public IsNetworkAvailableAsyncTask(IsNetworkAvailableListener isNetworkAvailableListener) {
        this.isNetworkAvailableListener = isNetworkAvailableListener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://www.service-host.example/").openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.getResponseCode();
            connection.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isAvailable) {
        isNetworkAvailableListener.isNetworkAvailable(isAvailable);
    }
}
