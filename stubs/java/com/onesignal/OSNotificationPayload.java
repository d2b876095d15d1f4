package com.onesignal;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal SDK's notification payload (see OneSignal).
 */
public class OSNotificationPayload {
    public String rawPayload;
    public String collapseId;
    public JSONObject additionalData;
}
