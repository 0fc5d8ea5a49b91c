/*
 * Submits one task to the shared pool that updates all chat room topics. The catch covers only
 * building and submitting the task, not failures inside updateAllChatRoomTopic.
 */
package com.dorravex.OAConnect.Data;

import com.dorravex.OAConnect.Manager.logic.GroupChatManager;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;

public class LoginInitManager {


    public static void initRoomPinyin(){
        try {
            ThreadPoolTask taskObject = new ThreadPoolTask();
            taskObject.setTaskName("LoginInitDataManager_InitRoomPY");
            taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
                @Override
                public void onRun() {
                    GroupChatManager.getInstance().updateAllChatRoomTopic();;
                }
            });
            ThreadPoolHelper.getTaskManager().execute(taskObject);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
