/*
 * Lists a group's shared files page by page, with search, upload and delete. When online, each
 * page comes from the server (result code 2) and is stored through FileManagerDAL.importJson; when
 * offline, it is read from local storage ten rows at a time. Both paths hand the page to
 * messageHandler, which appends it to fileList, or replaces fileList after a reload. reloadFiles
 * resets pageIndex to zero and sets isRefreshing; it runs on pull-to-refresh, search input, a
 * successful delete (result code 1) and the upload broadcast. Scrolling to the last row advances
 * pageIndex and loads the next page.
 */
package com.dorravex.OAConnect.UI.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.chat2.GroupFileAdapter;
import com.dorravex.OAConnect.Manager.dao.ChatRoomDAL;
import com.dorravex.OAConnect.Manager.dao.FileManagerDAL;
import com.dorravex.OAConnect.Model.RoomfileManager_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseNetWorkActivity;
import com.dorravex.OAConnect.UI.ChoiceDialogHelper;
import com.dorravex.OAConnect.UI.Control.PullListView;
import com.dorravex.OAConnect.UI.IM.FileBrowseActivity;
import com.dorravex.OAConnect.UI.IM.FileLoadActivity;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.NetworkUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/*
 *Group file management activity
 */
public class GroupFileActivity extends BaseNetWorkActivity implements View.OnClickListener, PullListView.OnRefreshListener {
    /**
     * Request code used when opening the file browser for an upload.
     */
    private final static int UPLOAD_REQUEST_CODE = 1010;
    /**
     * Registered in onCreate only when the intent has extras, and unregistered in onDestroy.
     */
    FileRefreshReceiver refreshReceiver;
    /**
     * Long-press menu for a file row; choosing option 1 deletes that file.
     */
    ChoiceDialogHelper fileActionMenu;
    private Button uploadButton;
    private Button searchButton;
    private EditText searchEdit;
    private PullListView fileListView;
    private TextView emptyTipText;
    private IntentFilter refreshFilter;
    private String roomId = "";
    /**
     * Zero-based page number, sent as currentPage online and used as the page offset offline.
     */
    int pageIndex = 0;
    /**
     * Tells messageHandler that the next page starts a fresh list; the handler clears it after
     * use.
     */
    private boolean isRefreshing = false;
    private LinearLayout uploadLayout;
    private GroupFileAdapter fileAdapter;
    /**
     * fileList collects every page shown so far, while loadedFiles holds only the most recent
     * page.
     */
    private List<RoomfileManager_Model> fileList = new ArrayList(); // Used to display files
    List<RoomfileManager_Model> loadedFiles = new ArrayList(); // Files loaded from local or network
    private CommonEmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_file);
        initTitleBar("群文件", null);
        try {
            if (getIntent() != null && getIntent().getExtras() != null) {
                roomId = getIntent().getExtras().getString("chatRoomID");
                fileActionMenu = new ChoiceDialogHelper(mContext);
                initViews();
                bindListeners();
                fileAdapter = new GroupFileAdapter(this);
                fileAdapter.setFiles(fileList);
                fileListView.setAdapter(fileAdapter);
                refreshReceiver = new FileRefreshReceiver();
                refreshFilter = new IntentFilter();
                // Only intents with this action reach FileRefreshReceiver.
                refreshFilter.addAction("com.nxin.tlw.GroupFileUpActivity.ChatRoomFileListRef");
                registerReceiver(refreshReceiver, refreshFilter);
                // The first load runs with isRefreshing false, so its page is simply appended to
                // the empty fileList.
                loadPage();
            }
        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refreshReceiver);
    }

    void initViews() {
        uploadButton = findViewById(R.id.btnUploadFile);
        searchButton = findViewById(R.id.contacts_search_button);
        searchEdit = findViewById(R.id.edtMessageSearch);
        fileListView = findViewById(R.id.lsvFileList);
        emptyTipText = findViewById(R.id.txtNotFileTag);

        // The title is the room topic stored locally for roomId.
        bar_title.setText(ChatRoomDAL.getInstance().getTopicByRoomId(roomId));
        searchEdit.setHint("请输入搜索文件名");
        uploadLayout = findViewById(R.id.linLayUploadFile);
        emptyView = findViewById(R.id.ll_empty_view);
        emptyView.showEmpty("暂时没有群文件");
        fileListView.setEmptyView(emptyView);
    }

    void bindListeners() {
        bar_left.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        fileListView.setonRefreshListener(this);
        fileListView.setOnScrollListener(new ScrollLoadListener());
        fileListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The file is read from the tag on the row view, not looked up by position in
                // fileList.
                RoomfileManager_Model fileModel = (RoomfileManager_Model) view.getTag(R.id.group_file_up_tag);
                fileActionMenu.showFileOptions(fileModel);
                return true;
            }
        });
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RoomfileManager_Model fileModel = (RoomfileManager_Model) view.getTag(R.id.group_file_up_tag);
                Intent intent = new Intent(GroupFileActivity.this, FileLoadActivity.class);
                intent.putExtra("groupFile", fileModel);
                intent.putExtra("type", "groupFile");
                startActivity(intent);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the keyboard's search action is handled; other actions return false and
                // keep their default behavior.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    reloadFiles();
                    result = true;
                }
                return result;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing hides the upload row and turns the search button yellow; clearing the
                // text brings both back.
                if (searchEdit.getText().length() > 0) {
                    searchButton.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.contacts_search_button_yellow_shape));
                    uploadLayout.setVisibility(View.GONE);
                } else {
                    uploadLayout.setVisibility(View.VISIBLE);
                    searchButton.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.contacts_search_button_grey_shape));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reloads on every change, including clearing the text, so an empty box lists all
                // files again.
                reloadFiles();
            }
        });
        fileActionMenu.setItemClickListener(new ChoiceDialogHelper.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int position, Object obj) {
                RoomfileManager_Model fileModel = (RoomfileManager_Model) obj;
                // Only option 1 acts; it deletes by the file's GUID.
                if (position == 1) {
                    deleteGroupFile(fileModel.getfile_GUID());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                finish();
                break;
            case R.id.contacts_search_button:
                // The button ignores blank or whitespace-only text; typing already triggers
                // reloads on its own.
                if (!searchEdit.getText().toString().trim().equals("")) {
                    reloadFiles();
                }
                break;
            case R.id.btnUploadFile:
                Intent intent = new Intent(this, FileBrowseActivity.class);
                intent.putExtra("selectType", 1);
                startActivityForResult(intent, UPLOAD_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 50104 from the browser is handled; it forwards the chosen file path and
        // roomId to the upload screen.
        if (resultCode == 50104) {
            Intent intent = new Intent(GroupFileActivity.this, GroupFileUpActivity.class);
            intent.putExtra("chatRoomID", roomId);
            intent.putExtra("filePath", data.getExtras().getString("filePath"));
            startActivityForResult(intent, 1555);
        }
    }

    @Override
    public void onRefresh() {
        reloadFiles();
    }

    /**
     * Clears pending tasks, marks the next page as a fresh list and restarts from page 0.
     */
    public synchronized void reloadFiles() {
        clearAllTask();
        isRefreshing = true;
        pageIndex = 0;
        loadPage();
    }

    /**
     * Online, it posts roomId, the page number as a string and the trimmed search text. Offline,
     * it reads ten rows for the page, so pageIndex 2 gives the third ten, without applying the
     * search text. Both results go through messageHandler.
     */
    public synchronized void loadPage() {
        if (NetworkUtil.getInstance().isConnected()) {
            JsonObject attrsObj = new JsonObject();
            attrsObj.addProperty("roomId", roomId);
            attrsObj.addProperty("currentPage", "" + pageIndex);
            attrsObj.addProperty("searchName", searchEdit.getText().toString().trim());
            httpPost(2, null, JsonCodec.buildRequest("009003", 1, attrsObj, null));
            LogUtil.log("" + JsonCodec.buildRequest("009003", 1, attrsObj, null));
        } else {
            FileManagerDAL chatroomfiledal = new FileManagerDAL(getApplicationContext());
            loadedFiles = chatroomfiledal.queryByRoomPage(roomId, pageIndex, 10);
            Bundle bundle = new Bundle();
            bundle.putSerializable("list", (Serializable) loadedFiles);
            Message message = messageHandler.obtainMessage();
            message.setData(bundle);
            messageHandler.sendMessage(message);
        }
    }

    /**
     * Posts the delete with result code 1; a successful reply triggers reloadFiles from page 0.
     */
    private void deleteGroupFile(String file_GUID) {
        JsonObject attrsObj = new JsonObject();
        attrsObj.addProperty("fileCode", file_GUID);
        httpPost(1, getString(R.string.progress_shanchu),
                JsonCodec.buildRequest("009002", 1, attrsObj, null));
        LogUtil.log("" + JsonCodec.buildRequest("009002", 1, attrsObj, null));
    }

    /**
     * Created during field setup on the UI thread, so every page is merged and drawn on that
     * thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            List<RoomfileManager_Model> tempList = (List<RoomfileManager_Model>) msg.getData().getSerializable("list");
            LogUtil.log("group-file-refresh:" + isRefreshing);
            if (isRefreshing) {
                fileList.clear();
                isRefreshing = false;
                // The no-result text appears only for the first page of a non-empty search. It
                // hides the list and shows the HTML-escaped search term inside the message.
                if (tempList.size() < 1 && pageIndex == 0 && !searchEdit.getText().toString().trim().equals("")) {
                    String contentHtml = "暂未搜到“<font color=\"#ff5555\">" + TextUtils.htmlEncode(searchEdit.getText().toString()) + "</font>”相关文件";
                    Spanned htmlTextName = Html.fromHtml(contentHtml);
                    emptyTipText.setVisibility(View.VISIBLE);
                    fileListView.setVisibility(View.GONE);
                    emptyTipText.setText(htmlTextName);
                } else {
                    fileListView.setVisibility(View.VISIBLE);
                    emptyTipText.setVisibility(View.GONE);
                }
            }
            fileList.addAll(tempList);
            fileListView.onRefreshComplete();
            // The first page scrolls to the top; later pages keep the current scroll position.
            fileListView.setSelection(pageIndex == 0 ? 0 : fileListView.getFirstVisiblePosition());
            // Passes the whole accumulated list and the current search text to the adapter.
            fileAdapter.setFilesWithKeyword(fileList, searchEdit.getText().toString());
        }
    };

    @Override
    protected void networkCallBack(ResponseMessage message) {
        switch (message.resultCode) {
            case 2:
                // importJson builds the page from the reply's attrs and its fileInfoList array.
                if (message.response.code == 0) {
                    FileManagerDAL chatroomfiledal = new FileManagerDAL(getApplicationContext());
                    JsonObject domainObject = message.response.domains;
                    JsonObject attrsObject = message.response.attrs;
                    JsonArray array = domainObject.get("fileInfoList").getAsJsonArray();
                    loadedFiles = chatroomfiledal.importJson(attrsObject, array);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("list", (Serializable) loadedFiles);
                    Message message2 = messageHandler.obtainMessage();
                    message2.setData(bundle);
                    messageHandler.sendMessage(message2);
                }
                else {
                    ToastUtil.show(message.response.msg);
                }
                break;
            case 1:
                if (message.response.code == 0) {
                    reloadFiles();
                }
                else {
                    ToastUtil.show(message.response.msg);
                }
                break;
        }
    }

    class FileRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null
                    && intent.getAction().equals("com.nxin.tlw.GroupFileUpActivity.ChatRoomFileListRef")) {
                reloadFiles();
            }
        }
    }

    class ScrollLoadListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // Scroll to the bottom automatically loads data
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // Fires when scrolling stops with the last row visible. For example, with 10
                    // rows, stopping at position 9 increments pageIndex to 1 and loads that page.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        pageIndex++;
                        loadPage();
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
}
