/*
 * Renders a filter form from the JSON config in the launching intent's "i1" extra, adding one
 * section per "filter" entry to a container. Depending on "form", a section is a set of choice
 * tags, one or two text inputs, or one or two date fields filled through a date dialog. Each
 * section is tagged with its "param" so the confirm handler can walk the same config array, find
 * the section by tag, read its controls and build a JSON object of param-to-string values. The
 * result goes back with result code 300 under "i1". Reset rebuilds every section from the config
 * defaults.
 */
package com.dorravex.OAConnect.UI.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.OAConnect.Util.LogUtil;
import com.dorravex.OAConnect.Util.StringUtils;
import com.dorravex.OAConnect.Util.ToastUtil;
import com.dorravex.OAConnect.Util.ViewFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

/**
 * 筛选详情页面
 */
public class PigMapFilterActivity extends BaseActivity implements View.OnClickListener,DatePickerDialog.OnDateSetListener {

    /**
     * Parent of every generated section; the tag lookups in onClick and onDateSet search only
     * inside it.
     */
    private LinearLayout container;

    private Button resetButton; // 重置按钮
    private Button confirmButton; // 确认按钮

    /**
     * The config's "filter" entries. Building and collecting both iterate it in the same order, so
     * the two switches on "form" must treat each form the same way.
     */
    private JsonArray filterArray;
    /**
     * Raw "i2" extra; when it is non-empty it is parsed into filterValues, otherwise filterValues
     * stays null.
     */
    private String filterJson = "";
    private JsonObject filterValues;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pigmap_filter);

        container = (LinearLayout)findViewById(R.id.container);
        resetButton = (Button)findViewById(R.id.btn_reset);
        confirmButton = (Button)findViewById(R.id.btn_confirm);

        resetButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // A missing key, a non-object JSON or a parse error lands in the catch below, which shows
        // a toast and leaves the container without sections.
        try {
            String configJson = getIntent().getStringExtra("i1");
            filterJson = getIntent().getStringExtra("i2");
            JsonParser jp = new JsonParser();
            JsonObject config = jp.parse(configJson).getAsJsonObject();
            filterArray = config.get("filter").getAsJsonArray();

            // Title is the config's "name" followed by the localized filter suffix.
            initTitleBar(config.get("name").getAsString() + getString(R.string.map_pig_text_filter), null);

            if(StringUtils.isNotEmpty(filterJson)){
                JsonParser parser = new JsonParser();
                // The cast requires the parsed "i2" to be a JSON object; anything else throws and
                // is handled by the catch.
                filterValues = (JsonObject) parser.parse(filterJson);
            }

            addFilterSections(); // 加入筛选模块
        }
        catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(R.string.map_pig_error_filter);
        }
    }

    private void addFilterSections(){
        // Clearing first lets reset call this again: every section is rebuilt, so typed values and
        // selections are dropped and config defaults return.
        container.removeAllViews();

        //筛选条件集
        for(int i=0;i < filterArray.size();i++){
            JsonObject filterObj = filterArray.get(i).getAsJsonObject();

            // Both "form" and "formControl" must be present or getAsInt throws. A form other than
            // 1, 2 or 3 adds no section.
            int form = filterObj.get("form").getAsInt(); // 表单类型（1选择；2文本输入；3日期）
            int formControl = filterObj.get("formControl").getAsInt(); // 表单控件（选择（1=单选）;输入（2支持范围输入））

            switch (form) {
                // 选择型
                case 1:
                    // For choice sections, formControl 1 maps to a single-select limit of 1; any
                    // other value maps to -1, meaning no limit.
                    addChooseSection(filterObj.get("data").getAsJsonArray(),
                                     filterObj.get("param").getAsString(),
                                     filterObj.get("name").getAsString(),
                                     formControl == 1 ? 1 : -1); // -1:不控制，1:单选
                    break;
                // 文本输入型
                case 2:
                    addInputSection(filterObj.get("data").getAsJsonArray(),
                                    filterObj.get("param").getAsString(),
                                    filterObj.get("name").getAsString(),
                                    formControl);
                    break;
                // 日期型
                case 3:
                    addDateSection(filterObj.get("data").getAsJsonArray(),
                                    filterObj.get("param").getAsString(),
                                    filterObj.get("name").getAsString(),
                                    formControl);
                    break;
            }
        }
    }

    // 添加类型为“选择型”的选项
    private void addChooseSection(JsonArray array,String param,String labelStr, int max_select){
        // A spacer goes in before each section so sections are separated.
        container.addView(ViewFactory.createSpacer10());
        LinearLayout rl = (LinearLayout) inflater.inflate(R.layout.pig_filter_section_choose, null);
        // The param tag is the key onClick uses to find this section again; if two filters share a
        // param, findViewWithTag returns the first match.
        rl.setTag(param);

        TextView label = (TextView)rl.findViewById(R.id.label);
        label.setText(labelStr);

        if(filterValues != null){
            if(filterValues.has(param)) {
                String param_value = filterValues.get(param).getAsString();
                LogUtil.log("addChoose-param_value:" + param_value);
            }
        }

        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> value_list = new ArrayList<String>();


        // Option order fixes the tag positions; onClick maps selected positions back to the
        // "value" at the same index of this data array.
        for(int i=0; i<array.size(); i++){
            JsonObject option = array.get(i).getAsJsonObject();
            list.add(option.get("name").getAsString());
            value_list.add(option.get("value").getAsString());

            LogUtil.log("name:"+option.get("name").getAsString()+";value:"+option.get("value").getAsString());
        }

        TagFlowLayout flowlayout = (TagFlowLayout)rl.findViewById(R.id.flowlayout);
        flowlayout.setMaxSelectCount(max_select); // 1:单选，-1：不限制多选
        // The adapter is raw, so getView receives an Object and casts it to String; the list holds
        // only names.
        TagAdapter<String> tagAdapter = new TagAdapter(list) {
            @Override
            public View getView(FlowLayout layout, int i, Object o) {
                return createTagView(layout, i, (String) o);
            }

            public View createTagView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView)inflater.inflate(R.layout.pig_filter_section_choose_item, parent, false);
                tv.setText(s);
                return tv;
            }
        };

        flowlayout.setAdapter(tagAdapter);

        container.addView(rl);
    }

    // 添加类型为“日期型”的选项
    private void addDateSection(JsonArray array,String param,String labelStr, int formControl){
        // A formControl above 2 builds nothing, and onClick then finds no view for this param and
        // skips it.
        if(formControl > 2) return;

        container.addView(ViewFactory.createSpacer10());
        LinearLayout rl = (LinearLayout) inflater.inflate(R.layout.pig_filter_section_date, null);
        rl.setTag(param);

        TextView label = (TextView)rl.findViewById(R.id.label);
        label.setText(labelStr);

        TextView text1 = (TextView)rl.findViewById(R.id.text1);
        // The field tags become the dialog fragment tag, and onDateSet uses that tag to find the
        // field to fill; param "x" gives tags "xtext1" and "xtext2".
        text1.setTag(param+"text1");
        TextView text2 = (TextView)rl.findViewById(R.id.text2);
        text2.setTag(param+"text2");
        TextView text = (TextView)rl.findViewById(R.id.text);

        // Mode 1 is a single date: the separator and second field are hidden with INVISIBLE, which
        // keeps their layout space. Mode 2 is a range and needs at least two entries in "data". A
        // mode of 0 or less matches neither branch, so both fields stay visible with no config
        // attributes.
        if(formControl == 1){
            JsonObject date1Obj = array.get(0).getAsJsonObject(); // 默认属性：开始日期
            applyTextAttributes(text1, date1Obj);
            text.setVisibility(View.INVISIBLE);
            text2.setVisibility(View.INVISIBLE);
        }
        else if(formControl == 2){
            JsonObject date1Obj = array.get(0).getAsJsonObject(); // 默认属性：开始日期
            applyTextAttributes(text1, date1Obj);

            JsonObject date2Obj = array.get(1).getAsJsonObject(); // 默认属性：结束日期
            applyTextAttributes(text2, date2Obj);
        }

        bindDatePicker(text1);
        // The second field gets a picker only when it is visible, so in single-date mode the
        // hidden field never opens a dialog.
        if(text2.getVisibility() == View.VISIBLE){
            bindDatePicker(text2);
        }

        container.addView(rl);
    }

    /**
     * "placeholder" becomes the hint and "default" becomes the initial text; an absent key leaves
     * that property as the layout set it.
     */
    private void applyTextAttributes(TextView tv, JsonObject attrs){
        if(attrs.has("placeholder")){// 默认属性：占位标签
            tv.setHint(attrs.get("placeholder").getAsString());
        }
        if(attrs.has("default")){// 默认属性：默认值
            tv.setText(attrs.get("default").getAsString());
        }
    }

    // 添加类型为“输入型”的选项
    private void addInputSection(JsonArray array,String param,String labelStr, int formControl){
        // Same rule as date sections: a formControl above 2 adds no section, and onClick skips
        // this param.
        if(formControl > 2) return;

        container.addView(ViewFactory.createSpacer10());
        LinearLayout rl = (LinearLayout) inflater.inflate(R.layout.pig_filter_section_input, null);
        rl.setTag(param);

        TextView label = (TextView)rl.findViewById(R.id.label);
        label.setText(labelStr);

        EditText text1 = (EditText)rl.findViewById(R.id.text1);
        EditText text2 = (EditText)rl.findViewById(R.id.text2);
        TextView text = (TextView)rl.findViewById(R.id.text);

        // Mode 1 shows one input and hides the separator and second input; mode 2 shows a range
        // whose two inputs take attributes from "data" entries 0 and 1.
        if(formControl == 1){
            JsonObject input1Obj = array.get(0).getAsJsonObject();
            applyEditAttributes(text1, input1Obj);
            text.setVisibility(View.INVISIBLE);
            text2.setVisibility(View.INVISIBLE);
        }
        else if(formControl == 2){
            JsonObject input1Obj = array.get(0).getAsJsonObject();
            applyEditAttributes(text1, input1Obj);

            JsonObject input2Obj = array.get(1).getAsJsonObject();
            applyEditAttributes(text2, input2Obj);
        }

        container.addView(rl);
    }

    private void applyEditAttributes(EditText et, JsonObject attrs){
        if(attrs.has("placeholder")){// 默认属性：占位标签
            et.setHint(attrs.get("placeholder").getAsString());
        }
        if(attrs.has("default")){// 默认属性：默认值
            et.setText(attrs.get("default").getAsString());
        }
        // inputType 1 gives a decimal numeric keypad and 2 an integer numeric keypad; any other
        // value keeps the input type from the layout.
        if(attrs.has("inputType")){// 默认属性：数据类型
            switch (attrs.get("inputType").getAsInt()){
                case 1:
                    et.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_CLASS_NUMBER);
                    break;
                case 2:
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 日期弹框
     * */
    private void bindDatePicker(TextView textview){
        // Opens the dialog at the date already in the field, parsed as yyyy-MM-dd, or at today
        // when the field is empty. Text that fails to parse throws into the catch, and no dialog
        // is shown.
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    TextView tv = (TextView)v;

                    Calendar calendar = Calendar.getInstance();
                    if(!"".equals(tv.getText().toString())){
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date = sdf.parse(tv.getText().toString());
                        calendar.setTime(date);
                    }

                    DatePickerDialog dpd = DatePickerDialog.newInstance(PigMapFilterActivity.this,
                            calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH));
                    dpd.setAccentColor(getResources().getColor(R.color.pig_map_theme));
                    // The view's tag becomes the fragment tag, which is how onDateSet later knows
                    // which field was picked.
                    dpd.show(getFragmentManager(), v.getTag().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                          int dayOfMonth) {
        // The picker's month is zero-based, so 1 is added, and month and day are zero-padded:
        // monthOfYear 2 with day 5 is written as "-03-05".
        int month = monthOfYear+1;
        // Looks up the field whose tag equals the dialog's fragment tag, set when the dialog was
        // shown.
        TextView tv = (TextView)container.findViewWithTag(view.getTag());
        tv.setText(year+"-"+(month < 10 ? "0"+month : month)+"-"+(dayOfMonth < 10 ? "0"+dayOfMonth : dayOfMonth));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 确认
            case R.id.btn_confirm:
                // 筛选条件集
                JsonObject resObj = new JsonObject();
                // Walks the config in the same order used to build the sections, so form and
                // formControl here match the section that was built.
                for(int i=0;i < filterArray.size();i++){
                    JsonObject filterObj = filterArray.get(i).getAsJsonObject();

                    int form = filterObj.get("form").getAsInt(); // 表单类型（1选择；2文本输入；3日期）
                    int formControl = filterObj.get("formControl").getAsInt(); // 表单控件（选择（1=单选）;输入（2支持范围输入））
                    String param = filterObj.get("param").getAsString();

                    // Each section is tagged with its param when it is built; a filter that built
                    // no section (formControl above 2) is skipped.
                    View view = container.findViewWithTag(param);
                    if(view == null) continue;

                    String res = "";
                    boolean ischeck = false;
                    switch (form) {
                        // 选择型
                        case 1:
                            JsonArray dataArray = filterObj.get("data").getAsJsonArray();

                            TagFlowLayout flowlayout = (TagFlowLayout)view.findViewById(R.id.flowlayout);
                            // The selected set holds tag positions, not values.
                            Set<Integer> selectList = flowlayout.getSelectedList();

                            // The boxed Integer counter lets contains match the Integer set. Trace
                            // with 3 options, position 1 selected and formControl 2: ",", then
                            // "v1,", then "," gives ",v1,,", trimmed below to ",v1,". With another
                            // formControl, unselected options add nothing, so the same selection
                            // gives "v1".
                            for(Integer num = 0; num < dataArray.size(); num++) {
                                if(selectList.contains(num)) { // 已选中的匹配
                                    JsonObject tempObj = dataArray.get(num).getAsJsonObject();
                                    res += tempObj.get("value").getAsString() + ",";

                                    // The param is sent only if at least one selected option has a
                                    // non-empty value; otherwise it is left out of the result.
                                    if(StringUtils.isNotEmpty(tempObj.get("value").getAsString())){ // 赋值哪些有值的筛选条件
                                        ischeck = true;
                                    }
                                }
                                else{
                                    if(formControl == 2) // 复选添加占位分隔“,”
                                        res += ",";
                                }
                            }
                            // Drops the trailing comma; an empty result is left as it is.
                            if(!"".equals(res))
                                res = res.substring(0,res.length()-1);

                            LogUtil.logDebug("param="+param+";substring-res="+res);

                            if(ischeck)
                                resObj.addProperty(param, res);
                            break;
                        // 文本输入型
                        case 2:
                            EditText text1 = (EditText)view.findViewById(R.id.text1);
                            EditText text2 = (EditText)view.findViewById(R.id.text2);

                            // A single input sends its text. A range sends "first,second" even
                            // when one side is empty, e.g. "10,", and the param is included when
                            // either side has text.
                            res = text1.getText().toString();
                            if(formControl == 2) {
                                res += "," + text2.getText().toString();

                                if(hasValue(text1.getText().toString(), text2.getText().toString())){
                                    ischeck = true;
                                }
                            }
                            else{
                                if(hasValue(res, "")){
                                    ischeck = true;
                                }
                            }

                            if(ischeck)
                                resObj.addProperty(param, res);
                            break;
                        // 日期型
                        case 3:
                            // Dates follow the same rules as text inputs: one field's text, or
                            // "start,end" when either side is filled.
                            TextView text3 = (TextView)view.findViewById(R.id.text1);
                            TextView text4 = (TextView)view.findViewById(R.id.text2);

                            res = text3.getText().toString();
                            if(formControl == 2) {
                                res += "," + text4.getText().toString();

                                if(hasValue(text3.getText().toString(), text4.getText().toString())){
                                    ischeck = true;
                                }
                            }
                            else{
                                if(hasValue(res, "")){
                                    ischeck = true;
                                }
                            }

                            if(ischeck)
                                resObj.addProperty(param, res);
                            break;
                    }
                }

                // 收起软键盘
                hideSoftKeyboard();

                Intent intent = new Intent();
                intent.putExtra("i1", resObj.toString());
                // The caller receives result code 300 and, under "i1", a JSON object holding only
                // the filled params; it is "{}" when nothing was filled.
                setResult(300,intent);
                finish();

                break;
            // 重置
            case R.id.btn_reset:
                // 初始化筛选数据（用于筛选的初始状态）
                addFilterSections();

                break;
        }
    }

    /**
     * True when either string is non-empty; single fields pass "" as the second argument.
     */
    private boolean hasValue(String v1, String v2){
        return StringUtils.isNotEmpty(v1) || StringUtils.isNotEmpty(v2);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The keyboard is hidden after the default back handling runs.
        CommonUtils.hideKeyboard(mContext);
    }
}
