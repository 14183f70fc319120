/*
 * Runs WrsaTrace on a background thread, sends it node status packets by multicast and captures
 * what it prints to System.out. Each printed line goes into a queue that the test thread polls
 * with a timeout, so each assertion waits for the next line. The sequence checks three things: a
 * node's first packet prints its name, a later packet with the same wr_id keeps that name, and
 * malformed packets print nothing.
 */
package com.telnevan;

import static org.junit.Assert.*;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

/** Runs in the private network namespace that src/test/bin/java makes. */
public class WrsaTraceTest {
  /**
   * The trace thread fills this through the replaced System.out and the test thread drains it. The
   * blocking queue handles the hand-off between the two threads.
   */
  private final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
  private final DatagramSocket socket;

  public WrsaTraceTest() throws Exception {
      socket = new DatagramSocket();
  }

  private void send(byte[] packet) throws Exception {
      // This is the same group and port that stubs/Radio.java sends to.
      socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName("239.23.212.229"), 6419));
  }

  @Test
  public void printsEachNodeAsItsPacketsArriveAndSkipsMalformedOnes() throws Exception {
      PrintStream out = System.out;
      System.setOut(new PrintStream(new OutputStream() {
          private final StringBuilder line = new StringBuilder();

          // Bytes are collected until a newline. The newline is dropped and the finished line is
          // queued.
          public void write(int b) {
              if (b != '\n') {
                  line.append((char) b);
              } else {
                  lines.add(line.toString());
                  line.setLength(0);
              }
          }
      }, true));
      try {
          // Only the constructor is called, so the test relies on it doing the receiving and
          // printing. As a daemon, the thread does not keep the JVM running after the test.
          Thread trace = new Thread(WrsaTrace::new);
          trace.setDaemon(true);
          trace.start();

          // Sent until it is printed, as the trace joins the group some time after it starts.
          byte[] alpha = NodeStatusTest.packet(101, 1, new int[] {202, -72500}, NodeStatusTest.nodeInfo("alpha"));
          String line = null;
          // There are at most 50 sends with a 200 ms wait after each, about ten seconds in all.
          for (int i = 0; i < 50 && line == null; i++) {
              send(alpha);
              line = lines.poll(200, TimeUnit.MILLISECONDS);
          }
          assertEquals("Name:alpha(10.0.0.1) Lat:42 Lon:-71 Alt:152m Neighs: 1[202 -72db]", line);

          send(NodeStatusTest.packet(202, 1, new int[] {101, -70000}, NodeStatusTest.nodeInfo("bravo")));
          do {  // skips the copies of alpha's first packet that came after the one above
              line = lines.poll(10, TimeUnit.SECONDS);
          } while (line != null && line.startsWith("Name:alpha"));
          assertEquals("Name:bravo(10.0.0.1) Lat:42 Lon:-71 Alt:152m Neighs: 1[101 -70db]", line);

          // This packet carries only an END entry, yet the expected line still names alpha,
          // because the NodeInfo from the earlier packet is kept.
          send(NodeStatusTest.packet(101, 0, new int[0], (byte) 0, (byte) 0));
          assertEquals("Name:alpha(10.0.0.1) Lat:42 Lon:-71 Alt:152m Neighs: 0", lines.poll(10, TimeUnit.SECONDS));

          // This 6-byte packet is shorter than the 44-byte header, and the next one has a negative
          // count. The next line must be bravo's, so neither packet printed anything.
          send(new byte[6]);
          send(NodeStatusTest.packet(303, -1, new int[0]));
          send(NodeStatusTest.packet(202, 0, new int[0], (byte) 0, (byte) 0));
          assertEquals("Name:bravo(10.0.0.1) Lat:42 Lon:-71 Alt:152m Neighs: 0", lines.poll(10, TimeUnit.SECONDS));
      } finally {
          // Restores the real System.out even when an assertion fails.
          System.setOut(out);
          socket.close();
      }
  }
}
