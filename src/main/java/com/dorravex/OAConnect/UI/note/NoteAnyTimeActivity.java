package com.dorravex.OAConnect.UI.note;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.IntentKeys;
import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.eventbus.domain.BaseChatMsgEvent;
import com.dorravex.OAConnect.Model.note.NoteCreditModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.UI.IM.ChatVideoRecorderActivity;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.note.credit.NoteAddCreditActivity;
import com.dorravex.OAConnect.UI.note.fragment.NoteCreditFragment;
import com.dorravex.OAConnect.UI.note.fragment.NoteRecordFragment;
import com.dorravex.OAConnect.UI.note.record.NoteAddRecordActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.dialog.bottom.BottomListDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 随手记：记录（NoteRecordFragment）与证照（NoteCreditFragment）两页，都按 "archiveId" 取数据。
 * The add button opens NoteAddRecordActivity (text, photo, album or video) on the record page, and
 * NoteAddCreditActivity for a credit picked from the list the credit page hands over through
 * setCreditList. "intent_note_type_key" is passed on to NoteAddRecordActivity.
 */
public class NoteAnyTimeActivity extends BaseActivity implements View.OnClickListener, BottomListDialog.BottomListDialogListener {

    private TextView recordTab, creditTab;
    private ImageView addButton;
    private BottomListDialog addDialog;

    private NoteRecordFragment recordFragment;
    private NoteCreditFragment creditFragment;
    private Fragment currentFragment;

    private String archiveId;
    private int noteType;
    private List<NoteCreditModel> creditList;
    /**
     * Set while the recorder started here is open, so only its video event opens the add page;
     * events from a recorder started by NoteAddRecordActivity are left to that screen.
     */
    private boolean waitingForVideo = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_any_time);
        archiveId = getIntent().getStringExtra("archiveId");
        noteType = getIntent().getIntExtra(IntentKeys.intentNoteTypeKey, 0);
        initTitleBar(R.string.note_any_time_title, null);

        recordTab = (TextView) findViewById(R.id.tv_note_record_tab);
        creditTab = (TextView) findViewById(R.id.tv_note_credit_tab);
        addButton = (ImageView) findViewById(R.id.iv_note_add);
        recordTab.setOnClickListener(this);
        creditTab.setOnClickListener(this);
        addButton.setOnClickListener(this);

        Bundle args = new Bundle();
        args.putString("archiveId", archiveId);
        recordFragment = new NoteRecordFragment();
        recordFragment.setArguments(args);
        creditFragment = new NoteCreditFragment();
        creditFragment.setArguments(args);
        showFragment(recordFragment);
        EventBus.getDefault().register(this);
    }

    private void showFragment(Fragment fragment) {
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.fl_note_container, fragment);
        }
        transaction.commitAllowingStateLoss();
        currentFragment = fragment;
        recordTab.setSelected(fragment == recordFragment);
        creditTab.setSelected(fragment == creditFragment);
    }

    /**
     * Called by NoteCreditFragment once its list has loaded.
     */
    public void setCreditList(List<NoteCreditModel> creditList) {
        this.creditList = creditList;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_note_record_tab:
                showFragment(recordFragment);
                break;
            case R.id.tv_note_credit_tab:
                showFragment(creditFragment);
                break;
            case R.id.iv_note_add:
                if (currentFragment == recordFragment) {
                    addDialog = new BottomListDialog(mContext, R.style.PhotoSelectDialog,
                            new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.note_list_dialog_records))));
                    addDialog.setBottomListDialogListener(this);
                    addDialog.show();
                } else {
                    showCreditChooser();
                }
                break;
            default:
                break;
        }
    }

    private void showCreditChooser() {
        if (creditList == null || creditList.size() == 0) {
            ToastUtil.show(getString(R.string.has_no_records));
            return;
        }
        String[] titles = new String[creditList.size()];
        for (int i = 0; i < creditList.size(); i++) {
            titles[i] = creditList.get(i).title;
        }
        DialogHelper.showListDialog(mContext, titles, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                Intent intent = new Intent(mContext, NoteAddCreditActivity.class);
                intent.putExtra("archiveId", archiveId);
                intent.putExtra(IntentKeys.intentCreditModelKey, creditList.get(position));
                startActivity(intent);
            }
        });
    }

    /**
     * Items of note_list_dialog_records: 0 photo, 1 video, 2 album, 3 text, 4 cancel
     * (NoteAddRecordActivity shows the same list without the text item).
     */
    @Override
    public void onBottomListItemListener(int position) {
        addDialog.dismiss();
        switch (position) {
            case 0:
                PermissionHelper.requestCameraAndStorageWithRx(this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        DensityUtil.openCamera(mContext);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showWarning(getString(R.string.Permissons_Not_Camra));
                    }
                });
                break;
            case 1:
                PermissionHelper.requestVideo(this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        waitingForVideo = true;
                        Intent intent = new Intent(mContext, ChatVideoRecorderActivity.class);
                        intent.putExtra("page_tag", UiConstants.videoRecordPageNote);
                        startActivity(intent);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showWarning(getString(R.string.Permissons_Not_Camra));
                    }
                });
                break;
            case 2:
                PermissionHelper.requestCameraAndStorageWithRx(this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Intent in = new Intent(mContext, ChooseImageActivity.class);
                        in.putExtra("imageSize", 0);
                        startActivityForResult(in, 100);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showWarning(getString(R.string.Permissons_Not_Camra));
                    }
                });
                break;
            case 3:
                startAddRecord(IntentKeys.addNotePageTextKey, null, null);
                break;
            default:
                break;
        }
    }

    private void startAddRecord(String pageTag, ArrayList<String> images, String videoPath) {
        Intent intent = new Intent(mContext, NoteAddRecordActivity.class);
        intent.putExtra("archiveId", archiveId);
        intent.putExtra("page_tag", pageTag);
        intent.putExtra(IntentKeys.intentNoteTypeKey, noteType);
        if (images != null) {
            intent.putStringArrayListExtra(IntentKeys.intentAddNoteImagesKey, images);
        }
        if (videoPath != null) {
            intent.putExtra(IntentKeys.intentAddNoteVideoKey, videoPath);
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        ArrayList<String> images = new ArrayList<>();
        if (requestCode == 20101) {
            // The camera writes to the shared temp file, so it is copied before the next capture.
            images.add(resolveImagePath(Uri.fromFile(new File(AppConstants.cachedValueCs))));
        } else if (requestCode == 100 && data != null) {
            List<String> picked = data.getStringArrayListExtra("imageList");
            if (picked != null) {
                for (String path : picked) {
                    images.add(resolveImagePath(Uri.fromFile(new File(path))));
                }
            }
        }
        if (images.size() > 0) {
            startAddRecord(IntentKeys.addNotePageImageKey, images, null);
        }
    }

    /**
     * Copies the picked image to a new temp path; if the copy fails the source path is used.
     */
    private String resolveImagePath(Uri uri) {
        String filepath = "";
        try {
            String srcPath = ImagePathUtil.getPathFromUri(mContext, uri);
            filepath = ImagePathUtil.createTempPath();
            if (!FileCopyUtil.copyFile(srcPath, filepath)) {
                filepath = srcPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filepath;
    }

    /**
     * The recorder answers with an empty path when it is closed without a clip.
     */
    public void onEventMainThread(BaseChatMsgEvent event) {
        if (event != null && waitingForVideo && event.getEventType() == event.jsVideoInfo) {
            waitingForVideo = false;
            if (!TextUtils.isEmpty(event.getVideoPath())) {
                startAddRecord(IntentKeys.addNotePageVideoKey, null, event.getVideoPath());
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
