/*
 * Decodes one neighbor record: a node id, a signal value, two one-byte interface indexes, a short
 * and an int, 16 bytes in all.
 */
package com.telnevan;

import java.io.Serializable;
import java.nio.ByteBuffer;

public class SignalStatus implements Serializable {

    public int     wr_id;
    public int     signal;
    public int     send_if_index;
    public int     recv_if_index;
    public int     reserved1;
    public int     reserved2;
  
    public static final int SIZE_OF = 16;
  
    public static SignalStatus fromByteArray( byte[] ba ) {
            ByteBuffer bb = ByteBuffer.wrap(ba);
            return fromByteBuffer(bb);
    }
    
    public static SignalStatus fromByteBuffer( ByteBuffer bb ) {
        
        SignalStatus neighbor = new SignalStatus();

        neighbor.wr_id   = bb.getInt();
        // Integer division by 1000 truncates toward zero, so -85500 becomes -85, the figure that
        // toString prints with a db suffix.
        neighbor.signal  = bb.getInt()/1000;
        neighbor.send_if_index   = bb.get();
        neighbor.recv_if_index   = bb.get();

        neighbor.reserved1  = bb.getShort();
        neighbor.reserved2  = bb.getInt();

        return neighbor;
    }

    public String toString() {
        return "[" + wr_id + " " + signal + "db]";
    }
}
