/*
 * Wraps the catalog operations of a SOAP web service: categories, subcategories, paged product
 * lists by subcategory or search text, the wishlist, wishlist toggling and single-product details.
 * Each method builds a named-parameter request, sends it in a .NET-style SOAP 1.1 envelope through
 * a new HTTP transport, and reads the first reply value as text. Some methods return that text
 * raw; others parse it as JSON into parser objects. The three product-list methods repeat one
 * mapping from upper-case JSON keys to ProductsDataObjects fields. Failure handling differs: most
 * methods rethrow as RuntimeException, while GetCategories and getProductDetails print the error
 * and return null. All calls block, so they must run off the main thread.
 */
package com.garreza.rajkalyani.webCalls;

import com.garreza.rajkalyani.parsers.ProductsDataObjects;
import com.garreza.rajkalyani.parsers.SubCategoryObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class ProductServices {


    /**
     * Returns the category list reply as raw text for the caller to parse. A failed call ends in a
     * RuntimeException wrapping the cause rather than a null result. It sends the same operation
     * as GetCategories, which differs only in how it handles failure.
     */
    public static String getAllMainCategories() {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetCategoryList");


        String response = null;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;


        try {

            // The request carries no parameters; only the operation name and SOAP action identify
            // it.
            httpTransport.call("http://tempuri.org/GetCategoryList", envelope);
            response = envelope.getResponse().toString();
            System.out.println("category_response: " + response);

        } catch (Exception e) {
            System.out.println("category_exception: " + e.getMessage());
            throw new RuntimeException(e);

        }

        return response;
    }


    /**
     * Requests one page of products in a subcategory, together with the customer id, and maps each
     * DATA entry to a ProductsDataObjects in reply order. An empty DATA array gives an empty list.
     * Any failure, including one missing key in a single entry, throws RuntimeException and
     * discards the entries already parsed.
     */
    public static List<ProductsDataObjects> getProductsByCategory(String CatId, int PageCount, int cust_id) {
        System.out.println("GetProductShortListByStoreCategory " + PageCount + " CategoryId " + CatId);
        List<ProductsDataObjects> productsDataObjects = new ArrayList<ProductsDataObjects>();
        SoapObject request = new SoapObject("http://tempuri.org/", "GetProductList");
        PropertyInfo propertyInfo5 = new PropertyInfo();
        propertyInfo5.setName("subCategoryId");
        propertyInfo5.setValue(CatId);
        propertyInfo5.setType(Integer.class);
        request.addProperty(propertyInfo5);

        PropertyInfo propertyInfo4 = new PropertyInfo();
        propertyInfo4.setName("pageCount");
        propertyInfo4.setValue(PageCount);
        propertyInfo4.setType(Integer.class);
        request.addProperty(propertyInfo4);

        PropertyInfo propertyInfo6 = new PropertyInfo();
        propertyInfo6.setName("size");
        // The page size is fixed at 20 here, as it is in the search and wishlist requests.
        propertyInfo6.setValue(20);
        propertyInfo6.setType(Integer.class);
        request.addProperty(propertyInfo6);

        PropertyInfo propertyInfo7 = new PropertyInfo();
        propertyInfo7.setName("CustomerId");
        propertyInfo7.setValue(cust_id);
        propertyInfo7.setType(Integer.class);
        request.addProperty(propertyInfo7);


        String response;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {
            httpTransport.call("http://tempuri.org/GetProductList", envelope);
            response = envelope.getResponse().toString();
            System.out.println("response of subproducts" + response);
            // The reply is JSON text whose DATA member is an array of flat product objects.
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.getJSONArray("DATA");
            int count = dataArray.length();
            for (int j = 0; j < count; j++) {
                ProductsDataObjects productsDataObject = new ProductsDataObjects();
                JSONObject jsonChildNode = dataArray.getJSONObject(j);
                // PROD_IMAGE fills ProductThumb, PROD_DESC fills product_desc and PROD_MRP fills
                // UnitPrice; the other fields keep the server's key names.
                productsDataObject.ProductId = jsonChildNode.getString("PRODUCT_ID");
                productsDataObject.ProductName = jsonChildNode.getString("PRODUCT_NAME");
                productsDataObject.product_desc = jsonChildNode.getString("PROD_DESC");
                productsDataObject.ProductThumb = jsonChildNode.getString("PROD_IMAGE");
                productsDataObject.UnitPrice = jsonChildNode.getString("PROD_MRP");
                productsDataObject.PROD_UNIT_PRICE_WHOLSALE = jsonChildNode.getString("PROD_UNIT_PRICE_WHOLSALE");
                productsDataObject.SAVED_ON = jsonChildNode.getString("SAVED_ON");
                productsDataObject.PERCENT_DISCOUNT = jsonChildNode.getString("PERCENT_DISCOUNT");
                // The flag is read with getBoolean, which in org.json accepts a JSON boolean or
                // the strings "true" and "false". Anything else throws and aborts the whole list.
                productsDataObject.IS_WISHLISTED = jsonChildNode.getBoolean("IS_WISHLISTED");

                productsDataObjects.add(productsDataObject);
            }

        } catch (Exception e) {
            System.out.println("exception_subproducts: " + e.getMessage());
            // Because of this rethrow, callers get either the complete list or an exception, never
            // a partial list.
            throw new RuntimeException(e);
        }


        return productsDataObjects;

    }

    /**
     * Works like the subcategory listing but sends free search text in place of a subcategory id.
     * The reply has the same DATA array and product keys and is parsed by an identical loop. A
     * change to the product mapping must therefore be made in this method, the subcategory listing
     * and the wishlist method.
     */
    public static List<ProductsDataObjects> getProductsBySearch(String SearchText, int PageCount, int cust_id) {
        System.out.println("GetProductShortListByStoreCategory " + PageCount + " search_key " + SearchText);
        List<ProductsDataObjects> productsDataObjects = new ArrayList<ProductsDataObjects>();

        SoapObject request = new SoapObject("http://tempuri.org/", "SearchProduct");
        PropertyInfo propertyInfo5 = new PropertyInfo();
        propertyInfo5.setName("productName");
        // The text is sent exactly as given, with no trimming or escaping done here.
        propertyInfo5.setValue(SearchText);
        propertyInfo5.setType(String.class);
        request.addProperty(propertyInfo5);

        PropertyInfo propertyInfo4 = new PropertyInfo();
        propertyInfo4.setName("pageCount");
        propertyInfo4.setValue(PageCount);
        propertyInfo4.setType(Integer.class);
        request.addProperty(propertyInfo4);

        PropertyInfo propertyInfo6 = new PropertyInfo();
        propertyInfo6.setName("size");
        propertyInfo6.setValue(20);
        propertyInfo6.setType(Integer.class);
        request.addProperty(propertyInfo6);

        PropertyInfo propertyInfo7 = new PropertyInfo();
        propertyInfo7.setName("CustomerId");
        propertyInfo7.setValue(cust_id);
        propertyInfo7.setType(Integer.class);
        request.addProperty(propertyInfo7);


        String response;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {

            httpTransport.call("http://tempuri.org/SearchProduct", envelope);
            response = envelope.getResponse().toString();
            System.out.println("response of subproducts" + response);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.getJSONArray("DATA");
            int count = dataArray.length();
            for (int j = 0; j < count; j++) {
                ProductsDataObjects productsDataObject = new ProductsDataObjects();
                JSONObject jsonChildNode = dataArray.getJSONObject(j);
                productsDataObject.ProductId = jsonChildNode.getString("PRODUCT_ID");
                productsDataObject.ProductName = jsonChildNode.getString("PRODUCT_NAME");
                productsDataObject.product_desc = jsonChildNode.getString("PROD_DESC");
                productsDataObject.ProductThumb = jsonChildNode.getString("PROD_IMAGE");
                productsDataObject.UnitPrice = jsonChildNode.getString("PROD_MRP");
                productsDataObject.PROD_UNIT_PRICE_WHOLSALE = jsonChildNode.getString("PROD_UNIT_PRICE_WHOLSALE");
                productsDataObject.SAVED_ON = jsonChildNode.getString("SAVED_ON");
                productsDataObject.PERCENT_DISCOUNT = jsonChildNode.getString("PERCENT_DISCOUNT");
                productsDataObject.IS_WISHLISTED = jsonChildNode.getBoolean("IS_WISHLISTED");
                productsDataObjects.add(productsDataObject);
            }

        } catch (Exception e) {
            System.out.println("exception_subproducts: " + e.getMessage());
            throw new RuntimeException(e);
        }


        return productsDataObjects;
    }

    /**
     * Lists the subcategories of a category, reading CategoryID, CategoryName and CategoryImage as
     * strings. Unlike the product replies, DATA here is an object whose listCategory member holds
     * the array, as in {"DATA":{"listCategory":[...]}}. Any failure throws RuntimeException.
     */
    public static List<SubCategoryObject> getSubCategory(String categoryid) {
        System.out.println("CategoryID: " + categoryid);
        String response;
        List<SubCategoryObject> subCategoryObjects = new ArrayList<SubCategoryObject>();

        SoapObject request = new SoapObject("http://tempuri.org/", "GetSubCategoryList");
        PropertyInfo propertyInfo5 = new PropertyInfo();
        propertyInfo5.setName("categoryId");
        propertyInfo5.setValue(categoryid);
        propertyInfo5.setType(Integer.class);
        request.addProperty(propertyInfo5);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {
            httpTransport.call("http://tempuri.org/GetSubCategoryList", envelope);
            response = envelope.getResponse().toString();
            System.out.println("response of subproducts" + response);
            JSONObject jsonObject = new JSONObject(response);
            // getJSONObject throws if DATA arrives as an array, so this parsing cannot be shared
            // with the product lists.
            JSONObject dataObject = jsonObject.getJSONObject("DATA");
            JSONArray jsonArray = dataObject.getJSONArray("listCategory");
            int count = jsonArray.length();
            for (int j = 0; j < count; j++) {
                SubCategoryObject subCategoryObject = new SubCategoryObject();
                JSONObject jsonChildNode = jsonArray.getJSONObject(j);
                subCategoryObject.CategoryId = jsonChildNode.getString("CategoryID");
                subCategoryObject.CategoryName = jsonChildNode.getString("CategoryName");
                subCategoryObject.CategoryImage = jsonChildNode.getString("CategoryImage");
                subCategoryObjects.add(subCategoryObject);
            }
        } catch (Exception e) {
            System.out.println("exception_subproducts: " + e.getMessage());
            throw new RuntimeException(e);
        }


        return subCategoryObjects;
    }

    /**
     * Calls the same category operation as getAllMainCategories but swallows failures: it prints
     * the message and returns null. Callers must check for null before parsing.
     */
    public static String GetCategories() {
        SoapObject request = new SoapObject("http://tempuri.org/", "GetCategoryList");

        String response = null;

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;

        try {

            httpTransport.call("http://tempuri.org/GetCategoryList", envelope);

            response = envelope.getResponse().toString();
            System.out.println("FetchStoreByStoreType response : " + response);

        } catch (Exception e) {
            System.out.println("Map Exception: " + e.getMessage());
        }

        return response;
    }

    /**
     * Sends the customer id, the product id and AddRemove as the isAdd flag, and returns the reply
     * text unparsed. A failure ends in a RuntimeException, so a returned value always means the
     * call completed.
     */
    public static String UpdateFavStatus(String ProductId, int cust_id, boolean AddRemove) {
        String response = null;

        SoapObject request = new SoapObject("http://tempuri.org/", "AddRemoveWishlist");


        PropertyInfo propertyInfo1 = new PropertyInfo();
        propertyInfo1.setName("custID");
        propertyInfo1.setValue(cust_id);
        propertyInfo1.setType(Integer.class);
        request.addProperty(propertyInfo1);

        PropertyInfo propertyInfo2 = new PropertyInfo();
        propertyInfo2.setName("productID");
        propertyInfo2.setValue(ProductId);
        // what type of param you want to pass to ws method, pass respective type of parameter
        propertyInfo2.setType(Integer.class);
        request.addProperty(propertyInfo2);

        PropertyInfo propertyInfo3 = new PropertyInfo();
        propertyInfo3.setName("isAdd");
        propertyInfo3.setValue(AddRemove);
        // what type of param you want to pass to ws method, pass respective type of parameter
        propertyInfo3.setType(Boolean.class);
        request.addProperty(propertyInfo3);


        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;

        try {

            httpTransport.call("http://tempuri.org/AddRemoveWishlist", envelope);

            response = envelope.getResponse().toString();


        } catch (Exception e) {
            System.out.println("Map Exception: " + e.getMessage());
            // The callers change the heart only when this returns, so a failed toggle must throw.
            throw new RuntimeException(e);
        }
        return response;
    }

    /**
     * Fetches the customer's wishlist as products using the same DATA array and key mapping as the
     * product lists. It always asks for page "0" with size 20, and no argument selects another
     * page. The whole list is lost if any entry fails to parse.
     */
    public static List<ProductsDataObjects> getFavProducts(int cust_id) {
        List<ProductsDataObjects> productsDataObjectsList = new ArrayList<ProductsDataObjects>();

        SoapObject request = new SoapObject("http://tempuri.org/", "GetCustomerWishList");
        PropertyInfo propertyInfo5 = new PropertyInfo();
        propertyInfo5.setName("custID");
        propertyInfo5.setValue(cust_id);
        propertyInfo5.setType(Integer.class);
        request.addProperty(propertyInfo5);

        PropertyInfo propertyInfo4 = new PropertyInfo();
        propertyInfo4.setName("pageCount");
        propertyInfo4.setValue("0");
        propertyInfo4.setType(Integer.class);
        request.addProperty(propertyInfo4);

        PropertyInfo propertyInfo6 = new PropertyInfo();
        propertyInfo6.setName("size");
        propertyInfo6.setValue(20);
        propertyInfo6.setType(Integer.class);
        request.addProperty(propertyInfo6);


        String response;
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;
        try {
            httpTransport.call("http://tempuri.org/GetCustomerWishList", envelope);
            response = envelope.getResponse().toString();
            System.out.println("response of subproducts" + response);
            JSONObject jsonObject = new JSONObject(response);
            JSONArray dataArray = jsonObject.getJSONArray("DATA");
            int count = dataArray.length();
            for (int j = 0; j < count; j++) {
                ProductsDataObjects productsDataObject = new ProductsDataObjects();
                JSONObject jsonChildNode = dataArray.getJSONObject(j);
                productsDataObject.ProductId = jsonChildNode.getString("PRODUCT_ID");
                productsDataObject.ProductName = jsonChildNode.getString("PRODUCT_NAME");
                productsDataObject.product_desc = jsonChildNode.getString("PROD_DESC");
                productsDataObject.ProductThumb = jsonChildNode.getString("PROD_IMAGE");
                productsDataObject.UnitPrice = jsonChildNode.getString("PROD_MRP");
                productsDataObject.PROD_UNIT_PRICE_WHOLSALE = jsonChildNode.getString("PROD_UNIT_PRICE_WHOLSALE");
                productsDataObject.SAVED_ON = jsonChildNode.getString("SAVED_ON");
                productsDataObject.PERCENT_DISCOUNT = jsonChildNode.getString("PERCENT_DISCOUNT");
                productsDataObject.IS_WISHLISTED = jsonChildNode.getBoolean("IS_WISHLISTED");

                productsDataObjectsList.add(productsDataObject);
            }

        } catch (Exception e) {
            System.out.println("exception_subproducts: " + e.getMessage());
            // A failed fetch is not an empty wishlist; the caller tells the user.
            throw new RuntimeException(e);
        }

        return productsDataObjectsList;
    }

    /**
     * Returns the raw reply for one product, requested with the customer id, for the caller to
     * parse. On failure it prints the message and returns null, as GetCategories does, so callers
     * must check for null.
     */
    public static String getProductDetails(String productId, int cust_id) {
        String response = null;
        SoapObject request = new SoapObject("http://tempuri.org/", "GetProductbyId");


        PropertyInfo propertyInfo1 = new PropertyInfo();
        propertyInfo1.setName("CustomerId");
        propertyInfo1.setValue(cust_id);
        propertyInfo1.setType(Integer.class);
        request.addProperty(propertyInfo1);

        PropertyInfo propertyInfo2 = new PropertyInfo();
        propertyInfo2.setName("productId");
        propertyInfo2.setValue(productId);
        propertyInfo2.setType(Integer.class);
        request.addProperty(propertyInfo2);

        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);

        HttpTransportSE httpTransport = new HttpTransportSE("http://ws.shopapi.example/AppAPI/Login.asmx");
        httpTransport.debug = true;

        try {

            httpTransport.call("http://tempuri.org/GetProductbyId", envelope);
            response = envelope.getResponse().toString();

        } catch (Exception e) {
            System.out.println("Map Exception: " + e.getMessage());

        }
        return response;
    }
}
