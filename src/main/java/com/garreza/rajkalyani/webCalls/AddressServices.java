/*
 * Client for the address calls of the SOAP service. Each method builds a request object for one
 * server method, adds named parameters, wraps it in a SOAP 1.1 envelope and posts it to the one
 * endpoint. The reply is a JSON string: AddAdrress reads its STATUS_CODE and the list calls read
 * its DATA array. Every exception, from the network, the SOAP layer or JSON parsing, is caught and
 * printed, so callers get false or whatever list was built before the failure. Each call blocks
 * its thread until the server answers.
 */
package com.garreza.rajkalyani.webCalls;

import com.garreza.rajkalyani.parsers.AddressObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class AddressServices {

    /**
     * methodType 0 adds the address, 1 updates the address addressID, 2 deletes it.
     */
    public static boolean AddAdrress(int cust_id, String name, String addressType, String address, String pinCode, int addressID, int methodType) {

        // Stays false unless the reply parses and its STATUS_CODE is the text "200".
        boolean result = false;

        // The method name here, the SOAP action below and each property name must all match the
        // server's web method exactly.
        SoapObject request = new SoapObject("http://tempuri.org/", "AddAdrress");

        PropertyInfo propertyInfo1 = new PropertyInfo();
        propertyInfo1.setName("customerId");
        // Properties are sent in the order they are added.
        propertyInfo1.setValue(cust_id);
        propertyInfo1.setType(Integer.class);
        request.addProperty(propertyInfo1);

        PropertyInfo propertyInfo2 = new PropertyInfo();
        propertyInfo2.setName("name");
        propertyInfo2.setValue(name);
        propertyInfo2.setType(String.class);
        request.addProperty(propertyInfo2);

        PropertyInfo propertyInfo3 = new PropertyInfo();
        propertyInfo3.setName("addressType");
        propertyInfo3.setValue(addressType);
        propertyInfo3.setType(String.class);
        request.addProperty(propertyInfo3);

        PropertyInfo propertyInfo4 = new PropertyInfo();
        propertyInfo4.setName("address");
        // The whole address travels as one string; the tests pack it as flat#street#city, for
        // example "Flat 4#MG Road#Pune".
        propertyInfo4.setValue(address);
        propertyInfo4.setType(String.class);
        request.addProperty(propertyInfo4);

        PropertyInfo propertyInfo5 = new PropertyInfo();
        propertyInfo5.setName("pinCode");
        propertyInfo5.setValue(pinCode);
        propertyInfo5.setType(String.class);
        request.addProperty(propertyInfo5);

        PropertyInfo propertyInfo6 = new PropertyInfo();
        propertyInfo6.setName("addressID");
        propertyInfo6.setValue(addressID);
        propertyInfo6.setType(Integer.class);
        request.addProperty(propertyInfo6);

        PropertyInfo propertyInfo7 = new PropertyInfo();
        propertyInfo7.setName("methodType");
        propertyInfo7.setValue(methodType);
        propertyInfo7.setType(Integer.class);
        request.addProperty(propertyInfo7);

        String response;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // dotNet makes ksoap2 encode the request the way ASMX web methods expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        // Every call in this class, CheckoutServices and LoginServices posts to this same
        // endpoint.
        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        // debug makes the transport keep the raw request and response text.
        httpTransport.debug = true;
        try {
            httpTransport.call("http://tempuri.org/AddAdrress", envelope);
            // getResponse gives the web method's result property, and its text is the JSON
            // document.
            response = envelope.getResponse().toString();
            System.out.println("add_address_response: " + response);
            JSONObject jsonObject = new JSONObject(response);
            // getString throws if STATUS_CODE is absent, and the catch turns that into false.
            result = jsonObject.getString("STATUS_CODE").equals("200");
        } catch (Exception e) {
            // Only the message is printed, so the caller cannot tell a network error from a bad
            // reply.
            System.out.println("add_address_exception: " + e.getMessage());
        }

        return result;
    }

    public static List<AddressObject> getAddressByUser(int cust_id) {
        // Returned as it stands on failure, so an empty list means either no addresses or a failed
        // call.
        List<AddressObject> addressObjects = new ArrayList<AddressObject>();

        SoapObject request = new SoapObject("http://tempuri.org/", "getAddressByUser");

        PropertyInfo propertyInfo1 = new PropertyInfo();
        propertyInfo1.setName("customerId");
        propertyInfo1.setValue(cust_id);
        propertyInfo1.setType(Integer.class);
        request.addProperty(propertyInfo1);

        String response;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {
            httpTransport.call("http://tempuri.org/getAddressByUser", envelope);
            response = envelope.getResponse().toString();
            System.out.println("address_response: " + response);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.getJSONArray("DATA");
            // Rows are added one at a time, so if a later row lacks a key, getString throws and
            // the earlier rows are still returned.
            for (int j = 0; j < dataArray.length(); j++) {
                JSONObject jsonChildNode = dataArray.getJSONObject(j);
                AddressObject addressObject = new AddressObject();
                // Each field is copied as text, AddressId included; Address1 carries the packed
                // form that CommonMethod.splitAddress1 takes.
                addressObject.AddressId = jsonChildNode.getString("AddressId");
                addressObject.CustomerId = jsonChildNode.getString("CustomerId");
                addressObject.Name = jsonChildNode.getString("Name");
                addressObject.AddressType = jsonChildNode.getString("AddressType");
                addressObject.Address1 = jsonChildNode.getString("Address1");
                addressObject.Address2 = jsonChildNode.getString("Address2");
                addressObject.City = jsonChildNode.getString("City");
                addressObject.State = jsonChildNode.getString("State");
                addressObject.ZIP = jsonChildNode.getString("ZIP");
                addressObject.Mobile = jsonChildNode.getString("Mobile");
                addressObjects.add(addressObject);
            }
        } catch (Exception e) {
            System.out.println("address_exception: " + e.getMessage());
        }

        return addressObjects;
    }

    public static List<String> getAllStates() {
        // No parameters are sent, and the result holds only each row's StateName, in reply order.
        List<String> stateList = new ArrayList<String>();

        SoapObject request = new SoapObject("http://tempuri.org/", "getAllStates");

        String response;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {
            httpTransport.call("http://tempuri.org/getAllStates", envelope);
            response = envelope.getResponse().toString();
            System.out.println("states_response: " + response);
            JSONObject jsonObject = new JSONObject(response);
            // getJSONArray throws when DATA is missing or is not an array, which leaves the list
            // empty.
            JSONArray dataArray = jsonObject.getJSONArray("DATA");
            for (int j = 0; j < dataArray.length(); j++) {
                stateList.add(dataArray.getJSONObject(j).getString("StateName"));
            }
        } catch (Exception e) {
            System.out.println("states_exception: " + e.getMessage());
        }

        return stateList;
    }

    public static List<String> getAllCity(String stateName) {
        // Only each row's CityName is kept; the list is empty on failure or when the state has no
        // cities.
        List<String> cityList = new ArrayList<String>();

        SoapObject request = new SoapObject("http://tempuri.org/", "getAllCity");

        PropertyInfo propertyInfo1 = new PropertyInfo();
        propertyInfo1.setName("stateName");
        propertyInfo1.setValue(stateName);
        propertyInfo1.setType(String.class);
        request.addProperty(propertyInfo1);

        String response;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {
            httpTransport.call("http://tempuri.org/getAllCity", envelope);
            response = envelope.getResponse().toString();
            System.out.println("city_response: " + response);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.getJSONArray("DATA");
            for (int j = 0; j < dataArray.length(); j++) {
                cityList.add(dataArray.getJSONObject(j).getString("CityName"));
            }
        } catch (Exception e) {
            System.out.println("city_exception: " + e.getMessage());
        }

        return cityList;
    }
}
