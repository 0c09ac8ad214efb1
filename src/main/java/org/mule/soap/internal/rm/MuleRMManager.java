package org.mule.soap.internal.rm;

import java.util.ArrayList;
import java.util.List;

import org.apache.cxf.endpoint.Client;
import org.apache.cxf.io.CachedOutputStream;
import org.apache.cxf.message.Message;
import org.apache.cxf.ws.addressing.AddressingProperties;
import org.apache.cxf.ws.rm.RMException;
import org.apache.cxf.ws.rm.RMManager;
import org.apache.cxf.ws.rm.RMUtils;
import org.apache.cxf.ws.rm.SourceSequence;
import org.apache.cxf.ws.rm.persistence.RMMessage;
import org.apache.cxf.ws.rm.persistence.RMStore;
import org.apache.cxf.ws.rm.v200702.Identifier;
import org.apache.cxf.ws.rm.v200702.SequenceAcknowledgement;
import org.apache.cxf.ws.rm.v200702.SequenceAcknowledgement.AcknowledgementRange;

/**
 * An RMManager that lets a message choose its sequence by id, and that keeps the stored sequences
 * with no stored message when a client is created, where CXF alone would drop them.
 */
public class MuleRMManager extends ForwardingRMManager
{

    /**
     * The message property that names, as a String, the identifier of the sequence to send the
     * message in.
     */
    public static final String SEQUENCE_PROPERTY = "mule.reliablemessaging.sequence";

    public MuleRMManager(RMManager manager)
    {
        super(manager);
    }

    @Override
    public SourceSequence getSequence(Identifier inSeqId, Message message, AddressingProperties maps) throws RMException
    {
        // The property must hold a String, or the cast throws ClassCastException. Without it, CXF
        // chooses the sequence.
        String sequenceId = (String) message.get(SEQUENCE_PROPERTY);
        if (sequenceId == null)
        {
            return super.getSequence(inSeqId, message, maps);
        }
        Identifier identifier = new Identifier();
        identifier.setValue(sequenceId);
        // With an id, inSeqId and maps are ignored and no sequence is created: an id the source
        // doesn't hold gives null.
        return getSource(message).getSequence(identifier);
    }

    @Override
    public void clientCreated(Client client)
    {
        // CXF recovers only the sequences that have a stored outgoing message, so each sequence
        // without one gets a placeholder first, acknowledged once the sequence is recovered.
        List<SourceSequence> withPlaceholder = new ArrayList<>();
        RMStore store = getStore();
        // Without a store or a retransmission queue there is nothing to recover, so CXF is called
        // unchanged.
        if (store != null && getRetransmissionQueue() != null)
        {
            String endpointId = RMUtils.getEndpointIdentifier(client.getEndpoint(), getBus());
            for (SourceSequence sequence : store.getSourceSequences(endpointId))
            {
                // true selects the outgoing messages of the sequence.
                if (store.getMessages(sequence.getIdentifier(), true).isEmpty())
                {
                    RMMessage placeholder = new RMMessage();
                    // Numbered as the sequence's current message, so the acknowledgement below,
                    // covering 1 to that number, covers the placeholder too.
                    placeholder.setMessageNumber(sequence.getCurrentMessageNr());
                    placeholder.setContent(new CachedOutputStream());
                    store.persistOutgoing(sequence, placeholder);
                    withPlaceholder.add(sequence);
                }
            }
        }
        super.clientCreated(client);
        for (SourceSequence sequence : withPlaceholder)
        {
            Identifier identifier = sequence.getIdentifier();
            // Neither the endpoint lookup nor the sequence lookup is checked for null.
            SourceSequence recovered = findReliableEndpoint(client.getEndpoint().getService().getName())
                    .getSource().getSequence(identifier);
            try
            {
                // Order matters: first acknowledge 1 to the current number (1 to 5 when it is 5),
                // which takes the placeholder out of the queue and the store. Then acknowledge
                // nothing, so the sequence has no messages recorded as acknowledged.
                recovered.setAcknowledged(acknowledgement(identifier, sequence.getCurrentMessageNr()));
                recovered.setAcknowledged(acknowledgement(identifier, 0));
            }
            catch (RMException e)
            {
                // clientCreated declares no checked exception, so RMException is wrapped.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * An acknowledgement of the messages 1 to upper of the sequence, or of none when upper is 0.
     */
    private static SequenceAcknowledgement acknowledgement(Identifier identifier, long upper)
    {
        SequenceAcknowledgement acknowledgement = new SequenceAcknowledgement();
        acknowledgement.setIdentifier(identifier);
        // With upper 0 no range is added, rather than an empty range 1 to 0.
        if (upper > 0)
        {
            AcknowledgementRange range = new AcknowledgementRange();
            range.setLower(1L);
            range.setUpper(upper);
            acknowledgement.getAcknowledgementRange().add(range);
        }
        return acknowledgement;
    }
}
