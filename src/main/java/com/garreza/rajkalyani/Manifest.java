/*
 * Exposes one permission name string as a constant nested under a holder class named permission.
 */
package com.garreza.rajkalyani;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garreza.rajkalyani.permission.C2D_MESSAGE";
    }
}
