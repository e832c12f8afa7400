/*
 * Callback that hands the listener the id of an order as an int.
 */
package com.garreza.rajkalyani.interfaces;

public interface OnOrderCanceledClickListener {
    void onClick(int orderId);
}
