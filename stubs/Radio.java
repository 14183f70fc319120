// Stand-in for a mesh radio: not a radio, it only sends one node status packet built from its
// arguments, in the layout that NodeStatus, SignalStatus and WRTLV read, so the trace can be seen
// working without radios. Run it from source:
//   java stubs/Radio.java WR_ID NAME IPV4 LATITUDE LONGITUDE ALTITUDE_M [NEIGHBOUR_WR_ID:SIGNAL_DB ...]
// The packet goes to 239.23.212.229, UDP port 6419, with a multicast time-to-live of 0, so it never
// leaves this machine.

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.ByteBuffer;

public class Radio {
  public static void main(String argv[]) throws Exception {
    if (argv.length < 6) {
      System.err.println("usage: java stubs/Radio.java WR_ID NAME IPV4 LATITUDE LONGITUDE ALTITUDE_M [NEIGHBOUR_WR_ID:SIGNAL_DB ...]");
      System.exit(2);
    }
    byte[] address = InetAddress.getByName(argv[2]).getAddress();
    byte[] name = argv[1].getBytes();
    int count = argv.length - 6;

    ByteBuffer bb = ByteBuffer.allocate(44 + 16 * count + 2 + address.length + name.length + 2);
    bb.putInt(Integer.parseInt(argv[0]));            // wr_id
    bb.putInt(Integer.parseInt(argv[3]));            // latitude
    bb.putInt(Integer.parseInt(argv[4]));            // longitude
    bb.putInt((int) Math.round(Double.parseDouble(argv[5]) * 1000000)); // altitude
    bb.putInt(0).putInt(0).putInt(0);                // speed, type, use_gps
    bb.putInt(count);                                // neighbour count
    bb.putInt(0).putInt(0).putInt(0);                // pulse_route, recv_packets, sent_packets
    for (int i = 6; i < argv.length; i++) {
      String[] neighbour = argv[i].split(":");
      bb.putInt(Integer.parseInt(neighbour[0]));
      bb.putInt((int) Math.round(Double.parseDouble(neighbour[1]) * 1000));
      bb.put((byte) 0).put((byte) 0).putShort((short) 0).putInt(0); // interfaces, reserved
    }
    bb.put((byte) 3).put((byte) (address.length + name.length)).put(address).put(name); // NodeInfo
    bb.put((byte) 0).put((byte) 0);                  // END

    try (MulticastSocket socket = new MulticastSocket()) {
      socket.setTimeToLive(0);
      socket.send(new DatagramPacket(bb.array(), bb.position(),
                                     InetAddress.getByName("239.23.212.229"), 6419));
    }
  }
}
