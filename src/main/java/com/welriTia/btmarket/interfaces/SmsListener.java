/*
 * Callback that receives the text of one incoming message as a string.
 */
package com.welriTia.btmarket.interfaces;

public interface SmsListener{
    public void messageReceived(String messageText);


}
