package com.quavaTra;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name. Its value ends with this application's package name.
         */
        public static final String quavaTra = "getui.permission.GetuiService.com.quavaTra";
    }
}
