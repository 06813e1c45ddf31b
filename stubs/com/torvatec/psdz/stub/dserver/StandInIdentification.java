/* Stand-in for the MCD-3D diagnostic server host: the simulated vehicle's gateway answering vehicle identification requests. */
package com.torvatec.psdz.stub.dserver;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;

/**
 * Listens on UDP port 6811 (setting standin.vehicle.identification.port) on all local addresses
 * and answers each identification request (control word 0x11) with the gateway's diagnostic
 * address, MAC and the vehicle's VIN, as a vehicle gateway does. Started once, with the vehicle.
 */
final class StandInIdentification implements Runnable {

    private static final int CONTROL_IDENTIFICATION = 0x11;
    private static boolean sStarted;

    private final DatagramSocket mSocket;

    private StandInIdentification(DatagramSocket pSocket) {
        mSocket = pSocket;
    }

    /** Starts answering; if the port is taken, the vehicle stays silent to identification requests. */
    static synchronized void start() {
        if (sStarted) {
            return;
        }
        sStarted = true;
        try {
            DatagramSocket socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(Integer.getInteger("standin.vehicle.identification.port", 6811)));
            Thread thread = new Thread(new StandInIdentification(socket), "stand-in vehicle identification");
            thread.setDaemon(true);
            thread.start();
        } catch (SocketException e) {
            System.err.println("stand-in vehicle: identification port not available: " + e.getMessage());
        }
    }

    @Override
    public void run() {
        byte[] buffer = new byte[64];
        while (!mSocket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                mSocket.receive(request);
                if (request.getLength() >= 6 && (buffer[5] & 0xFF) == CONTROL_IDENTIFICATION) {
                    byte[] answer = answer(StandInVehicle.get());
                    mSocket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
                }
            } catch (Exception e) {
                // a broken request is dropped; the gateway keeps listening
            }
        }
    }

    /** Length, control word, "DIAGADR" with the gateway's address, "BMWMAC" with its MAC, "BMWVIN" with the VIN. */
    private static byte[] answer(StandInVehicle pVehicle) {
        StandInVehicle.Ecu gateway = pVehicle.hostOf("ZSG");
        String payload = String.format("DIAGADR%02X", gateway.getDiagAddress()) + "BMWMAC"
                + String.format("00155D%06X", pVehicle.getVin().hashCode() & 0xFFFFFF) + "BMWVIN" + pVehicle.getVin();
        byte[] text = StandInVehicle.ascii(payload);
        ByteBuffer answer = ByteBuffer.allocate(6 + text.length);
        answer.putInt(text.length);
        answer.putShort((short) CONTROL_IDENTIFICATION);
        answer.put(text);
        return answer.array();
    }
}
