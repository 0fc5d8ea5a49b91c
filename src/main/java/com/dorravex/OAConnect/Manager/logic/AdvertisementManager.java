/*
 * Keeps the locally stored advertisements in step with a login response and preloads their images.
 * syncData queues one task on the shared thread pool; that task parses the response, replaces the
 * stored list when the parse yields entries, reads the stored list back, and hands it to
 * downloadAdImages. Because the read-back happens even when nothing was parsed, images for
 * previously stored ads are still requested. The single instance is created on first getInstance
 * call and kept in a static field.
 */
package com.dorravex.OAConnect.Manager.logic;

import android.text.TextUtils;

import com.dorravex.OAConnect.Manager.contact.AdvertisementParser;
import com.dorravex.OAConnect.Manager.dao.AdvertisementDao;
import com.dorravex.OAConnect.Manager.threadpool.ThreadPoolHelper;
import com.dorravex.OAConnect.Manager.threadpool.manager.ThreadPoolTask;
import com.dorravex.OAConnect.Model.AdvertisementModel;
import com.dorravex.OAConnect.UI.GlobalApplication;
import com.dorravex.OAConnect.Util.image.ImageLoader;
import com.dorravex.OAConnect.thirdparty.glide.ValueCallback2;
import com.google.gson.JsonObject;

import java.util.List;

public class AdvertisementManager {
    static AdvertisementManager instance;

    public static AdvertisementManager getInstance() {
        if (instance == null) {
            instance = new AdvertisementManager();
        }
        return instance;
    }


    /**
     * Returns at once; all parsing, database work and image loading happen later on a pool thread,
     * so callers must not expect the stored list to be updated when this returns.
     */
    public void syncData(JsonObject domainsObj) {
        ThreadPoolTask taskObject = new ThreadPoolTask();
        taskObject.setTaskName("AdvertisementDataBLLManager_SyncData");
        taskObject.setOnRunListener(new ThreadPoolTask.OnRunListener() {
            @Override
            public void onRun() {
                List<AdvertisementModel> addlist = AdvertisementParser.getInstance().parseAdvertisements(domainsObj);
                // A null or empty parse result leaves the stored advertisements untouched instead
                // of wiping them.
                if (addlist != null && addlist.size() > 0) {
                    AdvertisementDao.getInstance().replaceAll(addlist);
                }
                // Reads from the store rather than reusing addlist, so the images requested always
                // match what is persisted.
                List<AdvertisementModel> adList = AdvertisementDao.getInstance().queryList("", null, "");
                if (adList != null && adList.size() > 0) {
                    downloadAdImages(adList);
                }
            }
        });
        ThreadPoolHelper.getTaskManager().execute(taskObject);
    }


    private void downloadAdImages(List<AdvertisementModel> adList) {
        for (AdvertisementModel model : adList) {
            if (model != null) {
                // Only entries with a non-empty image path and isEnable exactly "1" are loaded;
                // for example an entry with isEnable "0" is skipped.
                if (!TextUtils.isEmpty(model.getAdImagePath()) && model.isEnable.equals("1")) {
                    //后台预先下载好广告图片
                    ImageLoader.loadImage(GlobalApplication.globalContext,model.getAdImagePath(), new ValueCallback2<String>() {
                        // The local path delivered here is discarded, so the call is made only for
                        // its loading side effect.
                        @Override
                        public void onValue(String adImageLocalPath) {

                        }
                    });
                }
            }
        }
    }

}
