/*
 * Walks a run of type-length-value entries, each a type byte, a length byte and that many payload
 * bytes. Types 0x01, 0x02 and 0x03 go to their parsers and the results are stored in the matching
 * fields. Parsing stops at a type-0 entry or at the end of the buffer.
 */
package com.telnevan;

import java.io.IOException;
import java.io.Serializable;
import java.nio.ByteBuffer;

//
// TLV 00: END TLV
//
public class WRTLV implements Serializable {
  private static final String TAG = "WRTLV";
  private static final boolean D = false;
  
  static final int END_TLV = 0x00;
  static final int ETHERNET_TYPE = 0x00;
  static final int ATH_TYPE = 0x01;
  static final int USB_TYPE = 0x02;
  
  public NodeInfo nodeInfo;
  public BaseBandStats baseBandStats;
  public BatteryInfo batteryInfo;
  
  public void updateFromByteArray(byte[] ba) throws IOException
  {
      ByteBuffer bb = ByteBuffer.wrap(ba);
      updateFromByteBuffer(bb);
  }
  
  public void updateFromByteBuffer(ByteBuffer bb)
  {
      try{
        synchronized(bb){
          while ( bb.hasRemaining() ) {
            // get next type and length and check
            byte TLV_type = bb.get(); 
            byte TLV_length = bb.get();

            // check for end TLV
            if ( TLV_type == END_TLV ) {
              break;
            }
            
            // Masking reads the length as unsigned, 0 to 255. The payload is read even for unknown
            // types, so the next entry starts at the right place.
            byte[] buf = new byte[TLV_length & 0xFF];
            bb.get(buf);
            switch ( TLV_type ) {
              case BaseBandStats.TLV : {
                baseBandStats = BaseBandStats.Read ( buf );
                break;
              }
              
              case BatteryInfo.TLV : {
                batteryInfo  = BatteryInfo.Read  ( buf );
                break;
              }
             
              case NodeInfo.TLV : {
                nodeInfo = NodeInfo.Read ( buf );
                break;
              }
            }
          }
        }
      }
      catch(Exception E)
      {
          // A length larger than the remaining bytes makes the read underflow and ends up here.
          // Entries parsed before it are kept, and the caller sees no exception.
          E.printStackTrace();
      }
      
  }
}
