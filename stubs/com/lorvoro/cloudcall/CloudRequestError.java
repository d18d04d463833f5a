// Stand-in for the device's cloud call library (com.lorvoro.cloudcall): the error a cloud call
// answers with.
package com.lorvoro.cloudcall;

public class CloudRequestError {
    private final String mMessage;

    public CloudRequestError(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return "CloudRequestError: " + mMessage;
    }
}
