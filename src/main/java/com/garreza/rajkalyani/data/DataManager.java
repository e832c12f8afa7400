/*
 * Local SQLite store holding a shopping cart table and a received-notifications table, both
 * created by the nested helper. Callers construct a DataManager with a Context, call open() to
 * load the writable database into mDb, run the cart and notification methods, then call close().
 * Every query method uses mDb, so open() must come first. Cart rows are matched by the pair of
 * cart id and product id. insertProductToCart keeps one row per pair by updating instead of
 * inserting when the pair already exists. All values except the row id and the quantity are stored
 * as text.
 */
package com.garreza.rajkalyani.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garreza.rajkalyani.parsers.CartData;
import com.garreza.rajkalyani.parsers.NotificationsObject;

import java.util.ArrayList;
import java.util.List;

public class DataManager {

    /**
     * Name of the database file the helper opens or creates.
     */
    private static final String DATABASE_NAME = "dripdeal";
    /**
     * Raising this makes the helper call onUpgrade, which drops both tables, so stored cart items
     * and notifications are lost.
     */
    private static final int DATABASE_VERSION = 1;

    /*
     * Cart Table Fields
     */

    public static final String CART_TBL_TABLENAME = "cart";
    /**
     * Cart column names; CARTID and PRODUCTID together identify one item in every lookup, update
     * and insert decision below.
     */
    public static final String CART_TBL_ROW_ID = "cart_row_id";
    public static final String CART_TBL_CARTID = "cartid";
    public static final String CART_TBL_PRODUCTID = "productid";
    public static final String CART_TBL_PRODUCTNAME  = "productname";
    public static final String CART_TBL_PRODUCTUNITQUANTITY = "productunitquantity";
    public static final String CART_TBL_PRODUCTUNITPRICE = "productunitprice";
    public static final String CART_TBL_PRODUCTUNIT = "productunit";
    public static final String CART_TBL_PRODUCTSIZE = "productsize";
    public static final String CART_TBL_PRODUCTQUALTYTYPE = "productqualitytype";
    public static final String CART_TBL_PRODUCTTHUMB = "productthumb";
    public static final String CART_TBL_PRODUCTMINQTY = "productminqty";
    public static final String CART_TBL_PRODUCTISNEW = "productisnew";
    public static final String CART_TBL_PRODUCTCATEGORYID = "productcategoryid";
    public static final String CART_TBL_PRODUCTISFAVORIATES = "productisfavoriates";
    public static final String CART_TBL_PRODUCTCUSTOMERID = "productcustomerid";
    /**
     * Quantity is the only cart column besides the row id declared INTEGER, which lets
     * getCartCount add it up with getInt.
     */
    public static final String CART_TBL_QTY = "qty";
    public static final String CART_TBL_STOREID = "storeId";
    public static final String CART_TBL_STOREName = "storeName";
    public static final String CART_TBL_PRODUCTIDNEW = "productIdNew";
    public static final String CART_TBL_PRODUCTCOLOR = "productColor";

    /**
     * The schema has no unique constraint on cart id and product id, so uniqueness of that pair
     * depends on writers going through insertProductToCart.
     */
    private static final String CART_TBL_CREATE =  "CREATE TABLE " + CART_TBL_TABLENAME + " (" + CART_TBL_ROW_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, " + CART_TBL_CARTID + " TEXT NULL, " +
            CART_TBL_PRODUCTID + " TEXT NULL, " +
            CART_TBL_PRODUCTNAME + " TEXT NULL, "+
            CART_TBL_PRODUCTUNITQUANTITY + " TEXT NULL, "+
            CART_TBL_PRODUCTUNITPRICE + " TEXT NULL, "+
            CART_TBL_PRODUCTUNIT + " TEXT NULL, "+
            CART_TBL_PRODUCTSIZE + " TEXT NULL, "+
            CART_TBL_PRODUCTQUALTYTYPE + " TEXT NULL, "+
            CART_TBL_PRODUCTTHUMB + " TEXT NULL, "+
            CART_TBL_PRODUCTMINQTY + " TEXT NULL, "+
            CART_TBL_PRODUCTISNEW + " TEXT NULL, "+
            CART_TBL_PRODUCTCATEGORYID + " TEXT NULL, "+
            CART_TBL_PRODUCTISFAVORIATES + " TEXT NULL, "+
            CART_TBL_PRODUCTCUSTOMERID + " TEXT NULL, "+
    		CART_TBL_STOREID + " TEXT NULL, "+
            CART_TBL_STOREName + " TEXT NULL, "+
            CART_TBL_QTY +" INTEGER NULL, "+
    		CART_TBL_PRODUCTIDNEW +" TEXT NULL, "+
            CART_TBL_PRODUCTCOLOR +" TEXT NULL "+
            ");";

    /*
     * Notification Table Fields
     */

    public static final String NOTIFICATION_TBL_NAME = "notication";
    /**
     * Notification column names, read back into the TITLE, MESSAGE and SEND_DATE fields of
     * NotificationsObject.
     */
    public static final String NOTIFICATION_TBL_ROW_ID = "notication_row_id";
    public static final String NOTIFICATION_TBL_TITLE = "notication_title";
    public static final String NOTIFICATION_TBL_MESSAGE = "notication_message";
    public static final String NOTIFICATION_TBL_DATE = "notication_date";

    /**
     * Notification rows get an AUTOINCREMENT id, so ids only grow and record insertion order,
     * which getNotifications sorts on.
     */
    private static final String NOTIFICATION_TBL_CREATE =  "CREATE TABLE " + NOTIFICATION_TBL_NAME + " (" + NOTIFICATION_TBL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
            NOTIFICATION_TBL_TITLE + " TEXT NULL, "+
            NOTIFICATION_TBL_MESSAGE + " TEXT NULL, "+
            NOTIFICATION_TBL_DATE + " TEXT NULL "+
            ");";

    /**
     * Database helper class
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * The factory argument is null, so the default cursor factory is used.
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs only when the database file is first created, making both tables in one pass.
            db.execSQL(CART_TBL_CREATE);
            db.execSQL(NOTIFICATION_TBL_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards everything rather than migrating: both tables are dropped and
            // recreated empty.
            db.execSQL("DROP TABLE IF EXISTS " + CART_TBL_TABLENAME);
            db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION_TBL_NAME);
            onCreate(db);
        }
    }

    /**
     * Null until open() runs; every query method dereferences it.
     */
    private SQLiteDatabase mDb;
    private DatabaseHelper mDbHelper;
    private Context mCtx;

    /**
     * Only stores the context; no database work happens until open().
     */
    public DataManager(Context ctx) {
        mCtx = ctx;
    }

    /**
     * getWritableDatabase creates or upgrades the file if needed and throws SQLException if it
     * cannot be opened; returning this allows new DataManager(ctx).open() in one expression.
     */
    public DataManager open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closing the helper closes the database behind mDb while the field keeps its reference, so
     * isDbOpen reports false afterwards; calling this before open() throws because mDbHelper is
     * still null.
     */
    public void close() {
        mDbHelper.close();
    }

    /**
     * Reports false both before open() and after close().
     */
    public Boolean isDbOpen() {
        if (mDb != null)
            return this.mDb.isOpen();
        else
            return false;
    }

    /**
     * Insert Product to Cart, or update it if it is already there
     */
    public synchronized long insertProductToCart(CartData cartData) {
        // Every column is filled from cartData, including CartId and ProductId, so an update
        // rewrites the whole row for that pair.
        ContentValues values = new ContentValues();
        values.put(CART_TBL_CARTID, cartData.CartId);
        values.put(CART_TBL_PRODUCTID, cartData.ProductId);
        values.put(CART_TBL_PRODUCTNAME,cartData.ProductName);
        values.put(CART_TBL_PRODUCTUNITQUANTITY,cartData.UnitQuantity);
        values.put(CART_TBL_PRODUCTUNITPRICE,cartData.UnitPrice);
        values.put(CART_TBL_PRODUCTUNIT,cartData.Unit);
        values.put(CART_TBL_PRODUCTSIZE,cartData.Size);
        values.put(CART_TBL_PRODUCTQUALTYTYPE,cartData.QualityType);
        values.put(CART_TBL_PRODUCTTHUMB,cartData.ProductThumb);
        values.put(CART_TBL_PRODUCTMINQTY,cartData.MinQty);
        values.put(CART_TBL_PRODUCTISNEW,cartData.isNew);
        values.put(CART_TBL_PRODUCTCATEGORYID,cartData.CategoryId);
        values.put(CART_TBL_PRODUCTISFAVORIATES,cartData.isFavoriates);
        values.put(CART_TBL_PRODUCTCUSTOMERID,cartData.CustomerId);
        values.put(CART_TBL_QTY, cartData.Quantity);
        values.put(CART_TBL_STOREID, cartData.StoreId);
        values.put(CART_TBL_STOREName, cartData.StoreName);
        values.put(CART_TBL_PRODUCTIDNEW, cartData.productIdNew);
        values.put(CART_TBL_PRODUCTCOLOR, cartData._color);

        // If the pair is absent, the row is inserted and the new row id is returned, or -1 if the
        // insert fails. If the pair is present, the matching rows are updated and the count of
        // changed rows is returned, for example 1. The method is synchronized, so two calls
        // through the same instance cannot both see the pair as absent and insert it twice.
        boolean isitemPresent = isProductPresentinCart(cartData);

        if (!isitemPresent)
            return mDb.insert(CART_TBL_TABLENAME, null, values);
        else
            return mDb.update(CART_TBL_TABLENAME, values, CART_TBL_CARTID + " =? AND " + CART_TBL_PRODUCTID + " = ?", new String[] { String.valueOf(cartData.CartId), String.valueOf(cartData.ProductId) });
    }


    /**
     * Returns the stored quantity as text, taken from the first matching row.
     */
    public String getProductQuantity(String cartId, String productId)
    {
        Cursor cCart = mDb.query(CART_TBL_TABLENAME, new String[] { "*" }, CART_TBL_CARTID + " =? AND " + CART_TBL_PRODUCTID + " = ?", new String[] { String.valueOf(cartId), String.valueOf(productId) },null, null, null);
        // Default when no row matches, so an item not in the cart reads as quantity "0" rather
        // than null.
        String productQty = "0";
        if (cCart.moveToFirst()) {
            productQty = cCart.getString(cCart.getColumnIndex(CART_TBL_QTY));
        }
        if (cCart != null)
            cCart.close();
        return productQty;
    }

    /**
     * True when at least one row has both the given cart id and product id; moveToFirst returns
     * false on an empty result.
     */
    public boolean isProductPresentinCart(String cartId, String productId) {
        Cursor cCart = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, CART_TBL_CARTID + " =? AND " + CART_TBL_PRODUCTID + " = ?", new String[] { String.valueOf(cartId), String.valueOf(productId) }, null, null, null);

        boolean isPresent = cCart.moveToFirst();
        if (cCart != null)
            cCart.close();
        return isPresent;
    }

    /**
     * Same query as the overload above, with the ids taken from cartData; insertProductToCart uses
     * this one.
     */
    public boolean isProductPresentinCart(CartData cartData) {
        Cursor cCart = mDb.query(CART_TBL_TABLENAME, new String[] { "*" }, CART_TBL_CARTID + " =? AND " + CART_TBL_PRODUCTID + " = ?", new String[] { String.valueOf(cartData.CartId), String.valueOf(cartData.ProductId) },null, null, null);

        boolean isPresent = cCart.moveToFirst();
        if (cCart != null)
            cCart.close();
        return isPresent;
    }

    /**
     * Matches on product id only, so the product is removed under every cart id; returns true when
     * at least one row was deleted.
     */
    public boolean deleteProductFromCart(String ProductID) {
        return mDb.delete(CART_TBL_TABLENAME, CART_TBL_PRODUCTID + " = ?" , new String[] { String.valueOf(ProductID) }) > 0;
    }

    /**
     * Empties the whole cart table; returns false when it was already empty.
     */
    public boolean deleteProductsFromCart() {
        return mDb.delete(CART_TBL_TABLENAME, null, null) > 0;
    }

    /**
     * Returns a blank CartData, not null, when the pair is not found, so callers must check its
     * fields to tell a missing item apart.
     */
    public CartData getCartProduct(String cartId, String productId) {
        Cursor cCart = mDb.query(CART_TBL_TABLENAME, new String[] { "*" }, CART_TBL_CARTID + " =? AND " + CART_TBL_PRODUCTID + " = ?", new String[] { String.valueOf(cartId), String.valueOf(productId) },null, null, null);
        CartData pinfo = new CartData();
        if (cCart.moveToFirst()) {
            do {
                // A new object is made on each pass, so if several rows share the pair, the last
                // one read is returned.
                pinfo = new CartData();
                pinfo.CartId = cCart.getString(cCart.getColumnIndex(CART_TBL_CARTID));
                pinfo.ProductId = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTID));

                pinfo.ProductName = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTNAME));

                pinfo.UnitQuantity = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTUNITQUANTITY));
                pinfo.UnitPrice = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTUNITPRICE));
                pinfo.Unit = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTUNIT));
                pinfo.Size = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTSIZE));
                pinfo.QualityType = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTQUALTYTYPE));
                pinfo.ProductThumb = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTTHUMB));
                pinfo.MinQty = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTMINQTY));
                pinfo.isNew = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTISNEW));
                pinfo.CategoryId = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTCATEGORYID));
                pinfo.isFavoriates = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTISFAVORIATES));
                pinfo.CustomerId = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTCUSTOMERID));
                pinfo.Quantity = cCart.getInt(cCart.getColumnIndex(CART_TBL_QTY));
                pinfo.StoreId = cCart.getString(cCart.getColumnIndex(CART_TBL_STOREID));
                pinfo.StoreName = cCart.getString(cCart.getColumnIndex(CART_TBL_STOREName));
                pinfo.productIdNew = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTIDNEW));
                pinfo._color = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTCOLOR));

            } while (cCart.moveToNext());

        }
        cCart.close();
        return pinfo;
    }

    /**
     * Reads every cart row regardless of cart id; no ordering is requested, and an empty table
     * gives an empty list.
     */
    public List<CartData> getCartItems()
    {
        List<CartData> pinfoList = new ArrayList<>();
        Cursor cCart = mDb.query(CART_TBL_TABLENAME, new String[] { "*" }, null, null,null, null, null);


        if (cCart.moveToFirst()) {
            do {
                CartData pinfo = new CartData();
                pinfo.CartId = cCart.getString(cCart.getColumnIndex(CART_TBL_CARTID));
                pinfo.ProductId = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTID));

                pinfo.ProductName = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTNAME));

                pinfo.UnitQuantity = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTUNITQUANTITY));
                pinfo.UnitPrice = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTUNITPRICE));
                pinfo.Unit = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTUNIT));
                pinfo.Size = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTSIZE));
                pinfo.QualityType = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTQUALTYTYPE));
                pinfo.ProductThumb = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTTHUMB));
                pinfo.MinQty = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTMINQTY));
                pinfo.isNew = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTISNEW));
                pinfo.CategoryId = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTCATEGORYID));
                pinfo.isFavoriates = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTISFAVORIATES));
                pinfo.CustomerId = cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTCUSTOMERID));
                pinfo.Quantity = cCart.getInt(cCart.getColumnIndex(CART_TBL_QTY));
                pinfo.StoreId = cCart.getString(cCart.getColumnIndex(CART_TBL_STOREID));
                pinfo.StoreName = cCart.getString(cCart.getColumnIndex(CART_TBL_STOREName));
                pinfo.productIdNew= cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTIDNEW));
                pinfo._color= cCart.getString(cCart.getColumnIndex(CART_TBL_PRODUCTCOLOR));

                pinfoList.add(pinfo);
            } while (cCart.moveToNext());

        }

        if (cCart != null)
            cCart.close();

        return pinfoList;
    }

    /**
     * Adds up the qty column of every row for the cart rather than counting rows: rows with qty 2
     * and 3 give 5, and an unknown cart gives 0.
     */
    public int getCartCount(String cartId)
    {
        Cursor cCart = mDb.query(CART_TBL_TABLENAME, new String[] { "*" }, CART_TBL_CARTID +"=?",
                new String[] { String.valueOf(cartId) }, null, null, null);

        int count = 0;

        if (cCart.moveToFirst()) {
            do {
                count+= cCart.getInt(cCart.getColumnIndex(CART_TBL_QTY));
            } while (cCart.moveToNext());

        }
        cCart.close();

        return count;
    }

    /**
     * Insert one received notification
     */
    public synchronized long insertNotification(String title, String message, String date) {
        // Title, message and date are stored as given; the date is kept as text and plays no part
        // in ordering.
        ContentValues values = new ContentValues();
        values.put(NOTIFICATION_TBL_TITLE, title);
        values.put(NOTIFICATION_TBL_MESSAGE, message);
        values.put(NOTIFICATION_TBL_DATE, date);
        // SQLiteDatabase.insert returns the new row id, or -1 on failure.
        return mDb.insert(NOTIFICATION_TBL_NAME, null, values);
    }

    /**
     * All stored notifications, newest first
     */
    public ArrayList<NotificationsObject> getNotifications()
    {
        ArrayList<NotificationsObject> notificationList = new ArrayList<>();
        // Sorting by row id descending puts the latest insert first, because the AUTOINCREMENT ids
        // only increase.
        Cursor cNotification = mDb.query(NOTIFICATION_TBL_NAME, new String[] { "*" }, null, null, null, null, NOTIFICATION_TBL_ROW_ID + " DESC");

        if (cNotification.moveToFirst()) {
            do {
                NotificationsObject notification = new NotificationsObject();
                notification.TITLE = cNotification.getString(cNotification.getColumnIndex(NOTIFICATION_TBL_TITLE));
                notification.MESSAGE = cNotification.getString(cNotification.getColumnIndex(NOTIFICATION_TBL_MESSAGE));
                notification.SEND_DATE = cNotification.getString(cNotification.getColumnIndex(NOTIFICATION_TBL_DATE));
                notificationList.add(notification);
            } while (cNotification.moveToNext());
        }
        cNotification.close();

        return notificationList;
    }

    /**
     * Only empties the cart; stored notifications are kept.
     */
    public void clearDB()
    {
        deleteProductsFromCart();
    }

    /**
     * Same as clearDB: the cart is emptied on logout while notifications remain.
     */
    public void clearDBOnLogout()
    {
        deleteProductsFromCart();
    }

}
