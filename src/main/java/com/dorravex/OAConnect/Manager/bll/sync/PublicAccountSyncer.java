/*
 * Runs a full incremental sync of a server payload on a background pool thread and reports the
 * outcome to the UI through a Handler. startSync reads the named arrays from the domains object
 * and passes them, in a fixed order, to the contact, room, public account, menu, version,
 * blacklist and circle helpers. It then sends message 10003, or 10004 if an exception escapes.
 * syncPublicAccounts is a narrower variant for account additions that announces changes on the
 * EventBus. isSync and setSync keep a persisted isSync flag in the system configuration store.
 */
package com.dorravex.OAConnect.Manager.bll.sync;

import android.os.Handler;

import com.dorravex.OAConnect.Manager.bll.circle.CirclePostTypeService;
import com.dorravex.OAConnect.Manager.bll.circle.CircleInfoService;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.System_Config_Model;
import com.dorravex.OAConnect.Model.eventbus.domain.im.UpdatePublicAccountEvent;
import com.dorravex.System.System_ConfigManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

public class PublicAccountSyncer {
    /**
     * synchronized covers only building and submitting the task. The work itself runs later on a
     * pool thread, so two calls can still execute at the same time. domains and attrs are captured
     * by reference, so the task sees any change made to them before it runs.
     */
    public synchronized void startSync(JsonObject domains, JsonObject attrs, Handler handler) {
        ThreadPoolTask taskObject=new ThreadPoolTask();
        taskObject.setTaskName("MainActivity_SyncDataThread");
        taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                try {

                    // getAsJsonArray yields null for any absent key, and that null is passed on
                    // unchanged; the menu helpers treat it as nothing to do.
                    JsonArray jsonArrayAddUserList=domains.getAsJsonArray("addUserList");
                    JsonArray jsonArrayDelUserList=domains.getAsJsonArray("delUserList");
                    JsonArray jsonArrayAddRoomList=domains.getAsJsonArray("addRoomList");
                    JsonArray jsonArrayDelRoomList=domains.getAsJsonArray("delRoomList");
                    JsonArray jsonArrayAddAttentionAccountList=domains.getAsJsonArray("addAttentionAccountList");
                    JsonArray jsonArrayDelAttentionAccountList=domains.getAsJsonArray("delAttentionAccountList");
                    JsonArray jsonArrayAddServiceAccountList=domains.getAsJsonArray("addServiceList");
                    JsonArray jsonArrayDelServiceAccountList=domains.getAsJsonArray("delServiceList");
                    JsonArray jsonArrayhiddenAccountList=domains.getAsJsonArray("hiddenAccountList");
                    JsonArray jsonArrayAddBlackList=domains.getAsJsonArray("addBlack");

                    JsonArray jsonArrayDelBlackList=domains.getAsJsonArray("delBlack");//取消黑名单限制

                    // For each kind of data, deletions run before additions, so an entry named in
                    // both arrays is removed first and then written back. The boolean results are
                    // not checked, so a failed step neither stops later steps nor changes the
                    // message sent.
                    ContactSync.getInstance().deleteContacts(jsonArrayDelUserList);//删除联系人信息
                    ContactSync.getInstance().addContacts(jsonArrayAddUserList);//添加联系人信息
                    ChatRoomSync.getInstance(). deleteRooms(jsonArrayDelRoomList);//删除群组信息
                    ChatRoomSync.getInstance().addRooms(jsonArrayAddRoomList);

                    PublicAccountListSync.getInstance().deleteAttentionAccounts(jsonArrayDelAttentionAccountList);
                    PublicAccountListSync.getInstance().addAttentionAccounts(jsonArrayAddAttentionAccountList);
                    PublicAccountListSync.getInstance().deleteServiceAccounts(jsonArrayDelServiceAccountList);
                    PublicAccountListSync.getInstance().addServiceAccounts(jsonArrayAddServiceAccountList);
                    // Menus are synced after the account lists and reuse the same arrays. Unlike
                    // the list helpers, the menu helpers do not catch exceptions, so a malformed
                    // element here jumps to the failure message and skips the version, blacklist
                    // and circle steps.
                    PublicAccountMenuSync.getInstance().deleteAttentionMenus(jsonArrayDelAttentionAccountList);
                    PublicAccountMenuSync.getInstance().addAttentionMenus(jsonArrayAddAttentionAccountList);
                    PublicAccountMenuSync.getInstance().deleteServiceMenus(jsonArrayDelServiceAccountList);
                    PublicAccountMenuSync.getInstance().addServiceMenus(jsonArrayAddServiceAccountList);

                    //版本更新信息
                    GroupSyncManager.getInstance().syncVersions(attrs);


                    //隐藏公众的账号
                    PublicAccountListSync.getInstance(). hideAccounts(jsonArrayhiddenAccountList);

                    //取消黑名单
                    BlacklistSync.getInstance().deleteBlacklist(jsonArrayDelBlackList);

                    //黑名单
                    BlacklistSync.getInstance().addBlacklist(jsonArrayAddBlackList);

                    // Circle data is optional: each key is checked with has before it is read, and
                    // removals are applied before additions.
                    if(domains.has("deleteCircle")) {
                        // 获取删除圈子数组
                        JsonArray jsonArrayDeleteCircleInfoList = domains.getAsJsonArray("deleteCircle");
                        //同步删除的圈子信息
                        CircleInfoService.getInstance().deleteCircleInfo(jsonArrayDeleteCircleInfoList);
                    }

                    if(domains.has("addCircle")) {
                        //获取新增圈子数组
                        JsonArray jsonArrayAddCircleInfoList = domains.getAsJsonArray("addCircle");
                        //同步添加的圈子信息
                        CircleInfoService.getInstance().addCircleInfo(jsonArrayAddCircleInfoList);
                        //获取圈子类型、新增圈子信息
                        CirclePostTypeService.getInstance().saveCircleList(jsonArrayAddCircleInfoList);
                    }

                    // 同步完成
                    handler.sendEmptyMessage(10003);
                } catch (Exception ext) {
                    ext.printStackTrace();
                    // 同步失败
                    handler.sendEmptyMessage(10004);
                }
            }
        });
        ThreadPoolHelper.getTaskManager().execute(taskObject);
    }

    /**
     * Returns true only when the stored isSync value is exactly the string "true"; a missing
     * record yields false.
     */
    public  synchronized boolean isSync(){
        boolean result=false;
        System_Config_Model system_Model=System_ConfigManager.getInstance().getModel("isSync");
        if(system_Model!=null&&system_Model.getSystem_Value().equals("true")){
            result=true;
        }
        return  result;
    }

    /**
     * Stores the string exactly as given; isSync reports true only for "true".
     */
    public  synchronized void setSync(String value){
        System_Config_Model system_Model=new System_Config_Model();
        system_Model.System_Name="isSync";
        system_Model.System_Value=value;
        System_ConfigManager.getInstance().save_System_Config(system_Model);
    }


    /**
     * Adds attention and service accounts, with their menus, on a pool thread and sends none of
     * the Handler messages that startSync sends. The UpdatePublicAccountEvent is posted only when
     * the service-account replacement reports success; the attention result is ignored. No catch
     * surrounds this body, so an exception from the menu helpers ends the task before the event is
     * posted.
     */
    public void syncPublicAccounts(JsonObject domains){
        ThreadPoolTask taskObject=new ThreadPoolTask();
        taskObject.setTaskName("MainActivity_SyncDataThread");
        taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                JsonArray addAttentionAccountList = domains.getAsJsonArray("addAttentionAccountList");
                JsonArray addServiceAccountList = domains.getAsJsonArray("addServiceList");

                PublicAccountListSync.getInstance().addAttentionAccounts(addAttentionAccountList);
                PublicAccountMenuSync.getInstance().addAttentionMenus(addAttentionAccountList);
                boolean updateResult = PublicAccountListSync.getInstance().addServiceAccounts(addServiceAccountList);
                PublicAccountMenuSync.getInstance().addServiceMenus(addServiceAccountList);
                if (updateResult) {
                    UpdatePublicAccountEvent event = new UpdatePublicAccountEvent();
                    event.isUpdate = true;
                    EventBus.getDefault().post(event);
                }
            }
        });
        ThreadPoolHelper.getTaskManager().execute(taskObject);
    }
}
