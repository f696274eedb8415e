/*
 * Declares an empty public class that has no fields or methods.
 */
package com.galnovex.elx.activity;

public class Base {

}
