package org.mule.soap.api.message;

/**
 * The WS-ReliableMessaging properties of a SOAP message.
 */
public interface ReliableMessagingProperties
{

    /**
     * Identifier of the sequence the message is sent in.
     */
    String getSequenceIdentifier();
}
