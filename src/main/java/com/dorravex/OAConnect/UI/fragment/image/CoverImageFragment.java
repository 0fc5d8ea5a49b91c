/*
 * Shows a paged grid of cover images fetched from the server and lets the user replace the cover
 * with a new photo from the camera or the gallery. Tapping a grid item opens its details, and
 * pulling up past the end loads the next page. A new photo goes through CropImageFragment, which
 * hands the cropped JPEG bytes back through this fragment's handler. The handler caches the image
 * and uploads it (request 2), and the returned file path is then sent as the new cover (request
 * 3). The bitmap field carries the image from the handler to that final step, where it is saved
 * locally and announced over EventBus.
 */
package com.dorravex.OAConnect.UI.fragment.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Adapter.image.CoverImageAdapter;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Model.eventbus.domain.MsgEvent;
import com.dorravex.OAConnect.Model.image.CoverImageInfo;
import com.dorravex.OAConnect.Model.image.CoverImageListInfo;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.fragment.BaseNetWorkUploadFragment;
import com.dorravex.OAConnect.Util.DensityUtil;
import com.dorravex.OAConnect.Util.JsonUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.image.FileCopyUtil;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.dorravex.OAConnect.view.ScrollGridView;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 封面图片列表
 */
public class CoverImageFragment extends BaseNetWorkUploadFragment implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /**
     * Prefix for the request logs written by loadCoverImageList and setCoverImage.
     */
    private static final String logTag = CoverImageFragment.class.getSimpleName();

    private PullToRefreshScrollView scrollView;
    private LinearLayout contentLayout;
    private RelativeLayout takePictureLayout;
    private RelativeLayout photoAlbumLayout;
    private ScrollGridView gridView;
    private CommonEmptyView emptyView;
    /**
     * Footer showing the no-more-items text; it stays hidden until a page request comes back
     * empty.
     */
    private View footView;

    /**
     * Progress dialog created in the handler when an upload starts; it is dismissed when the
     * upload fails or when the set-cover request returns.
     */
    private MaterialDialog progressDialog;
    
    /**
     * Backing list for the grid; each loaded page is appended to it, so a grid position indexes
     * straight into it.
     */
    private List<CoverImageInfo> imageInfos;
    private CoverImageAdapter adapter;

    /**
     * Page number sent with each list request; it starts at 0 from the field default and only
     * grows, in onPullUpToRefresh.
     */
    private int page;

    /*分页加载的时候，是否已没有数据可加载*/
    private boolean noMoreData = false;
    
    /**
     * Cropped image kept by the handler until the set-cover request succeeds, when it is written
     * to the permanent cover path.
     */
    private Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is reused, so views, listeners and the first page load are set up only
        // when no view exists yet.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_cover_image, container, false);
            initTitleBarBtn(getString(R.string.cover_image_title), "");
            initViews();
            initListeners();
            initData();
        }
        //注册EventBus
        EventBus.getDefault().register(this);
        breakParent();
        return view;
    }

    private void initViews() {
        emptyView = (CommonEmptyView) view.findViewById(R.id.ll_empty_view);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_to_refresh_scrollview);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_cover_image_content);
        takePictureLayout = (RelativeLayout) view.findViewById(R.id.rl_cover_image_take_picture);
        photoAlbumLayout = (RelativeLayout) view.findViewById(R.id.rl_cover_image_photo_album_upload);
        gridView = (ScrollGridView) view.findViewById(R.id.gv_cover_image_gridView);
        //底部"没有更多了"提示语的父布局
        LinearLayout footViewParent = new LinearLayout(mContext);
        // Wrapper that centers the footer on the page background; it is appended as the last child
        // of the content layout, below the grid.
        footViewParent.setBackgroundColor(getResources().getColor(R.color.bg_common));
        footViewParent.setGravity(Gravity.CENTER);
        //初始化加载更多FootView
        footView = LayoutInflater.from(mContext).inflate(R.layout.listview_footview, null);
        //设置控件尺寸
        footView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                               DensityUtil.dip2px(44.0F)));
        // The footer is used only as an end-of-list label, so its spinner is hidden and its text
        // replaced.
        footView.findViewById(R.id.loading).setVisibility(View.GONE);
        TextView loading_tips = (TextView) footView.findViewById(R.id.loading_tips);
        //设置文字大小
        loading_tips.setTextSize(12);
        loading_tips.setText(mContext.getString(R.string.no_loading_public));
        footView.setVisibility(View.GONE);
        //FootView加入父布局中，再加入布局LinearLayout中
        footViewParent.addView(footView);
        contentLayout.addView(footViewParent);

        //监听ScrollView加载更多
        scrollView.setOnRefreshListener(this);
        // Only the pull-up gesture is enabled, and onPullDownToRefresh is left empty; once a page
        // comes back empty the mode is switched to DISABLED.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    private void initListeners() {
        takePictureLayout.setOnClickListener(this);
        photoAlbumLayout.setOnClickListener(this);
        //设置emptyView点击事件
        emptyView.setOnClickListener(new CommonEmptyView.EmptyViewClickListener() {
            @Override
            public void onClickCallback() {
                // Retries with the current page value, so a failed page is requested again rather
                // than the first page.
                loadCoverImageList();
            }
        });
        //设置列表项点击事件
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                // Position i matches imageInfos because the adapter was built on the same list;
                // the item is cast to Serializable to put it in the bundle.
                bundle.putSerializable("COVER_IMAGE_INFO", (Serializable) imageInfos.get(i));
                openFragment(bundle, new CoverImageDetailsFragment());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_cover_image_take_picture:
                /*拍摄照片*/
                PermissionHelper.requestCameraAndStorageWithRx(CoverImageFragment.this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The capture result comes back in onActivityResult, which starts
                        // cropping.
                        DensityUtil.takePicture(CoverImageFragment.this);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showShort(getString(R.string.permissons_can_not_camera));
                    }
                });

                break;
            case R.id.rl_cover_image_photo_album_upload:
                /*相册上传*/
                PermissionHelper.requestStorage(CoverImageFragment.this, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // The chosen image comes back in onActivityResult, which starts cropping.
                        DensityUtil.pickPhoto(CoverImageFragment.this);
                    }

                    @Override
                    public void onDenied(String permission) {
                        ToastUtil.showShort(getString(R.string.permissons_can_not_get_image));
                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Must run after initViews because it attaches the adapter to the grid; it then requests the
     * first page, page 0.
     */
    private void initData() {
        imageInfos = new ArrayList<>();
        adapter = new CoverImageAdapter(mContext, imageInfos);
        gridView.setAdapter(adapter);
        //加载列表
        loadCoverImageList();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Each pull-up asks for the next page only while noMoreData is false; with no network the
        // pending refresh indicator is closed so the list does not stay in the loading state.
        if (NetworkUtil.getInstance().isNetworkAvailable()) {
            if (!noMoreData) {
                // The page is advanced before the request is sent; for example, after the first
                // load page is 0, so the first pull-up requests page 1.
                page++;
                loadCoverImageList();
            }
        } else {
            ToastUtil.showShort(getString(R.string.error_network));
            if (scrollView.isRefreshing()) {
                scrollView.onRefreshComplete();
            }
        }
    }

    /**
     * 分页查询封面图片列表
     */
    private void loadCoverImageList() {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("page", page);
        // Result code 1 routes the reply to the list branch of networkCallBack.
        httpPost(1, "", JsonCodec.buildRequest("027004", 1, attrsObj, null));

        LogUtil.log(logTag + "-CoverImage-List:" + JsonCodec.buildRequest("027004", 1,
                attrsObj, null).toString());
    }

    /**
     * 上传封面图片
     */
    private void uploadImage(String coverImagePath) {
        // Result code 2 routes the upload reply to networkCallBack, which reads the stored file
        // path from it.
        uploadFileWithDesc(2, "", null, new File(coverImagePath));
    }

    /**
     * 设置封面图片
     * @param imageUrl 封面图片地址
     */
    private void setCoverImage(String imageUrl) {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("backgroundImg", imageUrl);
        // Result code 3 routes the reply to the final branch of networkCallBack, which saves the
        // image and closes this fragment.
        httpPost(3, "", JsonCodec.buildRequest("027002", 1,
                                               attrsObj, null));
        LogUtil.log(logTag + "-CoverImage-Set:" + JsonCodec.buildRequest("027002", 1,
                attrsObj, null).toString());

    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        // Dispatches on the result code given when each request was sent: 1 is a list page, 2 an
        // image upload and 3 the set-cover call.
        switch (message.resultCode) {
            //获取封面图片列表回调
            case 1:
                // Response code 0 means success; any other code shows the retry prompt and the
                // server message.
                if (message.response.code == 0) {
                    emptyView.setVisibility(View.GONE);
                    JsonObject domainsObj = message.response.domains;
                    CoverImageListInfo imageListInfo = JsonUtil.fromJson(domainsObj.toString(), CoverImageListInfo.class);
                    List<CoverImageInfo> imageList = imageListInfo.getInfos();
                    // A null list changes nothing, while an empty list marks the end of paging,
                    // stops the pull-up gesture and, below, reveals the footer.
                    if (imageList != null) {
                        if (imageList.size() > 0) {
                            imageInfos.addAll(imageList);
                            // The adapter is handed the whole accumulated list, not just the new
                            // page.
                            adapter.setCoverImages(imageInfos);
                        } else {
                            noMoreData = true;
                            scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                } else {
                    emptyView.showRetryPrompt();
                    ToastUtil.showLong(message.response.msg);
                }
                // Runs for success and failure alike, so the pull-up indicator is closed after
                // every list reply.
                if (scrollView.isRefreshing()) {
                    scrollView.onRefreshComplete();
                }
                if(noMoreData){
                    footView.setVisibility(View.VISIBLE);
                }
                break;
            //上传封面图片回调
            case 2:
                if (message.response.code == 0) {
                    JsonObject attrsObj = message.response.attrs;
                    // The server path of the uploaded file becomes the cover image; the progress
                    // dialog stays up until the set-cover reply arrives.
                    if (attrsObj.has("filepath")) {
                        String imageUrl = attrsObj.get("filepath")
                                                  .getAsString();
                        setCoverImage(imageUrl);
                    }
                } else {
                    //关闭进度对话框
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtil.showShort(getString(R.string.cover_image_set_fail_warning));
                }
                break;
            //设置封面图片回调
            case 3:
                //关闭进度对话框
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (message.response.code == 0) {
                    //保存封面图片
                    String toPath = ImagePathUtil.createCoverPath();
                    FileCopyUtil.saveBitmap(bitmap, toPath);
                    //发送EventBus,通知封面图片已更新
                    EventBus.getDefault().post(new MsgEvent(toPath, "CoverImageFragment", new Date(), 1));
                    ToastUtil.showShort(getString(R.string.cover_image_set_success_warning));
                    //关闭当前Fragment
                    finishFragment();
                } else {
                    ToastUtil.showShort(getString(R.string.cover_image_set_fail_warning));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Handler缓存封面图片
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 10 carries the JPEG bytes sent by CropImageFragment; bytes that do not
            // decode, or a failed temp save, end the flow with no dialog and no upload.
            switch (msg.what) {
                case 10:
                    byte[] bis = (byte[]) msg.obj;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                    if (bitmap != null) {
                        //创建封面图片临时存储路径
                        String toPath = ImagePathUtil.createTempPath();
                        //缓存封面图片
                        if (FileCopyUtil.saveBitmap(bitmap, toPath)) {
                            //加载封面图片
                            CoverImageFragment.this.bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                            //显示封面图片上传进度条对话框
                            progressDialog = DialogHelper.showProgressDialog(mContext, R.string
                                     .save_image_progress_warning);
                            // Not cancelable, so the dialog stays up through the whole upload and
                            // set-cover sequence until networkCallBack closes it.
                            progressDialog.setCancelable(false);
                            // The upload reads the temp file just written, not the in-memory
                            // bitmap.
                            uploadImage(toPath);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void startCrop(Uri imageUri) {
        Bundle bundle = new Bundle();
        // The picked Uri is resolved to a file path, which CropImageFragment reads from its
        // arguments.
        bundle.putString("CROP_IMAGE_PATH", ImagePathUtil.getPath(mContext, imageUri));
        // The handler is passed in so the crop screen can send its result back to this fragment as
        // message 10.
        openFragment(bundle, new CropImageFragment(handler));
    }

    /**
     * 接收EventBus消息
     * @param event
     */
    public void onEventMainThread(MsgEvent event) {
        // Type 1 events whose content differs from this fragment's tag close this fragment.
        if (event.type == 1) {
            if (!"CoverImageFragment".equals(event.content)) {
                finishFragment();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                //拍照返回
                case 20101:
                    // The camera result is read from the fixed file at AppConstants.cachedValueCs
                    // rather than from the intent.
                    File temp = new File(AppConstants.cachedValueCs);
                    Uri cameraUri = Uri.fromFile(temp);
                    if (cameraUri != null) {
                        startCrop(cameraUri);
                    }
                    break;
                //相册选择返回
                case 20102:
                    // Gallery picks return the chosen image's Uri in the result intent's data.
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        startCrop(photoUri);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        //移除EventBus消息订阅者
        EventBus.getDefault().unregister(this);
        // Unregistering pairs with the registration in onCreateView.
        super.onDestroy();
    }
}
