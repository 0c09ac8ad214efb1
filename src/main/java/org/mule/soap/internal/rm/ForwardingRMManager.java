/*
 * Wraps another RMManager and passes every overridden call straight to it, returning its result
 * and letting its exceptions through, so these paths keep no reliable-messaging state in the
 * wrapper itself. Setters such as setStore, setBus or setRetransmissionQueue write into the
 * wrapped manager, and the matching getters read back from there, so configuration given to the
 * wrapper and later reads by a subclass meet in the same object. MuleRMManager builds on this: it
 * replaces getSequence and clientCreated and reaches the store, queue, sources and endpoints
 * through these forwarding getters.
 */
package org.mule.soap.internal.rm;

import java.util.Timer;

import javax.xml.namespace.QName;

import org.apache.cxf.Bus;
import org.apache.cxf.binding.Binding;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.message.Message;
import org.apache.cxf.phase.PhaseInterceptorChain;
import org.apache.cxf.ws.addressing.AddressingProperties;
import org.apache.cxf.ws.rm.BindingFaultFactory;
import org.apache.cxf.ws.rm.Destination;
import org.apache.cxf.ws.rm.RMConfiguration;
import org.apache.cxf.ws.rm.RMEndpoint;
import org.apache.cxf.ws.rm.RMException;
import org.apache.cxf.ws.rm.RMManager;
import org.apache.cxf.ws.rm.RedeliveryQueue;
import org.apache.cxf.ws.rm.RetransmissionQueue;
import org.apache.cxf.ws.rm.SequenceIdentifierGenerator;
import org.apache.cxf.ws.rm.Source;
import org.apache.cxf.ws.rm.SourceSequence;
import org.apache.cxf.ws.rm.manager.DeliveryAssuranceType;
import org.apache.cxf.ws.rm.manager.DestinationPolicyType;
import org.apache.cxf.ws.rm.manager.SourcePolicyType;
import org.apache.cxf.ws.rm.persistence.RMStore;
import org.apache.cxf.ws.rm.v200702.Identifier;
import org.apache.cxf.ws.rmp.v200502.RMAssertion;

/**
 * An RMManager that hands every call on, unchanged, to the RMManager it wraps, so that a subclass
 * can change single calls and keep the rest.
 */
public class ForwardingRMManager extends RMManager
{

    /**
     * The one delegate for every forwarded call; being final, it is the same manager for this
     * wrapper's whole life.
     */
    private final RMManager manager;

    /**
     * The manager must not be null: nothing here checks it, and the first forwarded call would
     * then throw a NullPointerException.
     */
    public ForwardingRMManager(RMManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void startServer(Server server)
    {
        manager.startServer(server);
    }

    @Override
    public void stopServer(Server server)
    {
        manager.stopServer(server);
    }

    /**
     * MuleRMManager overrides this and stores placeholder messages before it reaches this
     * forwarding call.
     */
    @Override
    public void clientCreated(Client client)
    {
        manager.clientCreated(client);
    }

    @Override
    public void clientDestroyed(Client client)
    {
        manager.clientDestroyed(client);
    }

    @Override
    public void setRMNamespace(String uri)
    {
        manager.setRMNamespace(uri);
    }

    @Override
    public Bus getBus()
    {
        return manager.getBus();
    }

    @Override
    public void setBus(Bus bus)
    {
        manager.setBus(bus);
    }

    /**
     * The store returned is the one set on the wrapped manager, which MuleRMManager.clientCreated
     * checks for null before adding placeholders.
     */
    @Override
    public RMStore getStore()
    {
        return manager.getStore();
    }

    @Override
    public void setStore(RMStore store)
    {
        manager.setStore(store);
    }

    @Override
    public RetransmissionQueue getRetransmissionQueue()
    {
        return manager.getRetransmissionQueue();
    }

    @Override
    public void setRetransmissionQueue(RetransmissionQueue queue)
    {
        manager.setRetransmissionQueue(queue);
    }

    @Override
    public RedeliveryQueue getRedeliveryQueue()
    {
        return manager.getRedeliveryQueue();
    }

    @Override
    public void setRedeliveryQueue(RedeliveryQueue queue)
    {
        manager.setRedeliveryQueue(queue);
    }

    @Override
    public SequenceIdentifierGenerator getIdGenerator()
    {
        return manager.getIdGenerator();
    }

    @Override
    public void setIdGenerator(SequenceIdentifierGenerator generator)
    {
        manager.setIdGenerator(generator);
    }

    @Override
    public Timer getTimer()
    {
        return manager.getTimer();
    }

    @Override
    public BindingFaultFactory getBindingFaultFactory(Binding binding)
    {
        return manager.getBindingFaultFactory(binding);
    }

    @Override
    public void setDeliveryAssurance(DeliveryAssuranceType deliveryAssurance)
    {
        manager.setDeliveryAssurance(deliveryAssurance);
    }

    @Override
    public DestinationPolicyType getDestinationPolicy()
    {
        return manager.getDestinationPolicy();
    }

    @Override
    public void setDestinationPolicy(DestinationPolicyType destinationPolicy)
    {
        manager.setDestinationPolicy(destinationPolicy);
    }

    /**
     * Configuration set or read here lives in the wrapped manager, and getEffectiveConfiguration
     * below is computed by it as well.
     */
    @Override
    public RMConfiguration getConfiguration()
    {
        return manager.getConfiguration();
    }

    @Override
    public void setConfiguration(RMConfiguration configuration)
    {
        manager.setConfiguration(configuration);
    }

    @Override
    public RMConfiguration getEffectiveConfiguration(Message message)
    {
        return manager.getEffectiveConfiguration(message);
    }

    @Override
    public void setRMAssertion(RMAssertion rma)
    {
        manager.setRMAssertion(rma);
    }

    @Override
    public SourcePolicyType getSourcePolicy()
    {
        return manager.getSourcePolicy();
    }

    @Override
    public void setSourcePolicy(SourcePolicyType sourcePolicy)
    {
        manager.setSourcePolicy(sourcePolicy);
    }

    @Override
    public RMEndpoint getReliableEndpoint(Message message) throws RMException
    {
        return manager.getReliableEndpoint(message);
    }

    @Override
    public RMEndpoint findReliableEndpoint(QName name)
    {
        return manager.findReliableEndpoint(name);
    }

    @Override
    public Destination getDestination(Message message) throws RMException
    {
        return manager.getDestination(message);
    }

    /**
     * MuleRMManager.getSequence asks the Source returned here for a sequence by id, so that lookup
     * runs against the wrapped manager's endpoints.
     */
    @Override
    public Source getSource(Message message) throws RMException
    {
        return manager.getSource(message);
    }

    /**
     * The default sequence choice; MuleRMManager falls back to it only when the message carries no
     * sequence id property.
     */
    @Override
    public SourceSequence getSequence(Identifier inSeqId, Message message, AddressingProperties maps) throws RMException
    {
        return manager.getSequence(inSeqId, message, maps);
    }

    @Override
    public void shutdown()
    {
        manager.shutdown();
    }

    /**
     * Only the wrapped manager is initialised with the bus; the wrapper's inherited RMManager
     * state stays as constructed, so any RMManager method not overridden in this class would act
     * on that state rather than on the delegate's.
     */
    @Override
    public void init(Bus bus)
    {
        manager.init(bus);
    }

    @Override
    public void initializeInterceptorChain(Message message)
    {
        manager.initializeInterceptorChain(message);
    }

    @Override
    public PhaseInterceptorChain getRetransmitChain(Message message)
    {
        return manager.getRetransmitChain(message);
    }
}
