/*
 * Plain serializable record with a name, a letter and a code.
 */
package net.synevan.amap.entity;

import java.io.Serializable;

public class City implements Serializable {
    public CharSequence name;
    public CharSequence letter;
    public String code;
}
