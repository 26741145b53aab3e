/*
 * Exposes this package's C2D_MESSAGE permission name as a string constant.
 */
package evvatro.wiseon;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="evvatro.wiseon.permission.C2D_MESSAGE";
  }
}
