/*
 * Asks the SOAP service for the delivery charges of a pin code and returns the reply text
 * unparsed, leaving any parsing to the caller.
 */
package com.garreza.rajkalyani.webCalls;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CheckoutServices {

    public static String GetDeliveryCharges(String pinCode) {

        // Stays "" when the call fails at any point, so an empty string marks failure to the
        // caller.
        String response = "";

        SoapObject request = new SoapObject("http://tempuri.org/", "GetDeliveryCharges");

        PropertyInfo propertyInfo1 = new PropertyInfo();
        propertyInfo1.setName("pinCode");
        propertyInfo1.setValue(pinCode);
        propertyInfo1.setType(String.class);
        request.addProperty(propertyInfo1);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {
            // The action string must name the same server method as the request object above.
            httpTransport.call("http://tempuri.org/GetDeliveryCharges", envelope);
            response = envelope.getResponse().toString();
            System.out.println("delivery_charges_response: " + response);
        } catch (Exception e) {
            System.out.println("delivery_charges_exception: " + e.getMessage());
        }

        return response;
    }
}
