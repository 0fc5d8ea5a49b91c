package com.dorravex.OAConnect.OCR.camera.open;

/**
 * Represents the physical camera facing.
 */
public enum CameraFacing {

  /**
   * The facing of the camera is opposite to that of the screen.
   */
  BACK,

  /**
   * The facing of the camera is the same as that of the screen.
   */
  FRONT
}
