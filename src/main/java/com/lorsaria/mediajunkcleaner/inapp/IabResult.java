package com.lorsaria.mediajunkcleaner.inapp;

/**
 * The result of an in-app billing operation: its response code and message
 */
public class IabResult {
    /**
     * The raw response code; only the message has a getter here.
     */
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() { return mMessage; }
}
