/*
 * Holds one integer result code, SUCCESS, with value 1001.
 */
package net.synevan.amap.constant;

public class BundleResult {
    public static final int SUCCESS = 1001;

}
