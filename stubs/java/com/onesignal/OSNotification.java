package com.onesignal;

/**
 * Stand-in for the OneSignal SDK's received notification (see OneSignal).
 */
public class OSNotification {
    public OSNotificationPayload payload = new OSNotificationPayload();
}
