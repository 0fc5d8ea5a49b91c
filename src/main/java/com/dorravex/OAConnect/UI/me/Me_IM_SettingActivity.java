/*
 * Lets the user control instant-messaging behaviour: it restores and saves a "receive new
 * messages" switch as a system config entry, opens the black list screen, and clears all chat
 * history after the user confirms. Clearing runs in this order: the confirm dialog callback shows
 * a progress dialog, clearImMessage queues a task on the shared thread pool, and that task removes
 * files and stored chat entries. The task then posts a result code to the handler, which runs on
 * the main thread, dismisses the same progress dialog and shows a toast. progressDialog is the
 * state shared between the click handler, the handler and onDestroy.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorravex.OAConnect.Data.AppLog;
import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Manager.cache.ChatMessageListCache;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.FileCleaner;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.thirdparty.DialogHelper;
import com.dorravex.System.System_ConfigManager;

import java.io.File;

public class Me_IM_SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tag passed to AppLog by the background clearing task.
     */
    String logTag = "Me_IM_Info";
    private SwitchCompat switchToggle;
    private RelativeLayout clearLayout;
    private RelativeLayout blackLayout;

    /**
     * Assigned only when the user confirms clearing; both the handler and onDestroy dismiss it.
     */
    private MaterialDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_im_info);
        // Views must be looked up before initListeners, which registers listeners on them and sets
        // the switch's checked state.
        initViews();
        initListeners();
    }

    private void initViews() {
        initTitleBar(getString(R.string.me_setting_im), null);
        switchToggle = (SwitchCompat) findViewById(R.id.switch_toggle);
        clearLayout = (RelativeLayout) findViewById(R.id.clear_layout);
        blackLayout = (RelativeLayout) findViewById(R.id.black_layout);
    }

    private void initListeners() {
        blackLayout.setOnClickListener(this);
        clearLayout.setOnClickListener(this);
        // Reads the same key that the change listener below writes, so the switch shows the last
        // saved value.
        System_Config_Model model = System_ConfigManager.getInstance().getModel("me_new_message_receiver_slidButton");

        // Only the exact value "true" checks the switch; any other value, or no saved entry,
        // leaves it unchecked.
        if (model != null) {
            if (model.getSystem_Value().equals("true")) {
                switchToggle.setChecked(true);
            } else {
                switchToggle.setChecked(false);
            }
        } else {
            switchToggle.setChecked(false);
        }
        // The listener is attached after the initial setChecked calls, so restoring the saved
        // state does not write it back to config.
        switchToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change saves a fresh model under the same name, type and enable flag; only
                // the value differs between "true" and "false".
                if (isChecked) {
                    System_Config_Model model = new System_Config_Model();
                    model.setSystem_Name("me_new_message_receiver_slidButton");
                    model.setSystem_Value("true");
                    model.setSystem_Type("system_config");
                    model.setSystem_Enable("true");
                    System_ConfigManager.getInstance().save_System_Config(model);
                } else {
                    System_Config_Model model = new System_Config_Model();
                    model.setSystem_Name("me_new_message_receiver_slidButton");
                    model.setSystem_Value("false");
                    model.setSystem_Type("system_config");
                    model.setSystem_Enable("true");
                    System_ConfigManager.getInstance().save_System_Config(model);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_layout:
                // The confirm callback starts the clear; nothing happens until it runs.
                DialogHelper.showConfirmDialog(mContext, R.string.me_clear_dialog_message, R.string.confirm, R.string.cancel,
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The dialog is stored before clearImMessage queues work, because
                                // the handler later dismisses this field.
                                progressDialog = DialogHelper.showProgressDialog(mContext, R.string.progress_shanchu);
                                clearImMessage();
                            }
                        });
                break;
            case R.id.black_layout:
                Intent in = new Intent(mContext, Me_Black_List.class);
                startActivity(in);
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Null when the user never confirmed a clear; otherwise the dialog is dismissed so it is
        // not left attached to a destroyed activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void clearImMessage() {
        // File and database deletion run on the thread pool rather than the main thread; the task
        // name identifies this job to the pool.
        ThreadPoolTask taskObject = new ThreadPoolTask();
        taskObject.setTaskName("Me_IM_Info_clearImMessage");
        taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                try {
                    AppLog.debug(logTag, "==========runInBackground=====clearImMessage====================");
                    // Cleans the image, media and file directories in one call before the database
                    // rows are removed.
                    FileCleaner.getInstance().cleanAndMeasure(new File(AppConstants.imageDir),
                            new File(AppConstants.mediaDir), new File(AppConstants.fileDir));
                    // The stored chat list is deleted before the in-memory cache is cleared, so
                    // the cache cannot be reloaded with rows that are about to go.
                    ChatMessageListManager.getInstance().deleteAll();
                    ChatMessageListCache.getInstance().clear();
                    // UI work cannot run on this pool thread, so success is reported by sending
                    // code 1502 to the handler.
                    handler.obtainMessage(1502).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(1403).sendToTarget();
                }
            }
        });
        ThreadPoolHelper.getTaskManager().execute(taskObject);
    }

    /**
     * Created without an explicit Looper while the activity is constructed, so handleMessage runs
     * on the main thread. Each known code dismisses the progress dialog and shows its own toast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1502:
                    progressDialog.dismiss();
                    ToastUtil.showToast("已成功清除所有聊天记录");
                    break;
                case 1403:
                    progressDialog.dismiss();
                    ToastUtil.showToast("删除失败");
                    break;

            }
        }
    };
}
