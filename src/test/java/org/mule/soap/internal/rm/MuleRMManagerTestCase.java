/*
 * Tests MuleRMManager wrapped around a mocked RMManager on two paths: picking a sequence in
 * getSequence, and recovering stored source sequences in clientCreated. before() wires a chain of
 * mocks so that a client's endpoint, service and endpoint info all report the same QName. The
 * delegate finds an RMEndpoint under that name and a Source for the shared message. The
 * getSequence tests switch on whether the message carries the mule.reliablemessaging.sequence
 * property. The clientCreated tests switch on whether the store already holds messages for the
 * recovered sequence.
 */
package org.mule.soap.internal.rm;

import static org.mockito.Mockito.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.util.Arrays;

import javax.xml.namespace.QName;

import org.apache.cxf.Bus;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.message.Message;
import org.apache.cxf.service.Service;
import org.apache.cxf.service.model.EndpointInfo;
import org.apache.cxf.service.model.ServiceInfo;
import org.apache.cxf.ws.rm.RMEndpoint;
import org.apache.cxf.ws.rm.RMException;
import org.apache.cxf.ws.rm.RMManager;
import org.apache.cxf.ws.rm.RetransmissionQueue;
import org.apache.cxf.ws.rm.Source;
import org.apache.cxf.ws.rm.SourceSequence;
import org.apache.cxf.ws.rm.persistence.RMMessage;
import org.apache.cxf.ws.rm.persistence.RMStore;
import org.apache.cxf.ws.rm.v200702.Identifier;
import org.junit.Before;
import org.junit.Test;

public class MuleRMManagerTestCase
{

    /**
     * Value stored under the message property; the tests verify that Source.getSequence is called,
     * not which identifier it receives.
     */
    private static final String SEQUENCE_ID = "SEQUENCE_ID";

    private Bus bus;
    private Client client;
    private Endpoint endpoint;
    private RMManager manager;
    private Message message;
    private RMStore store;
    private RetransmissionQueue retransmissionQueue;
    private Source source;
    private RMEndpoint rmEndpoint;
    private Identifier identifier;

    @Before
    public void before() throws RMException
    {
        this.bus = mock(Bus.class);
        this.endpoint = mock(Endpoint.class);
        this.manager = mock(RMManager.class);
        this.message = mock(Message.class);
        this.retransmissionQueue = mock(RetransmissionQueue.class);
        this.source = mock(Source.class);
        this.store = mock(RMStore.class);
        this.client = mock(Client.class);
        this.rmEndpoint = mock(RMEndpoint.class);
        this.identifier = mock(Identifier.class);

        Service service = mock(Service.class);
        EndpointInfo endpointInfo = mock(EndpointInfo.class);
        ServiceInfo serviceInfo = mock(ServiceInfo.class);
        QName name = new QName("NAMESPACE", "LOCALPART", "PREFIX");

        // Only this exact message is stubbed; getSource for any other argument returns null from
        // the mock.
        when(manager.getSource(message)).thenReturn(source);

        when(manager.getBus()).thenReturn(bus);
        when(client.getEndpoint()).thenReturn(endpoint);

        when(bus.getId()).thenReturn("BUS_ID");

        when(endpoint.getEndpointInfo()).thenReturn(endpointInfo);
        when(endpoint.getService()).thenReturn(service);

        when(endpointInfo.getService()).thenReturn(serviceInfo);
        // One QName instance serves the endpoint info, the service info and the service, so any
        // name-based lookup resolves to the same key.
        when(endpointInfo.getName()).thenReturn(name);

        when(serviceInfo.getName()).thenReturn(name);

        when(service.getName()).thenReturn(name);

        // This calls the already-stubbed client chain to obtain the service QName, so it must
        // follow the stubs on client, endpoint and service above; placed earlier, it would stub
        // findReliableEndpoint for a null name.
        when(manager.findReliableEndpoint(client.getEndpoint().getService().getName())).thenReturn(rmEndpoint);
    }

    @Test
    public void useSequenceIdFromMessageTest() throws RMException
    {
        // With this property present, the expected path skips the delegate's getSequence entirely
        // and instead fetches the Source for the message and asks it for the sequence.
        when(message.get("mule.reliablemessaging.sequence"))
                .thenReturn(SEQUENCE_ID);

        RMManager sut = new MuleRMManager(manager);
        sut.getSequence(null, message, null);

        verify(manager, times(0)).getSequence(any(), any(), any());
        verify(manager).getSource(message);
        verify(source).getSequence(any());
    }

    @Test
    public void useDefaultImplTest() throws RMException
    {
        // No property is stubbed, so message.get returns null; getSequence must then be delegated
        // unchanged, with no Source lookup.
        RMManager sut = new MuleRMManager(manager);
        sut.getSequence(null, message, null);

        verify(manager).getSequence(any(), any(), any());
        verify(manager, times(0)).getSource(message);
    }

    /**
     * <p>This test verifies that when no message was stored for a sequence before recovering it,
     * a message is injected in the Source sequence.</p>
     */
    @Test
    public void messageInjectedBeforeRecoverSequenceFromStoreTest() throws RMException
    {
        // Store and retransmission queue are reachable only through the delegate's getters, so
        // both are stubbed for the recovery done in clientCreated.
        when(manager.getStore()).thenReturn(store);
        when(manager.getRetransmissionQueue()).thenReturn(retransmissionQueue);

        SourceSequence sourceSequence = mock(SourceSequence.class);

        when(sourceSequence.getIdentifier()).thenReturn(identifier);
        // The store reports one source sequence for whatever key it is given. getMessages is not
        // stubbed, so Mockito returns an empty list, which is the case of no stored message.
        when(store.getSourceSequences(any())).thenReturn(Arrays.asList(sourceSequence));

        when(rmEndpoint.getSource()).thenReturn(source);
        // The endpoint's Source resolves the stored identifier back to the same sequence mock, so
        // calls on the recovered sequence land on sourceSequence.
        when(source.getSequence(identifier)).thenReturn(sourceSequence);

        MuleRMManager sut = new MuleRMManager(manager);

        sut.clientCreated(client);

        // Exactly one outgoing message must be persisted for the empty sequence, and
        // setAcknowledged must be called exactly twice.
        verify(store).persistOutgoing(any(), any());
        verify(sourceSequence, times(2)).setAcknowledged(any());
    }

    /**
     * <p>This test verifies that when the store already holds a message for a sequence,
     * no message is injected while recovering it.</p>
     */
    @Test
    public void noMessageInjectedBeforeRecoverSequenceFromStoreTest() throws RMException
    {
        when(manager.getStore()).thenReturn(store);
        when(manager.getRetransmissionQueue()).thenReturn(retransmissionQueue);

        SourceSequence sourceSequence = mock(SourceSequence.class);
        // This local RMMessage shadows the Message field of the same name; it serves only as the
        // stored entry that makes getMessages non-empty.
        RMMessage message = mock(RMMessage.class);

        when(sourceSequence.getIdentifier()).thenReturn(identifier);
        when(store.getSourceSequences(any())).thenReturn(Arrays.asList(sourceSequence));
        // Stubbed for this identifier with the second argument true only; the same lookup with
        // false would still get an empty list.
        when(store.getMessages(identifier, true)).thenReturn(Arrays.asList(message));

        RMManager sut = new MuleRMManager(manager);

        sut.clientCreated(client);

        // With a stored message present, neither persistOutgoing nor setAcknowledged may be called
        // at all.
        verify(store, times(0)).persistOutgoing(any(), any());
        verify(sourceSequence, times(0)).setAcknowledged(any());
    }

}
