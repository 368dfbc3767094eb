/*
 * Base of the server answers. Both values are strings, so success is a string comparison with "1",
 * not a number test, and subclasses add their payload beside them.
 */
package com.callavex.twin.couple.photo.suit.editor.montage.models;

/** The server's plain answer: responseCode "1" is success, responseMsg the message or a value. */
public class ResponseCodeModel {
    private String responseCode;
    private String responseMsg;

    public ResponseCodeModel(String responseCode, String responseMsg) {
        this.responseCode = responseCode;
        this.responseMsg = responseMsg;
    }

    public String getResponseCode() { return responseCode; }
    public String getResponseMsg() { return responseMsg; }
}
