/*
 * Sets up the process: it installs MultiDex, starts Crashlytics, and initializes OneSignal with
 * one handler object for both received and opened notifications. A received notification turns
 * into an app-wide broadcast, but only while a user is logged in. An opened notification logs its
 * data, then its collapse id is posted to a web service by a CallbackTask running on the thread
 * pool executor.
 */
package com.velvotro.firmayonetim;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.velvotro.firmayonetim.pojo.UserInformation;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FirmaApplication extends Application {


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext so that the secondary dex files load before onCreate and
        // before any class in them is used.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());

        // OneSignal entegrasyonu
        NotificationHandler notificationHandler = new NotificationHandler();
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(notificationHandler)
                .setNotificationReceivedHandler(notificationHandler)
                .autoPromptLocation(true)
                .init();

    }

    /**
     * THREAD_POOL_EXECUTOR lets several callback tasks run at the same time instead of waiting one
     * after another on the default serial executor.
     */
    private void postCallBackToServer(Context context, String collapseKey) throws IOException{

        Map<String, String> post = new HashMap<>();
        post.put("collapse_key", collapseKey);
        UserInformation userInformation = Helper.getUserInformationPojo(context);
        CallbackTask callbackTask = new CallbackTask(userInformation, collapseKey);
        callbackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * One instance is passed to OneSignal as both the opened handler and the received handler.
     */
    private class NotificationHandler implements OneSignal.NotificationOpenedHandler,
            OneSignal.NotificationReceivedHandler {

        @Override
        public void notificationReceived(OSNotification notification) {

            // When no user is logged in, the notification produces no broadcast and no log line.
            boolean isUserLoggedIn = Helper.isUserLoggedIn(getApplicationContext());
            if(isUserLoggedIn){
                Log.i("Firma Yönetim","notificationReceived");
                try {
                    String rawPayload = notification.payload.rawPayload;
                    String collapseKey = notification.payload.collapseId;
                    Log.d("Firma Yönetim", "notificationReceived rawPayload=" + rawPayload);
                    // Receivers registered for "com.velvotro.notification" get a bare broadcast with
                    // no extras and must load any data themselves.
                    Intent pushNotification = new Intent("com.velvotro.notification");
                    // The broadcast carries no extras, so receivers must load any data they need
                    // on their own.
                    sendBroadcast(pushNotification);

                } catch (Exception e) {
                    // Exceptions are printed, not rethrown, so a failure never reaches the
                    // OneSignal callback.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            // additionalData can be null when the notification has no custom data, and optString
            // returns null when "customkey" is missing.
            JSONObject data = result.notification.payload.additionalData;
            String collapseKey = result.notification.payload.collapseId;
            String customKey;

            if (data != null) {
                customKey = data.optString("customkey", null);
                if (customKey != null)
                    Log.i("Firma Yönetim", "customkey set with value: " + customKey);
            }

            Log.i("Firma Yönetim","NotificationHandler notificationOpened collapseKey= " + collapseKey);

            // ActionTaken means a button on the notification was pressed, rather than the
            // notification body being opened.
            if (actionType == OSNotificationAction.ActionType.ActionTaken)
                Log.i("Firma Yönetim","Button pressed with id: " + result.action.actionID);

            try {
                // collapseKey is passed on unchanged even when it is null, and any failure is
                // printed rather than rethrown.
                postCallBackToServer(getApplicationContext(),collapseKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holds the collapse key for a single background POST; each instance can run only once.
     */
    public class CallbackTask extends AsyncTask<Void, Void, Boolean> {
        UserInformation userInformation;
        String collapseKey;

        public CallbackTask(UserInformation userInformation, String collapseKey) {
            this.userInformation = userInformation;
            this.collapseKey = collapseKey;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Counts as success whenever httpRequestPost does not throw; the response body is only
            // logged, so an error page from the server still returns true.
            boolean isSuccess = true;
            try {
                Map<String, String> post = new HashMap<>();
                // The request body carries only the collapse_key field.
                post.put("collapse_key", collapseKey);
                String serverAddress = "http://www.service-host.example/webservices/navigation/NotificationCustomerResult.aspx";
                String serverResponse = Helper.httpRequestPost(serverAddress, post );
                Log.d("Firma Yönetim","CallbackTask serverResponse="+ serverResponse);
            } catch (Exception e) {
                isSuccess = false;
                e.printStackTrace();
            }
            return isSuccess;
        }


        @Override
        protected void onPostExecute(final Boolean isSuccess) {
        }

        @Override
        protected void onCancelled() {
        }
    }
}
