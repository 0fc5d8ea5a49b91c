/*
 * Lets the user view, edit, save or delete one service record, whose id is kept under "serviceId"
 * in the "sp_ad" preferences. On creation the views are bound, listeners are set and the record is
 * requested from the server. networkCallBack routes each reply by resultCode: 1 for update, 2 for
 * detail and 3 for delete. A detail reply fills the form, rewrites the stored id and starts one
 * download thread per big image, and their paths reach imagePaths through the shared handler's 500
 * case. Saving validates the form field by field, then either uploads images and submits on the
 * handler's 200 message, or submits at once.
 */
package com.dorravex.OAConnect.UI.server;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.circle.PostImageAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.bll.server.ZntServerParser;
import com.dorravex.OAConnect.Manager.dao.AreaDao;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.eventbus.domain.AppraiseMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.Model.server.ZntMyServerImageModel;
import com.dorravex.OAConnect.Model.server.ZntMyServerModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.ChoiceDialogHelper;
import com.dorravex.OAConnect.UI.Control.ScrollView_GridView;
import com.dorravex.OAConnect.UI.area.AreaChoiceProvinceActivity;
import com.dorravex.OAConnect.UI.area.ChooseAddressActivity;
import com.dorravex.OAConnect.UI.image.ChooseImageActivity;
import com.dorravex.OAConnect.UI.image.ShowChooseImageActivity;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.TextFormatter;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.FaceInputBoxView;
import com.dorravex.OAConnect.view.KeyboardListenLayout;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 类描述：修改服务的界面
 */

public class MyServiceActivity extends BaseServiceActivity implements View.OnClickListener
{
    /**
     * Tapping this row opens the province chooser under request code 1.
     */
    private LinearLayout zoneLayout;                 //所属地区布局
    private LinearLayout positionLayout;             //所在位置布局
    private LinearLayout projectLayout;              //项目布局

    private ScrollView_GridView pictureGridView;     //项目图片

    private Button deleteButton;                     //删除按钮
    private Button saveModifyButton;                 //保存按钮

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.service_my);

        initTitleBarBtn(getString(R.string.edit_service_title),"");

        // initViews must run before setupListeners because the listeners attach to the views it
        // finds; initData then needs the grid to bind its adapter.
        initViews();                    //初始化控件
        setupListeners();                //设置监听事件
        initData();

        // Registered after initData, so an event can only arrive once imagePaths and imageAdapter
        // exist; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     *  初始化控件
     */
    private void initViews()
    {
        // Targets not declared in this class, such as scrollView, contactEdit, bottomBar and
        // facePanel, are inherited fields shared with BaseServiceActivity.
        keyboardLayout = (KeyboardListenLayout) findViewById(R.id.rl_my_service_content_layout);
        scrollView = (ScrollView) findViewById(R.id.sv_my_service_content);
        contactEdit = (EditText) findViewById(R.id.et_my_service_person);
        phoneEdit = (EditText) findViewById(R.id.et_my_service_cellphone);
        zoneLayout = (LinearLayout) findViewById(R.id.ll_my_service_zone);
        areaView = (TextView) findViewById(R.id.tv_my_service_zone);
        positionLayout = (LinearLayout) findViewById(R.id.ll_my_service_position);
        addressView = (TextView) findViewById(R.id.tv_my_service_position);
        projectLayout = (LinearLayout) findViewById(R.id.ll_my_service_project);
        serviceContainer = (LinearLayout) findViewById(R.id.ll_my_service_project_items);
        descEdit = (EditText) findViewById(R.id.et_my_service_description);
        pictureGridView = (ScrollView_GridView) findViewById(R.id.gv_my_service_picture);
        bottomBar = (LinearLayout) findViewById(R.id.ll_my_service_bottom_btn);
        deleteButton = (Button) findViewById(R.id.bt_my_service_delete);
        saveModifyButton = (Button) findViewById(R.id.bt_my_service_save_modify);
        facePanel = findViewById(R.id.view_my_service_bottom);
        emojiBar = (LinearLayout)findViewById(R.id.ll_bottom_input_box);

        // The face input box is bound only to descEdit, and its view is added into emojiBar; the
        // click handlers test toolBar's visibility to decide whether the emoji panel is open.
        faceInputBox = new FaceInputBoxView(this);
        faceInputBox.addEditText(descEdit);
        emojiBar.addView(faceInputBox.createView());
        toolBar = faceInputBox.getReplyNameBox();

        // The option callback of photoPicker is set later, in setupListeners.
        photoPicker = new ChoiceDialogHelper(this);           //弹出框帮助类
    }

    /**
     *  设置监听事件
     */
    @Override
    public void setupListeners()
    {
        // The base class sets its listeners first; this class then adds its rows, buttons and grid
        // handler.
        super.setupListeners();
        zoneLayout.setOnClickListener(this);
        positionLayout.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        saveModifyButton.setOnClickListener(this);

        pictureGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Before acting on the tap, an open face panel is closed and the bottom bar
                // restored; otherwise, when keyboardState is -3, the focus flag is cleared and the
                // soft input hidden. onClick opens with the same step.
                if(toolBar.getVisibility() == View.VISIBLE)
                {
                    faceInputBox.hideFacePanel();
                    toolBar.setVisibility(View.GONE);
                    facePanel.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.VISIBLE);
                }
                else if(keyboardState == -3)
                {
                    editFocused = false;
                    if(currentEdit != null)
                    {
                        hideInput();
                    }
                }

                // Positions below imagePaths.size() are real pictures and open the viewer. Any
                // other position, and every position when the list is empty, asks for camera and
                // storage permission and then shows the photo options. Example: with 3 paths,
                // position 2 opens the viewer at index 2, while position 3 asks to add a picture.
                if(imagePaths != null && imagePaths.size() > 0)
                {
                    if(position < imagePaths.size())
                    {
                        Intent in = new Intent(MyServiceActivity.this, ShowChooseImageActivity.class);
                        in.putExtra("position",position);
                        // The cast holds because initData creates imagePaths as an ArrayList.
                        in.putStringArrayListExtra("imageList",(ArrayList<String>) imagePaths);
                        startActivity(in);
                    }else{
                        PermissionHelper.requestCameraAndStorageWithRx(MyServiceActivity.this, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                photoPicker.showCameraOrPhotoOptions();
                            }

                            @Override
                            public void onDenied(String permission) {
                                // When permission is refused, only a toast is shown and no options
                                // dialog opens.
                                ToastUtil.showToast(getString(R.string.Permissons_Not_Camra));
                            }
                        });
                    }
                }else{
                    PermissionHelper.requestCameraAndStorageWithRx(MyServiceActivity.this, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            photoPicker.showCameraOrPhotoOptions();
                        }

                        @Override
                        public void onDenied(String permission) {
                            ToastUtil.showToast(getString(R.string.Permissons_Not_Camra));
                        }
                    });
                }

                // Posts a task on the main thread that scrolls the form back to the top and hides
                // facePanel.
                Handler handler = new Handler();
                handler.postAtTime(new Runnable(){
                    public void run(){
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                        facePanel.setVisibility(View.GONE);
                    }
                },200);
            }
        });

        photoPicker.setItemClickListener(new ChoiceDialogHelper.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object obj) {
                // obj is unboxed as an Integer, so a null or non-Integer value throws here; only
                // the value -1 leads to any action.
                int value = (Integer)obj;

                if(value == -1)
                {
                    Intent in = new Intent(MyServiceActivity.this, ChooseImageActivity.class);
                    // The current picture count goes along as imageSize. The result comes back
                    // under request code 100, which the position chooser also uses.
                    in.putExtra("imageSize",imagePaths.size());
                    startActivityForResult(in, 100);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        if(toolBar.getVisibility() == View.VISIBLE)
        {
            faceInputBox.hideFacePanel();
            toolBar.setVisibility(View.GONE);
            facePanel.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
        }
        else if(keyboardState == -3)
        {
            editFocused = false;
            if(currentEdit != null)
            {
                hideInput();
            }
        }

        switch(v.getId())
        {
            case R.id.ll_my_service_zone:               //所属区域
                Intent zoneIntent = new Intent(this, AreaChoiceProvinceActivity.class);
                zoneIntent.putExtra("source","MyServiceActivity");
                // onActivityResult below only calls super, so the results for request codes 1, 2
                // and 100 are left to the base class.
                startActivityForResult(zoneIntent, 1);
                break;

            case R.id.ll_my_service_position:           //所在位置
                Intent intent = new Intent(this, ChooseAddressActivity.class);
                // The address and coordinates set by showServiceInfo are handed to the chooser.
                intent.putExtra("address", address);
                intent.putExtra("lng", longitude);
                intent.putExtra("lat", latitude);
                intent.putExtra("source","MyServiceActivity");
                startActivityForResult(intent, 100);
                break;

            case R.id.ll_my_service_project:            //项目
                Intent setServiceProjectIntent = new Intent(this, SetServiceProjectActivity.class);
                // serviceItems, set from the loaded detail, is sent as a Serializable extra.
                setServiceProjectIntent.putExtra("SELECT_SERVICE_PROJECT",(Serializable) serviceItems);
                startActivityForResult(setServiceProjectIntent, 2);
                break;

            case R.id.bt_my_service_delete:             //删除服务
                DialogHelper.showConfirmDialog(mContext, R.string.service_delete_dialog_title, R.string.contacts_bt_delete, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The id is read when the user confirms, so it reflects the latest
                            // detail load. An empty id, as after a successful delete has cleared
                            // it, shows the failure toast and sends no request.
                            String sid = prefs.getString("serviceId", "");

                            if(!TextUtils.isEmpty(sid))
                            {
                                deleteService(sid);
                            }
                            else
                            {
                                ToastUtil.showToast(getString(R.string.service_project_delete_fail_warning));
                            }
                    }

                });
                break;

            case R.id.bt_my_service_save_modify:        //保存修改的内容，传服务器
                DialogHelper.showConfirmDialog(mContext, R.string.my_service_modify_dialog_title, R.string.save, R.string.cancel, new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // saveModify validates only after the user confirms, so an invalid form
                        // still shows this dialog first.
                        saveModify();
                    }

                });
                break;

            default:
                break;
        }

        Handler handler = new Handler();
        handler.postAtTime(new Runnable(){
            public void run(){
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                facePanel.setVisibility(View.GONE);
            }
        },200);
    }

    /**
     *  初始化数据 && 初始化服务信息
     */
    private void initData()
    {
        // Every read and write of serviceId in this class goes through this prefs instance.
        prefs = getSharedPreferences("sp_ad", MODE_PRIVATE);
        imagePaths = new ArrayList<String>();
        imageAdapter = new PostImageAdapter(this,imagePaths);
        pictureGridView.setAdapter(imageAdapter);

        // The handler is created on the main thread, so messages from the download threads are
        // handled there and may safely touch imagePaths and the adapter.
        handler =  new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what)
                {
                    // 200 means the image step has finished, and the form is submitted with the
                    // stored id.
                    case 200:
                        String sid = prefs.getString("serviceId",""); //获取到serviceId;
                        submitService(sid);
                        break;

                    // 404 closes the progress dialog opened by saveModify and reports that the
                    // change failed.
                    case 404:
                        dismissDialog();
                        ToastUtil.showToast(getString(R.string.service_project_modify_fail_warning));
                        break;

                    // 500 carries one local image path in msg.obj, which is appended before the
                    // grid is refreshed.
                    case 500:
                        String path = (String) msg.obj;
                        imagePaths.add(path);
                        imageAdapter.notifyDataSetChanged();
                        break;
                        default:
                            break;
                }
            }
        };

        // The stored id is sent even when it is empty. The reply is shown only when its attrs
        // contain both "sid" and "archiveId".
        String serviceId = prefs.getString("serviceId","");
        loadServiceDetail(serviceId);
    }

    /**
     * 查看服务的详情
     */
    public void loadServiceDetail(String serviceId)
    {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("sid",serviceId);

        // 030004 is the detail request, and resultCode 2 routes its reply to the detail branch of
        // networkCallBack.
        JsonObject request = JsonCodec.buildRequest("030004",1,attrs,null);
        httpPost(2,getString(R.string.progress_load),request);
    }

    /**
     * 删除我的服务
     */
    public void deleteService(String serviceId)
    {
        JsonObject attrs = new JsonObject();
        attrs.addProperty("sid",serviceId);

        // resultCode 3 routes the delete reply to networkCallBack, which clears the stored id on
        // success.
        JsonObject request = JsonCodec.buildRequest("030003",1,attrs,null);
        httpPost(3,getString(R.string.progress_shanchu),request);
    }

    /**
     *      网络回调处理函数：
     *          case 1：用于更新服务时返回结果处理
     */
    @Override
    protected void networkCallBack(ResponseMessage resultData) {

        // Each branch treats response.code 0 as success and otherwise shows the server's msg; only
        // the update branch dismisses the dialog itself.
        if(resultData.resultCode == 1)
        {   //更新服务
            dismissDialog();

            if(resultData.response.code==0)
            {
                ToastUtil.showToast(getString(R.string.service_modify_success_warning));
                // Listeners receive an AppraiseMsgEvent of type 2 that carries the service id, and
                // then the screen closes.
                EventBus.getDefault().post(new AppraiseMsgEvent(prefs.getString("serviceId", ""),"",new Date(),2, AppraiseMsgEvent.AppraiseType.Service));
                finish();
            }
            else
            {
                ToastUtil.showToast(resultData.response.msg);
            }
        }
        else if(resultData.resultCode == 2)
        {   //查询服务详细信息
            if(resultData.response.code==0)
            {
                String jsonAttrs = resultData.response.attrs.toString();
                String jsonDomains = resultData.response.domains.toString();

                // When attrs lack either key, nothing is shown and no message appears, so the form
                // stays empty.
                if(!TextUtils.isEmpty(jsonAttrs) && jsonAttrs.contains("sid") && jsonAttrs.contains("archiveId"))
                {
                    // Base fields are parsed from attrs, and images and items from domains; the
                    // two models are merged into one before display.
                    ZntMyServerModel serverBaseModel = ZntServerParser.getInstance().parseServerModel(jsonAttrs);    //信息对象
                    ZntMyServerModel serverModel = ZntServerParser.getInstance().parseServerDetail(jsonDomains);     //详情列表
                    serverBaseModel.setImgList(serverModel.getImgList());
                    serverBaseModel.setItems(serverModel.getItems());
                    showServiceInfo(serverBaseModel);
                }
            }
            else
            {
                ToastUtil.showToast(resultData.response.msg);
            }
        }
        else if(resultData.resultCode == 3)
        {   //删除我的服务
            if(resultData.response.code==0)
            {
                // Clearing the id makes a later delete attempt find it empty and show the failure
                // toast; the type 4 event is posted with empty ids.
                prefs.edit().putString("serviceId", "").commit();
                EventBus.getDefault().post(new AppraiseMsgEvent("","",new Date(),4, AppraiseMsgEvent.AppraiseType.Service));
                finish();
            }
            else
            {
                ToastUtil.showToast(resultData.response.msg);
            }
        }
    }

    /**
     *  将本地的服务信息数据显示
     */
    private void showServiceInfo(ZntMyServerModel zntMyServerModel)
    {
        // Each cursor is placed at the end of its field, which needs getContact, getPhoneno and
        // getDesc to return non-null values, or length() throws.
        contactEdit.setText(zntMyServerModel.getContact());
        contactEdit.setSelection(zntMyServerModel.getContact().length());
        phoneEdit.setText(zntMyServerModel.getPhoneno());
        phoneEdit.setSelection(zntMyServerModel.getPhoneno().length());
        // The area id is shown as its full name through AreaDao, while areaId keeps the raw id.
        areaView.setText(AreaDao.create(this).getFullAreaNameAgain(zntMyServerModel.getArea()));
        addressView.setText(zntMyServerModel.getAddress());
        descEdit.setText(TextFormatter.getInstance().formatText(zntMyServerModel.getDesc()));
        descEdit.setSelection(zntMyServerModel.getDesc().length());

        SharedPreferences.Editor editor = prefs.edit();
        // The id from the reply overwrites the stored one, which the handler's 200 case, the
        // delete dialog and saveModify read later.
        editor.putString("serviceId",zntMyServerModel.getSid()).commit();       //获取到serviceId;

        // These inherited fields hold the location state that the position chooser receives.
        areaId = zntMyServerModel.getArea();
        address = zntMyServerModel.getAddress();
        longitude = zntMyServerModel.getLongitude();
        latitude = zntMyServerModel.getLatitude();
        province = zntMyServerModel.getProvince();
        city = zntMyServerModel.getCity();
        district = zntMyServerModel.getCountry();

        // Clearing first stops a reload, such as one from a type 5 event, from duplicating
        // pictures; the new pictures arrive later through the handler's 500 case.
        imagePaths.clear();
        imageAdapter.notifyDataSetChanged();
        List<ZntMyServerImageModel> imageList = zntMyServerModel.getImgList();
        if(imageList != null && imageList.size() > 0)
        {
            List<String> bigImgList = new ArrayList<String>();
            List<String> smallImgList = new ArrayList<String>();
            for (ZntMyServerImageModel imgModel : imageList)
            {
                bigImgList.add(imgModel.getBigImage());
                smallImgList.add(imgModel.getSmallImage());
            }
            // Only the big-image URLs are passed on for download.
            downloadImages(bigImgList);
        }

        serviceItems = zntMyServerModel.getItems();
        addServiceItemViews();
    }

    /**
     *  下载图片到本地
     */
    private void downloadImages(List<String> bigImgList)
    {
        // Every file goes into the same directory, so two URLs with the same trailing file name
        // map to one local path.
        final String localPath = AppConstants.imageDir;
        for(String urlPath : bigImgList)
        {
            final String url = urlPath;
            // One thread is started per URL, with no limit and no join. Each thread gets the
            // shared handler, so any messages they post queue on the main thread in whatever order
            // the threads finish, and imagePaths need not follow URL order.
            Thread t = new Thread(){
                public void run()
                {
                    // The substring keeps the leading slash, for example ".../img/a.jpg" becomes
                    // imageDir + "/a.jpg"; a URL with no slash gives index -1 and the
                    // whole URL is appended.
                    FileUtil2.downloadFile(url,localPath + url.substring(url.lastIndexOf("/")),handler);
                }
            };
            t.start();
        }
    }

    /**
     *  更新保存编辑后的服务信息
     */
    private void saveModify()
    {
        // The checks run in a fixed order and stop at the first failure with a warning: contact,
        // phone, zone, position, and then at least one project row.
        String personName = contactEdit.getText().toString().trim();

        if(TextUtils.isEmpty(personName))
        {
            ToastUtil.showWarning(getString(R.string.service_person_empty_warning));
        }
        else
        {
            // Two length ranges apply: names that pass matchesNamePattern need 2 to 8 characters,
            // and all others need 4 to 6. Example: a 3-character name is accepted if it passes the
            // pattern and rejected if not.
            if(StringUtils.matchesNamePattern(personName))
            {
                if(personName.length() < 2 || personName.length() > 8)
                {
                    ToastUtil.showWarning(getString(R.string.service_person_length_warning));
                    return;
                }
            }
            else
            {
                if(personName.length() < 4 || personName.length() > 6)
                {
                    ToastUtil.showWarning(getString(R.string.service_person_length_warning));
                    return;
                }
            }

            // The phone must be non-empty and pass StringUtils.isPhoneNumber.
            String cellphoneNum = phoneEdit.getText().toString().trim();

            if(TextUtils.isEmpty(cellphoneNum))
            {
                ToastUtil.showWarning(getString(R.string.service_cellphone_empty_warning));
            }
            else
            {
                if(!StringUtils.isPhoneNumber(cellphoneNum))
                {
                    ToastUtil.showWarning(getString(R.string.service_cellphone_format_warning));
                }
                else
                {
                    // Zone and position are checked by the text shown on screen, not by areaId or
                    // the coordinates.
                    String zone = areaView.getText().toString().trim();

                    if(TextUtils.isEmpty(zone))
                    {
                        ToastUtil.showWarning(getString(R.string.service_zone_empty_warning));
                    }
                    else
                    {
                        String position = addressView.getText().toString().trim();

                        if(TextUtils.isEmpty(position))
                        {
                            ToastUtil.showWarning(getString(R.string.service_position_empty_warning));
                        }
                        else
                        {
                            // The project check counts the child views of serviceContainer, which
                            // addServiceItemViews fills from serviceItems.
                            if(serviceContainer.getChildCount() == 0)
                            {
                                ToastUtil.showWarning(getString(R.string.service_project_empty_warning));
                            }
                            else
                            {
                                // With images, submission waits for uploadImages to report 200 on
                                // handler; without images, the form is submitted directly
                                // and no progress dialog is opened here.
                                if(imagePaths.size() > 0)
                                {
                                    // The progress dialog is kept in the inherited dialog field,
                                    // so dismissDialog in the 404 case and in the update reply can
                                    // close it.
                                    dialog = DialogHelper.showProgressDialog(mContext,R.string.service_project_save_progress_warning);
                                    uploadImages();        //更新服务项目的图片
                                }
                                else
                                {
                                    String sid = prefs.getString("serviceId","");
                                    submitService(sid);         //上传服务项目
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 接收EventBus发来的通知
     *  type=3:销毁图片的时候
     *  type=5:重新加载服务详情
     * @param event
     */
    public void onEventMainThread(MsgEvent event) {
        // Type 5 reloads with the event's mid as the service id, which may differ from the stored
        // id until the reply rewrites it.
        if (event.type == 5) {
            loadServiceDetail(event.mid);
        }
        else if(event.type == 3)
        {
            // remove(Object) drops the first path equal to mid. A mid that is not in the list
            // changes nothing, but the grid is still refreshed.
            imagePaths.remove(event.mid);
            imageAdapter.notifyDataSetChanged();		//删除图片
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No result is handled here; every result goes to the base class.
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops EventBus from delivering events to this
        // screen once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
