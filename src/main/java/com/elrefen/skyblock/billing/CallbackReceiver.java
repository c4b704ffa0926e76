/*
 * A broadcast receiver that ignores the intent's contents and just signals its listener on each
 * broadcast it receives; a null listener makes it do nothing.
 */
package com.elrefen.skyblock.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CallbackReceiver extends BroadcastReceiver
{

    private final Listener listener;

    public CallbackReceiver(Listener listener)
    {
        this.listener = listener;
    }

    public void onReceive(Context context, Intent intent)
    {
        if(listener != null)
            listener.onSignal();
    }

    public static interface Listener
    {
        public abstract void onSignal();
    }
}
