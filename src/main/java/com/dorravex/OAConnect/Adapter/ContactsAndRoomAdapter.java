/*
 * Feeds one list view either contacts or chat rooms, chosen by the listType passed to setData
 * together with both lists and a search flag. A listType of 0 selects contacts, 1 selects rooms,
 * and getCount reports zero for any other value. getView inflates or recycles a row and hands it
 * to bindView. bindView reads the row's checked state from one of four shared maps in
 * AppConstants, picked by list kind and search flag, then sets the name and portrait. It shows an
 * alphabet header when the row's index letter differs from the previous row's. setData must be
 * called before the list is shown, since getCount reads the lists.
 */
package com.dorravex.OAConnect.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorravex.OAConnect.Data.constants.AppConstants;
import com.dorravex.OAConnect.Model.ChatRoomModel;
import com.dorravex.OAConnect.Model.contact.Contacts_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.image.ImageLoader;

import java.util.List;
import java.util.regex.Pattern;

public class ContactsAndRoomAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<Contacts_Model> friends;
    private List<ChatRoomModel> rooms;
    /**
     * 0 shows friends and 1 shows rooms; bindView treats every value other than 0 as rooms.
     */
    private int listType = 0;
    private boolean showSearch;

    public ContactsAndRoomAdapter(Context ctx) {
        context = ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Both lists are stored by reference and the view is redrawn; for listType 0 or 1 only the
     * matching list is read, so that one must not be null.
     */
    public void setData(List<Contacts_Model> data, List<ChatRoomModel> rooms, int listType, boolean showSearch) {
        this.friends = data;
        this.rooms = rooms;
        this.listType = listType;
        this.showSearch = showSearch;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        switch (listType) {
            case 0:
                count = friends.size();
                break;
            case 1:
                count = rooms.size();
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a model, so a caller of getItem only gets the
        // index back as an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.shift_send_list_item, null);
            holder.sectionView = (TextView) convertView.findViewById(R.id.txtShowAlpha);
            holder.portraitView = (ImageView) convertView.findViewById(R.id.imvHeaderPortrait);
            holder.nameView = (TextView) convertView.findViewById(R.id.txtName);
            holder.departmentView = (TextView) convertView.findViewById(R.id.txtDepartment);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cbEditSelected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, position);
        return convertView;
    }

    private void bindView(ViewHolder viewHolder, int position) {
        if (listType == 0) {
            Contacts_Model contact = friends.get(position);
            // The row index is kept on the check box as its tag, so code reading that tag learns
            // which row the box belongs to, even after the view has been recycled for another row.
            viewHolder.checkBox.setTag(position);

            Boolean isChecked;
            if (showSearch) {
                isChecked = AppConstants.searchFriendStates.get(position);
            } else {
                isChecked = AppConstants.selectedFriendStates.get(position);
            }
            // The state maps are keyed by row index; a missing entry means unchecked, and setting
            // false explicitly clears a check left by the row this view showed before.
            if (isChecked != null) {
                viewHolder.checkBox.setChecked(isChecked);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
            viewHolder.nameView.setText(contact.getContacts_showName());

            String currentStr = getIndexLetter(friends.get(position).getFullSpell());
            // The first row compares against " ", which getIndexLetter never returns, so row 0
            // always shows its header. For spellings "li", "liu", "wang" the headers read L, none,
            // W; grouping only works if the list is ordered by that spelling.
            String previewStr = (position - 1) >= 0 ? getIndexLetter(friends.get(position - 1).getFullSpell()) : " ";
            if (!previewStr.equals(currentStr)) {
                viewHolder.sectionView.setVisibility(View.VISIBLE);
                viewHolder.sectionView.setText(currentStr);
            } else {
                viewHolder.sectionView.setVisibility(View.GONE);
            }
            // The portrait is requested at 40 dp square, with the default contact drawable used in
            // the ImageLoader call.
            ImageLoader.displayImage(contact.getHeadIcon(), R.drawable.contacts_user_default, CommonUtils.dpToPx(this.context, 40.0F), CommonUtils
                            .dpToPx(this.context, 40.0F),
                    viewHolder.portraitView);
        } else {
            ChatRoomModel room = rooms.get(position);
            viewHolder.checkBox.setTag(position);

            Boolean isChecked;
            // Rooms use their own pair of state maps, so a room and a contact at the same index
            // keep separate checked states.
            if (showSearch) {
                isChecked = AppConstants.searchGroupStates.get(position);
            } else {
                isChecked = AppConstants.selectedGroupStates.get(position);
            }
            if (isChecked != null) {
                viewHolder.checkBox.setChecked(isChecked);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            viewHolder.nameView.setText(room.getroom_topic());

            String currentStr = getIndexLetter(rooms.get(position).getroom_pingyin());
            String previewStr = (position - 1) >= 0 ? getIndexLetter(rooms.get(position - 1).room_pingyin) : " ";
            if (!previewStr.equals(currentStr)) {
                viewHolder.sectionView.setVisibility(View.VISIBLE);
                viewHolder.sectionView.setText(currentStr);
            } else {
                viewHolder.sectionView.setVisibility(View.GONE);
            }
            ImageLoader.displayImage(room.getroom_headico(), R.drawable.chatroom_ico, CommonUtils.dpToPx(this.context, 40.0F), CommonUtils.dpToPx
                            (this.context, 40.0F),
                    viewHolder.portraitView);
        }
    }

    /**
     * Maps a spelling to its header letter: null or blank gives "#", a first non-blank ASCII
     * letter gives that letter upper-cased, and anything else gives "#". For example "  zhang"
     * gives "Z" and "3d" gives "#".
     */
    private String getIndexLetter(String str) {
        String letter;
        if (str == null) {
            letter = "#";
        } else if (str.trim().length() == 0) {
            letter = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + "").matches()) {
                letter = (c + "").toUpperCase();
            } else {
                letter = "#";
            }
        }
        return letter;
    }

    /**
     * Caches the row's child views once per inflated view; getView stores it as the view's tag and
     * reads it back on reuse.
     */
    class ViewHolder {
        TextView sectionView;
        ImageView portraitView;
        TextView nameView;
        TextView departmentView;
        CheckBox checkBox;

    }
}
