/*
 * Holds one permission name string as a compile-time constant.
 */
package com.dratera.hl;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dratera.hl.permission.JPUSH_MESSAGE";
    }
}
