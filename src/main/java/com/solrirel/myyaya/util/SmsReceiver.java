/*
 * Handles incoming SMS broadcasts by rebuilding each message part from the pdus extra. A part is
 * acted on only when its sender matches the number saved under zd_sim, or that setting's default
 * when it is unset. For such a part, the body goes to the handler registered under id 11111 and is
 * stored with its formatted timestamp through SMSMethod.
 */
package com.solrirel.myyaya.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.telephony.gsm.SmsMessage;

import com.solrirel.myyaya.data.SMSMethod;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SmsReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            StringBuffer sb = new StringBuffer();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Object[] pdus = (Object[]) bundle.get("pdus");
                // A long message arrives as several PDUs. Each part becomes its own SmsMessage and
                // is checked, forwarded and stored separately.
                SmsMessage[] msg = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    msg[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                for (SmsMessage currentMsg : msg) {
                    sb.append("短信来自：" + currentMsg.getDisplayOriginatingAddress() + "\n");
                    sb.append("短信内容：" + currentMsg.getMessageBody());
                    
                    String add=currentMsg.getDisplayOriginatingAddress();
                    String bodys=currentMsg.getMessageBody();
                    Date date = new Date(currentMsg.getTimestampMillis());
					SimpleDateFormat dataFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");					
					String time = dataFormat.format(date);
					String zdsim=CarSet.get(context, "zd_sim", "138888888");
					
					// PhoneNumberUtils.compare tolerates formatting differences such as separators
					// or a country prefix. When no handler is registered, sendMessage returns
					// false and the result is ignored, but the insert still happens.
					if(add!=null&&zdsim!=null&&PhoneNumberUtils.compare(add, zdsim)){
						LingDongApp.sendMessage(11111, this, 10001, 0, bodys);
						new SMSMethod(context).insertText(bodys, time);
						
					}
							
					 
                }
            }
        }
    }
}
