// Stand-in for PayU's PayUHashGenerationListener: the app hands back the hashes the checkout asked for.
package com.payu.ui.model.listeners;

import java.util.HashMap;

public interface PayUHashGenerationListener {

    void onHashGenerated(HashMap<String, String> map);
}
