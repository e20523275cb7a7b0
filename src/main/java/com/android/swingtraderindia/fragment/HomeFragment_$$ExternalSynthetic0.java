/*
 * Declares an empty public class with no fields or methods.
 */
package com.android.swingtraderindia.fragment;

public /* synthetic */ class HomeFragment_$$ExternalSynthetic0 {
}
