package com.dradalin.driver;

/**
 * Identificadores de acciones (intents)
 */
public class Action {

    /**
     * Prefixed with the package name so the action string stays unique.
     */
    public static final String RACE_EDITED = "com.dradalin.driver.RACE_EDITED";
}
