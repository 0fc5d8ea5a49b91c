/*
 * Base screen for publishing or editing a service. Subclasses fill the public view and data fields
 * and then call setupListeners. The screen gathers contact, phone, area, address, chosen service
 * items and images before submitService posts them. Images picked by camera or gallery are copied
 * to cache paths in imagePaths; uploadImages sends them on the thread pool, reports 200 or 404
 * through handler and stores the result in uploadedImages for submitService. keyboardState,
 * editFocused and panelOpened are shared by the touch, layout, back and key handlers, which
 * together switch between the bottom bar, tool bar and face panel.
 */
package com.dorravex.OAConnect.UI.server;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.circle.PostImageAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.dao.LoginConfigManager;
import com.dorravex.OAConnect.Manager.logic.UploadManager;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.UploadModel;
import com.dorravex.OAConnect.Model.circle.FormFile;
import com.dorravex.OAConnect.Model.server.ZntMyServerImageModel;
import com.dorravex.OAConnect.Model.server.ZntServerTypeItemModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.ChoiceDialogHelper;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.view.FaceInputBoxView;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 基类服务界面，包含了发布服务需要的基本参数和图片上传
 */
public class BaseServiceActivity extends BaseNetWorkActivity implements View.OnTouchListener {
    //ui
    public KeyboardListenLayout keyboardLayout;
    public ScrollView scrollView;
    public EditText contactEdit;
    public EditText phoneEdit;
    public EditText descEdit;
    public LinearLayout serviceContainer;
    public TextView areaView;
    public TextView addressView;
    public View facePanel;
    public LinearLayout bottomBar;
    public LinearLayout toolBar;
    public LinearLayout emojiBar;
    public FaceInputBoxView faceInputBox;
    public EditText currentEdit;

    //data
    public int keyboardState = -1;
    /**
     * Set when contact or phone is touched and cleared by back handling or a scroll-view press
     * under -3. While it is set, state -3 leaves the tool bar and scroll position alone.
     */
    public boolean editFocused = false;
    /**
     * Set when state -2 hides a visible tool bar. onKeyUp uses one back press to clear it before a
     * later press finishes the screen.
     */
    public boolean panelOpened = false;
    public String areaId;
    /**
     * Address and location fields default to "" and are replaced from the result carrying code
     * 200.
     */
    public String address = "";
    public String longitude = "";
    public String latitude = "";
    public String province = "";
    public String city = "";
    public String district = "";

    /**
     * Assigned by the upload worker only after a non-empty upload; submitService sends no images
     * while it is null.
     */
    public ZntMyServerImageModel uploadedImages;
    /**
     * Chosen service items from the result carrying code 102. submitService iterates it, so it
     * must be non-null by the time that method runs.
     */
    public List<ZntServerTypeItemModel> serviceItems;

    /**
     * Local cache copies of picked images. The subclass must create this list and imageAdapter
     * before any image result arrives.
     */
    public List<String> imagePaths;
    public PostImageAdapter imageAdapter;
    public ChoiceDialogHelper photoPicker;

    public MaterialDialog dialog;

    public SharedPreferences prefs;

    /**
     * Supplied by the subclass; it receives 200 after a successful upload and 404 after an empty
     * result or an exception.
     */
    public Handler handler;

    /**
     * Kept so onDestroy can remove a pending upload from the pool.
     */
    ThreadPoolTask uploadTask;

    /**
     * Must run after the subclass has bound every view field, since it registers listeners on
     * contactEdit, phoneEdit, keyboardLayout and scrollView.
     */
    public void setupListeners(){
        contactEdit.setOnTouchListener(this);
        phoneEdit.setOnTouchListener(this);

        keyboardLayout.setOnKeyboardStateChangedListener(new KeyboardListenLayout.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(int state) {
                keyboardState = state;
                // State -2 with the face box closed hides the face panel and shows the bottom bar.
                // If the tool bar was visible, it is also hidden and panelOpened is set. With the
                // face box open, the face panel is shown instead.
                if (state == -2) {
                    if(!faceInputBox.isFaceShowing()){ //未打开表情输入框
                        facePanel.setVisibility(View.GONE);
                        if(toolBar.getVisibility()==View.GONE){
                            new Handler().postAtTime(new Runnable() {
                                @Override
                                public void run() {
                                    bottomBar.setVisibility(View.VISIBLE);
                                }
                            }, 200);
                        }
                        else{
                            new Handler().postAtTime(new Runnable() {
                                @Override
                                public void run() {
                                    toolBar.setVisibility(View.GONE);
                                    bottomBar.setVisibility(View.VISIBLE);
                                    panelOpened=true;
                                }
                            }, 200);
                        }

                    } else {//打开表情输入框
                        new Handler().postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                facePanel.setVisibility(View.VISIBLE);
                            }
                        }, 200);
                    }
                } else if (state == -3) {
                    bottomBar.setVisibility(View.GONE);
                    if (!editFocused) {
                        if(toolBar.getVisibility()== View.GONE){
                            toolBar.setVisibility(View.VISIBLE);
                        }
                        scrollView.smoothScrollTo(0,descEdit.getTop());
                        if(facePanel.getVisibility()==View.VISIBLE){
                            new Handler().postAtTime(new Runnable() {
                                @Override
                                public void run() {
                                    facePanel.setVisibility(View.GONE);
                                }
                            }, 200);
                        }
                    }
                }
            }
        });

        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //软键盘弹出动画结束后实现滚动效果
                if (keyboardState == -2) {
                    if (faceInputBox.isFaceShowing() && facePanel.getVisibility() == View.VISIBLE) {
                        scrollView.fullScroll(View.FOCUS_DOWN);
            }

                } else if (keyboardState == -3 && toolBar.getVisibility() == View.VISIBLE && facePanel.getVisibility()==View.GONE) {
                    scrollView.smoothScrollTo(0, descEdit.getTop());
        }
        }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press first closes the tool bar and face input and returns to the bottom bar.
                // Only when the tool bar is already gone and the state is -3 does it end editing
                // and hide the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (toolBar.getVisibility() == View.VISIBLE) {
                        faceInputBox.closeInput();
                        toolBar.setVisibility(View.GONE);
                        facePanel.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.VISIBLE);
                    } else if (keyboardState == -3) {
                        editFocused = false;
                        if (currentEdit != null) {
                            hideInput();
        }
        }
        }
                // Returning false leaves the event to the scroll view, so scrolling still works.
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reacts only to ACTION_DOWN and returns false, so the EditText still takes focus and
        // places its cursor.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            editFocused = true;
            // The cast holds because contactEdit and phoneEdit are the only views this listener is
            // registered on.
            showInput((EditText) v);
        }
        return false;
    }

    @Override
    protected void networkCallBack(ResponseMessage msg) {

    }

    /**
     * Builds attrs from the text fields and location data and a domains object holding service
     * items and images. It then posts them with code "030002" and request id 1 through httpPost;
     * the reply reaches networkCallBack, which this class leaves empty.
     */
    public void submitService(String sid) {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("sid", sid);
        attrs.addProperty("contact",contactEdit.getText().toString().trim());
        attrs.addProperty("phoneno",phoneEdit.getText().toString().trim());
        attrs.addProperty("area",areaId);
        // Bullet characters (U+2022) are stripped from the address, the same way the address view
        // displays it.
        attrs.addProperty("address",address.replace("\u2022",""));
        attrs.addProperty("longitude",longitude);
        attrs.addProperty("latitude",latitude);
        attrs.addProperty("province", province);
        attrs.addProperty("city", city);
        attrs.addProperty("district", district);
        attrs.addProperty("desc",descEdit.getText().toString().trim());

        //构建domains字段
        JsonObject domains = new JsonObject();
        JsonArray serviceItemArr = new JsonArray();
        // Each item sends only its id and price; free items carry the "0" that addServiceItemViews
        // set.
        for (ZntServerTypeItemModel serviceItemModel : serviceItems) {
            JsonObject serviceItemObj = new JsonObject();
            serviceItemObj.addProperty("id", serviceItemModel.getId());
            serviceItemObj.addProperty("price", serviceItemModel.getPrice());
            serviceItemArr.add(serviceItemObj);
        }

        JsonArray serviceImageArr = new JsonArray();
        if (uploadedImages != null) {
            // Images are paired by index, so entry i takes small i and big i. The small list must
            // therefore be at least as long as the big one; uploadImages fills both together.
            for (int i = 0; i < uploadedImages.getBigImgList().size(); i++) {
                JsonObject serviceImageObj = new JsonObject();
                serviceImageObj.addProperty("small", uploadedImages.getSmallImgList().get(i));
                serviceImageObj.addProperty("big", uploadedImages.getBigImgList().get(i));
                serviceImageArr.add(serviceImageObj);
            }
        }
        domains.add("service", serviceItemArr);
        domains.add("imgList", serviceImageArr);

        httpPost(1, "", JsonCodec.buildRequest("030002", 1, attrs,domains));

        LogUtil.log("发布修改服务链接：" + JsonCodec.buildRequest("030002", 1, attrs,domains));
    }

    /**
     * Copies every path into a FormFile and uploads them on a pool thread, so the UI thread never
     * blocks on the transfer.
     */
    public void uploadImages() {
        uploadTask = new ThreadPoolTask();
        uploadTask.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                /*设置真实路径值*/
                FormFile[] files = new FormFile[imagePaths.size()];
                int i;
                for(i=0;i<imagePaths.size();i++){
                    // Part names count from 1 with type "jpg"; for example, three paths give
                    // file1, file2 and file3.
                    files[i] = new FormFile(new File(imagePaths.get(i)), "file"+(i+1), "jpg");
                }

                UploadManager upManager = new UploadManager(mContext,
                        LoginConfigManager.loadLoginConfig());
                try {
                    // Uploads at the icon350 size type. Each returned model supplies a big file
                    // path and a small icon in the same order, which keeps the two lists aligned
                    // by index.
                    List<UploadModel> uploadModelList = upManager.uploadFiles(files, UploadManager.SizeTypeEnum.icon350);
                    List<String> bigImagelist = new ArrayList<>();
                    List<String> smallImagelist = new ArrayList<>();
                    if (uploadModelList != null && uploadModelList.size() > 0) {
                        for (i = 0; i < uploadModelList.size(); i++) {
                            bigImagelist.add(uploadModelList.get(i).getFilepath());
                            smallImagelist.add(uploadModelList.get(i).getSmallIcon());
                        }
                        uploadedImages = new ZntMyServerImageModel();
                        uploadedImages.setBigImgList(bigImagelist);
                        uploadedImages.setSmallImgList(smallImagelist);
                        // uploadedImages is assigned before the message is sent, so the handler
                        // can rely on it when it sees 200.
                        handler.sendEmptyMessage(200);
                    } else {
                        handler.sendEmptyMessage(404);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(404);
                }
            }
        });
        uploadTask.setTaskName("BaseServiceActivity_uploadImageList");
        ThreadPoolHelper.getTaskManager().execute(uploadTask);
    }

    /**
     * Resolves the uri to a real path and copies the file to a new path from
     * ImagePathUtil.getCachePath. If the copy fails, the exception is printed and caught, and the
     * cache path is still returned; it is "" if getting the path itself threw.
     */
    private String copyImage(Uri uri) {
        String filepath = "";

        try {
            String srcPath = ImagePathUtil.getRealPath(mContext, uri);
            filepath = ImagePathUtil.getCachePath();
            if (FileCopyUtil.copyFile(srcPath, filepath)) {
            } else {
                throw new Exception(getString(R.string.error_image_cut));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filepath;
    }

    /**
     * Inflates one row per item into serviceContainer without clearing it first, so callers remove
     * old rows beforehand. An empty price shows the free label and is set to "0". A zero value
     * such as "0.00" also shows free. Any other price is shown with its unit appended, e.g. "12.5"
     * and "/h" give "12.5/h". A non-numeric price makes parseDouble throw NumberFormatException.
     */
    public void addServiceItemViews(){
        if (serviceItems != null && serviceItems.size() > 0) {
            for (ZntServerTypeItemModel serviceItemModel : serviceItems) {
                View serviceItemView = inflater.inflate(R.layout.view_service_project_item, null);
                TextView serviceItemName = (TextView) serviceItemView.findViewById(R.id.tv_service_project_item_name);
                TextView serviceItemPrice = (TextView) serviceItemView.findViewById(R.id.tv_service_project_item_price);
                serviceItemName.setText(serviceItemModel.getTitle());
                if (TextUtils.isEmpty(serviceItemModel.getPrice())) {
                    serviceItemPrice.setText(getString(R.string.set_service_project_price_free));
                    serviceItemModel.setPrice("0");
                } else {
                    if (Double.parseDouble(serviceItemModel.getPrice()) == 0.0) {
                        serviceItemPrice.setText(getString(R.string.set_service_project_price_free));
                    } else {
                        serviceItemPrice.setText(serviceItemModel.getPrice() + serviceItemModel.getPriceUnit());
                    }
                }
                serviceContainer.addView(serviceItemView);
            }
        }
    }

    /**
     * 显示输入框，关闭表情
     */
    public void showInput(EditText editText) {
        // Remembers the field so hideInput can use its window token.
        currentEdit = editText;
        if (faceInputBox.isFaceShowing()) {
            faceInputBox.hideFacePanel();
        }
        facePanel.setVisibility(View.GONE);
        toolBar.setVisibility(View.GONE);
        // Adjust-resize makes the layout shrink around the keyboard, which lets the layout
        // listener rescroll the view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏输入框
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // currentEdit must be non-null here; both callers check it first.
        boolean isOpen = imm.isActive();//isOpen若返回true，则表示输入法打开
        if (isOpen) {
            // The mode is switched to adjust-nothing before hiding, so the window does not resize
            // back while the keyboard closes.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            imm.hideSoftInputFromWindow(currentEdit.getWindowToken(), 0);
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode first. RESULT_OK uses requestCode to tell the file at
        // AppConstants.cachedValueCs (20101) from an "imageList" of paths (100). Codes 10101, 200
        // and 102 carry the area, the address and the service items. Each accepted image is copied
        // and appended to imagePaths before the adapter refreshes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 20101) {
                try {
                    File temp = new File(AppConstants.cachedValueCs);
                    Uri tempUri = Uri.fromFile(temp);
                    String path = copyImage(tempUri);
                    imagePaths.add(path);
                    imageAdapter.notifyDataSetChanged();
                } catch (Exception r) {
                    r.printStackTrace();
                }
            } else if (requestCode == 100) {

                if (data != null) {
                    List<String> images = data.getStringArrayListExtra("imageList");
                    for (int i = 0; i < images.size(); i++) {
                        File file = new File(images.get(i));
                        Uri tempUri = Uri.fromFile(file);
                        String path = copyImage(tempUri);
                        imagePaths.add(path);
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            }
        }
        else if(resultCode==10101) {
            if (data != null) {
                String areaName = data.getStringExtra("areaFullName");
                String areaIdValue = data.getStringExtra("areaID");
                // The area id changes only alongside a non-empty name, so a blank result keeps the
                // previous area.
                if (!TextUtils.isEmpty(areaName)) {
                    areaView.setText(areaName);
                    areaId=areaIdValue;
                }
            }
        }
        else if (resultCode == 200) {
        if (data != null) {
            address = data.getStringExtra("address");
            latitude =data. getStringExtra("lat");
            longitude = data.getStringExtra("lng");
            province = data.getStringExtra("province");
            city = data.getStringExtra("city");
            // district is read from the "country" extra.
            district =data. getStringExtra("country");
            addressView.setText(address.replace("\u2022", ""));
        }
        }
        else if (resultCode == 102) {
            if (data != null) {
                //获取选中的服务项目对象
                serviceItems = (List<ZntServerTypeItemModel>) data.getSerializableExtra("SELECT_SERVICE_PROJECT");
                // Old rows are removed before re-adding, so the container shows only the new
                // selection.
                if (serviceContainer.getChildCount() > 0) {
                    serviceContainer.removeAllViews();
                }
                addServiceItemViews();
            }
        }
        // super runs last, after every branch has updated state.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Undoes one layer per press. It first closes the tool bar and scrolls to 48dp; otherwise
        // under state -3 it ends editing; otherwise it finishes. Unlike onKeyUp, it has no
        // editFocused or panelOpened step.
        if (toolBar.getVisibility() == View.VISIBLE) { //菜单栏显示
            faceInputBox.closeInput();
            toolBar.setVisibility(View.GONE);
            facePanel.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            scrollView.smoothScrollTo(0, DensityUtil.dpToPx(48.0F));
        } else {
            if (keyboardState == -3) { //当前处于点击编辑框编辑状态，保存状态已记录
                editFocused = false;
                if (currentEdit != null) {
                    hideInput();
                }
            } else {
                finish();
            }

        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed (true) in every branch, and other keys go to super. Each back press
        // undoes one layer in order: tool bar, then keyboard under -3, then the editFocused flag,
        // then the panelOpened flag. The screen finishes only when none of these is set.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (toolBar.getVisibility() == View.VISIBLE) {
                faceInputBox.closeInput();
                toolBar.setVisibility(View.GONE);
                facePanel.setVisibility(View.GONE);
                bottomBar.setVisibility(View.VISIBLE);
                scrollView.smoothScrollTo(0, DensityUtil.dpToPx(48.0F));
            } else {
                if (keyboardState == -3) { //当前处于点击编辑框编辑状态，保存状态已记录
                    editFocused = false;
                    if (currentEdit != null) {
                        hideInput();
                    }
                } else {
                    if (editFocused) { //如果在编辑的状态中
                        editFocused = false;
                    } else {
                        if (panelOpened) {
                            panelOpened = false;
                        } else {
                            finish();
                        }
                    }
                }
            }
        } else {
            ret = super.onKeyUp(keyCode, event);
        }

        return ret;

    }

    @Override
    public void onDestroy() {
        // Removes the upload task from the pool manager before super.onDestroy.
        if (uploadTask != null) {
            ThreadPoolHelper.getTaskManager().remove(uploadTask);
        }
        super.onDestroy();
    }
}
