/*
 * Holds a permission request, which must name at least one permission, and its result; the result
 * clones both arrays it is given, while the request keeps the array passed in.
 */
package com.dranotix.mobile.android.library.ui.event;

public class PermissionsRequest {
  public static final int REQUEST_CODE_LOCATION_PERMISSIONS = 100;

  public final int requestCode;
  public final String[] permissions;

  public PermissionsRequest(int requestCode, String... permissions) {
    // Calling with no permissions gives an empty varargs array, which is refused here.
    if (permissions.length == 0) {
      throw new IllegalArgumentException("At least one permission must be given.");
    }
    this.requestCode = requestCode;
    this.permissions = permissions;
  }

  public static class PermissionsResult {
    public final int requestCode;
    public final String[] permissions;
    public final int[] grantResults;

    public PermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      this.requestCode = requestCode;
      this.permissions = permissions.clone();
      this.grantResults = grantResults.clone();
    }
  }
}
