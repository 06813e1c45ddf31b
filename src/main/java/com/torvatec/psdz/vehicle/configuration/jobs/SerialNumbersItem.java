/*
 * Holds one serial number response entry, a diagnostic address with its serial, and the parser
 * that turns a job response list into such entries. Instances are made only by the parser and
 * cannot change afterwards. VehicleConfiguration compares them by serial to find exchanged ECUs.
 */
package com.torvatec.psdz.vehicle.configuration.jobs;

import asam.d.MCDException;
import asam.d.MCDResponseParameter;
import asam.d.MCDResponseParameters;

import com.torvatec.psdz.api.data.SerialNumber;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.vehicle.connection.wrapper.parameters.ResponseParameterParser;

import java.util.ArrayList;
import java.util.List;

public class SerialNumbersItem {

    private final DiagAddress mDiagAddress;

    /**
     * VehicleConfiguration compares this field with equals.
     */
    private final SerialNumber mSerial;

    public DiagAddress getDiagAddress() {
        return mDiagAddress;
    }

    public SerialNumber getSerial() {
        return mSerial;
    }

    public static ResponseParameterParser<List<SerialNumbersItem>> asSerialNumbersItems() {
        return new SerialNumbersParser();
    }

    /**
     * The raw bytes are turned into a SerialNumber here.
     */
    private SerialNumbersItem(DiagAddress pDiagAdress, byte[] pSerialNumber) {
        mDiagAddress = pDiagAdress;
        mSerial = SerialNumber.valueOf(pSerialNumber);
    }

    private static class SerialNumbersParser implements ResponseParameterParser<List<SerialNumbersItem>> {

        @Override
        public List<SerialNumbersItem> parseResponseParameter(MCDResponseParameter pParameter) throws MCDException {
            MCDResponseParameters respParams = pParameter.getParameters();
            int size = (int) respParams.getCount();

            List<SerialNumbersItem> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(getFromResponseParameter(respParams.getItemByIndex(i)));
            }
            return list;
        }

        private static SerialNumbersItem getFromResponseParameter(MCDResponseParameter pRespParam)
            throws MCDException {
            MCDResponseParameters respParams = pRespParam.getParameters();

            // The uint32 value is cast to int before it is wrapped in a DiagAddress.
            int diagAdressOffset = (int) respParams.getItemByName("DIAG_ADDRESS").getValue().getUint32();
            DiagAddress diagAddress = new DiagAddress(diagAdressOffset);

            // The SERIAL bytes are kept as a byte field and converted by the constructor.
            byte[] serialInByteForm = respParams.getItemByName("SERIAL").getValue().getBytefield();

            SerialNumbersItem item = new SerialNumbersItem(diagAddress, serialInByteForm);
            return item;
        }

    }
}
