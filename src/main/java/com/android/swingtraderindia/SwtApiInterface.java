/*
 * Receives either a raw response body or an error text, never both.
 */
package com.android.swingtraderindia;

public interface SwtApiInterface {
    void onResponse(String response, String error);
}
