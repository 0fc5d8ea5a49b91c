/*
 * Builds list dialogs through DialogHelper.showListDialog and turns the tapped index into an
 * action: starting an activity, calling a DensityUtil photo method, or reporting to a listener or
 * callback. Callers construct it with a Context, may register an OnOptionSelectedListener with
 * setItemClickListener, and then call one of the show methods. The listener field is read when a
 * row is tapped, not when the dialog is built, so a listener set after showing still receives the
 * selection. One path casts the context to Activity, so that method needs an Activity context.
 */
package com.dorravex.OAConnect.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Model.RoomfileManager_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.IM.ShiftSendListActivity_V2;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.im.message.DBNMsgTypeEnum;
import com.dorravex.OAConnect.thirdparty.DialogHelper;

/**
 * Helper class encapsulating various chooser dialogs
 * (camera, photo, file forward/delete, image size, salary, etc.)
 */
public class ChoiceDialogHelper {

    /**
     * Used to build dialogs, intents and resource lookups; showCameraOrAlbumOptions casts it to
     * Activity to start an activity for a result.
     */
    Context context;
    /**
     * Optional; every path that uses it checks for null first, so without one those rows do
     * nothing when tapped.
     */
    ChoiceDialogHelper.OnOptionSelectedListener itemClickListener;

    public ChoiceDialogHelper(Context mContext) {
        this.context = mContext;
    }

    public void setItemClickListener(ChoiceDialogHelper.OnOptionSelectedListener listener) {
        this.itemClickListener = listener;
    }

    // --- File options (forward / delete) ---

    public void showFileOptions(final RoomfileManager_Model fileModel) {
        // Only the forward row is handled here; the delete row is handed to the listener with the
        // file model as data, so the caller does the deleting.
        String[] items = {"转发", "删除"};
        MaterialDialog dialog = DialogHelper.showListDialog(context, items, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog d, View v, int i, CharSequence text) {
                if (i == 0) {
                    // Forwarding passes the file as its JSON form tagged with the json message
                    // type, not the model object itself.
                    Intent intent = new Intent(context, ShiftSendListActivity_V2.class);
                    intent.putExtra("keyShiftContent", fileModel.getJson());
                    intent.putExtra("keyShifType", DBNMsgTypeEnum.json.toString());
                    context.startActivity(intent);
                } else if (i == 1) {
                    if (itemClickListener != null) {
                        itemClickListener.onOptionSelected(i, fileModel);
                    }
                }
            }
        });
    }

    // --- Camera options ---

    public void showCameraOptions() {
        // Same labels as showCameraOrAlbumOptions, but the album row goes through
        // DensityUtil.pickPhoto instead of opening ChooseImageActivity.
        String[] items = {"立即拍照", "从本地相册选取"};
        MaterialDialog dialog = DialogHelper.showListDialog(context, items, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog d, View v, int i, CharSequence text) {
                if (i == 0) {
                    DensityUtil.takePhoto(context);
                } else if (i == 1) {
                    DensityUtil.pickPhoto(context);
                }
            }
        });
    }

    // --- Camera or album options ---

    public void showCameraOrAlbumOptions() {
        String[] titles = {"立即拍照", "从本地相册选取"};
        MaterialDialog dialog = DialogHelper.showListDialog(context, titles, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog md, View v, int which, CharSequence text) {
                if (which == 0) {
                    DensityUtil.takePhoto(context);
                } else if (which == 1) {
                    // Opened for a result with request code 20105, so the hosting activity's
                    // onActivityResult must check for that code to get the chosen image.
                    Intent intent = new Intent(context, ChooseImageActivity.class);
                    ((Activity) context).startActivityForResult(intent, 20105);
                }
            }
        });
    }

    // --- Camera or photo options (without choosing "select from local") ---

    public void showCameraOrPhotoOptions() {
        // The second row picks nothing itself; it reports which 1 with data -1 to the listener and
        // leaves the choice to the caller.
        String[] titles = {"立即拍照", "照片"};
        MaterialDialog dialog = DialogHelper.showListDialog(context, titles, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog md, View v, int which, CharSequence text) {
                if (which == 0) {
                    DensityUtil.takePhoto(context);
                } else if (which == 1) {
                    if (itemClickListener != null) {
                        itemClickListener.onOptionSelected(which, -1);
                    }
                }
            }
        });
    }

    // --- Photo options with callback ---

    public void showPhotoOptions(final ChoiceDialogHelper.PhotoItemClick photoItemClick) {
        // The third row has no action branch of its own but still reaches photoItemClick with
        // which 2.
        String[] titles = {"立即拍照", "从本地相册选取", "取消"};
        MaterialDialog dialog = DialogHelper.showListDialog(context, titles, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog md, View v, int which, CharSequence text) {
                if (which == 0) {
                    DensityUtil.takePhoto(context);
                } else if (which == 1) {
                    DensityUtil.pickPhoto(context);
                }
                // Runs after the action for every row, including the cancel row, so the caller
                // learns which row was chosen.
                if (photoItemClick != null) {
                    photoItemClick.itemclick(which);
                }
            }
        });
        // With cancelling off, the back key and outside touches don't close the list, leaving the
        // rows, including 取消, as the way out.
        dialog.setCancelable(false);
    }

    // --- Photo options with an image size ---

    public void showImageSizeOptions(final int imageSize, final ChoiceDialogHelper.PhotoItemClick photoItemClick) {
        // imageSize reaches only the album picker; the camera row uses takePhotoWithLimit, which
        // takes no size.
        String[] titles = {"立即拍照", "从本地相册选取", "取消"};
        MaterialDialog dialog = DialogHelper.showListDialog(context, titles, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog md, View v, int which, CharSequence text) {
                if (which == 0) {
                    DensityUtil.takePhotoWithLimit(context);
                } else if (which == 1) {
                    DensityUtil.pickPhotosWithLimit(context, imageSize);
                }
                if (photoItemClick != null) {
                    photoItemClick.itemclick(which);
                }
            }
        });
        dialog.setCancelable(false);
    }

    // --- Image size alternative options ---

    public void showImageSizeOptionsAlt(final int imageSize, final ChoiceDialogHelper.PhotoItemClick photoItemClick) {
        String[] titles = {"立即拍照", "从本地相册选取", "取消"};
        MaterialDialog dialog = DialogHelper.showListDialog(context, titles, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog md, View v, int which, CharSequence text) {
                if (which == 0) {
                    DensityUtil.takePhotoForUpload(context);
                }
                // A separate if rather than else-if, but since which holds one value it behaves
                // the same as the chain in the other methods.
                if (which == 1) {
                    DensityUtil.pickPhotosForUpload(context, imageSize);
                }
                if (photoItemClick != null) {
                    photoItemClick.itemclick(which);
                }
            }
        });
        dialog.setCancelable(false);
    }

    // --- Salary options ---

    public void showSalaryOptions() {
        // Labels come from a string array resource; the listener gets the row index as a position
        // in that array and the constant 2 as data.
        String[] items = context.getResources().getStringArray(R.array.zhubing_post_expected_salary);
        MaterialDialog dialog = DialogHelper.showListDialog(context, items, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog md, View v, int i, CharSequence text) {
                if (itemClickListener != null) {
                    itemClickListener.onOptionSelected(i, 2);
                }
            }
        });
    }

    // --- Generic item options ---

    public MaterialDialog showOptions(String[] items, final int id) {
        // Returns the dialog so the caller can keep or dismiss it; id is boxed and passed as data
        // so one listener can tell several option lists apart.
        return DialogHelper.showListDialog(context, items, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog md, View v, int i, CharSequence text) {
                if (itemClickListener != null) {
                    itemClickListener.onOptionSelected(i, Integer.valueOf(id));
                }
            }
        });
    }

    // --- Callback interfaces ---

    public interface PhotoItemClick {
        /**
         * Receives the row index, 0 for camera, 1 for album and 2 for the cancel row.
         */
        void itemclick(int which);
    }

    public interface OnOptionSelectedListener {
        /**
         * data depends on the caller: the file model, -1, 2 or the id given to showOptions.
         */
        void onOptionSelected(int which, Object data);
    }
}
