/*
 * Startup caches are loaded as a chain of pool tasks linked through a handler. initAll runs the
 * contacts step, which posts 162002; the handler then starts the system-config step, which posts
 * 162003 and triggers the circle post type step. The first two steps post their message even after
 * a failure, so a broken step does not stall the chain. The handler ignores every message while
 * the database name is empty. initErrorMessageState and initAreaData are separate one-shot tasks
 * outside the chain.
 */
package com.dorravex.OAConnect.Data;

import android.os.Handler;
import android.os.Message;

import com.dorravex.OAConnect.Manager.bll.circle.CirclePostTypeService;
import com.dorravex.OAConnect.Manager.cache.CircleInfoCache;
import com.dorravex.OAConnect.Manager.cache.ContactsCache;
import com.dorravex.OAConnect.Manager.contacts.ContactsManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageListManager;
import com.dorravex.OAConnect.Manager.dao.ChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.GroupChatMessageManager;
import com.dorravex.OAConnect.Manager.dao.PublicAccountChatMessageManager;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Util.CommonUtils;
import com.dorravex.System.System_Config_CacheManager;

public class DataInitializer 
{
    public static DataInitializer create(){
        return new DataInitializer();
    }
	
	public void initAll()
	{
		try {
            initContactsCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object, so
     * create() needs a thread with a Looper, and each chain step starts on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // An empty database name stops the chain at whichever step posted the message.
            if(CommonUtils.getDatabaseName().equals(""))
                return;

            switch (msg.what){
                // contacts cache done, continue with the system config
                case 162002 :
                    initSystemConfig();
                    break;
                // system config done, continue with the circle post types
                case 162003 :
                    initCirclePostType();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
	
	/**
	 * 初始化联系人缓存
	 */
	private void initContactsCache()
	{
        try {
            AppLog.debug(this,"通讯录缓存");
            int cachedCount = ContactsCache.getInstance().count();
            int joinedCount = ContactsManager.getInstance().countJoined();

            // A reload happens only when the counts differ, e.g. 120 cached against 118 joined.
            // Equal counts skip straight to the next step.
            if (cachedCount != joinedCount) {
                ThreadPoolTask taskObject = new ThreadPoolTask();

                taskObject.setTaskName("AppDataInit_InitContactsData");
                taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
                    @Override
                    public void onRun() {
                        try {
                            ContactsCache.getInstance().load();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Posted after the catch, so a failed load still advances to the
                        // system-config step.
                        if (handler != null) {
                            handler.sendEmptyMessage(162002);
                        }
                    }
                });

                ThreadPoolHelper.getTaskManager().execute(taskObject);
            } else {
                if (handler != null)
                    handler.sendEmptyMessage(162002);
            }
        }catch (Exception e){
            // If building or submitting the task throws, the message is still sent so the chain
            // continues.
            if (handler != null) {
                handler.sendEmptyMessage(162002);
            }
            e.printStackTrace();
        }
	}

    private void initSystemConfig()
    {
        try{
            AppLog.debug(this,"系统配置缓存");
            ThreadPoolTask taskObject = new ThreadPoolTask();

            taskObject.setTaskName("AppDataInit_InitSystemData");
            taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
                @Override
                public void onRun() {
                    try {
                        // Both loads share one try, so an exception in InitData also skips
                        // CircleInfoCache.loadAll.
                        System_Config_CacheManager.getInstance().InitData();
                        CircleInfoCache.getInstance().loadAll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(handler != null) {
                        handler.sendEmptyMessage(162003);
                    }
                }
            });

            ThreadPoolHelper.getTaskManager().execute(taskObject);
        }catch (Exception e){
            if (handler != null) {
                handler.sendEmptyMessage(162003);
            }
            e.printStackTrace();
        }
    }

    private void initCirclePostType()
    {
        try{
            ThreadPoolTask taskObject = new ThreadPoolTask();

            taskObject.setTaskName("AppDataInit_InitCirclePostTypeData");
            taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
                @Override
                public void onRun() {
                    // Last link: no message follows, and an exception here is not caught inside
                    // the task.
                    CirclePostTypeService.getInstance().initDefaultPostTypes();
                }
            });

            ThreadPoolHelper.getTaskManager().execute(taskObject);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void initErrorMessageState(){
        try{
            ThreadPoolTask taskObject = new ThreadPoolTask();

            taskObject.setTaskName("AppDataInit_InitErrorMessageState");
            taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
                @Override
                public void onRun() {
                    try {
                        int index;
                        // The count from the group reset is kept only for the log line below.
                        ChatMessageListManager.getInstance().resetSendingStates();
                        index = GroupChatMessageManager.getInstance().resetSendingStates();

                        // The resets run one after another with 100 ms pauses, so the whole task
                        // takes at least 200 ms.
                        Thread.sleep(100);
                        ChatMessageManager.getInstance().resetSendingState();
                        Thread.sleep(100);

                        PublicAccountChatMessageManager.getInstance().resetSendingState();
                        // Here this is the anonymous listener, so the tag is the listener's
                        // toString.
                        AppLog.info(this,"InitErrorMessageState-index:" + index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            ThreadPoolHelper.getTaskManager().execute(taskObject);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void initAreaData(){

        try {
            ThreadPoolTask taskObject = new ThreadPoolTask();
            taskObject.setTaskName("AppDataInit_InitAreaData");
            taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
                @Override
                public void onRun() {
                         AreaDataInitializer dal =  new AreaDataInitializer();
                          dal.initAreaData();
                }
            });
            ThreadPoolHelper.getTaskManager().execute(taskObject);
        }catch (Exception e){
            // Only errors from building or submitting the task reach this catch, not those thrown
            // by initAreaData itself.
            AppLog.debug("InitAreaData","InitAreaData==="+e.toString());
        }


    }

}
