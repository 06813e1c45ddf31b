package com.torvatec.psdz.vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.ConnectionFactory;
import com.torvatec.psdz.api.Connections;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.VehicleId;
import com.torvatec.psdz.api.VehicleSessionId;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.Connections.Builder;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.stub.dserver.StandInVehicle;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Opening and closing each kind of connection, listing the vehicles, and a vehicle that does not
 * answer.
 */
class ConnectionsTest extends StandInVehicleSupport {

    @Test
    void opensEachKindOfConnectionToTheVehicle() {
        // The Funk builder needs the VIN of the vehicle it connects to.
        VIN vin = new VIN(mVehicle.getVin());
        // Seven builders, one for each kind of connection. The ICom builder also gets a base port
        // of 50000.
        List<Connections.Builder> builders = Arrays.asList(
                Connections.buildEthernet(gatewayUri(StandInVehicle.getGatewayPort())),
                Connections.buildICom(gatewayUri(StandInVehicle.getGatewayPort())).basePort(50000),
                Connections.buildFlexRay(BusName.BUSNAME_FLEXRAY), Connections.buildOmitec(BusName.BUSNAME_D_CAN),
                Connections.buildVector(BusName.BUSNAME_D_CAN), Connections.buildPtt(BusName.BUSNAME_D_CAN),
                Connections.buildFunk(BusName.BUSNAME_D_CAN, vin));
        for (Connections.Builder builder : builders) {
            // Each builder is given the same project. The opened connection reports it back as its
            // vehicle info.
            Connection connection = builder.project(PROJECT).open();
            assertEquals(PROJECT, connection.getTargetSelector().getVehicleInfo());
            // The connection is part of the message, so a failure names which kind of connection
            // did not answer.
            assertTrue(connection.check(), "check over " + connection);
            assertTrue(connection.check(ENGINE));
            // Each connection is closed before the next one is opened.
            connection.close();
        }
    }

    @Test
    void opensByIStufeWithItsProject() {
        Connection connection = Connections.buildEthernet(gatewayUri(StandInVehicle.getGatewayPort()))
                .openByIStufe(IStufe.valueOf("S15A-18-07-510"));
        // The I-level S15A-18-07-510 becomes the project S15A_18_07_510, with dashes replaced by
        // underscores.
        assertEquals("S15A_18_07_510", connection.getTargetSelector().getProject());
        connection.close();
    }

    /**
     * The root directory holds two I-levels of the vehicle's main series and the series mapping
     * (S015 belongs to S15A): the connection is opened with the latest of them.
     */
    @Test
    void identifiesTheVehicleAndOpensItsLatestIStufe() throws IOException {
        Builder builder = Connections.buildEthernet(gatewayUri(StandInVehicle.getGatewayPort()));
        // Before the data root is written, there are no I-levels to identify against, so opening
        // fails with a state exception.
        assertThrows(PSdZStateException.class, builder::openAndIdentify);
        writeDataRoot();
        Connection connection = builder.openAndIdentify();
        // Of the I-levels in the data root, 19-03-520 is the latest and is the one opened.
        assertEquals("S15A_19_03_520", connection.getTargetSelector().getProject());
        connection.close();
    }

    @Test
    void findsTheVehicleAndForgetsADeregisteredOne() {
        ConnectionFactory factory = ServiceLocator.locate(ConnectionFactory.class);
        // A short broadcast timeout keeps the vehicle search quick.
        factory.changeVehicleFinderBroadcastTimeout(500);
        assertTrue(Arrays.toString(factory.requestAvailableVehicles()).contains(mVehicle.getVin()));

        // A manually registered vehicle joins the list of available vehicles alongside any found
        // by broadcast.
        VehicleSessionId registered = factory.registerVehicle("WTV0S15A0KB000007", null, "DIAGADR10", null,
                InetAddress.getLoopbackAddress());
        assertTrue(Arrays.asList(factory.requestAvailableVehicles()).contains((VehicleId) registered));
        factory.deregisterVehicle(registered);
        // Once deregistered, the vehicle no longer appears in the list.
        assertFalse(Arrays.asList(factory.requestAvailableVehicles()).contains((VehicleId) registered));
    }

    @Test
    void refusesToOpenWhenNoVehicleAnswers() throws IOException {
        // Nothing listens one port above the gateway, so opening there fails.
        Connections.Builder elsewhere = Connections.buildEthernet(gatewayUri(StandInVehicle.getGatewayPort() + 1));
        assertThrows(PSdZRuntimeException.class, () -> elsewhere.project(PROJECT).open());
        // From here on the vehicle stays silent, so every following attempt fails: opening by
        // project, identifying even with a data root present, and FlexRay with a project that
        // exists nowhere.
        mVehicle.setAnswering(false);
        assertThrows(PSdZRuntimeException.class, () -> open());
        writeDataRoot();
        assertThrows(PSdZRuntimeException.class,
                () -> Connections.buildEthernet(gatewayUri(StandInVehicle.getGatewayPort())).openAndIdentify());
        assertThrows(PSdZRuntimeException.class,
                () -> Connections.buildFlexRay(BusName.BUSNAME_FLEXRAY).project("S15A_99_01_000").open());
    }
}
