/* Stand-in for the MCD-3D diagnostic server host: the simulated vehicle's gateway on the network (identification, diagnostic port). */
package com.torvatec.psdz.stub.dserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;

/**
 * The vehicle gateway on the network, started once with the vehicle: it listens on UDP port 6811
 * (setting standin.vehicle.identification.port) on all local addresses and answers each
 * identification request (control word 0x11) with its diagnostic address, MAC and the vehicle's
 * VIN; and it takes TCP connections on its diagnostic address and port (StandInVehicle settings),
 * so a tester can find its own address towards the vehicle. Diagnostic traffic itself runs through
 * the stand-in server.
 */
final class StandInGateway implements Runnable {

    private static final int CONTROL_IDENTIFICATION = 0x11;
    private static boolean sStarted;

    private final DatagramSocket mSocket;

    private StandInGateway(DatagramSocket pSocket) {
        mSocket = pSocket;
    }

    /** Starts answering; if the port is taken, the vehicle stays silent to identification requests. */
    static synchronized void start() {
        if (sStarted) {
            return;
        }
        sStarted = true;
        // The library's vehicle search asks this machine, where the vehicle is, instead of the network.
        System.getProperties().putIfAbsent("psdz.vehiclefinder.address", StandInVehicle.getGatewayAddress().getHostAddress());
        try {
            DatagramSocket socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(Integer.getInteger("standin.vehicle.identification.port", 6811)));
            Thread thread = new Thread(new StandInGateway(socket), "stand-in vehicle identification");
            thread.setDaemon(true);
            thread.start();
        } catch (SocketException e) {
            System.err.println("stand-in vehicle: identification port not available: " + e.getMessage());
        }
        try {
            ServerSocket diagnosticPort = new ServerSocket();
            diagnosticPort.bind(new InetSocketAddress(StandInVehicle.getGatewayAddress(), StandInVehicle.getGatewayPort()));
            Thread thread = new Thread(() -> accept(diagnosticPort), "stand-in vehicle diagnostic port");
            thread.setDaemon(true);
            thread.start();
        } catch (IOException e) {
            System.err.println("stand-in vehicle: diagnostic port not available: " + e.getMessage());
        }
    }

    /** Takes each connection and closes it again. */
    private static void accept(ServerSocket pServerSocket) {
        while (!pServerSocket.isClosed()) {
            // The connection is closed at once, so it carries no diagnostic messages, unlike a
            // real vehicle gateway, which keeps it open for them; only the tester's local address
            // towards the gateway is taken.
            try (Socket connection = pServerSocket.accept()) {
                connection.getLocalAddress();
            } catch (IOException e) {
                // a broken connection is dropped; the port stays open
            }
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
        // The MAC is derived from the VIN's hash under a fixed prefix rather than read from
        // hardware, so the same VIN always gives the same MAC.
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
