// Stand-in for ksoap2-android's org.ksoap2.SoapEnvelope: only the SOAP version constant this app passes.
package org.ksoap2;

public class SoapEnvelope {

    /** SOAP 1.1. */
    public static final int VER11 = 110;
}
