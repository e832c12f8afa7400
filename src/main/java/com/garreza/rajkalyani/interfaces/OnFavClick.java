package com.garreza.rajkalyani.interfaces;

/**
 * Receives the url string exactly as the caller passes it; nothing here rules out null or empty.
 */
public interface OnFavClick {
    void onClick(String url);
}
