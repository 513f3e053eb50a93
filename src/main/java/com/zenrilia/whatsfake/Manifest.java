/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package com.zenrilia.whatsfake;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenrilia.whatsfake.permission.C2D_MESSAGE";
    }
}
