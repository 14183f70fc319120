/*
 * Listens on a multicast group for node status datagrams and keeps one NodeStatus per node id. It
 * prints each node's detailed status after every packet. All of this runs inside the constructor,
 * which main starts. The receive buffer and packet object are reused for every datagram.
 */
package com.telnevan;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Enumeration;
import java.util.Hashtable;

public class WrsaTrace {
  private int port = 6419;
  private MulticastSocket dsocket;
  private DatagramPacket packet;
  private byte[] buffer;
  private static int BUFFER_SIZE = 65536;
  private static String mcastAddress = "239.23.212.229";
  private Hashtable<Integer, NodeStatus> hashtable;

  /**
   * Never returns normally. It receives packets forever, skipping malformed ones, and returns only
   * after another non-timeout exception, including one caused by a socket that failed to open.
   */
  public WrsaTrace() {
    try {
        hashtable =  new Hashtable<Integer, NodeStatus>(64);
        buffer = new byte[BUFFER_SIZE];

        dsocket = new MulticastSocket(port);
        packet = new DatagramPacket(buffer, buffer.length);
        dsocket.joinGroup(InetAddress.getByName(mcastAddress));
        // The 2-second timeout makes receive return at intervals instead of blocking forever.
        dsocket.setSoTimeout(2000);
    } catch (Exception ie) {
        ie.printStackTrace();
    }
    
    NodeStatus node = null;
    while ( true ) {
        try {
            dsocket.receive(packet);
            // Limiting the view to the received length keeps bytes left over from a longer earlier
            // datagram out of the parse.
            ByteBuffer bb = ByteBuffer.wrap(buffer, 0, packet.getLength());
            
            Integer wrid = bb.getInt();
            // The id is only peeked: rewinding lets NodeStatus read it again as its first field.
            bb.rewind();

            node = hashtable.get(wrid);
            if (node == null) {
                node = NodeStatus.fromByteBuffer(bb);
                hashtable.put(wrid, node);
            }
            else {
                // Updating in place keeps the stored object, so if parsing throws midway, that
                // entry holds a mix of old and new fields. A new node that fails to parse is never
                // stored.
                node.updateFromByteBuffer(bb);
            }
            
            System.out.println(node.toStringDetailed());
            
        } catch( SocketTimeoutException ste) {
            toString();
        } catch (BufferUnderflowException | IllegalArgumentException malformed) {
            malformed.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
  }

  public String toString() {
    StringBuilder sb = new StringBuilder();
    Enumeration<NodeStatus> e = hashtable.elements();
    while(e.hasMoreElements()) {
        NodeStatus node = e.nextElement();
        sb.append(node.toString() + "\n");
    }
    return sb.toString();
  }

  public static void main(String argv[]) {
    try {
        new WrsaTrace();    
    }catch (Exception e) {
    
    }
  }
}
