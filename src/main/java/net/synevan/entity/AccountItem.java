/*
 * Holds an account string and a time string in public fields, with no accessors.
 */
package net.synevan.entity;

public class AccountItem {
    public String accout;
    public String time;

}
