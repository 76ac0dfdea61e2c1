/*
 * Holds the custom C2D_MESSAGE permission name as a constant string.
 */
package net.selsabex.miramarket;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.selsabex.miramarket.permission.C2D_MESSAGE";
    }
}
