/*
 * Immutable holder of addressing values behind the AddressingProperties interface. The constructor
 * stores six strings by position. Namespace, action and to come back exactly as given. From,
 * messageId and relatesTo are wrapped with Optional.ofNullable, so a null argument reads as an
 * empty Optional.
 */
package org.mule.soap.internal.message;

import static java.util.Optional.ofNullable;

import java.util.Optional;

import org.mule.soap.api.message.AddressingProperties;

public class TestAddressingProperties implements AddressingProperties
{

    private final String namespace;
    private final String action;
    private final String to;
    private final String from;
    private final String messageId;
    private final String relatesTo;

    /**
     * All six parameters are Strings, so arguments passed in the wrong order still compile;
     * callers must keep the order namespace, action, to, from, messageId, relatesTo.
     */
    public TestAddressingProperties(String namespace, String action, String to, String from, String messageId, String relatesTo) {
        this.namespace = namespace;
        this.action = action;
        this.to = to;
        this.from = from;
        this.messageId = messageId;
        this.relatesTo = relatesTo;
    }

    @Override
    public String getNamespace() {
        return namespace;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getTo() {
        return to;
    }

    @Override
    public Optional<String> getFrom() {
        // A null from at construction becomes Optional.empty() here rather than an Optional
        // holding null.
        return ofNullable(from);
    }

    @Override
    public Optional<String> getMessageId() {
        return ofNullable(messageId);
    }

    @Override
    public Optional<String> getRelatesTo() {
        return ofNullable(relatesTo);
    }
}
