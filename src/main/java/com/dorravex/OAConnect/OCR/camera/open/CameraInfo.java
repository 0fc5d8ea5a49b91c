package com.dorravex.OAConnect.OCR.camera.open;

import android.hardware.Camera;

/**
 * Represents a physical camera on the device.
 */
public final class CameraInfo {

  /**
   * The index is used only by toString and is not checked against the device's camera count.
   */
  private final int index;
  private final Camera camera;
  private final CameraFacing facing;
  private final int orientation;

  /**
   * Package-private, so instances come only from code in this package that opened the camera; the
   * Camera is held as given, not copied.
   */
  CameraInfo(int index, Camera camera, CameraFacing facing, int orientation) {
    this.index = index;
    this.camera = camera;
    this.facing = facing;
    this.orientation = orientation;
  }

  /**
   * @return {@link Camera} representing this physical camera.
   */
  public Camera getCamera() {
    return camera;
  }

  /**
   * @return the {@link CameraFacing} of the camera
   */
  public CameraFacing getFacing() {
    return facing;
  }

  /**
   * @return the orientation of the camera relative to the natural device orientation, in degrees
   */
  public int getOrientation() {
    return orientation;
  }

  @Override
  public String toString() {
    return "Camera #" + index + " : " + facing + ',' + orientation;
  }

}
