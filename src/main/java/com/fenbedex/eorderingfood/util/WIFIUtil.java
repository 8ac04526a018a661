/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.fenbedex.eorderingfood.util;

public class WIFIUtil {
}
