package com.dorravex.OAConnect.OCR.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.dorravex.OAConnect.Data.OrcUrlInterfaceEnum;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Model.eventbus.domain.ChatRoomMsgEvent;
import com.dorravex.OAConnect.OCR.BitmapQrDecoder;
import com.dorravex.OAConnect.OCR.OcrManager;
import com.dorravex.OAConnect.OCR.camera.CameraManager;
import com.dorravex.OAConnect.OCR.view.ViewfinderResultPointCallback;
import com.dorravex.OAConnect.OCR.view.ViewfinderView;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.IM.GroupChatActivity;
import com.dorravex.OAConnect.UI.group.GroupApplyJoinActivity;
import com.dorravex.OAConnect.Util.FileUtil;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.UiUtils;
import com.dorravex.OAConnect.Util.image.ImagePathUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import de.greenrobot.event.EventBus;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * 扫一扫：用相机预览逐帧识别二维码/条码，也可以从相册选图识别。
 * 以 from!=0 打开时（网页要结果），把识别内容以结果码209、"i1"返回；否则按内容打开群、名片、公众号或网页。
 */
public class CaptureActivity extends BaseNetWorkActivity implements SurfaceHolder.Callback {
    private static final int MSG_DECODE = 1;
    private static final int MSG_DECODE_SUCCEEDED = 2;
    private static final int MSG_DECODE_FAILED = 3;
    private static final int MSG_QUIT = 4;
    private static final int REQUEST_ALBUM = 20102;

    private CameraManager cameraManager;
    private ViewfinderView viewfinderView;
    private SurfaceView surfaceView;
    private boolean hasSurface = false;
    private boolean previewing = false;
    private int from = 0;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();

    /** Results of the decode thread, on the UI thread. */
    private final Handler resultHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DECODE_SUCCEEDED:
                    stopScanning();
                    handleResult((String) msg.obj);
                    break;
                case MSG_DECODE_FAILED:
                    // Try again with the next preview frame.
                    requestFrame();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_activity);
        initTitleBarBtn(getString(R.string.capture_title), getString(R.string.capture_album));
        from = getIntent().getIntExtra("from", 0);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        bar_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, REQUEST_ALBUM);
            }
        });

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.UPC_A));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ViewfinderResultPointCallback(viewfinderView));
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        cameraManager = new CameraManager(getApplication());
        viewfinderView.setCameraManager(cameraManager);
        SurfaceHolder holder = surfaceView.getHolder();
        if (hasSurface) {
            startScanning(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        stopScanning();
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            startScanning(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void startScanning(SurfaceHolder holder) {
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
        } catch (Exception e) {
            LogUtil.error("CaptureActivity--openDriver--" + e);
            ToastUtil.show(R.string.Permissons_Not_Camra);
            return;
        }
        decodeThread = new HandlerThread("CaptureDecode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                } else if (msg.what == MSG_QUIT) {
                    Looper.myLooper().quit();
                }
            }
        };
        cameraManager.startPreview();
        previewing = true;
        requestFrame();
    }

    private void requestFrame() {
        if (previewing && decodeHandler != null) {
            cameraManager.requestPreviewFrame(decodeHandler, MSG_DECODE);
        }
    }

    /** Runs on the decode thread. */
    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
        if (source != null) {
            try {
                rawResult = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException re) {
                // no code in this frame
            } finally {
                reader.reset();
            }
        }
        if (rawResult != null) {
            resultHandler.obtainMessage(MSG_DECODE_SUCCEEDED, rawResult.getText()).sendToTarget();
        } else {
            resultHandler.sendEmptyMessage(MSG_DECODE_FAILED);
        }
    }

    private void stopScanning() {
        previewing = false;
        resultHandler.removeMessages(MSG_DECODE_SUCCEEDED);
        resultHandler.removeMessages(MSG_DECODE_FAILED);
        if (cameraManager != null) {
            cameraManager.stopPreview();
        }
        if (decodeThread != null) {
            decodeHandler.removeMessages(MSG_DECODE);
            decodeHandler.sendEmptyMessage(MSG_QUIT);
            decodeThread = null;
            decodeHandler = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String text = decodePicture(data.getData());
            if (TextUtils.isEmpty(text)) {
                ToastUtil.show(R.string.capture_no_code);
            } else {
                handleResult(text);
            }
        }
    }

    private String decodePicture(Uri uri) {
        String path = ImagePathUtil.getPathFromUri(this, uri);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Large photos are scaled down to about 1000 px a side before decoding.
        int sampleSize = 1;
        while (options.outWidth / sampleSize > 1000 || options.outHeight / sampleSize > 1000) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : BitmapQrDecoder.decode(bitmap);
    }

    /**
     * A web page that asked for the result gets the text back; otherwise a group code opens the
     * group (or the join request), an app link is looked up (011001/011002) or opened, and any
     * other text is shown.
     */
    private void handleResult(String text) {
        LogUtil.log("CaptureActivity--result:" + text);
        if (from != 0) {
            Intent intent = new Intent();
            intent.putExtra("i1", text);
            setResult(209, intent);
            finish();
            return;
        }
        if (text.toLowerCase().contains("http")) {
            if (!FileUtil.isAppUrl(text)) {
                UiUtils.showQrCodeError(mContext, text);
                return;
            }
            if (text.contains("qr/grp")) {
                String roomId = StringUtils.toSafeString(text.substring(text.indexOf("=") + 1));
                if (ChatRoomDAL.getInstance().existsByRoomId(roomId)) {
                    EventBus.getDefault().post(new ChatRoomMsgEvent("", "", null, 4));
                    Intent intent = new Intent(mContext, GroupChatActivity.class);
                    intent.putExtra("chatRoomID", roomId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, GroupApplyJoinActivity.class);
                    intent.putExtra("roomId", roomId);
                    intent.putExtra("joinType", 3);
                    startActivity(intent);
                }
                finish();
            } else if (!OcrManager.getInstance().isDirectUrl(text)) {
                requestScanResult(text);
            } else {
                OcrManager.getInstance().openUrl(mContext, "二维码扫描内容", text, 1);
                finish();
            }
        } else {
            ToastUtil.showShort(text);
            finish();
        }
    }

    private void requestScanResult(String url) {
        String code = "";
        if (url.contains("scanUserInfo.action")) {
            code = "011002";
        } else if (url.contains("scanPublicAccount.action")) {
            code = "011001";
        }
        JsonObject attrs = new JsonObject();
        attrs.addProperty("code", StringUtils.toSafeString(url.substring(url.indexOf("=") + 1)));
        httpPost(1, getString(R.string.progress_load), JsonCodec.buildRequest(code, 1, attrs, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage message) {
        if (message.resultCode != 1) {
            return;
        }
        JsonObject attrs = message.response.attrs;
        if (message.response.code == 0 && attrs != null && attrs.has("type")) {
            String type = attrs.get("type").getAsString();
            if (type.equals(OrcUrlInterfaceEnum.publicURL.getType())) {
                OcrManager.getInstance().openPublicAccount(mContext, attrs.get("id").getAsString());
            } else if (type.equals(OrcUrlInterfaceEnum.personURL.getType())) {
                OcrManager.getInstance().openPersonInfo(mContext, attrs.get("id").getAsString());
            }
        } else if ((message.response.code == 1 || message.response.code == 2) && attrs != null && attrs.has("url")) {
            OcrManager.getInstance().openUrl(mContext, "", attrs.get("url").getAsString(), 1);
        } else {
            ToastUtil.showShort(message.response.msg);
        }
        finish();
    }
}
