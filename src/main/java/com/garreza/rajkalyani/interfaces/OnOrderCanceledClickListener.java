package com.garreza.rajkalyani.interfaces;

/**
 * pos arrives unchecked, so the implementation must confirm it is still in range before indexing.
 */
public interface OnOrderCanceledClickListener {
    void onClick(int pos);
}
