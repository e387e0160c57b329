/*
 * Merges orders returned by a task into the local order table, then replies with code 2 whether or
 * not any orders arrived. Each order is looked up by its server id: a match is updated in place,
 * otherwise a new row is inserted. An order whose server id is already stored is therefore updated
 * rather than added again. On failure the exception goes under EXCEPTION_OBJECT with code 3, and
 * the PurchaseService's resources are released.
 */
package com.talvotra.flo.services;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.talvotra.flo.commonhelpers.TaskCallback;
import com.talvotra.flo.database.OrderTable;
import com.talvotra.flo.models.Order;

class OrdersSyncCallback implements TaskCallback<Order[]> {

    final PurchaseService purchaseService;
    final ResultReceiver resultReceiver;
    final Bundle resultBundle;

    OrdersSyncCallback(final PurchaseService purchaseService, final ResultReceiver receiver, final Bundle bundle){
        this.purchaseService = purchaseService;
        this.resultReceiver = receiver;
        this.resultBundle = bundle;

    }


    @Override
    public void onTaskComplete(Order[] orderList) {

        // A null or empty array skips the table entirely, and the reply is the same code 2 either
        // way.
        if (orderList != null && orderList.length > 0) {
            Order order;
            OrderTable orderTable = new OrderTable(this.purchaseService);
            for (Order anOrderList : orderList) {

                order = anOrderList;

                // update orders already known by server id, insert the others
                if (orderTable.exist("ServerId", String.valueOf(order.getId()))) {
                    Log.d("PURCHASE", "ordersDatabaseHelper.exist");
                    // For example, an order with id 42 that is already stored under ServerId "42"
                    // is updated, while id 43 with no such row is inserted.
                    orderTable.update(order.getContentValues(), "ServerId=?", new String[]{String.valueOf(order.getId())});
                } else {
                    Log.d("PURCHASE", "ordersDatabaseHelper.insert");
                    orderTable.insert(order.getContentValues());
                }
            }

            this.resultReceiver.send(2, this.resultBundle);

        } else {
            this.resultReceiver.send(2, this.resultBundle);
        }


    }

    @Override
    public void onException(Exception exception) {
        if(exception!=null)
            exception.printStackTrace();

        this.resultBundle.putSerializable("EXCEPTION_OBJECT", exception);
        this.resultReceiver.send(3, this.resultBundle);
        this.purchaseService.releaseResources();
    }
}
