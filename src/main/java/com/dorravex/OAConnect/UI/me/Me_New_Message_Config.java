/*
 * Manages new-message notification settings: three switches (notice, sound and vibration) each
 * persist a "true"/"false" system config entry. The notice switch decides whether the sound, bell
 * and vibration rows are visible, and the sound switch decides whether the bell row is visible.
 * Tapping the bell row opens NotifyBellSetActivity, and onResume refreshes the bell label from the
 * "bell_name" entry when the user returns. onCreate restores switch states with loadSwitchStates
 * before bindListeners attaches listeners, so restoring does not trigger saves.
 */
package com.dorravex.OAConnect.UI.me;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.UI.BaseActivity;
import com.dorravex.System.System_ConfigManager;

public class Me_New_Message_Config extends BaseActivity implements View.OnClickListener{

    private SwitchCompat noticeSwitch;
    private SwitchCompat soundSwitch;
    private SwitchCompat shockSwitch;

    private RelativeLayout bellSetLayout;
    private RelativeLayout soundRelative;
    private RelativeLayout shockLayout;
    private TextView bellNameText;
    /**
     * Snapshots read in loadSwitchStates; soundConfig is read again whenever the notice switch is
     * turned on.
     */
    private System_Config_Model noticeConfig;
    private System_Config_Model soundConfig;
    private System_Config_Model shockConfig;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.me_mew_message_config);
        initTitleBar(getString(R.string.me_new_message_title), null);
        noticeSwitch = (SwitchCompat)findViewById(R.id.switch1);
        soundSwitch = (SwitchCompat)findViewById(R.id.switch2);
        shockSwitch = (SwitchCompat)findViewById(R.id.switch3);
        bellSetLayout = (RelativeLayout)findViewById(R.id.rlBellSet);
        soundRelative = (RelativeLayout)findViewById(R.id.sound_relative);
        shockLayout = (RelativeLayout)findViewById(R.id.shock_relative);

        // Must run before bindListeners: setChecked here would otherwise fire the listeners and
        // rewrite the same values.
        loadSwitchStates();
        bellNameText = (TextView)findViewById(R.id.txtBellName);
        // The label comes from the System_Type field of the "bell_name" entry; getBellNameConfig
        // never returns null, so this is safe when no bell has been chosen.
        bellNameText.setText(getBellNameConfig().getSystem_Type());

        bindListeners();
    }

    private void loadSwitchStates() {
        noticeConfig = System_ConfigManager.getInstance().getModel("me_new_message_notice_slidButton");
        soundConfig = System_ConfigManager.getInstance().getModel("me_new_message_sound_slidButton");

        shockConfig = System_ConfigManager.getInstance().getModel("me_new_message_shock_slidButton");

        // With notice off or unsaved, the sound, bell and vibration rows are all hidden and the
        // sound and vibration switches keep their layout defaults. With notice on, each child
        // switch shows its own saved value.
        if(noticeConfig != null){
            if(noticeConfig.getSystem_Value().equals("true")){
                noticeSwitch.setChecked(true);
                //声音开关
                if(soundConfig != null){
                    if(soundConfig.getSystem_Value().equals("true")){
                        soundSwitch.setChecked(true);
                        // The bell row is shown only when both notice and sound are saved as
                        // "true".
                        bellSetLayout.setVisibility(View.VISIBLE);
                    }else{
                        soundSwitch.setChecked(false);
                        bellSetLayout.setVisibility(View.GONE);
                    }
                }else{
                    soundSwitch.setChecked(false);
                    bellSetLayout.setVisibility(View.GONE);
                }

                //震动开关
                if(shockConfig!=null){
                    // Like the other switches, only the exact string "true" counts as on; a
                    // missing entry means off.
                    if(shockConfig.getSystem_Value().equals("true")){
                        shockSwitch.setChecked(true);
                    }else{
                        shockSwitch.setChecked(false);
                    }
                }else{
                    shockSwitch.setChecked(false);
                }

            } else {
                noticeSwitch.setChecked(false);
                soundRelative.setVisibility(View.GONE);
                bellSetLayout.setVisibility(View.GONE);
                shockLayout.setVisibility(View.GONE);
            }
        } else {
            noticeSwitch.setChecked(false);
            soundRelative.setVisibility(View.GONE);
            bellSetLayout.setVisibility(View.GONE);
            shockLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        noticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning notice on saves it and shows the sound and vibration rows. Bell row
                // visibility is then decided from the saved sound value, read fresh here, not from
                // the sound switch's current state.
                if(isChecked){
                    System_Config_Model model = new System_Config_Model();
                    model.setSystem_Name("me_new_message_notice_slidButton");
                    model.setSystem_Value("true");
                    model.setSystem_Type("system_config");
                    model.setSystem_Enable("true");
                    System_ConfigManager.getInstance().save_System_Config(model);
                    soundRelative.setVisibility(View.VISIBLE);

                    // Re-read because soundConfig from loadSwitchStates may be stale after the
                    // sound switch has been toggled on this screen.
                    soundConfig = System_ConfigManager.getInstance().getModel("me_new_message_sound_slidButton");
                    if(soundConfig != null){
                        if(soundConfig.getSystem_Value().equals("true")){
                            bellSetLayout.setVisibility(View.VISIBLE);
                        }else{
                            bellSetLayout.setVisibility(View.GONE);
                        }
                    }else{
                        bellSetLayout.setVisibility(View.GONE);
                    }
                    shockLayout.setVisibility(View.VISIBLE);
                } else {
                    System_Config_Model model = new System_Config_Model();
                    model.setSystem_Name("me_new_message_notice_slidButton");
                    model.setSystem_Value("false");
                    model.setSystem_Type("system_config");
                    model.setSystem_Enable("true");
                    System_ConfigManager.getInstance().save_System_Config(model);
                    soundRelative.setVisibility(View.GONE);
                    bellSetLayout.setVisibility(View.GONE);
                    shockLayout.setVisibility(View.GONE);
                }
            }
        });

        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The sound switch saves its own entry and shows or hides the bell row directly.
                // The row stays reachable only while the notice switch keeps the sound row
                // visible.
                if(isChecked){
                    System_Config_Model model = new System_Config_Model();
                    model.setSystem_Name("me_new_message_sound_slidButton");
                    model.setSystem_Value("true");
                    model.setSystem_Type("system_config");
                    model.setSystem_Enable("true");
                    System_ConfigManager.getInstance().save_System_Config(model);
                    bellSetLayout.setVisibility(View.VISIBLE);
                } else {
                    System_Config_Model model = new System_Config_Model();
                    model.setSystem_Name("me_new_message_sound_slidButton");
                    model.setSystem_Value("false");
                    model.setSystem_Type("system_config");
                    model.setSystem_Enable("true");
                    System_ConfigManager.getInstance().save_System_Config(model);
                    bellSetLayout.setVisibility(View.GONE);
                }
            }
        });

        // The vibration switch only persists its value; no other row depends on it.
        shockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    System_Config_Model model = new System_Config_Model();
                    model.setSystem_Name("me_new_message_shock_slidButton");
                    model.setSystem_Value("true");
                    model.setSystem_Type("system_config");
                    model.setSystem_Enable("true");
                    System_ConfigManager.getInstance().save_System_Config(model);
                } else {
                    System_Config_Model model = new System_Config_Model();
                    model.setSystem_Name("me_new_message_shock_slidButton");
                    model.setSystem_Value("false");
                    model.setSystem_Type("system_config");
                    model.setSystem_Enable("true");
                    System_ConfigManager.getInstance().save_System_Config(model);
                }
            }
        });
        // The bell row is the only view registered with this activity's onClick, which handles
        // just rlBellSet.
        bellSetLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBellSet:
                // The chosen bell is not returned as a result; onResume picks it up from config
                // instead.
                Intent intent = new Intent(this,NotifyBellSetActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate as well as on every return, so a bell saved in NotifyBellSetActivity
        // appears as soon as this screen is visible again.
        bellNameText.setText(getBellNameConfig().getSystem_Type());
    }

    /**
     * Returns the saved "bell_name" entry, or a new empty model when none exists, so callers can
     * read fields without a null check.
     */
    public System_Config_Model getBellNameConfig() {
        System_Config_Model bellModel = System_ConfigManager.getInstance().getModel("bell_name");
        if (bellModel == null) {
            bellModel = new System_Config_Model();
        }
        return bellModel;
    }
}
