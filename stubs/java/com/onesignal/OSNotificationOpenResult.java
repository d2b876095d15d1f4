package com.onesignal;

/**
 * Stand-in for the OneSignal SDK's opened-notification result (see OneSignal).
 */
public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();
    public OSNotificationAction action = new OSNotificationAction();
}
