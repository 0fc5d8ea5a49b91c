package com.dorravex.OAConnect.thirdparty;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogHelper {


    public static MaterialDialog showDialog(Context context, int content) {

        // All overloads chain the same way: set content, configure, then end with i(), whose
        // result is returned to the caller.
        return new MaterialDialog.Builder(context).j(content).a(true, 0).i();
    }

    /**
     * String variant of the content-only overload. The content is passed as given, so callers
     * format it beforehand.
     */
    public static MaterialDialog showDialog(Context context, String content) {
        return new MaterialDialog.Builder(context).b(content).a(true, 0).i();

    }

    /**
     * Adds a single button label and no callback, so the caller handles any reaction through the
     * returned dialog.
     */
    public static MaterialDialog showDialog(Context context, int content, int agree) {
        return new MaterialDialog.Builder(context).j(content).s(agree).i();

    }

    public static MaterialDialog showDialog(Context context, String content, int agree) {
        return new MaterialDialog.Builder(context).b(content).s(agree).i();
    }

    public static MaterialDialog showDialog(Context context, int content, int agree, MaterialDialog.h callback) {
        return new MaterialDialog.Builder(context).j(content).s(agree).a(callback).i();
    }

    /**
     * The same callback is set for the whole dialog. Callers who need separate handling for each
     * button should use the six-argument overloads.
     */
    public static MaterialDialog showDialog(Context context, int content, int agree, int disagree, final MaterialDialog.h callback) {

        return new MaterialDialog.Builder(context).j(content).s(agree).A(disagree).a(callback).i();
    }

    public static MaterialDialog showDialog(Context context, String content, int agree, int disagree, final MaterialDialog.h callback) {

        return new MaterialDialog.Builder(context).b(content).s(agree).A(disagree).a(callback).i();
    }

    public static MaterialDialog showDialog(Context context, String content, String agree, String disagree, final MaterialDialog.h callback) {

        return new MaterialDialog.Builder(context).b(content).c(agree).e(disagree).a(callback).i();
    }

    /**
     * The two callbacks are registered in a fixed order, a() with the positive one and then b()
     * with the negative one. Keep the order when editing.
     */
    public static MaterialDialog showDialog(Context context, String content, int agree, int disagree, final MaterialDialog.h positveCallback, final MaterialDialog.h negativeCallback) {

        return new MaterialDialog.Builder(context).b(content).s(agree).A(disagree).a(positveCallback).b(negativeCallback).i();
    }

    public static MaterialDialog showDialog(Context context, int content, int agree, int disagree, final MaterialDialog.h positveCallback, final MaterialDialog.h negativeCallback) {

        return new MaterialDialog.Builder(context).j(content).s(agree).A(disagree).a(positveCallback).b(negativeCallback).i();
    }

    /**
     * Item-list overloads show no content text or buttons, only the items and the callback.
     */
    public static MaterialDialog showDialog(Context context, int items, MaterialDialog.d callback) {
        return new MaterialDialog.Builder(context).n(items).a(callback).i();
    }

    public static MaterialDialog showDialog(Context context, String[] items, MaterialDialog.d callback) {
        return new MaterialDialog.Builder(context).a(items).a(callback).i();
    }

    /**
     * selected is passed together with the callback, so the callback type here differs from the
     * plain item list.
     */
    public static MaterialDialog showDialog(Context context, String[] items, int selected, final MaterialDialog.f callback) {
        return new MaterialDialog.Builder(context).a(items).a(selected, callback).i();
    }
}
