// Stand-in for PayU's ErrorResponse: why a checkout could not run; field "a" holds the message.
package com.payu.base.models;

public class ErrorResponse {

    public String a;

    public ErrorResponse(String message) {
        a = message;
    }
}
