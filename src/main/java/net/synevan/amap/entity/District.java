/*
 * Declares an empty class with no fields or methods.
 */
package net.synevan.amap.entity;

public class District {
}
