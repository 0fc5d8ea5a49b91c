/*
 * Shows the device's gallery images in a grid, newest modified first with GIFs left out, and lets
 * the user pick up to a limit, then returns the picked paths to the caller. onCreate reads how
 * many images were already chosen, the overall limit and a source tag, then asks for storage
 * permission. Once permission is granted, loadImages scans MediaStore on a worker thread into
 * imagePaths and posts message 0, and only then does the handler build the grid adapter. Taps go
 * through ImageClickListener, which toggles paths in selectedPaths and posts message 1 or 2 so the
 * handler relabels the confirm button. Confirming returns the list and the source with RESULT_OK.
 */
package com.dorravex.OAConnect.UI.image;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Manager.permissions.PermissionHelper;
import com.dorravex.OAConnect.Manager.permissions.PermissionCallback;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.MainPrefs;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.FileUtil2;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.OAConnect.thirdparty.glide.GlideScrollListener;

import java.util.ArrayList;
import java.util.List;

public class ChooseImageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The thumbnail side is one third of the int stored under "a1" (0 if absent), read once when
     * the class initializes and shared by all instances, e.g. 1080 gives 360.
     */
    private static final int thumbSize = MainPrefs.getInt("a1", 0)/3;
    /**
     * Count of images already chosen before this screen opened, which uses up part of the limit.
     */
    private int imageSize;
    private GridView imageGrid;
    private RelativeLayout titleLeft;
    private Button confirmButton;
    /**
     * Overall limit: the free slots are maxImageCount - imageSize, e.g. 9 and 3 leave 6.
     */
    private int maxImageCount = 9;
    /**
     * Passed back unchanged in the result so the caller can tell requests apart.
     */
    private int source = 0;
    /**
     * Filled by the scan thread and read by the adapter only after message 0 arrives.
     */
    private List<String> imagePaths = new ArrayList<>();
    public List<String> selectedPaths = new ArrayList<>();
    private MaterialDialog loadingDialog;
    /**
     * Created while the activity is constructed on the main thread, so every message is handled
     * there and may touch views.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Message 0: the gallery scan finished, so the grid adapter is built only now on
                // the main thread, unless the user has already left the screen.
                case 0://加载完成
                    if (isFinishing()) {
                        break;
                    }
                    if (loadingDialog != null){
                        loadingDialog.dismiss();
                    }
                    ImageAdapter imagaAdapter = new ImageAdapter();
                    imageGrid.setAdapter(imagaAdapter);
                    break;
                case 1://点击减少
                    // Sent after a removal; an empty selection disables the button, otherwise the
                    // label shows picked/free, e.g. 2 picked with limit 9 and 3 prior gives
                    // "完成(2/6)".
                    if (selectedPaths.size() == 0){
                        confirmButton.setEnabled(false);
                        confirmButton.setText("完成");
                    } else {
                        confirmButton.setEnabled(true);
                        confirmButton.setText("完成" + "(" + selectedPaths.size() + "/" + (maxImageCount - imageSize) + ")");
                    }
                    break;
                case 2://点击增加
                    // Sent after an addition, so the selection cannot be empty and the button is
                    // always enabled.
                    confirmButton.setEnabled(true);
                    confirmButton.setText("完成" + "(" + selectedPaths.size() + "/" + (maxImageCount - imageSize) + ")");
                    break;
                default:break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_choose_image);
        imageSize = getIntent().getIntExtra("imageSize", 0);
        // The limit defaults to 9 when the caller passes none.
        maxImageCount = getIntent().getIntExtra("imageAllSize", 9);
        source = getIntent().getIntExtra("source", 0);
        initViews();
        // Images load only after storage permission is granted; on denial a toast is shown and the
        // grid never gets an adapter.
        PermissionHelper.requestStorage(this, new PermissionCallback() {
            @Override
            public void onGranted() {
                loadImages();
            }

            @Override
            public void onDenied(String permission) {
                ToastUtil.showMessage(getString(R.string.Permissons_Not_Camra));
            }
        });

    }
    @Override
    protected void onDestroy() {
        // The scan can end after the screen is gone (also when it is only recreated); its dialog
        // is closed with the screen, so the handler's later dismiss finds it closed.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews(){
        titleLeft = (RelativeLayout) findViewById(R.id.bar_left);
        titleLeft.setOnClickListener(this);
        imageGrid = (GridView) findViewById(R.id.imageGrid);
        imageGrid.setOnScrollListener(new GlideScrollListener(mContext));
        confirmButton = (Button) findViewById(R.id.bar_btn);
        confirmButton.setOnClickListener(this);
        confirmButton.setText("完成");
        confirmButton.setEnabled(false);
    }

    private void loadImages(){
        // Without mounted external storage the screen shows a toast only, with no scan and no
        // dialog.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(ChooseImageActivity.this, "暂无外部存储", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog opens before the thread starts and is closed by message 0 or by
            // onDestroy.
            loadingDialog = DialogHelper.showProgressDialog(mContext, R.string.loading);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    ContentResolver mContentResolver = getContentResolver();
                    String sortOrder = MediaStore.Images.Media.DATE_MODIFIED + " desc";
                    // Sorting by modification date, descending, puts the newest images first.
                    Cursor mCursor = mContentResolver.query(mImageUri, null, null, null, sortOrder);
                    if (mCursor != null) {
                        while (mCursor.moveToNext()) {
                            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                            // GIFs are skipped by file extension, regardless of case, so "a.GIF"
                            // is left out.
                            if(!FileUtil2.getFileExtension(path).toLowerCase().equals("gif"))
                                imagePaths.add(path);
                        }
                        mCursor.close();
                    }
                    // Sent even when the query returns no cursor, so the dialog still closes and
                    // the grid stays empty.
                    handler.sendEmptyMessage(0);
                }
            }).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bar_btn:
                // Disabling the button first keeps a repeat tap from sending the result again
                // while the screen closes.
                confirmButton.setEnabled(false);
                Intent in = new Intent();
                // The cast holds because selectedPaths is created as an ArrayList.
                in.putStringArrayListExtra("imageList", (ArrayList<String>)selectedPaths);
                in.putExtra("source", source);
                setResult(RESULT_OK, in);
                finish();
                break;
            case R.id.bar_left:
                // Finishing without setResult leaves the caller with RESULT_CANCELED.
                finish();
                break;
        }
    }

    public class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null){
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_image_item, null);
                holder.imageView = (ImageView)convertView.findViewById(R.id.id_item_image);
                holder.selectButton = (ImageButton) convertView.findViewById(R.id.id_item_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Every cell is a square of thumbSize by thumbSize.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(thumbSize, thumbSize);
            holder.imageView.setLayoutParams(param);
                if(!TextUtils.isEmpty(imagePaths.get(position))) {
                    ImageLoader.loadLocalImage(imagePaths.get(position), holder.imageView);
                }
            holder.imageView.setColorFilter(null);
            // A new listener is bound each time because a recycled cell now shows a different
            // position.
            holder.imageView.setOnClickListener(new ImageClickListener(holder.imageView, holder.selectButton, position));

            // Selection state is re-applied from selectedPaths, since a recycled cell still looks
            // like the item it showed before.
            if (selectedPaths.contains(imagePaths.get(position))){
                holder.selectButton.setImageResource(R.drawable.pictures_selected);
                holder.imageView.setColorFilter(Color.parseColor("#73000000"));
            } else {
                holder.selectButton.setImageResource(R.drawable.picture_unselected);
                holder.imageView.setColorFilter(null);
            }
            return convertView;
        }
    }
    /**
     * Holds the image and icon bound to one grid position and toggles that image's path in
     * selectedPaths.
     */
    class ImageClickListener implements View.OnClickListener {
        private ImageView image;
        private ImageButton selectIcon;
        private int position;

        public ImageClickListener(ImageView image, ImageButton selectIcon, int position){
            this.image = image;
            this.selectIcon = selectIcon;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            synchronized (this) {
                if (selectedPaths.contains(imagePaths.get(position))){
                    // Removes the path by value, so the first equal entry is dropped.
                    selectedPaths.remove(imagePaths.get(position));
                    selectIcon.setImageResource(R.drawable.picture_unselected);
                    image.setColorFilter(null);
                    handler.sendEmptyMessage(1);
                } else {
                    // The selection is full once picked plus prior images reach the limit, e.g.
                    // limit 9, prior 3 and 6 picked gives 9 ≥ 9, and the dialog reports 6 free
                    // slots.
                    if (selectedPaths.size() + imageSize >= maxImageCount){
                        DialogHelper.showMessageDialog(mContext, String.format(getResources().getString(R.string.circle_choose_images_tips),
                                maxImageCount - imageSize), R.string.circle_choose_images_sure_tips);
                    } else {
                        selectedPaths.add(imagePaths.get(position));
                        selectIcon.setImageResource(R.drawable.pictures_selected);
                        image.setColorFilter(Color.parseColor("#77000000"));
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        }
    }
    /**
     * Caches the cell's child views in its tag so getView does not look them up again.
     */
    class ViewHolder{
        ImageView imageView;
        ImageButton selectButton;
    }
}
