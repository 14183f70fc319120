/*
 * Decodes the payload of TLV type 0x03 into an IPv4 address and a node name: the first four bytes
 * form the address and every remaining byte forms the name.
 */
package com.telnevan;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

//
// TLV 03: Node Info
//
public class NodeInfo implements Serializable {
  private static final String TAG = "NodeInfo";
  private static final boolean D = false;

  public InetAddress ip_addr;
  public String waverelay_name;

  public static final int TLV = 0x03;
  public static final int SIZE = 5; // 5 bytes

  public NodeInfo (){ waverelay_name = ""; }
  public NodeInfo (InetAddress ip, String name) {
    ip_addr = ip;
    waverelay_name = name;
  }

  /**
   * Payloads shorter than five bytes log and return an instance with an empty name and a null
   * address.
   */
  public static NodeInfo Read(byte[] bytes) {
    if (bytes.length < SIZE) {
      System.err.println("Invalid Length, Expected: "+SIZE+" Received: "+bytes.length);
      return new NodeInfo();
    }

    // split it into individual parts
    byte InetBytes[] = new byte[4];
    System.arraycopy(bytes, 0, InetBytes, 0, InetBytes.length);
    InetAddress ia = null;
    try {
        ia = InetAddress.getByAddress(InetBytes);
    } catch (UnknownHostException e) {
        e.printStackTrace();
    }

    String name =  new String(bytes, InetBytes.length, bytes.length - InetBytes.length);
    return new NodeInfo( ia, name );
  }
}
