/*
 * Runs the example's main with the ids first and second while capturing its output, then checks
 * every printed line: both stored sequences survive client creation with no stored or queued
 * message left, a named id picks its sequence, and an unknown id finds none.
 */
package org.mule.soap.example;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * Runs the example on its real bus and store, so that the placeholder acknowledgement is checked
 * against CXF's own retransmission queue and RMTxStore.
 */
public class ReliableMessagingExampleTestCase
{

    @Test
    public void storedSequencesKeptAndChosenByIdTest() throws Exception
    {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush pushes each println into the buffer at once.
        System.setOut(new PrintStream(printed, true));
        try
        {
            ReliableMessagingExample.main(new String[] {"first", "second"});
        }
        finally
        {
            // Restored in finally, so a failing main does not leave later tests printing into the
            // buffer.
            System.setOut(out);
        }

        // Splitting on any line break keeps the comparison independent of the platform's line
        // separator.
        assertEquals(Arrays.asList(
                "Source sequences stored: 2",
                "Messages in the retransmission queue: 0",
                "Messages stored for first: 0",
                "Messages stored for second: 0",
                "Sequence for first: first",
                "Sequence for second: second",
                "Sequence without an id: second",
                "Sequence for never-stored: no sequence found"), Arrays.asList(printed.toString().split("\\R")));
    }
}
