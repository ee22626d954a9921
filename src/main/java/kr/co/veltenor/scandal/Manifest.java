/*
 * Holds the app's C2D message permission name as a constant.
 */
package kr.co.veltenor.scandal;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "kr.co.veltenor.scandal.permission.C2D_MESSAGE";
  }
}
