/*
 * Lets the user write a note for an archive, with images or one recorded video attached, and sends
 * it to the server. The intent's page_tag picks the starting mode: a video path is uploaded at
 * once, or a passed image list fills the grid. On confirm, a note with images first asks for an
 * upload token (request code 2), uploads every image under a generated key, and sends the note
 * (request code 1) from an upload callback; text-only and video notes are sent straight away. One
 * NoteAnyTimeModel is shared through the whole flow: the location callback, sendNoteRequest and
 * the server reply all write into it before it is stored locally and posted as an AddNoteEvent.
 * EventBus registration in onCreate is paired with unregistration in onDestroy, so recorder
 * results can arrive while the page lives.
 */
package com.dorravex.OAConnect.UI.note.record;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Data.constants.ServerConfig;
import com.dorravex.OAConnect.Data.constants.UiConstants;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.contacts.NoteAnyTimeDao;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.BaseChatMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.contacts.AddNoteEvent;
import com.dorravex.OAConnect.Model.map.LocationInfo;
import com.dorravex.OAConnect.Model.note.NoteAnyTimeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.Control.ScrollView_GridView;
import com.dorravex.OAConnect.UI.IM.ChatVideoRecorderActivity;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.image.ImageShowBigActivity;
import com.dorravex.OAConnect.UI.video.VideoPlayActivity;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.RandomStrings;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.im.video.VideoUploader;
import com.dorravex.OAConnect.location.LocationManager;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.dialog.bottom.BottomListDialog;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加备忘记录页面
 */
public class NoteAddRecordActivity extends BaseNetWorkActivity implements View.OnClickListener, AdapterView.OnItemClickListener, NoteImageAdapter.OnItemDeleteListener, BottomListDialog.BottomListDialogListener {

    private EditText inputEditText;
    private ScrollView_GridView imageGridView;

    private NoteImageAdapter imageAdapter;
    private BottomListDialog photoSelectDialog;

    /**
     * Sent as toArchiveId, copied into the saved model, and used to look up the contact JID when
     * the video is played.
     */
    private String archiveId;//存档id
    /**
     * readIntent and initAdapter call equals on this, so the intent must carry page_tag.
     */
    private String pageTag;
    /**
     * Defaults to 0 when the extra is absent; it is copied into noteModel in initAdapter.
     */
    private int noteType;
    /**
     * Set only by a successful video upload and sent as the note's "video" property.
     */
    private String videoUrl;
    /**
     * Filled only from the recorder event; it is passed to the player as "property".
     */
    private String videoTime;
    private String videoFilePath;

    /**
     * Built once in initAdapter. Location, content, images or video, and then the server id and
     * time are written into this same instance.
     */
    private NoteAnyTimeModel noteModel;

    /**
     * Enforced in two places: textWatcher cuts the text, and onClick refuses to send longer text.
     */
    private int maxLength = 500;//添加备忘限制的自负长度
    /**
     * Counts finished upload callbacks, both successes and failures, and is reset by each
     * uploadImages call.
     */
    private int uploadCount = 0;
    /**
     * True after a video upload succeeds, when imageList holds only the cover URL. Any deletion
     * sets it back to false.
     */
    private boolean isVideo = false;

    /**
     * Holds local image paths, or the single video cover URL. The adapter is given this same list,
     * so changes here show up once updateData is called.
     */
    private List<String> imageList = new ArrayList<>();
    private ArrayList<String> dialogItems = new ArrayList<>();//dialog的栏目

    /**
     * Maps each upload key to its image URL. It starts as prefix plus key and is replaced by
     * prefix plus the key the upload response returns.
     */
    private HashMap<String, String> imageUrlMap = new HashMap<>();
    /**
     * Keeps upload order. Keys of failed uploads are removed, so only images that uploaded reach
     * the request.
     */
    private ArrayList<String> uploadKeys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_add_record);

        // Must run before initAdapter, which reads imageList and pageTag to build the grid and
        // start a video upload.
        readIntent();
        initViews();
        initAdapter();
        // Registered last; the recorder's result comes back through EventBus to onEventMainThread.
        EventBus.getDefault().register(this);
    }

    private void readIntent() {
        Intent intent = getIntent();
        archiveId = intent.getStringExtra("archiveId");
        pageTag = intent.getStringExtra("page_tag");
        // 0 when the intent has no note type.
        noteType = intent.getIntExtra("intent_note_type_key", 0);

        //判断显示哪个
        if (pageTag.equals("add_note_page_video_value")) {
            //显示视频
            videoFilePath = intent.getStringExtra("intent_add_note_video_ksy");
            // isVideo stays false here; it only turns true after uploadVideo reports success.
            LogUtil.log(initTag() + "--pageTag:" + pageTag + "---videoFilePath:" + videoFilePath);
        } else if (pageTag.equals("add_note_page_image_value")) {
            //显示图片列表
            imageList = intent.getStringArrayListExtra("intent_add_note_images_ksy");
            // The intent's list replaces the empty default, so the adapter built later shows these
            // images at once.
            LogUtil.log(initTag() + "--pageTag:" + pageTag + "---listData:" + imageList.size());
        }
    }

    private void initViews() {
        inputEditText = (EditText) findViewById(R.id.edit_note_add);
        imageGridView = (ScrollView_GridView) findViewById(R.id.gridview);

        // Attached before the keyboard opens, so the first keystroke already updates the confirm
        // button.
        inputEditText.addTextChangedListener(textWatcher);
        initTitleBarBtn(getString(R.string.add_new_note), getString(R.string.confirm));

        bar_left.setOnClickListener(this);
        bar_btn.setOnClickListener(this);
        imageGridView.setOnItemClickListener(this);

        CommonUtils.showKeyboard(mContext, inputEditText);
    }

    //设置标题栏右侧按钮的显示与隐藏，，传入boolean值 来判断是显示与还是不显示
    private void setSendEnabled(boolean isEnable) {
        if (isEnable) {//显示可点击
            bar_btn.setEnabled(true);
            bar_btn.setTextColor(ContextCompat.getColor(mContext, R.color.theme));
        } else {//如果无法点击
            bar_btn.setEnabled(false);
            bar_btn.setTextColor(ContextCompat.getColor(mContext, R.color.cl_gray2));
        }
    }

    private void initAdapter() {
        // Gets the activity's own imageList reference, so later calls only need updateData to
        // redraw.
        imageAdapter = new NoteImageAdapter(mContext, imageList, isVideo);
        imageAdapter.setOnDeleteListener(this);
        imageGridView.setAdapter(imageAdapter);

        //判断上个页面是否存在图片与视频
        setSendEnabled(imageList.size() > 0);

        //保存 备忘 类型
        noteModel = new NoteAnyTimeModel();
        // Only the note type is known now; the other fields are filled in later by the location
        // callback and sendNoteRequest.
        noteModel.noteType = noteType;

        //初始化地址
        PermissionHelper.requestLocationStoragePhone(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Location is looked up only after permission is granted. If it is denied, lat and
                // address stay empty and sendNoteRequest leaves location out.
                requestLocation();
            }

            @Override
            public void onDenied(String permission) {

            }
        });

        //初始化视频
        if (pageTag.equals("add_note_page_video_value")) {
            // For a video page the upload starts right away, and a progress bar stays up until it
            // succeeds or fails.
            uploadVideo(videoFilePath);
        }
    }

    private void requestLocation() {
        // Without network no lookup is made. The lookup is asynchronous, so a note sent before it
        // returns has no location.
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            LocationManager.newInstance().requestLocation(new LocationManager.LocationListener() {

                @Override
                public void onError(int errorCode, String errorMsg) {
                }

                @Override
                public void onLocation(LocationInfo info) {
                    // Writes into the shared noteModel, so any later sendNoteRequest picks these
                    // values up.
                    noteModel.lng = info.getLongitude();
                    noteModel.lat = info.getLatitude();
                    noteModel.address = info.getDesc();
                    LogUtil.log(initTag() + "--longitude:" + noteModel.lng + "--latitude:" + noteModel.lat + "--desc:" + noteModel.address);
                }
            });
        }
    }

    private void sendNoteRequest(String content, List<String> listData) {
        // Reset first, so sending twice does not add onto an earlier joined string.
        noteModel.image = "";
        //发送数据到服务器
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("toArchiveId", archiveId);
        attrsObject.addProperty("content", content);
        noteModel.content = content;

        //当前是否有图片导入
        if (listData.size() > 0 && !isVideo) {
            // Built in uploadKeys order. Example: keys k1, k2 both uploaded gives images [u1, u2]
            // and image "u1,u2"; if k2 failed, k2 was removed, giving [u1] and "u1".
            JsonArray imageArray = new JsonArray();
            for (int i = 0; i < uploadKeys.size(); i++) {
                String imgValue = imageUrlMap.get(uploadKeys.get(i));
                imageArray.add(imgValue);
                // A comma goes only between entries, never before the first.
                if (!TextUtils.isEmpty(noteModel.image)) {
                    noteModel.image += ",";
                }
                noteModel.image += imgValue;
            }
            attrsObject.add("images", imageArray);
        }

        //判断是否添加视频
        if (isVideo && listData.size() == 1) {
            // Used only in video mode with exactly one entry, which is the cover URL stored by
            // onUploadSuccess.
            attrsObject.addProperty("video", videoUrl);
            attrsObject.addProperty("videoCover", listData.get(0));
            noteModel.videoCover = listData.get(0);
            noteModel.video = videoUrl;
            noteModel.videoPath = videoFilePath;
        }

        //判断是否添加地址
        if (!TextUtils.isEmpty(noteModel.lat) && !TextUtils.isEmpty(noteModel.address)) {
            // Added only when lat and address are both non-empty; lng is not checked.
            JsonObject locationObj = new JsonObject();
            locationObj.addProperty("lng", noteModel.lng);
            locationObj.addProperty("lat", noteModel.lat);
            locationObj.addProperty("address", noteModel.address);
            attrsObject.add("location", locationObj);
        }

        LogUtil.log(initTag() + "---requestServerForNotes--noteModel:" + JsonUtil.toJson(noteModel));
        // Result code 1 sends the reply to the first case of networkCallBack.
        httpPost(1, getString(R.string.loading_public) + "uncancel", JsonCodec.buildRequest("103001", 1, attrsObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // resultCode is the code given to httpPost: 1 for the note itself, 2 for the image upload
        // token.
        switch (message.resultCode) {
            case 1: //添加备忘
                if (message.response.code == 0) {
                    // id and createTime are optional in the reply; if one is missing, that model
                    // field stays as it was.
                    if (message.response.attrs.has("id")) {
                        noteModel.noteId = message.response.attrs.get("id").getAsString();
                    }
                    if (message.response.attrs.has("createTime")) {
                        String dateTime = message.response.attrs.get("createTime").getAsString();
                        noteModel.datetime = dateTime;
                    }
                    noteModel.archiveId = archiveId;
                    // The note is saved locally before the event is posted and the page closes, so
                    // anything that handles AddNoteEvent can find it already stored.
                    NoteAnyTimeDao.getInstance().insert(noteModel);
                    AddNoteEvent addNoteEvent = new AddNoteEvent(noteModel);
                    EventBus.getDefault().post(addNoteEvent);
                    finish();
                } else {
                    ToastUtil.show(message.response.msg);
                }
                break;
            case 2: //获取上传图片的 token
                if (message.response.code == 0) {
                    String token = message.response.attrs.get("token").getAsString();
                    // The progress bar from requestImageToken stays up; uploadImages dismisses it
                    // after the last callback.
                    uploadImages(token);
                } else {
                    // Hides the bar that requestImageToken showed, because no uploads will follow.
                    dismissProgressBar();
                    ToastUtil.show(message.response.msg);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_btn:
                String text = inputEditText.getText().toString().trim();
                // Does nothing when the trimmed text is empty and no image or video is attached.
                if (TextUtils.isEmpty(text) && imageList.size() == 0) {
                    return;
                }

                // 如果超高最大长度 弹出提示
                if (text.length() > maxLength) {
                    // Needed as well as the watcher's cut: the watcher compares trimmed text, and
                    // this check is the last guard before sending.
                    ToastUtil.show(String.format(getString(R.string.input_max), maxLength));
                    return;
                }

                // An image note must upload its files first. A video note, whose video is already
                // uploaded, and a text-only note are sent straight away.
                if (imageList.size() > 0 && !isVideo) {
                    requestImageToken();
                } else {
                    sendNoteRequest(text, imageList);
                }
                break;
            case R.id.bar_left:
                // Behaves the same as onBackPressed: it exits at once if nothing was entered,
                // otherwise it asks first.
                String content = inputEditText.getText().toString().trim();
                if (TextUtils.isEmpty(content) && imageList.size() == 0) {
                    finish();
                } else {
                    showQuitDialog(getString(R.string.quit_edit_group_introduction));
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.log(initTag() + "---position:" + position + "--listData.size:" + imageList.size());
        // An empty list shows only the add cell, so the full menu opens (type 0), including video
        // recording.
        if (imageList.size() == 0) {
            showSelectDialog(0);
        } else if (imageList.size() == 1 && isVideo) {
            // In video mode the grid has a single tile, and tapping it plays the uploaded video
            // with its cover.
            Intent intent = new Intent();
            intent.setClass(mContext, VideoPlayActivity.class);
            intent.putExtra("url", videoUrl);
            intent.putExtra("perImg", imageList.get(0));
            intent.putExtra("property", videoTime);
            intent.putExtra("isCollect", false);
            intent.putExtra("path", videoFilePath);
            Contacts_Model contactsModel = ContactsManager.getInstance().findByArchiveId(archiveId);
            if (contactsModel != null) {
                intent.putExtra("fromJId", contactsModel.getJid());
            } else {
                intent.putExtra("fromJId", "");
            }
            // Fixed size text; the file size is not worked out here.
            intent.putExtra("size", "0KB");
            intent.putExtra("ratio", UiConstants.screenRatioText);
            startActivity(intent);
        } else {
            // Positions below the list size are thumbnails. The position equal to the size is the
            // trailing add cell, which opens the menu without the video entry (type 1).
            if (position < imageList.size()) {
                Intent in = new Intent(mContext, ImageShowBigActivity.class);
                in.putStringArrayListExtra("imageUrls", (ArrayList<String>) imageList);
                in.putExtra("type", "note");
                in.putExtra("imageUri", imageList.get(position));
                mContext.startActivity(in);
            } else {
                showSelectDialog(1);
            }
        }
    }

    private void showSelectDialog(int type) {
        dialogItems.clear();
        String[] stringRecords;
        stringRecords = getResources().getStringArray(R.array.note_list_dialog_records);
        // The entry at index 3 of the resource array is never offered.
        for (int i = 0; i < stringRecords.length; i++) {
            if (i != 3) {
                dialogItems.add(stringRecords[i]);
            }
        }
        if (type == 1) {
            // Removes the second remaining entry, which onBottomListItemListener treats as video
            // only when four entries are present.
            dialogItems.remove(1);
        }
        photoSelectDialog = new BottomListDialog(mContext, R.style.PhotoSelectDialog, dialogItems);
        photoSelectDialog.setBottomListDialogListener(this);
        photoSelectDialog.show();
    }

    @Override
    public void onBottomListItemListener(int position) {
        // Example with four entries: 0 takes a photo, 1 records video, 2 (size minus 2) opens the
        // album, and 3 only dismisses. With three entries: 0 takes a photo, 1 opens the album, 2
        // only dismisses.
        if (position == 0) {
            /**拍照上传*/
            requestImageSource(0);
        } else if (position == dialogItems.size() - 2) {
            /**从相册取图*/
            requestImageSource(1);
        } else {
            /**录像*/
            if (dialogItems.size() == 4 && position == 1) {
                startVideoRecord();
            }
        }
        // Dismissed whatever entry was picked.
        photoSelectDialog.dismiss();
    }

    private void startVideoRecord() {
        PermissionHelper.requestVideo((Activity) mContext, new PermissionCallback() {
            @Override
            public void onGranted() {
                // Audio and camera are checked again after the grant callback, and the recorder
                // starts only if both are held.
                if (CommonUtils.hasPermission(mContext, Manifest.permission.RECORD_AUDIO)
                        && CommonUtils.hasPermission(mContext, Manifest.permission.CAMERA)) {
                    Intent intent = new Intent(mContext, ChatVideoRecorderActivity.class);
                    intent.putExtra("page_tag", "video_record_page_note");
                    // No result is requested; the recording comes back as a BaseChatMsgEvent.
                    startActivity(intent);
                }
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    //type 为 0 时拍照，为 1 时从相册选取
    private void requestImageSource(final int type) {
        PermissionHelper.requestCameraAndStorageWithRx(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                if (type == 0) {
                    // The photo is read in onActivityResult's 20101 branch, from
                    // AppConstants.cachedValueCs.
                    DensityUtil.openCamera(mContext);
                } else if (type == 1) {
                    Intent in = new Intent(mContext, ChooseImageActivity.class);
                    // Passes how many images are already attached.
                    in.putExtra("imageSize", imageList.size());
                    // Request code 100 matches the album branch in onActivityResult.
                    startActivityForResult(in, 100);
                }
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.showWarning(getString(R.string.Permissons_Not_Camra));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 20101) { //拍照返回
                try {
                    // The captured photo is read from this fixed cache path and copied by
                    // resolveImagePath, so a later capture to the same path does not overwrite an
                    // attached image.
                    File temp = new File(AppConstants.cachedValueCs);
                    Uri tempUri = Uri.fromFile(temp);
                    imageList.add(resolveImagePath(tempUri));
                    // false turns video mode off in the adapter, so the new photo shows as an
                    // image cell.
                    imageAdapter.updateData(imageList, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 100) {
                if (data != null) {
                    List<String> images = data.getStringArrayListExtra("imageList");
                    // Each picked file is copied to its own temp path before it is added.
                    for (int i = 0; i < images.size(); i++) {
                        File file = new File(images.get(i));
                        Uri tempUri = Uri.fromFile(file);
                        imageList.add(resolveImagePath(tempUri));
                    }
                    imageAdapter.updateData(imageList, false);
                }
            }
        }
        // Only enables the button; a cancelled pick leaves its state as it was.
        if (imageList.size() > 0) {
            setSendEnabled(true);
        }
    }

    //获取上传图片的 token
    private void requestImageToken() {
        // Stays visible through token fetch and upload; it is dismissed on token failure or after
        // the last upload callback.
        showProgressBar(-1, false);
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("type", "image");
        attrsObj.addProperty("bucket", "mobile-image");
        // Result code 2 sends the reply to the token case of networkCallBack.
        httpPost(2, "", JsonCodec.buildRequest("025008", 1, attrsObj, null));
    }

    //上传图片
    private void uploadImages(String token) {
        // State is reset on each attempt, so a retry does not mix in keys or counts from an
        // earlier one.
        uploadCount = 0;
        imageUrlMap.clear();
        uploadKeys.clear();
        LogUtil.log(initTag() + "---upLoadImageListToQiNiu---listData.size:" + imageList.size());
        for (int i = 0; i < imageList.size(); i++) {
            // Each key is the current millisecond time plus six random alphanumerics, passed
            // through StringUtils.buildKey, so images uploaded in the same millisecond still get
            // different keys.
            String key = StringUtils.buildKey(System.currentTimeMillis() + RandomStrings.randomAlphanumeric(6));
            uploadKeys.add(key);
            // Default URL for the key, used unless the response returns its own key.
            imageUrlMap.put(key, ServerConfig.at("https://images.example/") + key);
            com.dorravex.OAConnect.Manager.logic.VideoUploader.create(mContext).uploadFileWithHandler(imageList.get(i), token, key, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // Counted before success is checked, so failures also move the count toward
                    // imageList.size().
                    uploadCount++;
                    if (uploadCount == imageList.size()) {
                        dismissProgressBar();
                    }
                    if (info == null) {
                        // With no response info the upload counts as failed and its image is left
                        // out of the request.
                        uploadKeys.remove(key);
                    } else {
                        if (info.isOK() && response != null) {
                            LogUtil.log(initTag() + "-----upLoadImageListToQiNiu--" + response.toString() + "--uploadImgs:" + uploadCount);
                            try {
                                if (response.has("key")) {
                                    String imgUrl = (String) response.get("key");
                                    // The URL is rebuilt from the key the upload service returned.
                                    imageUrlMap.put(key, ServerConfig.at("https://images.example/") + imgUrl);
                                }
                                // The note is sent from whichever success callback brings the
                                // count to the list size, as long as at least one key remains.
                                if (uploadCount == imageList.size() && uploadKeys.size() > 0) {
                                    sendNoteRequest(inputEditText.getText().toString().trim(), imageList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtil.show(info.error);
                            // The failed image is dropped from uploadKeys; its map entry stays but
                            // is no longer read.
                            uploadKeys.remove(key);
                        }
                    }
                }
            });
        }
    }

    private String resolveImagePath(Uri uri) {
        // Returns the temp copy's path. If the copy fails, it returns the source path. If
        // resolving the path or creating the temp path throws, it returns this initial value.
        String filepath = "";
        try {
            String srcPath = ImagePathUtil.getPathFromUri(mContext, uri);
            filepath = ImagePathUtil.createTempPath();
            if (!FileCopyUtil.copyFile(srcPath, filepath)) {
                filepath = srcPath;
                throw new Exception(getString(R.string.error_image_cut));
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return filepath;
    }

    private void showQuitDialog(String content) {
        // The confirm button finishes the page, dropping the draft; cancel leaves it open.
        DialogHelper.showConfirmDialog(mContext, content, R.string.confirm, R.string.cancel, new MaterialDialog.SingleButtonCallback() {

            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                finish();
            }
        });
    }

    @Override
    public void onItemDelete(int position) {
        // Ignores a position past the end, for example a tap bound to a list that has since
        // shrunk.
        if ((imageList.size() - 1) >= position) {
            imageList.remove(position);
            // Any deletion leaves video mode, so what remains is treated as images both in the
            // grid and when sending.
            isVideo = false;
            imageAdapter.updateData(imageList, isVideo);
        }
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /*
        *当对CharSequence进行修改，但是修改之后还没显示出来，就会被回调此方法
        * */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Works on trimmed text. Example: pasting so the trimmed length is 510 sets the text
            // to its first 500 characters; the text is trimmed, so leading and trailing spaces are
            // dropped.
            String input_text = inputEditText.getText().toString().trim();
            LogUtil.log(initTag() + "----onTextChanged--start:" + start + "--before:" + before + "--count:" + count + "--input_text:" + input_text);
            // 如果超高最大长度 弹出提示
            if (input_text.length() > maxLength) {
                if (count > 1) {
                    if (input_text.length() > maxLength) {
                        String substring = input_text.substring(0, maxLength);
                        // setText calls this watcher again, but the new length is 500, so it stops
                        // there.
                        inputEditText.setText(substring);
                        inputEditText.setSelection(substring.length());
                    }
                } else if (count == 1) {
                    // A single typed character over the limit is cut the same way. Deletions
                    // (count 0) are never cut.
                    String substring = input_text.substring(0, maxLength);
                    inputEditText.setText(substring);
                    inputEditText.setSelection(substring.length());
                }
            }
        }

        /*
        * 当改动过后的CharSequence已经显示到了界面上才会被回调此方法
        * */
        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, including the cut above, so the button always reflects the
            // current text and images.
            LogUtil.log(initTag() + "----afterTextChanged:" + s.toString());
            //编辑框的字符串
            String input_text = inputEditText.getText().toString().trim();
            //判断是否满足点击要求
            if (input_text.length() <= 0 && imageList.size() <= 0) {
                // Disabled only when there is no text and no attachment.
                setSendEnabled(false);
            } else {
                setSendEnabled(true);
            }
        }
    };

    //录制视频的事件触发后执行此方法
    public void onEventMainThread(BaseChatMsgEvent event) {
        // Event type -1 is ignored.
        if (event == null || event.getEventType() == -1) {
            return;
        }

        // Only video info events are handled; other BaseChatMsgEvent types are ignored.
        if (event.getEventType() == event.jsVideoInfo) {
            videoTime = event.getVideoTime();
            videoFilePath = event.getVideoPath();
            LogUtil.log(initTag() + "----videoTimer:" + videoTime + "----videoFilePath:" + videoFilePath);
            // Uploads the recording; onUploadSuccess then swaps the grid to the video tile.
            uploadVideo(videoFilePath);
        }
    }

    private void uploadVideo(String videoFilePath) {
        // An empty or null path starts no upload and shows no progress bar.
        if (!TextUtils.isEmpty(videoFilePath)) {
            VideoUploader videoToQiNiuBll = new VideoUploader();
            // The 3000 value given to setLoopTime is a long.
            videoToQiNiuBll.setLoopTime(3000l);
            // Dismissed by whichever callback fires.
            showProgressBar(-1, false);
            videoToQiNiuBll.setCallback(new VideoUploader.VideoUploadCallback() {

                @Override
                public void onUploadFailure(String errMsg, String persistentId) {
                    LogUtil.log("---onUploadFailure---errMsg:" + errMsg + "---persistentId:" + persistentId);
                    dismissProgressBar();
                    ToastUtil.show(mContext.getString(R.string.chat_file_up_fail));
                }

                @Override
                public void onUploadSuccess(String videoUrl, String videoImgUrl) {
                    dismissProgressBar();
                    // Any images already attached are dropped; a video note carries only its cover
                    // URL in imageList.
                    imageList.clear();
                    imageList.add(videoImgUrl);
                    isVideo = true;
                    imageAdapter.updateData(imageList, true);
                    setSendEnabled(true);
                    // Qualified because the parameter shadows the field; this URL is what
                    // sendNoteRequest sends.
                    NoteAddRecordActivity.this.videoUrl = videoUrl;
                }
            });
            videoToQiNiuBll.upload(mContext, videoFilePath, "");
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the title bar's back button.
        String content = inputEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content) && imageList.size() == 0) {
            finish();
        } else {
            showQuitDialog(getString(R.string.quit_edit_group_introduction));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach the activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
