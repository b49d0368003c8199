/*
 * Parameter key constants, each the lowercase form of its own name, so code that stores a value
 * and code that reads it use one spelling.
 */
package com.dradalin.driver;

/**
 * Llaves de parámetros
 */
public class Key {

    public static final String MESSAGE = "message";
    public static final String ALARM = "alarm";
    public static final String POINT = "point";
    public static final String DAY = "day";
    public static final String WEEK = "week";
    public static final String HOUR = "hour";
    public static final String ID = "id";
}
