/*
 * Lets JAXB bind schema strings to Date fields, handing both conversion directions to the static
 * methods of TimestampAdapter.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import com.torvatec.psdz.tal.xml.jaxb.adapter.TimestampAdapter;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class Adapter1 extends XmlAdapter<String, Date>
{

    public Adapter1()
    {
    }

    @Override
    public Date unmarshal(String value)
    {
        // The accepted text format and its parsing rules are defined entirely in TimestampAdapter.
        return TimestampAdapter.unmarshal(value);
    }

    @Override
    public String marshal(Date value)
    {
        return TimestampAdapter.marshal(value);
    }
}
