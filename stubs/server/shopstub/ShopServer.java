/*
 * A stand-in for the shop's SOAP web service (http://ws.shopapi.example/AppAPI/Login.asmx,
 * namespace http://tempuri.org/, .NET style: each call's reply is one string of JSON), which
 * cannot be reached here. The tests and the README's start command run it; the app reaches it
 * through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=<its port>).
 * It keeps customers, addresses, wishlists and orders in memory and serves the catalogue in
 * stubs/catalogue.json (read relative to the working directory).
 */
package shopstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Serves a SOAP-style endpoint on the JDK HttpServer. In each POST, the first element inside the
 * SOAP Body names the operation, and its direct child elements become string parameters. call()
 * turns these into a JSON reply string, which handle() escapes and wraps as the text of an
 * <op>Result element inside <op>Response. All state is static and is rebuilt by start(), so
 * start() must run before any request arrives and before stop().
 */
public class ShopServer {

    /**
     * Used twice: to find the Body element in a request whatever prefix the client binds to it,
     * and as the namespace of the soap prefix in every reply and fault.
     */
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

    private static HttpServer server;
    /**
     * The whole parsed data file. GetCategoryList, GetSubCategoryList and GetDeliveryCharges read
     * from it directly.
     */
    private static JsonObject catalogue;
    /**
     * Keyed by product id as a string. Being a LinkedHashMap, it keeps the file's order, so
     * product lists and pages come out in catalogue order.
     */
    private static Map<String, JsonObject> products;
    /**
     * Each stored JsonObject is what otpReply embeds in its reply, so a later change such as a new
     * FcmToken shows in later replies.
     */
    private static List<JsonObject> customers;
    /**
     * AddressId and CustomerId are stored as strings, so lookups compare them with String.valueOf
     * of the integer parameters.
     */
    private static List<JsonObject> addresses;
    // Newest first.
    private static List<JsonObject> orders;
    /**
     * Keyed by customer id as a string. Sets are created on demand by wishlist() and keep the
     * order in which products were added.
     */
    private static Map<String, Set<String>> wishlists;
    /**
     * Customer ids start at 1001, and address and order ids start at 1. Each counter is bumped
     * only when a record is actually kept.
     */
    private static int nextCustomerId, nextAddressId, nextOrderId;
    /**
     * Used only for the OTP codes in otpReply.
     */
    private static final Random random = new Random();

    /**
     * Starts on 127.0.0.1 with a fresh state; port 0 takes a free port. Returns the port.
     */
    public static int start(int port) throws IOException {
        // A missing or malformed file throws out of start before any other state is reset or the
        // server is created.
        catalogue = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/catalogue.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // If an id appears twice, the later product replaces the earlier one but keeps the first
        // one's position in the map.
        products = new LinkedHashMap<>();
        for (JsonElement e : catalogue.getAsJsonArray("products")) {
            products.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        // Every start begins with empty lists, so starting again after stop drops all earlier
        // customers, addresses, wishlists and orders.
        customers = new ArrayList<>();
        addresses = new ArrayList<>();
        orders = new ArrayList<>();
        wishlists = new HashMap<>();
        nextCustomerId = 1001;
        nextAddressId = 1;
        nextOrderId = 1;
        // Binds to the loopback address only. Port 0 lets the system pick one, which getAddress()
        // then reports. No executor is set, so exchanges run one at a time on the server's own
        // dispatcher thread, and the unsynchronised static state is only touched from that thread.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // A single context covers every path: the operation comes from the body, not the URL.
        server.createContext("/", ShopServer::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public static void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        // Uses port 8089 when no argument is given. A non-numeric argument throws
        // NumberFormatException before anything starts.
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Shop service stand-in listening on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange ex) throws IOException {
        // A request that is not a POST gets 404 with no body, because a length of -1 means no
        // response body.
        if (!ex.getRequestMethod().equals("POST")) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        int status = 200;
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed for getElementsByTagNameNS and getLocalName to work.
            factory.setNamespaceAware(true);
            Document doc = factory.newDocumentBuilder().parse(ex.getRequestBody());
            // With no Body element, item(0) is null and firstElement throws. The catch below turns
            // that into a soap:Server fault with status 500.
            Element call = firstElement(doc.getElementsByTagNameNS(SOAP_NS, "Body").item(0));
            // Using the local name means a prefixed element such as tns:SignUp dispatches the same
            // as SignUp.
            String op = call.getLocalName();
            Map<String, String> p = new HashMap<>();
            // Only direct element children become parameters, each taking its full text content.
            // If a name repeats, the last one wins.
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() == Node.ELEMENT_NODE) {
                    p.put(n.getLocalName(), n.getTextContent());
                }
            }
            String json = call(op, p);
            // Only an unknown operation gives null. Business errors come back as JSON with HTTP
            // 200 and their own STATUS_CODE.
            if (json == null) {
                status = 500;
                body = fault("soap:Client", "Unknown operation: " + op);
            } else {
                // For op SignUp this produces <SignUpResponse><SignUpResult>{escaped
                // json}</SignUpResult></SignUpResponse>, with the response element in its default
                // namespace.
                body = envelope("<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>"
                        + escape(json) + "</" + op + "Result></" + op + "Response>");
            }
        } catch (Exception e) {
            // Any exception becomes a 500 fault whose faultstring is the exception's toString.
            // This covers XML parse errors, a missing parameter (null from the map), a non-numeric
            // number and a malformed order string.
            status = 500;
            body = fault("soap:Server", e.toString());
        }
        // The content length must count UTF-8 bytes, not characters, so the body is encoded before
        // the headers are sent.
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }

    /**
     * Skips whitespace text and comment nodes before the first element. If the parent has no
     * element child, the sibling walk reaches null and throws, which handle reports as a fault.
     */
    private static Element firstElement(Node parent) {
        Node n = parent.getFirstChild();
        while (n.getNodeType() != Node.ELEMENT_NODE) {
            n = n.getNextSibling();
        }
        return (Element) n;
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\"><soap:Body>" + content + "</soap:Body></soap:Envelope>";
    }

    /**
     * The code and message go into the standard faultcode and faultstring elements. Only the
     * message is escaped.
     */
    private static String fault(String code, String message) {
        return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>");
    }

    private static String escape(String s) {
        // The ampersand must be replaced first, or the ampersands of &lt; and &gt; would be
        // escaped a second time. Quotes are left as they are, since the result is only used as
        // element text.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Runs one operation and gives its JSON reply, or null for an unknown operation.
     */
    private static String call(String op, Map<String, String> p) {
        // Every case returns straight away. Failures inside an operation are reported through
        // fail() with a string STATUS_CODE, not through SOAP faults.
        switch (op) {
            case "LoginFunction": {
                // The lookup is an exact, case-sensitive match on the stored mobile string.
                JsonObject customer = customerByMobile(p.get("mobileNumber"));
                if (customer == null) {
                    return fail("404", "This mobile number is not registered. Please sign up.");
                }
                // A successful login overwrites the stored FcmToken with the one just sent.
                customer.addProperty("FcmToken", p.get("fcmToken"));
                // The OTP goes back in the reply itself, and no copy of it is kept here.
                return otpReply(customer, "OTP sent to your mobile number");
            }
            case "SignUp": {
                // A duplicate mobile returns 409 before anything is built, so no id is used up.
                if (customerByMobile(p.get("mobileNumber")) != null) {
                    return fail("409", "This mobile number is already registered. Please log in.");
                }
                JsonObject customer = new JsonObject();
                // Post-increment: the first customer gets 1001, the next 1002.
                customer.addProperty("Cust_ID", nextCustomerId++);
                customer.addProperty("Cust_Name", p.get("name"));
                customer.addProperty("Cust_Mobile", p.get("mobileNumber"));
                customer.addProperty("Cust_Email", p.get("email"));
                customer.addProperty("Cust_DOB", p.get("dob"));
                customer.addProperty("FcmToken", p.get("fcmToken"));
                customers.add(customer);
                return otpReply(customer, "Registered successfully");
            }
            // Renames the catalogue's id and image fields to the reply's field names. Top-level
            // categories get parent "0".
            case "GetCategoryList": {
                JsonArray banners = new JsonArray();
                for (JsonElement e : catalogue.getAsJsonArray("banners")) {
                    JsonObject banner = new JsonObject();
                    banner.addProperty("BannerId", e.getAsJsonObject().get("id").getAsInt());
                    banner.addProperty("BannerImage", e.getAsJsonObject().get("image").getAsString());
                    banners.add(banner);
                }
                JsonArray categories = new JsonArray();
                for (JsonElement e : catalogue.getAsJsonArray("categories")) {
                    categories.add(category(e.getAsJsonObject(), "0"));
                }
                JsonObject data = new JsonObject();
                data.add("listBanner", banners);
                data.add("listCategory", categories);
                return ok("Success", data);
            }
            case "GetSubCategoryList": {
                // Going through int and back normalises the id: " 07 " becomes "7" and matches a
                // catalogue id of "7". An unknown id gives an empty list with Success.
                String categoryId = String.valueOf(intParam(p, "categoryId"));
                JsonArray subcategories = new JsonArray();
                for (JsonElement e : catalogue.getAsJsonArray("categories")) {
                    if (e.getAsJsonObject().get("id").getAsString().equals(categoryId)) {
                        for (JsonElement sub : e.getAsJsonObject().getAsJsonArray("subcategories")) {
                            subcategories.add(category(sub.getAsJsonObject(), categoryId));
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.add("listCategory", subcategories);
                return ok("Success", data);
            }
            case "GetProductList": {
                // Normalised as in GetSubCategoryList and compared with each product's "sub" value
                // as a string.
                String subCategoryId = String.valueOf(intParam(p, "subCategoryId"));
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject product : products.values()) {
                    if (product.get("sub").getAsString().equals(subCategoryId)) {
                        list.add(product);
                    }
                }
                // CustomerId only decides each item's IS_WISHLISTED flag.
                return page(list, p, intParam(p, "CustomerId"));
            }
            case "SearchProduct": {
                // Lowercasing in Locale.ROOT keeps the match independent of the default locale. An
                // empty productName matches every product.
                String text = p.get("productName").toLowerCase(Locale.ROOT);
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject product : products.values()) {
                    if (product.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text)) {
                        list.add(product);
                    }
                }
                return page(list, p, intParam(p, "CustomerId"));
            }
            case "GetCustomerWishList": {
                int customerId = intParam(p, "custID");
                List<JsonObject> list = new ArrayList<>();
                // A customer with no wishlist gets an empty set created here and sees an empty
                // page.
                for (String productId : wishlist(customerId)) {
                    list.add(products.get(productId));
                }
                return page(list, p, customerId);
            }
            case "AddRemoveWishlist": {
                // Only the product is checked. Any integer custID gets its own set, without a
                // customer lookup.
                String productId = String.valueOf(intParam(p, "productID"));
                if (!products.containsKey(productId)) {
                    return fail("404", "Product not found");
                }
                String isAdd = p.get("isAdd").trim();
                // "true" in any case, or "1", adds the product. Any other value removes it. Adding
                // a product already there, or removing one that is absent, leaves the set
                // unchanged and still reports success.
                if (isAdd.equalsIgnoreCase("true") || isAdd.equals("1")) {
                    wishlist(intParam(p, "custID")).add(productId);
                    return ok("Added to wishlist", null);
                }
                wishlist(intParam(p, "custID")).remove(productId);
                return ok("Removed from wishlist", null);
            }
            case "GetProductbyId": {
                // Uses the same int-to-string normalisation as the other id lookups. An unknown id
                // gives 404.
                JsonObject product = products.get(String.valueOf(intParam(p, "productId")));
                if (product == null) {
                    return fail("404", "Product not found");
                }
                // Starts from the list fields built by productItem, then adds the fields shown
                // only on the detail view.
                JsonObject data = productItem(product, intParam(p, "CustomerId"));
                data.addProperty("NOTE", product.has("note") ? product.get("note").getAsString() : "");
                JsonArray images = product.getAsJsonArray("images");
                // The first image is required: an empty images array throws here and becomes a
                // fault.
                data.addProperty("PROD_IMAGE_PATH", images.get(0).getAsString());
                // Fills slots 2 and 3 from images[1] and images[2], using "" where the image is
                // absent. The name is the text after the last slash: "img/x/b.jpg" gives "b.jpg".
                // A path without a slash gives the whole path, because lastIndexOf returns -1 and
                // adding 1 gives 0.
                for (int i = 2; i <= 3; i++) {
                    String path = images.size() >= i ? images.get(i - 1).getAsString() : "";
                    data.addProperty("PROD_IMAGE_NAME" + i, path.substring(path.lastIndexOf('/') + 1));
                    data.addProperty("PROD_IMAGE_PATH" + i, path);
                }
                JsonArray sizes = new JsonArray();
                // A product without a sizes array gives an empty listSizeList.
                if (product.has("sizes")) {
                    for (JsonElement e : product.getAsJsonArray("sizes")) {
                        JsonObject size = new JsonObject();
                        int sizeId = e.getAsJsonObject().get("id").getAsInt();
                        size.addProperty("SIZE_ID", sizeId);
                        size.addProperty("SIZE_NAME", e.getAsJsonObject().get("name").getAsString());
                        JsonArray colors = new JsonArray();
                        for (JsonElement c : e.getAsJsonObject().getAsJsonArray("colors")) {
                            JsonObject color = new JsonObject();
                            // Each colour repeats its size's id next to its own detail id.
                            color.addProperty("SIZE_ID", sizeId);
                            color.addProperty("PRODUCT_DETAIL_ID", c.getAsJsonObject().get("detail").getAsInt());
                            color.addProperty("COLOR", c.getAsJsonObject().get("color").getAsString());
                            colors.add(color);
                        }
                        size.add("listColor", colors);
                        sizes.add(size);
                    }
                }
                data.add("listSizeList", sizes);
                return ok("Success", data);
            }
            case "getAddressByUser": {
                // Returns the stored address objects in insertion order. A customer with none gets
                // an empty array with Success.
                String customerId = String.valueOf(intParam(p, "customerId"));
                JsonArray list = new JsonArray();
                for (JsonObject address : addresses) {
                    if (address.get("CustomerId").getAsString().equals(customerId)) {
                        list.add(address);
                    }
                }
                return ok("Success", list);
            }
            case "AddAdrress": {
                int customerId = intParam(p, "customerId");
                int methodType = intParam(p, "methodType");
                JsonObject address;
                // methodType 0 creates, 2 deletes, and any other value updates. Delete and update
                // both need an address matching both the address id and the customer id.
                if (methodType == 0) {
                    address = new JsonObject();
                    // The new address is stored before its fields are filled below. The fields are
                    // then set on that same stored object.
                    address.addProperty("AddressId", String.valueOf(nextAddressId++));
                    address.addProperty("CustomerId", String.valueOf(customerId));
                    addresses.add(address);
                } else {
                    address = address(intParam(p, "addressID"), customerId);
                    if (address == null) {
                        return fail("404", "Address not found");
                    }
                    if (methodType == 2) {
                        addresses.remove(address);
                        return ok("Address deleted", null);
                    }
                }
                // The address string is split on '#' and its third part is taken as the city:
                // "a#b#c" gives City "c", while fewer than three parts give "". Address1 keeps the
                // whole unsplit string.
                String[] parts = p.get("address").split("#");
                JsonObject customer = customerById(customerId);
                address.addProperty("Name", p.get("name"));
                address.addProperty("AddressType", p.get("addressType"));
                address.addProperty("Address1", p.get("address"));
                address.addProperty("Address2", "");
                address.addProperty("City", parts.length > 2 ? parts[2] : "");
                address.addProperty("State", "");
                address.addProperty("ZIP", p.get("pinCode"));
                // The mobile number comes from the customer record when customerId matches one,
                // and is "" otherwise.
                address.addProperty("Mobile", customer == null ? "" : customer.get("Cust_Mobile").getAsString());
                // An update rewrites every field above but keeps AddressId and CustomerId.
                return ok(methodType == 0 ? "Address added" : "Address updated", null);
            }
            case "GetDeliveryCharges": {
                // The longest pin-code prefix in the data file decides; otherwise the default.
                String pinCode = p.get("pinCode").trim();
                JsonObject rule = catalogue.getAsJsonObject("deliveryCharges");
                int charges = rule.get("default").getAsInt();
                String matched = "";
                for (Map.Entry<String, JsonElement> e : rule.getAsJsonObject("byPinPrefix").entrySet()) {
                    // Prefixes are compared by length, not by file order. For pin "560034", with
                    // prefixes "56" and "560", the charge for "560" wins. A pin that no prefix
                    // matches keeps the default.
                    if (pinCode.startsWith(e.getKey()) && e.getKey().length() > matched.length()) {
                        matched = e.getKey();
                        charges = e.getValue().getAsInt();
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("PinCode", pinCode);
                data.addProperty("DeliveryCharges", String.valueOf(charges));
                return ok("Success", data);
            }
            case "PlaceOrder": {
                int customerId = intParam(p, "customerId");
                // The address must belong to this customer. This is checked before the items are
                // looked at.
                JsonObject address = address(intParam(p, "addressId"), customerId);
                if (address == null) {
                    return fail("404", "Address not found");
                }
                if (p.get("productDetail").trim().isEmpty()) {
                    return fail("400", "No products in the order");
                }
                // The id is read now but the counter is bumped only after every item is built. An
                // order rejected partway, by an unknown product or a bad number, leaves the
                // counter unchanged and stores nothing.
                int orderId = nextOrderId;
                JsonArray items = new JsonArray();
                // Items are "productId,productDetailId,quantity" joined by '$'; detail id 0 means
                // a product without size and colour.
                for (String entry : p.get("productDetail").split("\\$")) {
                    // The product id is trimmed but not normalised through int, unlike in other
                    // operations, so "012" does not match "12". An entry with fewer than three
                    // fields throws and becomes a fault.
                    String[] fields = entry.split(",");
                    JsonObject product = products.get(fields[0].trim());
                    if (product == null) {
                        return fail("404", "Product not found: " + fields[0].trim());
                    }
                    // Prices come from the catalogue: price 250 with quantity 3 gives TotalAmt
                    // "750".
                    int price = product.get("price").getAsInt();
                    int quantity = Integer.parseInt(fields[2].trim());
                    JsonObject item = new JsonObject();
                    item.addProperty("ProductID", product.get("id").getAsInt());
                    item.addProperty("ProductDetailID", Integer.parseInt(fields[1].trim()));
                    item.addProperty("Quantity", quantity);
                    item.addProperty("ProductName", product.get("name").getAsString());
                    item.addProperty("ProductDescription", product.get("desc").getAsString());
                    item.addProperty("ImagePath", product.getAsJsonArray("images").get(0).getAsString());
                    item.addProperty("UnitPrice", String.valueOf(price));
                    item.addProperty("TotalAmt", String.valueOf(price * quantity));
                    items.add(item);
                }
                nextOrderId++;
                JsonObject objOrder = new JsonObject();
                objOrder.addProperty("OrderID", orderId);
                objOrder.addProperty("CustomerID", customerId);
                // Order 1 gets "ORD1001", order 2 gets "ORD1002".
                objOrder.addProperty("OrderCode", "ORD" + (1000 + orderId));
                // NetAmt is stored as sent and is not computed from the items.
                objOrder.addProperty("NetAmt", p.get("netAmt"));
                // A 12-hour clock with English AM/PM, in the JVM's default time zone.
                objOrder.addProperty("OnDate", new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.ENGLISH).format(new Date()));
                // Status 1 on placing. CancelOrder later sets 5, and
                // UpdateOrderStatusByDeliveryBoy sets 4.
                objOrder.addProperty("StatusID", 1);
                // The address is flattened as Address1-ZIP-Name-AddressType.
                objOrder.addProperty("Address", address.get("Address1").getAsString() + "-" + address.get("ZIP").getAsString()
                        + "-" + address.get("Name").getAsString() + "-" + address.get("AddressType").getAsString());
                // These are copied as sent. A parameter that is missing is stored as JSON null.
                objOrder.addProperty("WomenSafety", p.get("womenSafety"));
                objOrder.addProperty("DeliveryCharges", p.get("deliveryCharges"));
                objOrder.addProperty("PaymentMode", p.get("paymentMode"));
                objOrder.addProperty("PrefferedDeliveryTime", p.get("prefferedDeliveryTime"));
                JsonObject order = new JsonObject();
                order.add("objOrder", objOrder);
                order.add("itemList", items);
                // Inserting at index 0 keeps the list newest first, so GetOrderList needs no
                // sorting.
                orders.add(0, order);
                JsonObject data = new JsonObject();
                data.addProperty("OrderID", orderId);
                data.addProperty("OrderCode", objOrder.get("OrderCode").getAsString());
                return ok("Order placed successfully", data);
            }
            case "GetOrderList": {
                int customerId = intParam(p, "customerId");
                JsonArray list = new JsonArray();
                for (JsonObject order : orders) {
                    // Returns whole order objects, including itemList, with no paging.
                    if (order.getAsJsonObject("objOrder").get("CustomerID").getAsInt() == customerId) {
                        list.add(order);
                    }
                }
                return ok("Success", list);
            }
            // Both operations only overwrite StatusID, whatever the status was before.
            case "CancelOrder":
                return setOrderStatus(intParam(p, "orderID"), 5, "Order cancelled successfully");
            case "UpdateOrderStatusByDeliveryBoy":
                return setOrderStatus(intParam(p, "orderID"), 4, "Order delivered");
            default:
                // handle turns this into a soap:Client fault with status 500.
                return null;
        }
    }

    private static int intParam(Map<String, String> p, String name) {
        // Surrounding whitespace is allowed. A missing parameter throws on trim, and a non-numeric
        // one throws NumberFormatException; handle reports both as faults.
        return Integer.parseInt(p.get(name).trim());
    }

    private static String ok(String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        // STATUS_CODE is the string "200", not a number. When data is null, the DATA key is left
        // out rather than written as null.
        reply.addProperty("STATUS_CODE", "200");
        reply.addProperty("MESSAGE", message);
        if (data != null) {
            reply.add("DATA", data);
        }
        return reply.toString();
    }

    /**
     * Failure replies carry only STATUS_CODE and MESSAGE, with no DATA key.
     */
    private static String fail(String code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("STATUS_CODE", code);
        reply.addProperty("MESSAGE", message);
        return reply.toString();
    }

    private static String otpReply(JsonObject customer, String message) {
        JsonObject data = new JsonObject();
        // nextInt(9000) gives 0 to 8999, so the OTP is always four digits, from 1000 to 9999.
        data.addProperty("OTP", String.valueOf(1000 + random.nextInt(9000)));
        data.add("objCustomer", customer);
        return ok(message, data);
    }

    /**
     * Returns the first customer whose stored mobile equals the argument exactly, or null.
     */
    private static JsonObject customerByMobile(String mobile) {
        for (JsonObject customer : customers) {
            if (customer.get("Cust_Mobile").getAsString().equals(mobile)) {
                return customer;
            }
        }
        return null;
    }

    private static JsonObject customerById(int id) {
        for (JsonObject customer : customers) {
            if (customer.get("Cust_ID").getAsInt() == id) {
                return customer;
            }
        }
        return null;
    }

    /**
     * Both ids are compared as strings because that is how AddressId and CustomerId are stored.
     */
    private static JsonObject address(int addressId, int customerId) {
        for (JsonObject address : addresses) {
            if (address.get("AddressId").getAsString().equals(String.valueOf(addressId))
                    && address.get("CustomerId").getAsString().equals(String.valueOf(customerId))) {
                return address;
            }
        }
        return null;
    }

    private static Set<String> wishlist(int customerId) {
        // Also stores an empty set on first lookup, so even read-only paths such as productItem
        // add an entry to the map.
        return wishlists.computeIfAbsent(String.valueOf(customerId), k -> new LinkedHashSet<>());
    }

    private static JsonObject category(JsonObject c, String parentId) {
        JsonObject category = new JsonObject();
        category.addProperty("CategoryID", c.get("id").getAsString());
        category.addProperty("ParentCategoryID", parentId);
        category.addProperty("CategoryName", c.get("name").getAsString());
        // Description is optional in the data file and comes out as "" when absent.
        category.addProperty("CategoryDescription", c.has("description") ? c.get("description").getAsString() : "");
        category.addProperty("CategoryImage", c.get("image").getAsString());
        return category;
    }

    /**
     * Page pageCount (from 0) of size items.
     */
    private static String page(List<JsonObject> list, Map<String, String> p, int customerId) {
        // With size 10 and pageCount 2, from is 20 and items 20 to 29 are returned. Math.min stops
        // at the list's end, and a page past the end is an empty array with Success.
        int size = intParam(p, "size");
        int from = intParam(p, "pageCount") * size;
        JsonArray data = new JsonArray();
        for (int i = from; i < Math.min(from + size, list.size()); i++) {
            data.add(productItem(list.get(i), customerId));
        }
        return ok("Success", data);
    }

    private static JsonObject productItem(JsonObject product, int customerId) {
        int mrp = product.get("mrp").getAsInt();
        int price = product.get("price").getAsInt();
        JsonObject item = new JsonObject();
        item.addProperty("PRODUCT_ID", product.get("id").getAsString());
        item.addProperty("PRODUCT_NAME", product.get("name").getAsString());
        item.addProperty("PROD_DESC", product.get("desc").getAsString());
        item.addProperty("PROD_IMAGE", product.getAsJsonArray("images").get(0).getAsString());
        item.addProperty("PROD_MRP", String.valueOf(mrp));
        item.addProperty("PROD_UNIT_PRICE_WHOLSALE", String.valueOf(price));
        // With mrp 999 and price 749, SAVED_ON is "250" and the discount is round(25.03), giving
        // "25". Because the division is done in double, an mrp of 0 does not throw.
        item.addProperty("SAVED_ON", String.valueOf(mrp - price));
        item.addProperty("PERCENT_DISCOUNT", String.valueOf(Math.round((mrp - price) * 100.0 / mrp)));
        // This is a JSON boolean, unlike the other item fields, which are all strings.
        item.addProperty("IS_WISHLISTED", wishlist(customerId).contains(product.get("id").getAsString()));
        return item;
    }

    private static String setOrderStatus(int orderId, int statusId, String message) {
        // Order ids are unique, so at most one order matches. An unknown id gives 404.
        for (JsonObject order : orders) {
            if (order.getAsJsonObject("objOrder").get("OrderID").getAsInt() == orderId) {
                order.getAsJsonObject("objOrder").addProperty("StatusID", statusId);
                return ok(message, null);
            }
        }
        return fail("404", "Order not found");
    }
}
