/*
 * Watches incoming SMS broadcasts and, for a message whose sender address contains "-JANMAT",
 * hands a word of its body to the login screen kept in Comman.loginactivity so the OTP is
 * submitted without typing.
 */
package com.calbevia.janmatsangrah;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.calbevia.janmatsangrah.util.Comman;

public class IncomingSms extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if (bundle != null)
        {
            try
            {
                // The "pdus" extra holds one raw PDU per message part; each is decoded on its own,
                // so a multipart message is checked part by part.
                Object[] pdus = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdus.length; i++)
                {
                    SmsMessage msg=SmsMessage.createFromPdu((byte[])pdus[i]);

                    String address = msg.getDisplayOriginatingAddress();
                    String body = msg.getDisplayMessageBody();

                    // A body with fewer than six words, or no Login screen in
                    // Comman.loginactivity, throws here; catching it per part lets the loop move
                    // on to the remaining parts.
                    try {
                        // OTP is the sixth word of the message body
                        if (address.contains("-JANMAT")) {
                            Login inst = (Login) Comman.loginactivity;
                            inst.autoSubmitOTP(body.split(" ")[5]);
                        }
                    } catch (Exception e) {
                    }
                }
            }
            catch(Exception e)
            {

            }
        }
    }
}
