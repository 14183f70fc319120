/*
 * Holds four per-radio values decoded from the payload of TLV type 0x01, one byte each, in the
 * order radio index, transmit, receive and cs percentages.
 */
package com.telnevan;

import java.io.Serializable;

/**
 * BaseBandStats packet parser
 *
 */
public class BaseBandStats implements Serializable {
    private static final String TAG = "BaseBandStatsTLV";
    private static final boolean D = false;

    public int radio_index;
    public int tx_percent;
    public int rx_percent;
    public int cs_percent;
    public static final int TLV = 0x01;
    public static final int SIZE = 4;

    public BaseBandStats (){ }

    public BaseBandStats(int ri, int tx, int rx, int cs) {
        radio_index  = ri;
        tx_percent   = tx; 
        rx_percent   = rx;
        cs_percent   = cs;
    }

    /**
     * Only an exact 4-byte payload is decoded; any other length logs and yields an all-zero
     * instance. Each byte is sign-extended into its int field, so 0xFF becomes -1.
     */
    public static BaseBandStats Read(byte[] bytes) {
        if (bytes.length != SIZE) {
            System.err.println("Invalid Length, Expected: "+SIZE+" Received: "+bytes.length);
            return new BaseBandStats();
        }

        return new BaseBandStats( bytes[0], bytes[1],
                                  bytes[2], bytes[3]);
    }
}
