/*
 * Pair of name and color strings, held by Race as state_human.
 */
package com.dradalin.driver.models;

public class State
{
    public String name;
    public String color;
}
