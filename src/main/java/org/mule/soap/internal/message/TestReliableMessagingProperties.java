/*
 * Immutable holder that hands back the one sequence identifier given at construction, unchanged
 * and possibly null, through the ReliableMessagingProperties interface.
 */
package org.mule.soap.internal.message;

import org.mule.soap.api.message.ReliableMessagingProperties;

public class TestReliableMessagingProperties implements ReliableMessagingProperties
{

    private final String sequenceIdentifier;

    public TestReliableMessagingProperties(String sequenceIdentifier) {
        this.sequenceIdentifier = sequenceIdentifier;
    }

    @Override
    public String getSequenceIdentifier() {
        return sequenceIdentifier;
    }
}
