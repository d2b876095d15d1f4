/*
 * Result of a server call. The fragments treat resultId 0 as success and set -1 with a network
 * message when the call throws.
 */
package com.velvotro.firmayonetim.pojo.Response;

public class Response {
    int resultId;
    String resultMessage;

    public int getResultId() {
        return resultId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }
}
