/*
 * Exposes a custom permission name as a constant inside a nested class.
 */
package com.dratador;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.dratador.permission.JPUSH_MESSAGE";
    }
}
