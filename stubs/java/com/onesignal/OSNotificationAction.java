package com.onesignal;

/**
 * Stand-in for the OneSignal SDK's action on an opened notification (see OneSignal).
 */
public class OSNotificationAction {
    public enum ActionType { Opened, ActionTaken }

    public ActionType type = ActionType.Opened;
    public String actionID;
}
