package com.br.belrorix.liber;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.br.belrorix.liber";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "advise";
    public static final int VERSION_CODE = 87;
    public static final String VERSION_NAME = "2.3.8";
    public static final boolean IS_OAB = false;
    public static final String ACCOUNT_TYPE = "com.br.advisebrasil.liber";
}
