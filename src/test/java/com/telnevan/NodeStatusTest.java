/*
 * Builds node status packets byte by byte and checks what NodeStatus and SignalStatus read from
 * them. packet and nodeInfo also serve WrsaTraceTest, which sends their output over the network.
 * The tests cover header, neighbour and TLV parsing, both string forms, updates that keep earlier
 * TLV values, and bad neighbour counts.
 */
package com.telnevan;

import static org.junit.Assert.*;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import org.junit.Test;

public class NodeStatusTest {

  /** A node status packet: the header, a neighbour record per (id, signal) pair, then tlv. */
  static byte[] packet(int wrId, int count, int[] neighbours, byte... tlv) {
      // The header is eleven ints, 44 bytes. neighbours holds flat (id, signal) pairs and each
      // pair's record is 16 bytes, so one pair (length 2) adds 16.
      ByteBuffer bb = ByteBuffer.allocate(44 + neighbours.length * 8 + tlv.length);
      // The count is written as given rather than taken from neighbours, so a test can make it
      // disagree with the records. The last trailing int, 9, reads back as sent_packets.
      bb.putInt(wrId).putInt(42).putInt(-71).putInt(152400000).putInt(5).putInt(1).putInt(1)
        .putInt(count).putInt(7).putInt(8).putInt(9);
      for (int i = 0; i < neighbours.length; i += 2) {
          bb.putInt(neighbours[i]).putInt(neighbours[i + 1]).putLong(0);
      }
      return bb.put(tlv).array();
  }

  /** A NodeInfo entry for 10.0.0.1 and name, then the END entry. */
  static byte[] nodeInfo(String name) {
      // Type 3, then a length byte covering the four address bytes and the name, then two bytes
      // the allocation leaves zero, which form the END entry. For "alpha" that is 2 + 4 + 5 + 2 =
      // 13 = 8 + 5.
      ByteBuffer bb = ByteBuffer.allocate(8 + name.length());
      return bb.put((byte) 3).put((byte) (4 + name.length())).put(new byte[] {10, 0, 0, 1})
               .put(name.getBytes()).array();
  }

  @Test
  public void readsHeaderNeighboursAndTlvs() {
      NodeStatus node = NodeStatus.fromByteArray(packet(101, 1, new int[] {202, -72500}, nodeInfo("alpha")));

      assertEquals(101, node.wr_id);
      assertEquals(42, node.latitude);
      assertEquals(-71, node.longitude);
      // The altitude int 152400000 is expected to read as 152.
      assertEquals(152, node.altitude);
      assertEquals(5, node.speed);
      assertEquals(1, node.num_neighbor);
      assertEquals(9, node.sent_packets);
      assertEquals(202, node.neighbors[0].wr_id);
      assertEquals("alpha", node.wrtlv.nodeInfo.waverelay_name);
      assertEquals("Name:alpha(10.0.0.1) Lat:42 Lon:-71 Alt:152m Neighs: 1[202 -72db]",
                   node.toStringDetailed());
      assertEquals("WRID:7 Lat:42 Lon:-71 Alt:152m Neighs: 0",
                   NodeStatus.fromByteArray(packet(7, 0, new int[0])).toString());
  }

  @Test
  public void updateKeepsTlvValuesAbsentFromTheNewPacket() {
      NodeStatus node = NodeStatus.fromByteArray(packet(101, 0, new int[0], nodeInfo("alpha")));
      // This packet's only TLV is a battery entry: type 2, length 1, value 80. It has no NodeInfo.
      node.updateFromByteArray(packet(101, 0, new int[0], (byte) 2, (byte) 1, (byte) 80));

      assertEquals("alpha", node.wrtlv.nodeInfo.waverelay_name);
      assertEquals(80, node.wrtlv.batteryInfo.level);
  }

  @Test
  public void badNeighbourCountsThrowAndKeepTheCount() {
      NodeStatus node = NodeStatus.fromByteArray(packet(101, 1, new int[] {202, -72500}));
      try {
          // The -1 count must be rejected outright. The later count of 5 with a single record runs
          // out of bytes.
          node.updateFromByteArray(packet(101, -1, new int[0]));
          fail("negative count");
      } catch (IllegalArgumentException expected) { }
      try {
          node.updateFromByteArray(packet(101, 5, new int[] {202, -72500}));
          fail("count larger than the data");
      } catch (BufferUnderflowException expected) { }
      // A failed update must leave the count from the last good packet.
      assertEquals(1, node.num_neighbor);
  }

  @Test
  public void signalIsTruncatedToDbAndInterfacesAreSigned() {
      SignalStatus s = SignalStatus.fromByteArray(ByteBuffer.allocate(16).putInt(202).putInt(-72500)
                                                  .put((byte) 0xFF).put((byte) 0x80).array());
      // -72500 becomes -72, not -73, so the conversion truncates toward zero.
      assertEquals(-72, s.signal);
      assertEquals(-1, s.send_if_index);
      assertEquals(-128, s.recv_if_index);
  }
}
