/*
 * Static helpers that build a MaterialDialog, show it at once and return the shown dialog so the
 * caller can dismiss it or read its state later. The typed showDialog overloads pass string
 * resource ids or strings straight to the Builder. The Object-based methods run every text through
 * text(), which resolves an Integer as a string resource, turns null into an empty string and
 * calls toString on anything else. Most named methods further down are aliases that delegate to
 * showConfirmDialog, showTipDialog or showProgressDialog, so a change to one of those three
 * reaches all of its aliases. Each public method calls show() before returning.
 */
package com.dorravex.OAConnect.thirdparty;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

public class DialogHelper {


    /**
     * progress(true, 0) makes the dialog indeterminate, so it shows a spinner and the message with
     * no buttons and no progress value.
     */
    public static MaterialDialog showDialog(Context context, int content) {

        // All overloads chain the same way: set content, configure, then end with show(), whose
        // result is returned to the caller.
        return new MaterialDialog.Builder(context).content(content).progress(true, 0).show();
    }

    public static MaterialDialog showDialog(Context context, String content) {
        return new MaterialDialog.Builder(context).content(content).progress(true, 0).show();

    }

    /**
     * One positive button with no callback attached, so pressing it only closes the dialog.
     */
    public static MaterialDialog showDialog(Context context, int content, int agree) {
        return new MaterialDialog.Builder(context).content(content).positiveText(agree).show();

    }

    public static MaterialDialog showDialog(Context context, String content, int agree) {
        return new MaterialDialog.Builder(context).content(content).positiveText(agree).show();
    }

    public static MaterialDialog showDialog(Context context, int content, int agree, MaterialDialog.SingleButtonCallback callback) {
        return new MaterialDialog.Builder(context).content(content).positiveText(agree).onPositive(callback).show();
    }

    /**
     * Only the positive button gets a callback; the negative button carries its label and nothing
     * else.
     */
    public static MaterialDialog showDialog(Context context, int content, int agree, int disagree, final MaterialDialog.SingleButtonCallback callback) {

        return new MaterialDialog.Builder(context).content(content).positiveText(agree).negativeText(disagree).onPositive(callback).show();
    }

    public static MaterialDialog showDialog(Context context, String content, int agree, int disagree, final MaterialDialog.SingleButtonCallback callback) {

        return new MaterialDialog.Builder(context).content(content).positiveText(agree).negativeText(disagree).onPositive(callback).show();
    }

    public static MaterialDialog showDialog(Context context, String content, String agree, String disagree, final MaterialDialog.SingleButtonCallback callback) {

        return new MaterialDialog.Builder(context).content(content).positiveText(agree).negativeText(disagree).onPositive(callback).show();
    }

    /**
     * The two callbacks are registered in a fixed order, onPositive with the positive one and then
     * onNegative with the negative one. Keep the order when editing.
     */
    public static MaterialDialog showDialog(Context context, String content, int agree, int disagree, final MaterialDialog.SingleButtonCallback positiveCallback, final MaterialDialog.SingleButtonCallback negativeCallback) {

        return new MaterialDialog.Builder(context).content(content).positiveText(agree).negativeText(disagree).onPositive(positiveCallback).onNegative(negativeCallback).show();
    }

    public static MaterialDialog showDialog(Context context, int content, int agree, int disagree, final MaterialDialog.SingleButtonCallback positiveCallback, final MaterialDialog.SingleButtonCallback negativeCallback) {

        return new MaterialDialog.Builder(context).content(content).positiveText(agree).negativeText(disagree).onPositive(positiveCallback).onNegative(negativeCallback).show();
    }

    /**
     * items is an array resource id here, not a message id; the ListCallback gets the tapped row's
     * index and text.
     */
    public static MaterialDialog showDialog(Context context, int items, MaterialDialog.ListCallback callback) {
        return new MaterialDialog.Builder(context).items(items).itemsCallback(callback).show();
    }

    public static MaterialDialog showDialog(Context context, String[] items, MaterialDialog.ListCallback callback) {
        return new MaterialDialog.Builder(context).items(items).itemsCallback(callback).show();
    }

    /**
     * selected is the index of the row checked when the dialog opens, and the single-choice
     * callback receives the new selection.
     */
    public static MaterialDialog showDialog(Context context, String[] items, int selected, final MaterialDialog.ListCallbackSingleChoice callback) {
        return new MaterialDialog.Builder(context).items(items).itemsCallbackSingleChoice(selected, callback).show();
    }

    /** A text given as a string resource id (Integer) or as text. */
    private static CharSequence text(Context context, Object text) {
        // An int argument passed to an Object parameter is autoboxed to Integer, so it always
        // takes this branch and is looked up as a resource id. A number meant as literal text must
        // be passed as a String.
        if (text instanceof Integer) {
            return context.getString((Integer) text);
        }
        // A null text becomes "" rather than being handed to the Builder.
        return text == null ? "" : text.toString();
    }

    /**
     * Starts every Object-based dialog with its content already resolved through text(), so the
     * callers only add buttons and callbacks.
     */
    private static MaterialDialog.Builder builder(Context context, Object content) {
        return new MaterialDialog.Builder(context).content(text(context, content));
    }

    // ---------------------------------------------------------------- confirm (two buttons)

    /**
     * content, positive and negative are string resource ids or texts. The callback runs on the
     * positive button only.
     */
    public static MaterialDialog showConfirmDialog(Context context, Object content, Object positive, Object negative,
                                                   MaterialDialog.SingleButtonCallback positiveCallback) {
        return builder(context, content).positiveText(text(context, positive))
                .negativeText(text(context, negative)).onPositive(positiveCallback).show();
    }

    /**
     * Like the previous overload, but with a second callback for the negative button; any null
     * callback is passed through as given.
     */
    public static MaterialDialog showConfirmDialog(Context context, Object content, Object positive, Object negative,
                                                   MaterialDialog.SingleButtonCallback positiveCallback,
                                                   MaterialDialog.SingleButtonCallback negativeCallback) {
        return builder(context, content).positiveText(text(context, positive))
                .negativeText(text(context, negative)).onPositive(positiveCallback)
                .onNegative(negativeCallback).show();
    }

    /** One button that runs the callback. */
    public static MaterialDialog showConfirmDialog(Context context, Object content, Object positive,
                                                   MaterialDialog.SingleButtonCallback positiveCallback) {
        // One-button form: the same resolution of content and label through text(), with no
        // negative text set.
        return builder(context, content).positiveText(text(context, positive)).onPositive(positiveCallback).show();
    }

    /**
     * The int arguments are boxed to Integer and resolved as string resources by text(). For
     * example, showConfirmDialogRes(ctx, idA, idB, idC, cb) shows getString(idA) with buttons
     * getString(idB) and getString(idC).
     */
    public static MaterialDialog showConfirmDialogRes(Context context, int content, int positive, int negative,
                                                      MaterialDialog.SingleButtonCallback positiveCallback) {
        return showConfirmDialog(context, content, positive, negative, positiveCallback);
    }

    /**
     * Same behaviour as showConfirmDialog under another name, as are showConfirmMessageDialog,
     * showConfirm and showTipsDialog below.
     */
    public static MaterialDialog showConfirmDialogWithText(Context context, Object content, Object positive, Object negative,
                                                           MaterialDialog.SingleButtonCallback positiveCallback) {
        return showConfirmDialog(context, content, positive, negative, positiveCallback);
    }

    public static MaterialDialog showConfirmMessageDialog(Context context, Object content, Object positive, Object negative,
                                                          MaterialDialog.SingleButtonCallback positiveCallback) {
        return showConfirmDialog(context, content, positive, negative, positiveCallback);
    }

    public static MaterialDialog showConfirm(Context context, Object content, Object positive, Object negative,
                                             MaterialDialog.SingleButtonCallback positiveCallback) {
        return showConfirmDialog(context, content, positive, negative, positiveCallback);
    }

    public static MaterialDialog showTipsDialog(Context context, Object content, Object positive, Object negative,
                                                MaterialDialog.SingleButtonCallback positiveCallback) {
        return showConfirmDialog(context, content, positive, negative, positiveCallback);
    }

    /**
     * Two-callback alias, like show(...) below; both hand both callbacks to showConfirmDialog.
     */
    public static MaterialDialog showChoiceDialog(Context context, Object content, Object positive, Object negative,
                                                  MaterialDialog.SingleButtonCallback positiveCallback,
                                                  MaterialDialog.SingleButtonCallback negativeCallback) {
        return showConfirmDialog(context, content, positive, negative, positiveCallback, negativeCallback);
    }

    public static MaterialDialog show(Context context, Object content, Object positive, Object negative,
                                      MaterialDialog.SingleButtonCallback positiveCallback,
                                      MaterialDialog.SingleButtonCallback negativeCallback) {
        return showConfirmDialog(context, content, positive, negative, positiveCallback, negativeCallback);
    }

    // ---------------------------------------------------------------- tips (one button)

    /** A message with one button that just closes it. */
    public static MaterialDialog showTipDialog(Context context, Object content, Object positive) {
        // The one-button message form; showMessageDialog, showMessage, showAlert, showAlertDialog
        // and the three-argument show all end here.
        return builder(context, content).positiveText(text(context, positive)).show();
    }

    public static MaterialDialog showTipDialog(Context context, Object content, Object positive,
                                               MaterialDialog.SingleButtonCallback positiveCallback) {
        // With a callback, the work goes to the one-button showConfirmDialog, so a dialog with one
        // button and a callback looks the same whichever name is used.
        return showConfirmDialog(context, content, positive, positiveCallback);
    }

    public static MaterialDialog showTipDialog(Context context, Object content, Object positive, Object negative,
                                               MaterialDialog.SingleButtonCallback positiveCallback) {
        return showConfirmDialog(context, content, positive, negative, positiveCallback);
    }

    public static MaterialDialog showMessageDialog(Context context, Object content, Object positive) {
        return showTipDialog(context, content, positive);
    }

    public static MaterialDialog showMessageDialog(Context context, Object content, Object positive, Object negative,
                                                   MaterialDialog.SingleButtonCallback positiveCallback) {
        return showConfirmDialog(context, content, positive, negative, positiveCallback);
    }

    public static MaterialDialog showMessage(Context context, Object content, Object positive) {
        return showTipDialog(context, content, positive);
    }

    public static MaterialDialog showAlert(Context context, Object content, Object positive) {
        return showTipDialog(context, content, positive);
    }

    public static MaterialDialog showAlertDialog(Context context, Object content, Object positive) {
        return showTipDialog(context, content, positive);
    }

    public static MaterialDialog show(Context context, Object content, Object positive) {
        return showTipDialog(context, content, positive);
    }

    // ---------------------------------------------------------------- lists

    public static MaterialDialog showListDialog(Context context, String[] items, MaterialDialog.ListCallback callback) {
        // Gives the same dialog as showDialog(Context, String[], ListCallback).
        return new MaterialDialog.Builder(context).items(items).itemsCallback(callback).show();
    }

    // ---------------------------------------------------------------- progress

    /** An indeterminate progress dialog with the text (a string resource id or a text), shown. */
    public static MaterialDialog showProgressDialog(Context context, Object content) {
        // The Object-based form of showDialog(context, content): content goes through text(), so
        // it can be an id or a string.
        return builder(context, content).progress(true, 0).show();
    }

    /**
     * Despite its name this also shows the dialog, because it returns showProgressDialog's result.
     */
    public static MaterialDialog createProgressDialog(Context context, Object content) {
        return showProgressDialog(context, content);
    }

    /**
     * The int content is boxed to Integer and resolved as a string resource.
     */
    public static MaterialDialog showResProgressDialog(Context context, int content) {
        return showProgressDialog(context, content);
    }

    public static MaterialDialog showProgress(Context context, Object content) {
        return showProgressDialog(context, content);
    }

    public static MaterialDialog showLoading(Context context, Object content) {
        return showProgressDialog(context, content);
    }

    public static MaterialDialog showLoadingDialog(Context context, Object content) {
        return showProgressDialog(context, content);
    }
}
