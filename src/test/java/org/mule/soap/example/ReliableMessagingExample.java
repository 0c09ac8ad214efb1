package org.mule.soap.example;

import java.lang.ref.Reference;
import java.util.Arrays;
import java.util.List;

import org.apache.cxf.Bus;
import org.apache.cxf.BusFactory;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.Endpoint;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.frontend.ClientProxyFactoryBean;
import org.apache.cxf.message.Exchange;
import org.apache.cxf.message.ExchangeImpl;
import org.apache.cxf.message.Message;
import org.apache.cxf.message.MessageImpl;
import org.apache.cxf.ws.rm.ProtocolVariation;
import org.apache.cxf.ws.rm.RMManager;
import org.apache.cxf.ws.rm.RMUtils;
import org.apache.cxf.ws.rm.SourceSequence;
import org.apache.cxf.ws.rm.persistence.jdbc.RMTxStore;
import org.apache.cxf.ws.rm.v200702.Identifier;
import org.mule.soap.internal.rm.MuleRMManager;

/**
 * Runs what MuleRMManager offers on a real CXF bus and an in-memory Derby store, as a SOAP client
 * program would after a restart: the stored sequences are kept, and a message picks one by id.
 * Nothing is sent: no server listens at the client's address.
 */
public class ReliableMessagingExample
{

    /**
     * The small service the client is built for.
     */
    public interface Greeter
    {

        String greet(String name);
    }

    public static void main(String[] args) throws Exception
    {
        // Keeps Derby's log file under target rather than the working directory.
        System.setProperty("derby.stream.error.file", "target/derby.log");
        List<String> ids = args.length > 0 ? Arrays.asList(args) : Arrays.asList("sequence-1", "sequence-2");

        Bus bus = BusFactory.newInstance().createBus();
        ClientProxyFactoryBean factory = new ClientProxyFactoryBean();
        factory.setBus(bus);
        factory.setServiceClass(Greeter.class);
        // Nothing listens here, and nothing is sent.
        factory.setAddress("http://localhost:8080/greeter");
        // The client lives only as long as its proxy, so the proxy is kept to the end.
        Greeter greeter = (Greeter) factory.create();
        Client client = ClientProxy.getClient(greeter);
        String endpointId = RMUtils.getEndpointIdentifier(client.getEndpoint(), bus);

        // The sequences an earlier run left once all their messages were acknowledged.
        RMTxStore store = new RMTxStore();
        store.setUrl("jdbc:derby:memory:rm;create=true");
        store.init();
        for (String id : ids)
        {
            // The override gives the stored row the client's endpoint id, the key clientCreated
            // reads the sequences back by. No message is stored for them.
            store.createSourceSequence(new SourceSequence(identifier(id), null, null, 1, false, ProtocolVariation.RM10WSA200408)
            {
                @Override
                public String getEndpointIdentifier()
                {
                    return endpointId;
                }
            });
        }

        // The store must be set before clientCreated, which reads it to add the placeholders.
        MuleRMManager manager = new MuleRMManager(new RMManager());
        manager.setStore(store);
        manager.init(bus);
        manager.clientCreated(client);
        System.out.println("Source sequences stored: " + store.getSourceSequences(endpointId).size());
        // Placeholders were acknowledged inside clientCreated, so none should remain here.
        System.out.println("Messages in the retransmission queue: " + manager.getRetransmissionQueue().countUnacknowledged());
        for (String id : ids)
        {
            System.out.println("Messages stored for " + id + ": " + store.getMessages(identifier(id), true).size());
        }

        for (String id : ids)
        {
            System.out.println("Sequence for " + id + ": " + name(manager.getSequence(null, message(client.getEndpoint(), id), null)));
        }
        // Without an id, CXF picks the sequence; the test expects the last stored one.
        System.out.println("Sequence without an id: " + name(manager.getSequence(null, message(client.getEndpoint(), null), null)));
        System.out.println("Sequence for never-stored: " + name(manager.getSequence(null, message(client.getEndpoint(), "never-stored"), null)));

        bus.shutdown(true);
        // Keeps the proxy reachable until after shutdown, not only until its last use.
        Reference.reachabilityFence(greeter);
    }

    private static Identifier identifier(String id)
    {
        Identifier identifier = new Identifier();
        identifier.setValue(id);
        return identifier;
    }

    /**
     * An outgoing message for the endpoint, naming the sequence id when there is one.
     */
    private static Message message(Endpoint endpoint, String sequenceId)
    {
        Message message = new MessageImpl();
        Exchange exchange = new ExchangeImpl();
        // The exchange holds the endpoint, with this message as its outgoing one, as in a real
        // client.
        exchange.put(Endpoint.class, endpoint);
        exchange.setOutMessage(message);
        message.setExchange(exchange);
        if (sequenceId != null)
        {
            message.put(MuleRMManager.SEQUENCE_PROPERTY, sequenceId);
        }
        return message;
    }

    private static String name(SourceSequence sequence)
    {
        return sequence == null ? "no sequence found" : sequence.getIdentifier().getValue();
    }
}
