/*
 * Declares an empty class with no fields or methods beyond those inherited from Object.
 */
package com.fenbedex.eorderingfood.bean;

public class UserHB {
}
