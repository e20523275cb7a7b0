// Stand-in for the Facebook SDK's FacebookOperationCanceledException: the user cancelled a Facebook operation.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {

    public FacebookOperationCanceledException() {
    }
}
