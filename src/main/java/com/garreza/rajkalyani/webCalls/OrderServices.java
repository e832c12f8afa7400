/*
 * Wraps four order operations of a SOAP web service: placing an order, listing a customer's
 * orders, cancelling an order, and a delivery-person status update. Every method builds a request
 * of named parameters and wraps it in a SOAP 1.1 envelope set for .NET. It posts the envelope
 * through a new HTTP transport to one shared endpoint and reads the first response value as text.
 * The methods share no state, so each can be called alone. HttpTransportSE.call blocks, so these
 * methods must run off the Android main thread. Failures become the strings "-1" or "false", or a
 * shorter list, rather than exceptions, except for number parsing done before the call.
 */
package com.garreza.rajkalyani.webCalls;

import android.util.Log;

import com.garreza.rajkalyani.parsers.AddOrderObject;
import com.garreza.rajkalyani.parsers.OrderListObject;
import com.garreza.rajkalyani.parsers.OrderedItemListObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class OrderServices {

    /**
     * Places an order and returns the server's reply text, or "-1" if the call or reading the
     * reply throws. The detail string and address id come from addOrderObject. AddressId is parsed
     * with Integer.parseInt before the try block, so a null or non-numeric id throws
     * NumberFormatException to the caller instead of giving "-1".
     */
    public static String AddOrderToServer(AddOrderObject addOrderObject, int cust_id, int NetAmt, String shipping_charges, double womenSafetyCess, String prefDel,String paymentMode) {

        System.out.println("pref: " + prefDel + "$"+paymentMode);
        // ksoap2 writes the parameters in the order they are added. Each PropertyInfo pairs the
        // parameter name the server reads with a value and the type used to serialize it.
        SoapObject request = new SoapObject("http://tempuri.org/", "PlaceOrder");

        PropertyInfo propertyInfo1 = new PropertyInfo();

        propertyInfo1.setName("customerId");
        propertyInfo1.setValue(cust_id);
        propertyInfo1.setType(Integer.class);
        request.addProperty(propertyInfo1);

        PropertyInfo propertyInfo2 = new PropertyInfo();
        propertyInfo2.setName("productDetail");
        propertyInfo2.setValue(addOrderObject.OrderDetailString);
        // what type of param you want to pass to ws method, pass respective type of parameter
        propertyInfo2.setType(String.class);
        request.addProperty(propertyInfo2);

        PropertyInfo propertyInfo3 = new PropertyInfo();
        propertyInfo3.setName("addressId");
        propertyInfo3.setValue(Integer.parseInt(addOrderObject.AddressId));
        // what type of param you want to pass to ws method, pass respective type of parameter
        propertyInfo3.setType(Integer.class);
        request.addProperty(propertyInfo3);

        PropertyInfo propertyInfo4 = new PropertyInfo();
        propertyInfo4.setName("netAmt");
        propertyInfo4.setValue(NetAmt);
        // what type of param you want to pass to ws method, pass respective type of parameter
        propertyInfo4.setType(String.class);
        request.addProperty(propertyInfo4);

        PropertyInfo propertyInfo5 = new PropertyInfo();
        propertyInfo5.setName("deliveryCharges");
        propertyInfo5.setValue(shipping_charges);
        // what type of param you want to pass to ws method, pass respective type of parameter
        propertyInfo5.setType(String.class);
        request.addProperty(propertyInfo5);

        PropertyInfo propertyInfo6 = new PropertyInfo();
        propertyInfo6.setName("womenSafety");
        // The cess is sent as the decimal text of the double, so 2.5 goes out as "2.5" and 3 as
        // "3.0".
        propertyInfo6.setValue(String.valueOf(womenSafetyCess));
        // what type of param you want to pass to ws method, pass respective type of parameter
        propertyInfo6.setType(String.class);
        request.addProperty(propertyInfo6);
        PropertyInfo propertyInfo7 = new PropertyInfo();
        propertyInfo7.setName("bagType");
        // Every order is sent with bag type "1"; no argument changes it.
        propertyInfo7.setValue("1");
        // what type of param you want to pass to ws method, pass respective type of parameter
        propertyInfo7.setType(String.class);
        request.addProperty(propertyInfo7);

        PropertyInfo propertyInfo8 = new PropertyInfo();
        propertyInfo8.setName("prefferedDeliveryTime");
        propertyInfo8.setValue(prefDel);
        // what type of param you want to pass to ws method, pass respective type of parameter
        propertyInfo8.setType(String.class);
        request.addProperty(propertyInfo8);

        PropertyInfo propertyInfo9 = new PropertyInfo();
        propertyInfo9.setName("paymentMode");
        propertyInfo9.setValue(paymentMode);
        // what type of param you want to pass to ws method, pass respective type of parameter
        propertyInfo9.setType(String.class);
        request.addProperty(propertyInfo9);
        String response;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // The dotNet flag switches ksoap2 to the encoding that .NET web services expect; every
        // method here sets it the same way.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        // With debug on, ksoap2 keeps the raw request and response text on the transport object.
        // That object is dropped when the method returns.
        httpTransport.debug = true;
        try {
            // The SOAP action names the same PlaceOrder operation as the request object built
            // above.
            httpTransport.call("http://tempuri.org/PlaceOrder", envelope);
            // getResponse returns the first value in the reply body and throws on a SOAP fault. A
            // null value fails on toString. Both cases land in the catch.
            response = envelope.getResponse().toString();

            System.out.println("response_add_order: " + response);
        } catch (Exception e) {
            // Network errors, faults and empty replies all become "-1", so the caller cannot tell
            // them apart.
            response = "-1";
        }


        return response;
    }

    /**
     * Fetches a customer's orders with their items from a JSON text reply of the form
     * {"DATA":[{"objOrder":{...},"itemList":[...]}]}. Numeric ids and the status are read as ints
     * and stored as strings, so OrderID 42 becomes "42". The method never throws. On any failure
     * it logs the error and returns the orders parsed so far, so an empty list can mean either no
     * orders or an early failure.
     */
    public static List<OrderListObject> getMyOrderList(int cust_id) {
        List<OrderListObject> orderList = new ArrayList<OrderListObject>();


        List<OrderedItemListObject> orderedItems = new ArrayList<OrderedItemListObject>();


        SoapObject request = new SoapObject("http://tempuri.org/", "GetOrderList");

        PropertyInfo propertyInfo1 = new PropertyInfo();

        propertyInfo1.setName("customerId");
        propertyInfo1.setValue(cust_id);
        propertyInfo1.setType(String.class);
        request.addProperty(propertyInfo1);


        String response;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {
            httpTransport.call("http://tempuri.org/GetOrderList", envelope);
            response = envelope.getResponse().toString();

            System.out.println("myorders: " + response);

            // The SOAP reply is itself a JSON document carried as one string.
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.getJSONArray("DATA");
            int count = dataArray.length();
            for (int j = 0; j < count; j++) {
                JSONObject jsonChildNode = dataArray.getJSONObject(j);
                OrderListObject orderListObject = new OrderListObject();
                JSONObject orderJson = jsonChildNode.getJSONObject("objOrder");
                // A missing key, or an int field that is not numeric, makes the getter throw and
                // ends the whole loop. With three orders where the third lacks "PaymentMode", only
                // the first two are returned.
                orderListObject.OrderId = String.valueOf(orderJson.getInt("OrderID"));
                orderListObject.CustomerId = String.valueOf(orderJson.getInt("CustomerID"));
                orderListObject.OrderNumber = orderJson.getString("OrderCode");
                orderListObject.OrderAmount = orderJson.getString("NetAmt");
                orderListObject.OrderDate = orderJson.getString("OnDate");
                orderListObject.OrderStatus = String.valueOf(orderJson.getInt("StatusID"));
                orderListObject.ShippingAddress = orderJson.getString("Address");
                orderListObject.WomenSafety = orderJson.getString("WomenSafety");
                orderListObject.DeliveryCharges = orderJson.getString("DeliveryCharges");
                orderListObject.PaymentMode = orderJson.getString("PaymentMode");
                orderListObject.PrefferedDeliveryTime = orderJson.getString("PrefferedDeliveryTime");
                JSONArray productlist = jsonChildNode.getJSONArray("itemList");

                // A new list is needed for each order because the order keeps a reference to it
                // below. Reusing one list would give every order the items of all orders.
                orderedItems = new ArrayList<>();
                for (int i = 0; i < productlist.length(); i++) {
                    JSONObject jsonofProd = productlist.getJSONObject(i);
                    OrderedItemListObject orderedItem = new OrderedItemListObject();
                    orderedItem.ProductID = jsonofProd.getInt("ProductID");
                    orderedItem.Quantity = jsonofProd.getInt("Quantity");
                    orderedItem.ProductName = jsonofProd.getString("ProductName");
                    orderedItem.ProductDescription = jsonofProd.getString("ProductDescription");
                    orderedItem.ImagePath = jsonofProd.getString("ImagePath");
                    orderedItem.UnitPrice = jsonofProd.getString("UnitPrice");
                    orderedItem.TotalAmt = jsonofProd.getString("TotalAmt");
                    orderedItems.add(orderedItem);
                }

                orderListObject.orderedItemListObjects = orderedItems;

                orderList.add(orderListObject);

            }

        } catch (Exception e) {
            // The failure is only logged; the partly filled list is still returned.
            Log.e("Error  GetOrdersLists", e.toString());

        }

        return orderList;
    }

    /**
     * Cancels the order with the given id and returns the server's reply text. If the call or
     * reading the reply throws, it logs the error and returns "false" instead.
     */
    public static String CancelOrder(int OrderID) {

        String response;

        SoapObject request = new SoapObject("http://tempuri.org/", "CancelOrder");

        PropertyInfo propertyInfo1 = new PropertyInfo();

        propertyInfo1.setName("orderID");
        propertyInfo1.setValue(OrderID);
        propertyInfo1.setType(Integer.class);
        request.addProperty(propertyInfo1);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {

            httpTransport.call("http://tempuri.org/CancelOrder", envelope);
            response = envelope.getResponse().toString();

            System.out.println("cancel_order_response: " + response);
            Log.e("Responce: ", response);
        } catch (Exception e) {
            Log.e("Error  GetOrdersLists", e.toString());
            response = "false";
        }

        return response;
    }

    /**
     * Sends an order id and a delivery-person id to the status update operation and returns the
     * reply text, or "false" if the call fails. Both ids are parsed with Integer.parseInt before
     * the try block, so null or non-numeric input throws NumberFormatException to the caller
     * instead of giving "false".
     */
    public static String updateOrderStatus(String orderid, String deliveryboyid) {
        String response;

        SoapObject request = new SoapObject("http://tempuri.org/", "UpdateOrderStatusByDeliveryBoy");

        PropertyInfo propertyInfo1 = new PropertyInfo();

        propertyInfo1.setName("orderID");
        propertyInfo1.setValue(Integer.parseInt(orderid));
        propertyInfo1.setType(Integer.class);
        request.addProperty(propertyInfo1);

        PropertyInfo propertyInfo2 = new PropertyInfo();
        propertyInfo2.setName("deliveryBoyId");
        propertyInfo2.setValue(Integer.parseInt(deliveryboyid));
        propertyInfo2.setType(Integer.class);
        request.addProperty(propertyInfo2);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {

            httpTransport.call("http://tempuri.org/UpdateOrderStatusByDeliveryBoy", envelope);
            response = envelope.getResponse().toString();

            System.out.println("cancel_order_response: " + response);
        } catch (Exception e) {
            response = "false";
        }

        return response;

    }


}
