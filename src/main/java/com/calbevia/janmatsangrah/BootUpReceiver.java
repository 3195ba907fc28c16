/*
 * Starts MyTestService each time a broadcast reaches this receiver; the intent's action is not
 * checked.
 */
package com.calbevia.janmatsangrah;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, MyTestService.class));
    }
}
