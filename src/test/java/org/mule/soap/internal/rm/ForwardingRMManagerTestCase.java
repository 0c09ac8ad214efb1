/*
 * Checks that ForwardingRMManager passes the RMManager calls exercised here on to the manager it
 * wraps. Each test gets a fresh Mockito mock from before(), wraps it in a new ForwardingRMManager
 * and calls one method on the wrapper. It then verifies that the same method was called exactly
 * once on the mock. Arguments come from Mockito's any(), which returns null when invoked, and the
 * any() inside verify accepts whatever value was forwarded. The tests therefore prove the call
 * reaches the delegate, not which argument or return value passes through.
 */
package org.mule.soap.internal.rm;

import static org.mockito.Mockito.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import org.apache.cxf.ws.rm.RMException;
import org.apache.cxf.ws.rm.RMManager;
import org.junit.Before;
import org.junit.Test;

public class ForwardingRMManagerTestCase
{

    /**
     * Replaced by a new mock before every test, so a verify in one test never counts calls left
     * over from another.
     */
    private RMManager manager;

    @Before
    public void before()
    {
        this.manager = mock(RMManager.class);
    }

    @Test
    public void startServerTest()
    {
        // The delegate is given at construction; every later call on sut in this test is expected
        // to land on this mock.
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        // The any() call here yields null, so startServer receives null; the test can only pass if
        // the wrapper forwards the call without dereferencing the argument.
        sut.startServer(any());
        // Verify without times() demands exactly one call, so forwarding the same call twice would
        // also fail.
        verify(manager).startServer(any());
    }

    @Test
    public void stopServerTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.stopServer(any());
        verify(manager).stopServer(any());
    }

    @Test
    public void clientCreatedTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.clientCreated(any());
        verify(manager).clientCreated(any());
    }

    @Test
    public void clientDestroyedTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.clientDestroyed(any());
        verify(manager).clientDestroyed(any());
    }

    @Test
    public void setRMNamespaceTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.setRMNamespace(any());
        verify(manager).setRMNamespace(any());
    }

    @Test
    public void getBusTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        // The mock returns null from getBus, so this checks only that the call is forwarded, not
        // that the wrapper returns the delegate's value.
        sut.getBus();
        verify(manager).getBus();
    }

    @Test
    public void setBusTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        // Setters are checked the same way as getters: one forwarded call, with the argument
        // matched by any().
        sut.setBus(any());
        verify(manager).setBus(any());
    }

    @Test
    public void getStoreTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.getStore();
        verify(manager).getStore();
    }

    @Test
    public void setStoreTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.setStore(any());
        verify(manager).setStore(any());
    }

    @Test
    public void getRetransmissionQueueTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.getRetransmissionQueue();
        verify(manager).getRetransmissionQueue();
    }

    @Test
    public void setRetransmissionQueueTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.setRetransmissionQueue(any());
        verify(manager).setRetransmissionQueue(any());
    }

    @Test
    public void getRedeliveryQueueTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.getRedeliveryQueue();
        verify(manager).getRedeliveryQueue();
    }

    @Test
    public void setRedeliveryQueueTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.setRedeliveryQueue(any());
        verify(manager).setRedeliveryQueue(any());
    }

    @Test
    public void getIdGeneratorTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.getIdGenerator();
        verify(manager).getIdGenerator();
    }

    @Test
    public void setIdGeneratorTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.setIdGenerator(any());
        verify(manager).setIdGenerator(any());
    }

    @Test
    public void getTimerTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        // getTimer takes no argument, so the check reduces to the call being passed through once.
        sut.getTimer();
        verify(manager).getTimer();
    }

    @Test
    public void getBindingFaultFactoryTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        // Unlike most getters here, getBindingFaultFactory takes an argument, which must be
        // carried through to the delegate.
        sut.getBindingFaultFactory(any());
        verify(manager).getBindingFaultFactory(any());
    }

    @Test
    public void setDeliveryAssuranceTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.setDeliveryAssurance(any());
        verify(manager).setDeliveryAssurance(any());
    }

    @Test
    public void getDestinationPolicyTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.getDestinationPolicy();
        verify(manager).getDestinationPolicy();
    }

    @Test
    public void setDestinationPolicyTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.setDestinationPolicy(any());
        verify(manager).setDestinationPolicy(any());
    }

    @Test
    public void getConfigurationTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.getConfiguration();
        verify(manager).getConfiguration();
    }

    @Test
    public void setConfigurationTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.setConfiguration(any());
        verify(manager).setConfiguration(any());
    }

    @Test
    public void getEffectiveConfigurationTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        // getEffectiveConfiguration also takes an argument, so the wrapper must forward it rather
        // than answer from its own state.
        sut.getEffectiveConfiguration(any());
        verify(manager).getEffectiveConfiguration(any());
    }

    @Test
    public void setRMAssertionTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.setRMAssertion(any());
        verify(manager).setRMAssertion(any());
    }

    @Test
    public void getSourcePolicyTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.getSourcePolicy();
        verify(manager).getSourcePolicy();
    }

    @Test
    public void setSourcePolicyTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.setSourcePolicy(any());
        verify(manager).setSourcePolicy(any());
    }

    @Test
    public void getReliableEndpointTest() throws RMException
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.getReliableEndpoint(any());
        verify(manager).getReliableEndpoint(any());
    }

    @Test
    public void findReliableEndpointTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.findReliableEndpoint(any());
        verify(manager).findReliableEndpoint(any());
    }

    @Test
    public void getDestinationTest() throws RMException
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        // getDestination and getSource both declare RMException and take one argument, and both
        // are checked only for forwarding.
        sut.getDestination(any());
        verify(manager).getDestination(any());
    }

    @Test
    public void getSourceTest() throws RMException
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        sut.getSource(any());
        verify(manager).getSource(any());
    }

    @Test
    public void getSequenceTest() throws RMException
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        // All three arguments go to the delegate in one call. MuleRMManager's tests expect
        // getSequence to bypass the delegate when the message carries a sequence id, so this plain
        // pass-through is the behaviour that differs between the two wrappers.
        sut.getSequence(any(), any(), any());
        verify(manager).getSequence(any(), any(), any());
    }

    @Test
    public void shutdownTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        // shutdown takes no argument, so the test checks only that the lifecycle call reaches the
        // delegate once.
        sut.shutdown();
        verify(manager).shutdown();
    }

    @Test
    public void initTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        // init is forwarded like any other call; the wrapper is not expected to do any setup of
        // its own first.
        sut.init(any());
        verify(manager).init(any());
    }

    @Test
    public void initializeInterceptorChainTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        // Interceptor chain setup must also go to the delegate, with the argument forwarded
        // unchanged.
        sut.initializeInterceptorChain(any());
        verify(manager).initializeInterceptorChain(any());
    }

    @Test
    public void getRetransmitChainTest()
    {
        ForwardingRMManager sut = new ForwardingRMManager(manager);
        // getRetransmitChain closes the set of delegation checks and is matched in the same way
        // with one any() argument.
        sut.getRetransmitChain(any());
        verify(manager).getRetransmitChain(any());
    }

}
