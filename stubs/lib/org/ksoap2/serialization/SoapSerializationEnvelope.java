// Replacement for ksoap2's SoapSerializationEnvelope: adds the .NET flag (parameters written in the method's namespace).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }
}
