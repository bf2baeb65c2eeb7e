package com.veltadex.mentor.receiver;

/**
 * Told of each received SMS part by {@link SMSReceiver}.
 */
public interface SmsListener {

    /**
     * @param from sender address
     * @param text message body
     * @param time sending time as yyyy-MM-dd HH:mm:ss
     */
    void onSmsReceived(String from, String text, String time);
}
