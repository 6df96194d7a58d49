// Stand-in for a push service's client (not served): no push channel connects here. Whatever
// delivers a custom message calls onCustomMessageArrived, which hands it to the registered listener.
package com.gta.utils.thirdParty.jPush;

import android.content.Context;

public class JpushManager {
    private static final JpushManager INSTANCE = new JpushManager();

    private Context context;
    private OnCustomMessageListener listener;

    public interface OnCustomMessageListener {
        void onCustomMessage(Context context, String message);
    }

    public static JpushManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, Class<?> launchActivity) {
        this.context = context.getApplicationContext();
    }

    public void setDebugMode(boolean debug) {
    }

    public void setOnCustomMessageListener(OnCustomMessageListener listener) {
        this.listener = listener;
    }

    public void onCustomMessageArrived(String message) {
        if (listener != null) {
            listener.onCustomMessage(context, message);
        }
    }
}
