package com.brivador.core;

/** Names of the pay part's resources bundled with the app. */
public class ResNames {
    /** The pay config, an encrypted resource of the pay core's own. */
    public static final String payCfg = "skpaycfg.dat";
}
