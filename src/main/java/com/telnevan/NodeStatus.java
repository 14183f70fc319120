/*
 * Decodes one status datagram. It reads a fixed 44-byte header of eleven big-endian ints, then a
 * counted run of 16-byte neighbor records, and hands any bytes after them to WRTLV. The static
 * factories build a fresh object, while the update methods overwrite an existing one in place so
 * that a caller can keep one object per node across packets. toString uses the TLV node name and
 * address in place of the numeric id when they are present.
 */
package com.telnevan;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Node status packet parser
 *
 */
public class NodeStatus implements Serializable {
 
  public int     wr_id;
  
  public int     latitude;
  public int     longitude;
  public int     altitude;
  public int     speed;
  
  public int     type;
  public int     use_gps;
  
  public int     num_neighbor;
  public int     pulse_route;
  public int     recv_packets;
  public int     sent_packets;

  public SignalStatus neighbors[];
  
  public WRTLV wrtlv;

  /**
   * Equals the eleven 4-byte ints read at the start of updateFromByteBuffer.
   */
  public static final int SIZE_OF = 44;
  
  public static NodeStatus fromByteArray(byte[] ba) {
      ByteBuffer bb = ByteBuffer.wrap(ba);
      return fromByteBuffer(bb);
  }

  public static NodeStatus fromByteBuffer(ByteBuffer bb) {
      NodeStatus node = new NodeStatus();
      node.updateFromByteBuffer(bb);
      return node;
  }

  public void updateFromByteArray(byte[] ba) {
      ByteBuffer bb = ByteBuffer.wrap(ba);
      updateFromByteBuffer(bb);
  }

  public void updateFromByteBuffer(ByteBuffer bb) {

      wr_id     = bb.getInt();
      
      latitude  = bb.getInt();
      longitude = bb.getInt();
      // The raw value is divided by one million and truncated toward zero, so 1500000 becomes 1.
      altitude  = (int) (bb.getInt()/1000000.0);
      speed     = bb.getInt();

      type      = bb.getInt();
      use_gps   = bb.getInt();

      int count    = bb.getInt();
      pulse_route  = bb.getInt();      
      recv_packets = bb.getInt();
      sent_packets = bb.getInt();

      if (count < 0) {
          throw new IllegalArgumentException("Invalid neighbor count: " + count);
      }
      // Rejects a count that the remaining bytes cannot hold before the array is allocated; with
      // 40 bytes left at most 2 records fit, so a count of 3 throws. Header fields assigned above
      // stay overwritten when this throws.
      if (count > bb.remaining() / SignalStatus.SIZE_OF) {
          throw new BufferUnderflowException();
      }
      num_neighbor = count;

      neighbors = new SignalStatus[num_neighbor];
      for ( int i=0; i<num_neighbor; i++) {
         neighbors[i] = SignalStatus.fromByteBuffer(bb);
      }
      if(bb.hasRemaining())
      {
        if(wrtlv == null)
          wrtlv = new WRTLV();

        wrtlv.updateFromByteBuffer(bb);
      }
      else
      {
          System.err.println("Has Remaining");
      }
  }

  public String toString() {
      StringBuilder sb = new StringBuilder();

      if(wrtlv != null && wrtlv.nodeInfo != null && wrtlv.nodeInfo.waverelay_name != null) {
          sb.append("Name:" + wrtlv.nodeInfo.waverelay_name);
      }
      else {
          sb.append("WRID:" + wr_id);
      }
      
      if(wrtlv != null && wrtlv.nodeInfo != null && wrtlv.nodeInfo.ip_addr != null) {
          sb.append("(" + wrtlv.nodeInfo.ip_addr.getHostAddress() + ")");
      }

      sb.append(" Lat:" + latitude);
      sb.append(" Lon:" + longitude);
      sb.append(" Alt:" + altitude + "m");
      
      sb.append(" Neighs: " + num_neighbor);
      return sb.toString();
  }

  public String toStringDetailed() {
      StringBuilder sb = new StringBuilder();
      sb.append(this.toString());
      for(int i = 0; i < num_neighbor; i ++) {
          sb.append(neighbors[i].toString());
      }
      return sb.toString();
  }
}
