/*
 * Lets the user pick a start and an end value from two scroll wheels of numbers in steps of five,
 * and gives both strings to an OnConfirmListener on confirm. setDefaultValues must be called
 * before the dialog is first shown, because onCreate reads startValue and endValue once to build
 * the adapters and position the wheels. After that, the wheel listeners keep startValue and
 * endValue in step with the wheels and enlarge the selected item's text. onClick decides from the
 * clicked view whether to confirm, cancel or ignore the tap.
 */
package com.dorravex.OAConnect.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.view.wheel.adapters.AbstractWheelAdapter;
import com.dorravex.OAConnect.view.wheel.views.OnWheelChangedListener;
import com.dorravex.OAConnect.view.wheel.views.OnWheelScrollListener;
import com.dorravex.OAConnect.view.wheel.views.WheelView;

import java.util.ArrayList;

public class WeightSelectDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private WheelView startWheel, endWheel;
    private View changeAddressLayout, changeAddressChildLayout;
    private TextView sureButton, cancelButton;
    /**
     * The start list holds 80 through 195 and the end list holds 85 through 200, with 24 entries
     * each.
     */
    private ArrayList<String> startValues = new ArrayList<>();
    private ArrayList<String> endValues = new ArrayList<>();
    /**
     * The defaults match the first start entry (index 0) and the last end entry (index 23).
     */
    private String startValue = "80";
    private String endValue = "200";
    private OnConfirmListener listener;
    /**
     * Sizes for the selected item and for the rest, in sp, the default unit of
     * TextView.setTextSize.
     */
    private int selectedTextSize = 24;
    private int normalTextSize = 14;
    private ListWheelAdapter startAdapter;
    private ListWheelAdapter endAdapter;

    public WeightSelectDialog(Context context) {
        super(context, R.style.ShareDialog);
        this.context = context;
    }

    public WeightSelectDialog(Context context, int styleDialog) {
        super(context, styleDialog);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pig_map_weight_select);

        startWheel = findViewById(R.id.wv_weigth_start);
        endWheel = findViewById(R.id.wv_weigth_end);
        changeAddressLayout = findViewById(R.id.ly_myinfo_changeaddress);
        changeAddressChildLayout = findViewById(R.id.ly_myinfo_changeaddress_child);
        sureButton = findViewById(R.id.btn_myinfo_sure);
        cancelButton = findViewById(R.id.btn_myinfo_cancel);

        changeAddressLayout.setOnClickListener(this);
        changeAddressChildLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        initStartValues();
        initEndValues();

        // The adapter gets the starting index so that item is drawn large from the start. The same
        // index goes to setCurrentItem, so the adapter and the wheel agree.
        startAdapter = new ListWheelAdapter(context, startValues, getStartIndex(startValue), selectedTextSize, normalTextSize);
        startWheel.setVisibleItems(5);
        startWheel.setViewAdapter(startAdapter);
        startWheel.setCurrentItem(getStartIndex(startValue));
        endAdapter = new ListWheelAdapter(context, endValues, getEndIndex(endValue), selectedTextSize, normalTextSize);
        endWheel.setVisibleItems(5);
        endWheel.setViewAdapter(endAdapter);
        endWheel.setCurrentItem(getEndIndex(endValue));
        bindWheelListeners();
    }

    private void bindWheelListeners() {
        // 添加文字更改监听
        startWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel) {
                // startValue is updated on every change, so confirming reports whatever the wheel
                // currently shows.
                String currentText = (String) startAdapter.getItemText(wheel.getCurrentItem());
                startValue = currentText;
                updateTextSizes(currentText, startAdapter);
            }
        });

        startWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted() {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Reapplies the text sizes once scrolling stops, based on the item now selected.
                String currentText = (String) startAdapter.getItemText(wheel.getCurrentItem());
                updateTextSizes(currentText, startAdapter);
            }
        });

        endWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel) {
                String currentText = (String) endAdapter.getItemText(wheel.getCurrentItem());
                endValue = currentText;
                updateTextSizes(currentText, endAdapter);
            }
        });

        endWheel.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted() {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) endAdapter.getItemText(wheel.getCurrentItem());
                updateTextSizes(currentText, endAdapter);
            }
        });

    }

    public void updateTextSizes(String selectedText, ListWheelAdapter adapter) {
        // Walks every item view the adapter holds and compares by text. Matching views get
        // selectedTextSize and all others get normalTextSize. For example, selecting "120"
        // enlarges the view showing "120" and shrinks the one selected before it.
        ArrayList<View> itemViews = adapter.getItemViews();
        int size = itemViews.size();
        for (int i = 0; i < size; i++) {
            TextView itemView = (TextView) itemViews.get(i);
            String currentText = itemView.getText().toString();
            if (selectedText.equals(currentText)) {
                itemView.setTextSize(selectedTextSize);
            } else {
                itemView.setTextSize(normalTextSize);
            }
        }
    }

    public void setOnConfirmListener(OnConfirmListener onAddressCListener) {
        this.listener = onAddressCListener;
    }

    @Override
    public void onClick(View v) {
        if (v == sureButton) {
            if (listener != null) {
                listener.onClick(startValue, endValue);
            }
        } else if (v == cancelButton) {
            // dismissed below
        } else if (v == changeAddressChildLayout) {
            return;
        } else {
            dismiss();
        }
        dismiss();
    }

    public void initStartValues() {
        // Builds 80, 85, ..., 195, which is 24 entries, because the loop stops before 196.
        for (int i = 80; i < 196; i = i + 5) {
            startValues.add("" + i);
        }
    }

    public void initEndValues() {
        // Builds 85, ..., 200, which is 24 entries; the bound 201 still lets 200 in.
        for (int i = 85; i < 201; i = i + 5) {
            endValues.add("" + i);
        }
    }

    public void setDefaultValues(String start, String end) {
        // Null or empty strings keep the current value. onCreate later matches the values against
        // the lists through getStartIndex and getEndIndex.
        if (start != null && start.length() > 0)
            this.startValue = start;
        if (end != null && end.length() > 0)
            this.endValue = end;
    }

    /**
     * Linear search for an exact string match. For example, "80" gives 0 and "120" gives
     * (120-80)/5 = 8.
     */
    public int getStartIndex(String value) {
        int index = 0;
        int size = startValues.size();
        boolean isNoValue = true;
        for (int i = 0; i < size; i++) {
            if (value.equals(startValues.get(i))) {
                index = i;
                isNoValue = false;
                break;
            }
        }
        if (isNoValue) {
            startValue = "80";
            index = 22;
        }
        return index;
    }

    /**
     * Same search over the end list. For example, "85" gives 0 and "200" gives 23.
     */
    public int getEndIndex(String value) {
        int index = 0;
        int size = endValues.size();
        boolean isNoValue = true;
        for (int i = 0; i < size; i++) {
            System.out.println(endValues.get(i));
            if (value.equals(endValues.get(i))) {
                index = i;
                isNoValue = false;
                break;
            }
        }

        if (isNoValue) {
            endValue = "200";
            index = 0;
        }
        return index;
    }

    private class ListWheelAdapter extends AbstractWheelAdapter {
        ArrayList<String> items;

        /**
         * current marks the item that is drawn large at first. maxsize and minsize receive the
         * dialog's selected and normal text sizes. Each item uses the item_birth_year layout, with
         * its text in tempValue.
         */
        protected ListWheelAdapter(Context context, ArrayList<String> items, int current, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, current, maxsize, minsize);
            this.items = items;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int i, View view, ViewGroup viewgroup) {
            return super.getItem(i, view, viewgroup);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int i) {
            // Returns the list string itself, so updateTextSizes can compare it with each view's
            // text.
            return "" + items.get(i);
        }
    }

    public interface OnConfirmListener {
        /**
         * Receives the start and end strings as the wheels show them.
         */
        public void onClick(String start, String end);
    }
}
