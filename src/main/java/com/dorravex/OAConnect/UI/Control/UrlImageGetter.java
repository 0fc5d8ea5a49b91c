/*
 * Html.ImageGetter that hands back an empty WrappedDrawable at once and fills it later.
 * getDrawable starts one ImageLoadTask per image source. The task builds a Drawable off the main
 * thread. On completion it sizes the placeholder to the image, stores the image inside it and
 * invalidates the host view so the text redraws. A null result leaves the placeholder empty.
 */
package com.dorravex.OAConnect.UI.Control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

public class UrlImageGetter implements Html.ImageGetter {

    Context context;
    View view;

    public UrlImageGetter(View view, Context con) {
        this.context = con;
        this.view = view;
    }

    @Override
    public Drawable getDrawable(String source) {
        // Html needs a Drawable synchronously, so the placeholder is returned before the task has
        // produced anything.
        WrappedDrawable urlDrawable = new WrappedDrawable();

        // 异步加载图片，完成后填充到占位 drawable
        ImageLoadTask asyncTask = new ImageLoadTask(urlDrawable);
        asyncTask.execute(source);

        // 返回占位 drawable
        return urlDrawable;
    }

    public class ImageLoadTask extends AsyncTask<String, Void, Drawable> {

        WrappedDrawable target;

        public ImageLoadTask(WrappedDrawable d) {
            target = d;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            return fetchDrawable(params);
        }

        protected Drawable fetchDrawable(String... params) {
            String urlString = params[0];
            return downloadDrawable();
        }

        @Override
        protected void onPostExecute(Drawable result) {
            applyDrawable(result);
        }

        protected void applyDrawable(Drawable result) {
            if (result == null) {
                return;
            }
            // Bounds go on the placeholder because that is the object the text holds. The inner
            // drawable got its own bounds in downloadDrawable.
            target.setBounds(0, 0, 0 + result.getIntrinsicWidth(), 0 + result.getIntrinsicHeight());
            target.drawable = result;
            view.invalidate();
        }

        // 从数据流创建图片，失败时返回 null
        public Drawable downloadDrawable() {
            Drawable drawable = null;
            try {
                drawable = Drawable.createFromStream(openStream(), "src");
                drawable.setBounds(0, 0, 0 + drawable.getIntrinsicWidth(), 0 + drawable.getIntrinsicHeight());

            } catch (Exception e) {
                e.printStackTrace();
                drawable = null;
            }
            return drawable;
        }

        private InputStream openStream() throws IOException {
            return null;
        }
    }
}
