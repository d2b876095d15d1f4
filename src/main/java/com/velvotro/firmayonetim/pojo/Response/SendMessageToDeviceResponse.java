/*
 * Response subtype holding two org.json arrays of vehicle ids, sent and not sent. Both stay null
 * until set, and the getters return the stored mutable arrays, so edits by callers show up here.
 */
package com.velvotro.firmayonetim.pojo.Response;

import org.json.JSONArray;

public class SendMessageToDeviceResponse extends Response{
    JSONArray sendedVehicleIds;
    JSONArray notSendedVehicleIds;

    public JSONArray getSendedVehicleIds() {
        return sendedVehicleIds;
    }

    public void setSendedVehicleIds(JSONArray sendedVehicleIds) {
        this.sendedVehicleIds = sendedVehicleIds;
    }

    public JSONArray getNotSendedVehicleIds() {
        return notSendedVehicleIds;
    }

    public void setNotSendedVehicleIds(JSONArray notSendedVehicleIds) {
        this.notSendedVehicleIds = notSendedVehicleIds;
    }
}
