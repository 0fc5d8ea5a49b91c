/*
 * Shows an archive's note records with pull-to-refresh paging. The list first fills from
 * NoteAnyTimeDao's local copy, then posts a request for the newest records. On success that page
 * replaces the list and the local store, while pulling up requests the page after lastNoteId and
 * appends it. A delete confirmed in the adapter posts a delete request, and a successful reply
 * removes the note from both store and list. EventBus events insert new notes at the top and swap
 * in notes whose local video path changed.
 */
package com.dorravex.OAConnect.UI.note.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorravex.OAConnect.Manager.contacts.NoteAnyTimeDao;
import com.dorravex.OAConnect.Model.eventbus.domain.BaseChatMsgEvent;
import com.dorravex.OAConnect.Model.eventbus.domain.contacts.AddNoteEvent;
import com.dorravex.OAConnect.Model.note.NoteAnyTimeModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.fragment.BaseNetworkFragment;
import com.dorravex.OAConnect.UI.note.parser.NoteParser;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.thirdparty.glide.GlideScrollListener;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NoteRecordFragment extends BaseNetworkFragment implements NoteRecordAdapter.NoteDeleteListener, CommonEmptyView.EmptyViewClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView recordListView;
    private CommonEmptyView emptyView;

    private String archiveId;
    private List<NoteAnyTimeModel> records;
    /**
     * The note whose delete reply is pending; the reply handler uses it to know what to remove. A
     * second delete sent before the first reply overwrites it.
     */
    private NoteAnyTimeModel selectedRecord;
    private NoteRecordAdapter adapter;
    private View footerView;
    /**
     * noteId of the current last record, sent as rid to fetch the page after it. While empty,
     * requestRecords omits rid and the first page is requested.
     */
    private String lastNoteId = "";
    /**
     * Refresh (1) never sends a request, so a response arriving in mode 1 belongs to the first load.
     */
    private int loadMode = 0; //0: 首次加载   1: 刷新   2: 加载更多
    /**
     * Keeps the end footer from being added twice. It is cleared when deletes drop the list below
     * 4 records and the footer is removed.
     */
    private boolean footerAdded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroy; the guard avoids EventBus's error on a
        // repeat registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.log(initTag() + "--onCreateView---");
        View rootView = inflater.inflate(R.layout.fragment_note_record, container, false);
        recordListView = (PullToRefreshListView) rootView.findViewById(R.id.note_record_lv);
        emptyView = (CommonEmptyView) rootView.findViewById(R.id.ll_empty_view);
        recordListView.setOnRefreshListener(this);
        // BOTH enables pull-down and pull-up. It is switched to DISABLED once a reply holds fewer
        // than 10 records.
        recordListView.setMode(PullToRefreshBase.Mode.BOTH);
        recordListView.setOnScrollListener(new GlideScrollListener(mContext));
        emptyView.setOnClickListener(this);
        archiveId = getArguments().getString("archiveId");
        LogUtil.log(initTag() + "---archiveId:" + archiveId);
        initAdapter();
        return rootView;
    }

    private void initAdapter() {
        // Cached records show at once while the network request runs. A missing cache starts as an
        // empty list so the later size checks and adds have a list to work on.
        records = NoteAnyTimeDao.getInstance().findByArchiveId(archiveId);
        if (records == null) {
            records = new ArrayList<>();
        }
        adapter = new NoteRecordAdapter(mContext, records);
        adapter.setDeleteListener(this);
        recordListView.setAdapter(adapter);
        requestRecords("");
    }

    private void requestRecords(String rid) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("toArchiveId", archiveId);
        if (!TextUtils.isEmpty(rid))
            jsonObject.addProperty("rid", rid);
        // First loads and later pages both use request id 1, so networkCallBack tells them apart
        // by loadMode, not by the id.
        httpPost(1, "", JsonCodec.buildRequest("103003", 1, jsonObject, null));
    }

    @Override
    protected void networkCallBack(ResponseMessage responseMessage) {
        switch (responseMessage.resultCode) {
            case 1:
                // Ends the pull-up spinner when this reply answers a page request.
                if (recordListView.isRefreshing()) {
                    recordListView.onRefreshComplete();
                }

                if (responseMessage.response.code != 0) {
                    // With nothing listed, a failed load shows the retry prompt. With records
                    // already shown, only a toast with the server message appears.
                    if (records.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.showRetryPrompt();
                    } else {
                        ToastUtil.show(responseMessage.response.msg);
                    }
                    return;
                }

                JsonArray documents = responseMessage.response.domains.getAsJsonArray("documents");
                List<NoteAnyTimeModel> noteModelList = NoteParser.getInstance().parseAnyTimeModels(documents, archiveId);
                LogUtil.log(initTag() + "---networkCallBack--listData.size:" + noteModelList.size());
                // A page of fewer than 10 is taken as the last one, so both pull directions are
                // disabled. For example, a first load returning 7 records disables pulling and,
                // being between 4 and 9, also adds the end footer.
                if (noteModelList.size() < 10) {
                    recordListView.setMode(PullToRefreshBase.Mode.DISABLED);
                }
                // Modes 0 and 1 replace the whole list with the server page and store it; mode 2
                // appends the page.
                if (loadMode != 2) {
                    records = keepLocalVideoPaths(records, noteModelList); //保留之前客户端发送视频地址
                    NoteAnyTimeDao.getInstance().replaceAll(records);
                    if (records.size() >= 4 && records.size() < 10) {
                        showLoadMoreFooter();
                    }
                } else if (loadMode == 2) {
                    if (noteModelList.size() < 10) {
                        showLoadMoreFooter();
                    }
                    // Appended pages go to the in-memory list only and are not written to
                    // NoteAnyTimeDao.
                    records.addAll(noteModelList);
                }
                // lastNoteId follows the current tail, so the next pull-up continues after the
                // last record shown.
                if (records.size() > 0)
                    lastNoteId = records.get(records.size() - 1).noteId;
                showRecords(records);
                break;

            case 2: //delete
                if (responseMessage.response.code != 0) {
                    ToastUtil.show(responseMessage.response.msg);
                    return;
                }
                NoteAnyTimeDao.getInstance().deleteByNoteId(selectedRecord);
                records.remove(records.indexOf(selectedRecord));
                showRecords(records);
                // Below 4 records the end footer is removed and footerAdded is cleared, so the
                // footer can be added again later.
                if (records.size() < 4) {
                    ((ListView) recordListView.getRefreshableView()).removeFooterView(footerView);
                    footerAdded = false;
                }
                break;
        }
    }

    /* 刷新时保留本地仍存在的视频路径 */
    private List<NoteAnyTimeModel> keepLocalVideoPaths(List<NoteAnyTimeModel> listData, List<NoteAnyTimeModel> noteModelList) {
        // For each old record whose videoPath still names an existing file and that equals a model
        // in the new page, the path is copied onto that new model so it survives the replace.
        for (int i = 0; i < listData.size(); i++) {
            String videoPath = listData.get(i).videoPath;
            if (!TextUtils.isEmpty(videoPath) && new File(videoPath).exists() && noteModelList.contains(listData.get(i))) {
                noteModelList.get(noteModelList.indexOf(listData.get(i))).videoPath = videoPath;
            }
        }
        // Returns the new page, not listData, so the caller swaps its list for it.
        return noteModelList;
    }

    private void showLoadMoreFooter() {
        if (!footerAdded) {
            // A fresh footer view is inflated on each add after a removal. It is a static
            // end-of-list row whose text comes from pull_to_load_more_complete.
            footerView = View.inflate(mContext, R.layout.pull_to_refresh_footer, null);
            TextView mFooterText = (TextView) footerView.findViewById(R.id.tv_load_more);
            LinearLayout result_footer = (LinearLayout) footerView.findViewById(R.id.result_footer);
            mFooterText.setText(getString(R.string.pull_to_load_more_complete));
            result_footer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.bg_common));
            ((ListView) recordListView.getRefreshableView()).addFooterView(footerView);
            footerAdded = true;
        }
    }

    private void showRecords(List<NoteAnyTimeModel> noteModelList) {
        // An empty list hides the list view entirely and shows the no-records message rather than
        // the retry prompt.
        if (noteModelList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.showEmpty(mContext.getString(R.string.has_no_records));
            recordListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recordListView.setVisibility(View.VISIBLE);
            // The adapter is given this same list object, so in-place changes to records appear on
            // the next setRecords call.
            adapter.setRecords(noteModelList);
        }
    }

    @Override
    public void onDelete(NoteAnyTimeModel noteModel) {
        // selectedRecord is set before the request so the reply can find the note. Request id 2
        // routes the reply to the delete branch and shows a loading message.
        selectedRecord = noteModel;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("rid", noteModel.noteId);
        httpPost(2, mContext.getString(R.string.loading_public), JsonCodec.buildRequest("103002", 1, jsonObject, null));
    }

    public void onEventMainThread(AddNoteEvent event) {
        if (event != null && event.noteModel != null) {
            // The new note goes to index 0, the top of the list, and the view scrolls there so it
            // is visible.
            records.add(0, event.noteModel);
            showRecords(records);
            ((ListView) recordListView.getRefreshableView()).setSelection(0);
            // Same 4-record threshold that the first-load and delete paths use for the footer.
            if (records.size() >= 4) {
                showLoadMoreFooter();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { //刷新时不请求数据，只结束刷新状态
        // Only the mode changes here. The refresh indicator is dismissed after a fixed 600 ms.
        loadMode = 1;
        recordListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                recordListView.onRefreshComplete();
            }
        }, 600);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { //加载更多
        // Mode 2 makes the next id-1 reply append after the current tail instead of replacing the
        // list.
        loadMode = 2;
        requestRecords(lastNoteId);
    }

    @Override
    public void onClickCallback() {
        // A retry from the empty view asks for the first page.
        requestRecords("");
    }

    public void onEventMainThread(BaseChatMsgEvent event) {
        // An event type of -1 carries nothing. Only updateNoteVideoPath is handled here.
        if (event != null && (event.getEventType() != -1)) {
            if (event.getEventType() == event.updateNoteVideoPath) {
                NoteAnyTimeModel noteModel = event.getNoteModel();
                if (noteModel != null) {
                    LogUtil.log(initTag() + "----videoFilePath:" + noteModel.videoPath);
                    // The updated note is written to the store even when it is not in the
                    // displayed list.
                    NoteAnyTimeDao.getInstance().insert(noteModel);
                    // indexOf depends on model equality; a note missing from records gives -1 and
                    // the list is left as it is.
                    int index = records.indexOf(noteModel);
                    if (index >= 0) {
                        records.set(index, noteModel);
                        showRecords(records);
                    }
                }
            }
        }
    }

}
