// Replacement for ksoap2's org.ksoap2.SoapFault: a Fault reply, which HttpTransportSE.call leaves in envelope.bodyIn.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public String faultstring;

    public SoapFault(String faultstring) {
        super(faultstring);
        this.faultstring = faultstring;
    }
}
