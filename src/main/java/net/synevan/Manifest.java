/*
 * Holds the push-message permission name as a string constant.
 */
package net.synevan;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="net.synevan.permission.JPUSH_MESSAGE";
  }
}
