package com.br.belrorix.liber;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name prefixed with the application id.
         */
        public static final String C2D_MESSAGE = "com.br.belrorix.liber.permission.C2D_MESSAGE";
    }
}
