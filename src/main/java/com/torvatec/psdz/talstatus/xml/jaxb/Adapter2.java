/*
 * Lets JAXB bind string attributes to Protocol values, as TBLFlashTA does for preferredProtocol
 * and actualProtocol, handing both directions to ProtocolAdapter.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import com.torvatec.psdz.api.data.Protocol;
import com.torvatec.psdz.tal.xml.jaxb.adapter.ProtocolAdapter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter2 extends XmlAdapter<String, Protocol> {

    @Override
    public Protocol unmarshal(String value) {
        return ProtocolAdapter.unmarshal(value);
    }

    @Override
    public String marshal(Protocol value) {
        return ProtocolAdapter.marshal(value);
    }

}
