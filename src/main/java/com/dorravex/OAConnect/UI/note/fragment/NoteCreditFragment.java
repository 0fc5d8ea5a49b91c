/*
 * Lists the credit entries of one archive. On view creation it reads archiveId from the fragment
 * arguments and posts one list request; a successful reply's documents array is parsed into models
 * that replace the retry prompt with a list and are also handed to the hosting
 * NoteAnyTimeActivity. Tapping a row opens NoteAddCreditActivity with that entry. When an
 * AddCreditNoteEvent arrives, the matching entry is swapped in place and the adapter is given the
 * list again. Tapping the empty view resends the same request.
 */
package com.dorravex.OAConnect.UI.note.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorravex.OAConnect.Model.eventbus.domain.contacts.AddCreditNoteEvent;
import com.dorravex.OAConnect.Model.note.NoteCreditModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.fragment.BaseNetworkFragment;
import com.dorravex.OAConnect.UI.note.NoteAnyTimeActivity;
import com.dorravex.OAConnect.UI.note.credit.NoteAddCreditActivity;
import com.dorravex.OAConnect.UI.note.parser.NoteParser;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.net.JsonCodec;
import com.dorravex.OAConnect.net.ResponseMessage;
import com.dorravex.OAConnect.view.CommonEmptyView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.util.List;

public class NoteCreditFragment extends BaseNetworkFragment implements AdapterView.OnItemClickListener, CommonEmptyView.EmptyViewClickListener {

    private ListView creditListView;
    private CommonEmptyView emptyView;

    private String archiveId;
    private List<NoteCreditModel> creditList;
    private NoteCreditAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_note_credit, container, false);
        creditListView = (ListView) rootView.findViewById(R.id.note_credit_lv);
        emptyView = (CommonEmptyView) rootView.findViewById(R.id.ll_empty_view);
        // setupViews has to run before loadData because it fills archiveId, which the request
        // sends as toArchiveId.
        setupViews();
        loadData();
        // Registration is guarded because EventBus throws if the same subscriber registers twice,
        // as happens when the view is recreated while this fragment instance lives on.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void setupViews() {
        // The retry prompt is the starting state and is only hidden once a non-empty list is
        // shown.
        emptyView.showRetryPrompt();
        emptyView.setOnClickListener(this);
        creditListView.setOnItemClickListener(this);
        archiveId = getArguments().getString("archiveId");
        LogUtil.log(initTag() + "---archiveId:" + archiveId);
    }

    private void loadData() {
        requestCreditList();
    }

    @Override
    protected void networkCallBack(ResponseMessage responseMessage) {
        // Only request id 1, the list request, is handled. A non-zero server code keeps the retry
        // prompt up so the user can tap to reload.
        switch (responseMessage.resultCode) {
            case 1:
                if (responseMessage.response.code != 0) {
                    emptyView.showRetryPrompt();
                    return;
                }
                JsonArray documents = responseMessage.response.domains.getAsJsonArray("documents");
                creditList = NoteParser.getInstance().parseCreditModels(documents);
                showList();
                break;
        }
    }

    private void showList() {
        // An empty or missing list leaves the retry prompt visible and builds no adapter.
        if(creditList == null || creditList.size() == 0) return;
        emptyView.setVisibility(View.GONE);
        creditListView.setVisibility(View.VISIBLE);
        // A fresh adapter is built on each successful load instead of refreshing the previous one.
        adapter = new NoteCreditAdapter(creditList);
        creditListView.setAdapter(adapter);
        ((NoteAnyTimeActivity)mContext).setCreditList(creditList);
    }

    @Override
    public void onClickCallback() {
        requestCreditList();
    }

    private void requestCreditList() {
        JsonObject attrsObject = new JsonObject();
        attrsObject.addProperty("toArchiveId", archiveId);
        httpPost(1, "", JsonCodec.buildRequest("103005", 1, attrsObject, null));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, NoteAddCreditActivity.class);
        intent.putExtra("archiveId", archiveId);
        // The row position indexes creditList directly, since the adapter was built from this same
        // list and the ListView has no headers.
        intent.putExtra("intent_credit_model_key", creditList.get(position));
        startActivity(intent);
    }

    public void onEventMainThread(AddCreditNoteEvent event) {
        if (event != null && event.noteModel != null) {
            LogUtil.log(initTag() + "---noteModel:" + event.noteModel.title);
            // indexOf relies on NoteCreditModel equality to locate the entry the event carries.
            // The same list object is then handed back to the adapter to redraw.
            creditList.set(creditList.indexOf(event.noteModel), event.noteModel);
            adapter.setListData(creditList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }

}
