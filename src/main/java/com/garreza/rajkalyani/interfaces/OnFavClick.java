package com.garreza.rajkalyani.interfaces;

/**
 * Receives the product id exactly as the caller passes it; nothing here rules out null or empty.
 */
public interface OnFavClick {
    void onClick(String productId);
}
