package com.torvatec.psdz.vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torvatec.psdz.api.Configuration;
import com.torvatec.psdz.api.Connection;
import com.torvatec.psdz.api.ConnectionFactory;
import com.torvatec.psdz.api.Connections;
import com.torvatec.psdz.api.ServiceLocator;
import com.torvatec.psdz.api.VehicleId;
import com.torvatec.psdz.api.VehicleSessionId;
import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.stub.dserver.StandInVehicle;

import java.net.InetAddress;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opening and closing each kind of connection, listing the vehicles, and a vehicle that does not
 * answer.
 */
class ConnectionsTest extends StandInVehicleSupport {

    @Test
    void opensEachKindOfConnectionToTheVehicle() {
        VIN vin = new VIN(mVehicle.getVin());
        List<Connections.Builder> builders = Arrays.asList(
                Connections.buildEthernet(gatewayUri(StandInVehicle.getGatewayPort())),
                Connections.buildICom(gatewayUri(StandInVehicle.getGatewayPort())).basePort(50000),
                Connections.buildFlexRay(BusName.BUSNAME_FLEXRAY), Connections.buildOmitec(BusName.BUSNAME_D_CAN),
                Connections.buildVector(BusName.BUSNAME_D_CAN), Connections.buildPtt(BusName.BUSNAME_D_CAN),
                Connections.buildFunk(BusName.BUSNAME_D_CAN, vin));
        for (Connections.Builder builder : builders) {
            Connection connection = builder.project(PROJECT).open();
            assertEquals("S15A", connection.getTargetSelector().getVehicleInfo());
            assertTrue(connection.check(), "check over " + connection);
            assertTrue(connection.check(ENGINE));
            connection.close();
        }
    }

    @Test
    void opensByIStufeOrByTheLatestOfTheIdentifiedSeries(@TempDir Path pEmptyRoot) {
        Connections.Builder builder = Connections.buildEthernet(gatewayUri(StandInVehicle.getGatewayPort()));
        Connection connection = builder.openByIStufe(IStufe.valueOf("S15A-18-07-510"));
        assertEquals("S15A_18_07_510", connection.getTargetSelector().getProject());
        connection.close();
        connection = builder.openAndIdentify();
        assertEquals(PROJECT, connection.getTargetSelector().getProject());
        connection.close();
        // a data root without I-levels names no project to identify the vehicle over
        ServiceLocator.locate(Configuration.class).setRootDirectory(pEmptyRoot.toFile());
        assertThrows(PSdZStateException.class, builder::openAndIdentify);
    }

    @Test
    void findsTheVehicleAndForgetsADeregisteredOne() {
        ConnectionFactory factory = ServiceLocator.locate(ConnectionFactory.class);
        factory.changeVehicleFinderBroadcastTimeout(500);
        assertTrue(Arrays.toString(factory.requestAvailableVehicles()).contains(mVehicle.getVin()));

        VehicleSessionId registered = factory.registerVehicle("WTV0S15A0KB000007", null, "DIAGADR10", null,
                InetAddress.getLoopbackAddress());
        assertTrue(Arrays.asList(factory.requestAvailableVehicles()).contains((VehicleId) registered));
        factory.deregisterVehicle(registered);
        assertFalse(Arrays.asList(factory.requestAvailableVehicles()).contains((VehicleId) registered));
    }

    @Test
    void refusesToOpenWhenNoVehicleAnswers() {
        Connections.Builder elsewhere = Connections.buildEthernet(gatewayUri(StandInVehicle.getGatewayPort() + 1));
        assertThrows(PSdZRuntimeException.class, () -> elsewhere.project(PROJECT).open());
        mVehicle.setAnswering(false);
        assertThrows(PSdZRuntimeException.class, () -> open());
        assertThrows(PSdZRuntimeException.class,
                () -> Connections.buildEthernet(gatewayUri(StandInVehicle.getGatewayPort())).openAndIdentify());
        assertThrows(PSdZRuntimeException.class,
                () -> Connections.buildFlexRay(BusName.BUSNAME_FLEXRAY).project("S15A_99_01_000").open());
    }
}
