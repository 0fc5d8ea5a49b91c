package com.dorravex.OAConnect.sms.smsradar;

/**
 * Hears the text messages that arrive on or are sent from the phone while SmsRadar runs. Called
 * on the main thread.
 */
public interface SmsListener {

    void onSmsSent(SmsMessage sms);

    void onSmsReceived(SmsMessage sms);
}
