/*
 * Stores purchase orders and rebuilds Order objects by looking up each column by name, so column
 * position does not matter here. Rows are read with any filter or by sku. updateOrder writes an
 * order back through updateActive, keyed on its sku.
 */
package com.talvotra.flo.database;

import android.content.Context;
import android.database.Cursor;

import com.talvotra.flo.commonhelpers.BoolConverter;
import com.talvotra.flo.models.Order;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderTable extends BaseDatabaseHelper {

    public static final String TABLE_NAME = "ORDERS";
    public static final String ID_COLUMN_NAME = "_id";
    public static final String SERVER_ID_COLUMN_NAME = "ServerId";
    public static final String ORDER_DATE_NAME = "oderdate";
    public static final String TRANSACTION_ID_NAME = "transactionid";
    public static final String TRANSACTION_RESPONSE_NAME = "transactionresponse";
    public static final String TRANSACTION_SIGNATURE_NAME = "transactionsignature";
    public static final String TRANSACTION_TOKEN_NAME = "transactiontoken";
    public static final String STATUS_NAME = "status";
    public static final String CANCELLATION_DATE_NAME = "cancellationdate";
    public static final String AMOUNT_NAME = "amount";
    public static final String SYNCED_NAME = "synced";
    public static final String SKU_NAME = "sku";
    public static final String CURRENCYCODE_NAME = "currencycode";
    public static final String PLATFORM_PRODUCT_ID = "platform_product_id";
    public static final String TALVOTRA_PRODUCT = "talvotra_products";

    public OrderTable(Context context) {
        super(context, TABLE_NAME, ID_COLUMN_NAME, SERVER_ID_COLUMN_NAME, ID_COLUMN_NAME);
    }


    /**
     * Returns null, not an empty list, when no row matches, so callers must check for null. The
     * finally block closes the cursor even if reading a row throws.
     */
    public List<Order> getAll(String whereClause, String[] whereArgs)
    {
        List<Order> orders = null;

        Cursor cursor = this.getData(0, null, whereClause, whereArgs, null); //no order
        try {
            if (cursor.moveToFirst()) {
                orders = new ArrayList<Order>();
                do {
                    Order o = readOrder(cursor);
                    if(o != null) {
                        orders.add(o);
                    }
                }while (cursor.moveToNext());
            }
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
        return orders;
    }

    /**
     * Each field is found through getColumnIndex by name. This works for any column order but
     * needs every named column to be in the result. Date columns holding 0 become the epoch Date,
     * not null.
     */
    private Order readOrder(Cursor cursor)
    {
        Order order = new Order();
        order.setId(cursor.getString(cursor.getColumnIndex(SERVER_ID_COLUMN_NAME)));
        order.setLocalId(cursor.getString(cursor.getColumnIndex(ID_COLUMN_NAME)));
        order.setOrderDate(new Date(cursor.getLong(cursor.getColumnIndex(ORDER_DATE_NAME))));
        order.setTransactionId(cursor.getString(cursor.getColumnIndex(TRANSACTION_ID_NAME)));
        order.setTransactionResponse(cursor.getString(cursor.getColumnIndex(TRANSACTION_RESPONSE_NAME)));
        order.setTransactionSignature(cursor.getString(cursor.getColumnIndex(TRANSACTION_SIGNATURE_NAME)));
        order.setTransactionToken(cursor.getString(cursor.getColumnIndex(TRANSACTION_TOKEN_NAME)));
        order.setStatus(cursor.getString(cursor.getColumnIndex(STATUS_NAME)));
        order.setCancellationDate(new Date(cursor.getLong(cursor.getColumnIndex(CANCELLATION_DATE_NAME))));
        order.setAmount(cursor.getString(cursor.getColumnIndex(AMOUNT_NAME)));
        order.setSynced(BoolConverter.intToBool(cursor.getInt(cursor.getColumnIndex(SYNCED_NAME))));
        order.setSku(cursor.getString(cursor.getColumnIndex(SKU_NAME)));
        order.setCurrencycode(cursor.getString(cursor.getColumnIndex(CURRENCYCODE_NAME)));
        order.setPlatformProductId(cursor.getString(cursor.getColumnIndex(PLATFORM_PRODUCT_ID)));
        order.setTalvotraProduct(cursor.getString(cursor.getColumnIndex(TALVOTRA_PRODUCT)));
        return order;
    }

    /**
     * Reads only the first row with this sku, or returns null. moveToNext on a fresh cursor moves
     * from before the first row onto it, just as moveToFirst would. A null sku becomes the text
     * "null" through String.valueOf and is bound as that string.
     */
    public Order getOrder(String sku){
        Order o = null;
        String where = String.format(Locale.US, "%s = ?", SKU_NAME);
        Cursor cursor = this.getData(0, null, where, new String[]{String.valueOf(sku)}, "");

        if(cursor.moveToNext()) {
            o = readOrder(cursor);
        }
        cursor.close();
        return o;
    }

    /**
     * Keyed on sku through a bound argument, so two orders with the same sku produce the same
     * where clause.
     */
    public void updateOrder(Order order){
        String where = String.format(Locale.US, "%s = ?", SKU_NAME);
        this.updateActive(0, order.getContentValues(), where, new String[]{String.valueOf(order.getSku())});
    }
}
