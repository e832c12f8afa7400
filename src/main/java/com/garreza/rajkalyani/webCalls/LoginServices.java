/*
 * Two SOAP calls for entering the app: LoginFunction sends a mobile number with an fcmToken, and
 * SignUpFunction sends a new user's details. Both post to the same endpoint as the other service
 * classes, block until the reply arrives and return its raw text. Any exception is printed and
 * becomes an empty string.
 */
package com.garreza.rajkalyani.webCalls;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LoginServices {

    public static String LoginFunction(String mobileNumber, String fcmToken) {

        // The "" default is what callers get on any failure, so they must check for an empty
        // result before parsing.
        String response = "";

        SoapObject request = new SoapObject("http://tempuri.org/", "LoginFunction");

        // Parameter names are part of the server's contract; renaming one here breaks the call
        // without any compile error.
        PropertyInfo propertyInfo1 = new PropertyInfo();
        propertyInfo1.setName("mobileNumber");
        propertyInfo1.setValue(mobileNumber);
        propertyInfo1.setType(String.class);
        request.addProperty(propertyInfo1);

        PropertyInfo propertyInfo2 = new PropertyInfo();
        propertyInfo2.setName("fcmToken");
        propertyInfo2.setValue(fcmToken);
        propertyInfo2.setType(String.class);
        request.addProperty(propertyInfo2);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {
            // The SOAP action must pair with the method name given to the request object.
            httpTransport.call("http://tempuri.org/LoginFunction", envelope);
            response = envelope.getResponse().toString();
            System.out.println("login_response: " + response);
        } catch (Exception e) {
            System.out.println("login_exception: " + e.getMessage());
        }

        return response;
    }

    /**
     * The Java name differs from the server method, which is SignUp in both the request object and
     * the action.
     */
    public static String SignUpFunction(String name, String mobileNumber, String email, String fcmToken, String dob) {

        String response = "";

        SoapObject request = new SoapObject("http://tempuri.org/", "SignUp");

        PropertyInfo propertyInfo1 = new PropertyInfo();
        propertyInfo1.setName("name");
        propertyInfo1.setValue(name);
        propertyInfo1.setType(String.class);
        request.addProperty(propertyInfo1);

        PropertyInfo propertyInfo2 = new PropertyInfo();
        propertyInfo2.setName("mobileNumber");
        propertyInfo2.setValue(mobileNumber);
        propertyInfo2.setType(String.class);
        request.addProperty(propertyInfo2);

        PropertyInfo propertyInfo3 = new PropertyInfo();
        propertyInfo3.setName("email");
        propertyInfo3.setValue(email);
        propertyInfo3.setType(String.class);
        request.addProperty(propertyInfo3);

        PropertyInfo propertyInfo4 = new PropertyInfo();
        propertyInfo4.setName("fcmToken");
        propertyInfo4.setValue(fcmToken);
        propertyInfo4.setType(String.class);
        request.addProperty(propertyInfo4);

        // dob is sent as given, so its format is up to the caller.
        PropertyInfo propertyInfo5 = new PropertyInfo();
        propertyInfo5.setName("dob");
        propertyInfo5.setValue(dob);
        propertyInfo5.setType(String.class);
        request.addProperty(propertyInfo5);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {
            // The same pairing rule applies: this action and the request's method name must both
            // read SignUp.
            httpTransport.call("http://tempuri.org/SignUp", envelope);
            response = envelope.getResponse().toString();
            System.out.println("signup_response: " + response);
        } catch (Exception e) {
            // Only the exception message is printed, and the empty response is returned.
            System.out.println("signup_exception: " + e.getMessage());
        }

        return response;
    }
}
