/*
 * Presents a grid of contacts loaded through ContactInterestDao and lets the user toggle a
 * selection on each before confirming or skipping. Data, adapter and listeners are all set up in
 * the constructor, so the grid is filled before the dialog is shown. Toggling changes flags on the
 * shared list objects, which getInterestList returns for the caller to read. Both buttons dismiss
 * the dialog, running an optional callback first.
 */
package com.dorravex.OAConnect.view.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dorravex.OAConnect.Adapter.contacts.ContactInterestAdapter;
import com.dorravex.OAConnect.Manager.contacts.ContactInterestDao;
import com.dorravex.OAConnect.Model.ContactInterestModel;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.LogUtil;

import java.util.List;

public class ContactsInterestDialog extends BaseDialog {

    TextView skipText;
    Button confirmButton;
    GridView gridView;
    List<ContactInterestModel> interestList;
    ContactInterestAdapter adapter;

    public ContactsInterestDialog(Context context) {
        super(context, R.style.dialog_common_transparent);

        contentView = inflater.inflate(R.layout.dialog_contacts_interest, null);

        skipText = (TextView)contentView.findViewById(R.id.dialog_contacts_interest_top_skip);
        confirmButton = (Button)contentView.findViewById(R.id.dialog_contacts_interest_btn);
        gridView = (GridView)contentView.findViewById(R.id.dialog_contacts_interest_gridview);

        loadData();
        setupListeners();
    }

    /**
     * Requests data from ContactInterestDao with arguments 1 and 6; the grid shows exactly the
     * list returned.
     */
    private void loadData() {
        //获得数据库数据
        interestList = ContactInterestDao.getInstance().findPage(1, 6);
        LogUtil.print("ContactInterestManager----dataList--size:" + interestList.size());

        adapter = new ContactInterestAdapter(context);
        adapter.setContacts(interestList);
        gridView.setAdapter(adapter);
    }

    private void setupListeners() {
        // Installs default handlers that only dismiss. Callers can replace the confirm handler
        // through setConfirmListener, while the skip handler can only be set from inside this
        // class.
        setSkipListener(null);
        setConfirmListener(null);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the tapped item's selection flag, then passes the list back to the adapter
                // so the grid redraws with the new state.
                if (!interestList.get(position).isUserSelected()) {
                    interestList.get(position).setUserSelected(true);
                } else {
                    interestList.get(position).setUserSelected(false);
                }

                adapter.setContacts(interestList);

                // Recounts the selected items after each tap, and confirm is enabled only while at
                // least one is selected. For example, selecting two and then clearing one leaves a
                // count of 1, so confirm stays enabled.
                int selectNumber = 0;
                for (int i = 0; i < interestList.size(); i++) {
                    if (interestList.get(i).isUserSelected()) {
                        selectNumber += 1;
                    }
                }

                if (selectNumber > 0) {
                    confirmButton.setEnabled(true);
                }
                else {
                    confirmButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * Wraps the callback so the dialog always dismisses after it runs; a null callback only
     * dismisses. Returns this so calls can be chained.
     */
    private ContactsInterestDialog setSkipListener(final View.OnClickListener onClickListener) {
        if (skipText != null){
            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }

                    dismiss();
                }
            });
        }

        return this;
    }

    public ContactsInterestDialog setConfirmListener(final View.OnClickListener onClickListener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }

                    dismiss();
                }
            });
        }

        return this;
    }

    /**
     * This is the same list instance the grid toggles, so its isUserSelected flags reflect the
     * user's current choices.
     */
    public List<ContactInterestModel> getInterestList() {
        return interestList;
    }
}
