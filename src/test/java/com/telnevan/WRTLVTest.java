/*
 * Feeds raw type-length-value bytes to WRTLV and to the three value readers. It checks stopping at
 * END, skipping unknown types, a truncated entry, and values of the wrong length.
 */
package com.telnevan;

import static org.junit.Assert.*;

import org.junit.Test;

public class WRTLVTest {

  @Test
  public void readsEachTypeAndStopsAtEnd() throws Exception {
      WRTLV tlv = new WRTLV();
      // The 2, 1, 5 entry after the 0, 0 END would set the level to 5, so the 80 below shows
      // parsing stopped.
      tlv.updateFromByteArray(new byte[] {1, 4, 0, 10, 20, 30,  2, 1, 80,  3, 7, 10, 0, 0, 1, 'a', 'b', 'c',
                                          0, 0,  2, 1, 5});
      assertEquals(30, tlv.baseBandStats.cs_percent);
      assertEquals(80, tlv.batteryInfo.level);
      assertEquals("abc", tlv.nodeInfo.waverelay_name);
  }

  @Test
  public void skipsUnknownTypesAndKeepsWhatWasReadWhenCutShort() throws Exception {
      WRTLV tlv = new WRTLV();
      // Type 9 is unknown, so its two bytes are skipped. The type 3 entry claims nine bytes but
      // only four follow.
      tlv.updateFromByteArray(new byte[] {9, 2, 7, 7,  2, 1, 80,  3, 9, 10, 0, 0, 1});
      assertEquals(80, tlv.batteryInfo.level);
      assertNull(tlv.nodeInfo);
  }

  @Test
  public void valuesCheckTheirLengthAndSignExtend() {
      assertEquals(-56, BaseBandStats.Read(new byte[] {0, 10, 20, (byte) 0xC8}).cs_percent);
      // Five bytes instead of four leave radio_index at 0 even though the first byte is 1.
      assertEquals(0, BaseBandStats.Read(new byte[] {1, 10, 20, 30, 40}).radio_index);

      assertEquals(-1.0, BatteryInfo.Read(new byte[] {(byte) 0xFF, 9}).status(), 0);
      assertEquals(0, BatteryInfo.Read(new byte[0]).level);

      NodeInfo ni = NodeInfo.Read(new byte[] {10, 0, 0, 1, 'a', 'l', 'p', 'h', 'a'});
      assertEquals("10.0.0.1", ni.ip_addr.getHostAddress());
      assertEquals("alpha", ni.waverelay_name);
      ni = NodeInfo.Read(new byte[] {10, 0, 0, 1});
      assertNull(ni.ip_addr);
      assertEquals("", ni.waverelay_name);
  }
}
