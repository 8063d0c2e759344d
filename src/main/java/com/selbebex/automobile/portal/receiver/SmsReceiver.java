/*
 * Collects the text of an incoming SMS broadcast and passes it to the OTP screens that are open.
 * Each raw PDU in the extras is decoded into an SmsMessage, and the bodies are appended in array
 * order into one string, which rebuilds a message that arrived in several parts. That string goes
 * to updateList on OtpActivity and on ForgotPasswordOtpActivity, each only when its static
 * instance exists and is not finishing, so both screens can receive the same text.
 */
package com.selbebex.automobile.portal.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.selbebex.automobile.portal.activity.ForgotPasswordOtpActivity;
import com.selbebex.automobile.portal.activity.OtpActivity;

/**
 * Receives incoming SMS, joins the parts of a multipart message and hands the text to the OTP
 * screens (mobile verification and password reset) that are still open.
 */
public class SmsReceiver extends BroadcastReceiver {

    @Override
    @SuppressWarnings("deprecation")
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // A broadcast without the pdus array carries no message, so nothing is passed on.
        Object[] pdus = (Object[]) bundle.get("pdus");
        if (pdus == null) {
            return;
        }
        String format = bundle.getString("format");
        StringBuilder text = new StringBuilder();
        for (Object pdu : pdus) {
            // The two-argument overload, which takes the format extra, exists from API 23; older
            // devices use the one-argument form, which the SuppressWarnings above covers.
            SmsMessage smsMessage = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? SmsMessage.createFromPdu((byte[]) pdu, format)
                    : SmsMessage.createFromPdu((byte[]) pdu);
            // Parts that fail to decode or have no body are skipped rather than ending the whole
            // message.
            if (smsMessage != null && smsMessage.getMessageBody() != null) {
                text.append(smsMessage.getMessageBody());
            }
        }
        String message = text.toString();

        if (OtpActivity.instance() != null && !OtpActivity.instance().isFinishing()) {
            OtpActivity.instance().updateList(message);
        }
        if (ForgotPasswordOtpActivity.instance() != null
                && !ForgotPasswordOtpActivity.instance().isFinishing()) {
            ForgotPasswordOtpActivity.instance().updateList(message);
        }
    }
}
