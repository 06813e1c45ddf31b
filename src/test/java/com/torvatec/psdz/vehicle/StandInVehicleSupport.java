package com.torvatec.psdz.vehicle;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.Connections;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.stub.dserver.StandInVehicle;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;

/**
 * Common ground of the vehicle tests: the stand-in vehicle in its delivery state behind the
 * stand-in diagnostic server, an empty PSdZ data root and the gateway address of the vehicle.
 */
abstract class StandInVehicleSupport {

    static final String PROJECT = "S15A_19_03_520";
    static final ECUIdentifier GATEWAY = new ECUIdentifier(new DiagAddress(0x10), "ZGW");
    static final ECUIdentifier ENGINE = new ECUIdentifier(new DiagAddress(0x12), "DME");

    StandInVehicle mVehicle;

    @BeforeEach
    void resetVehicle() throws IOException {
        mVehicle = StandInVehicle.reset();
        ServiceLocator.locate(Configuration.class).setRootDirectory(Files.createTempDirectory("psdz-root").toFile());
    }

    static URI gatewayUri(int pPort) {
        return URI.create("tcp://" + StandInVehicle.getGatewayAddress().getHostAddress() + ":" + pPort);
    }

    static Connection open() {
        return Connections.buildEthernet(gatewayUri(StandInVehicle.getGatewayPort())).project(PROJECT).open();
    }
}
