// Stand-in for Play services' OnSuccessListener: given a successful Task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {

    void onSuccess(TResult result);
}
