/*
 * Single callback method with no arguments and no return value.
 */
package com.android.swingtraderindia.receiver;

public interface DialogCallBack {
    void onClickListener();
}
