// Stand-in for Play services' PendingResult: an already available Result handed to the callback at once.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R mResult;

    public PendingResult(R result) {
        mResult = result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        // The callback runs at once on the calling thread, while Play services posts it through a
        // Handler.
        callback.onResult(mResult);
    }
}
