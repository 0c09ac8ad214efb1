package org.mule.soap.api.message;

import java.util.Optional;

/**
 * The WS-Addressing properties of a SOAP message.
 */
public interface AddressingProperties
{

    String getNamespace();

    String getAction();

    String getTo();

    /**
     * Unlike the three getters above, these may be empty.
     */
    Optional<String> getFrom();

    Optional<String> getMessageId();

    Optional<String> getRelatesTo();
}
