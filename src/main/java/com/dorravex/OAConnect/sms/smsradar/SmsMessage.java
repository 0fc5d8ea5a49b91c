package com.dorravex.OAConnect.sms.smsradar;

/**
 * One text message seen by {@link com.dorravex.OAConnect.sms.SmsRadar}.
 */
public class SmsMessage {

    private final String address;
    private final String body;
    private final long date;

    public SmsMessage(String address, String body, long date) {
        this.address = address;
        this.body = body;
        this.date = date;
    }

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }

    public long getDate() {
        return date;
    }
}
