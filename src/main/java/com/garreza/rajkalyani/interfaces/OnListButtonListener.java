package com.garreza.rajkalyani.interfaces;

/**
 * Reports a list row's button press by its position, action flags and value.
 */
public interface OnListButtonListener {
    void onButtonClicked(int position, boolean isEdit, boolean isDelete, boolean isFavoriteClick, boolean isFromCart,String value);
}
