/*
 * Integer codes and extra-key names for events: one series from 0 to 5 for trade events and a
 * separate series from 1 to 9 for app screens. The two series overlap in value, so a number has
 * meaning only alongside the key that carries it.
 */
package com.android.swingtraderindia.utils;

public class EventType {

    public static final String KEY_SYMBOL = "targetUrl";
    public static final String KEY_EVENT_TYPE = "eventType";

    public static final int AddTrade = 0;
    public static final int EnterBuyzone = 1;
    public static final int CloseTradeNotTriggered = 2;
    public static final int CloseTradeStopLoss = 3;
    public static final int CloseTradeHitGoal = 4;
    public static final int AdditionalAlert = 5;

    /**
     * Numbering restarts at 1 here, so 1 is both EnterBuyzone and KEY_RECENT_ALERTS.
     */
    public static final int KEY_RECENT_ALERTS = 1;
    public static final int KEY_CURRENT_TRADES = 2;
    public static final int KEY_PAST_TRADES = 3;
    public static final int KEY_MARKET_ACTION = 4;
    public static final int KEY_MARKET_OUTLOOK = 5;
    public static final int KEY_HOW_TO_INVEST = 6;
    public static final int KEY_MORE = 7;
    public static final int KEY_PAYMENT = 8;

    public static final int KEY_Home = 9;

}
