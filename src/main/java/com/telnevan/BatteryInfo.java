/*
 * Decodes the one-byte battery level carried by TLV type 0x02 and exposes it as a number and as
 * text.
 */
package com.telnevan;

import java.io.Serializable;

//
// TLV 02: Battery Info
//
public class BatteryInfo implements Serializable {
  private static final String TAG = "BatteryInfo";
  private static final boolean D = false;
  public int level;

  public static final int TLV = 0x02;
  public static final int SIZE = 0x01; // 1 bytes

  public BatteryInfo (){ level = 0; }
  public BatteryInfo (int l){ level = l; }
  
  public double status(){
    return level;
  }

  /**
   * Longer arrays are accepted and only the first byte is read; an empty array logs and gives
   * level 0. The byte is sign-extended into the int.
   */
  public static BatteryInfo Read(byte[] bytes) {
    if (bytes.length < SIZE) {
      System.err.println("Invalid Length, Expected: "+SIZE+" Received: "+bytes.length);
      return new BatteryInfo();
    }

    // split it into individual parts
    return new BatteryInfo ( bytes[0] );
  }
  
  public String toString() {
      return "level: "+level;
  }
}
