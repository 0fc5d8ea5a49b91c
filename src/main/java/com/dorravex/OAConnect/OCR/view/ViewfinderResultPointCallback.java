/*
 * Forwards each candidate point reported by the ZXing decoder to a ViewfinderView, which keeps it
 * in a bounded list that is synchronized on the list itself.
 */
package com.dorravex.OAConnect.OCR.view;

import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

public final class ViewfinderResultPointCallback implements ResultPointCallback {

  private final ViewfinderView viewfinder;

  public ViewfinderResultPointCallback(ViewfinderView viewfinder) {
    this.viewfinder = viewfinder;
  }

  @Override
  public void foundPossibleResultPoint(ResultPoint point) {
    viewfinder.addPossibleResultPoint(point);
  }
}
