/*
 * Static helpers for chat rows: they place a message's video block beside the avatar, switch audio
 * output between earpiece and speaker, derive a conversation key, compare timestamps, and turn
 * links in a TextView into click handlers. Both linkify methods first mark URLs with Linkify, then
 * copy the text with every span removed. They lay a UrlClickSpan over each accepted URL span and
 * pass the result through TextFormatter to setTextWithMargin, which adds a HangingMarginSpan and
 * calls setText. A UrlClickSpan hands a tap to ChatJumpUtil.openWithOrigin unless the view carries
 * the longClickTag marker or reports its links as not clickable. The emoji list is filled once, in
 * a static initializer.
 */
package com.dorravex.OAConnect.Util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorravex.OAConnect.Data.ChatAccountType;
import com.dorravex.OAConnect.Model.ChatViewHolder;
import com.dorravex.OAConnect.Model.chat.ChatMessageList;
import com.dorravex.OAConnect.R;
import com.dorravex.OAConnect.view.ClickableSpanTextView;
import com.dorravex.OAConnect.view.EllipsizeTextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatUtils {

    /**
     * Tag value marking a view as just long-pressed; UrlClickSpan.onClick treats a view carrying
     * it as not clicked and clears the tag.
     */
    public static final String longClickTag = "onlongclick";
    /**
     * Drawable ids of 120 emoji images in suffix order, so index n holds the image with that
     * number (index 7 is emoji007, index 119 is emoji119); the list is public and mutable.
     */
    public static ArrayList<Integer> emojiResIds = new ArrayList<>();

    static {
        // The order of these calls defines each emoji's index, so inserting one in the middle
        // shifts every later index.
        emojiResIds.add(R.drawable.emoji000);
        emojiResIds.add(R.drawable.emoji001);
        emojiResIds.add(R.drawable.emoji002);
        emojiResIds.add(R.drawable.emoji003);
        emojiResIds.add(R.drawable.emoji004);
        emojiResIds.add(R.drawable.emoji005);
        emojiResIds.add(R.drawable.emoji006);
        emojiResIds.add(R.drawable.emoji007);
        emojiResIds.add(R.drawable.emoji008);
        emojiResIds.add(R.drawable.emoji009);
        emojiResIds.add(R.drawable.emoji010);
        emojiResIds.add(R.drawable.emoji011);
        emojiResIds.add(R.drawable.emoji012);
        emojiResIds.add(R.drawable.emoji013);
        emojiResIds.add(R.drawable.emoji014);
        emojiResIds.add(R.drawable.emoji015);
        emojiResIds.add(R.drawable.emoji016);
        emojiResIds.add(R.drawable.emoji017);
        emojiResIds.add(R.drawable.emoji018);
        emojiResIds.add(R.drawable.emoji019);
        emojiResIds.add(R.drawable.emoji020);
        emojiResIds.add(R.drawable.emoji021);
        emojiResIds.add(R.drawable.emoji022);
        emojiResIds.add(R.drawable.emoji023);
        emojiResIds.add(R.drawable.emoji024);
        emojiResIds.add(R.drawable.emoji025);
        emojiResIds.add(R.drawable.emoji026);
        emojiResIds.add(R.drawable.emoji027);
        emojiResIds.add(R.drawable.emoji028);
        emojiResIds.add(R.drawable.emoji029);

        emojiResIds.add(R.drawable.emoji030);
        emojiResIds.add(R.drawable.emoji031);
        emojiResIds.add(R.drawable.emoji032);
        emojiResIds.add(R.drawable.emoji033);
        emojiResIds.add(R.drawable.emoji034);
        emojiResIds.add(R.drawable.emoji035);
        emojiResIds.add(R.drawable.emoji036);
        emojiResIds.add(R.drawable.emoji037);
        emojiResIds.add(R.drawable.emoji038);
        emojiResIds.add(R.drawable.emoji039);

        emojiResIds.add(R.drawable.emoji040);
        emojiResIds.add(R.drawable.emoji041);
        emojiResIds.add(R.drawable.emoji042);
        emojiResIds.add(R.drawable.emoji043);
        emojiResIds.add(R.drawable.emoji044);
        emojiResIds.add(R.drawable.emoji045);
        emojiResIds.add(R.drawable.emoji046);
        emojiResIds.add(R.drawable.emoji047);
        emojiResIds.add(R.drawable.emoji048);
        emojiResIds.add(R.drawable.emoji049);

        emojiResIds.add(R.drawable.emoji050);
        emojiResIds.add(R.drawable.emoji051);
        emojiResIds.add(R.drawable.emoji052);
        emojiResIds.add(R.drawable.emoji053);
        emojiResIds.add(R.drawable.emoji054);
        emojiResIds.add(R.drawable.emoji055);
        emojiResIds.add(R.drawable.emoji056);
        emojiResIds.add(R.drawable.emoji057);
        emojiResIds.add(R.drawable.emoji058);
        emojiResIds.add(R.drawable.emoji059);

        emojiResIds.add(R.drawable.emoji060);
        emojiResIds.add(R.drawable.emoji061);
        emojiResIds.add(R.drawable.emoji062);
        emojiResIds.add(R.drawable.emoji063);
        emojiResIds.add(R.drawable.emoji064);
        emojiResIds.add(R.drawable.emoji065);
        emojiResIds.add(R.drawable.emoji066);
        emojiResIds.add(R.drawable.emoji067);
        emojiResIds.add(R.drawable.emoji068);
        emojiResIds.add(R.drawable.emoji069);

        emojiResIds.add(R.drawable.emoji070);
        emojiResIds.add(R.drawable.emoji071);
        emojiResIds.add(R.drawable.emoji072);
        emojiResIds.add(R.drawable.emoji073);
        emojiResIds.add(R.drawable.emoji074);
        emojiResIds.add(R.drawable.emoji075);
        emojiResIds.add(R.drawable.emoji076);
        emojiResIds.add(R.drawable.emoji077);
        emojiResIds.add(R.drawable.emoji078);
        emojiResIds.add(R.drawable.emoji079);

        emojiResIds.add(R.drawable.emoji080);
        emojiResIds.add(R.drawable.emoji081);
        emojiResIds.add(R.drawable.emoji082);
        emojiResIds.add(R.drawable.emoji083);
        emojiResIds.add(R.drawable.emoji084);
        emojiResIds.add(R.drawable.emoji085);
        emojiResIds.add(R.drawable.emoji086);
        emojiResIds.add(R.drawable.emoji087);
        emojiResIds.add(R.drawable.emoji088);
        emojiResIds.add(R.drawable.emoji089);

        emojiResIds.add(R.drawable.emoji090);
        emojiResIds.add(R.drawable.emoji091);
        emojiResIds.add(R.drawable.emoji092);
        emojiResIds.add(R.drawable.emoji093);
        emojiResIds.add(R.drawable.emoji094);
        emojiResIds.add(R.drawable.emoji095);
        emojiResIds.add(R.drawable.emoji096);
        emojiResIds.add(R.drawable.emoji097);
        emojiResIds.add(R.drawable.emoji098);
        emojiResIds.add(R.drawable.emoji099);

        emojiResIds.add(R.drawable.emoji100);
        emojiResIds.add(R.drawable.emoji101);
        emojiResIds.add(R.drawable.emoji102);
        emojiResIds.add(R.drawable.emoji103);
        emojiResIds.add(R.drawable.emoji104);
        emojiResIds.add(R.drawable.emoji105);
        emojiResIds.add(R.drawable.emoji106);
        emojiResIds.add(R.drawable.emoji107);
        emojiResIds.add(R.drawable.emoji108);
        emojiResIds.add(R.drawable.emoji109);

        emojiResIds.add(R.drawable.emoji110);
        emojiResIds.add(R.drawable.emoji111);
        emojiResIds.add(R.drawable.emoji112);
        emojiResIds.add(R.drawable.emoji113);
        emojiResIds.add(R.drawable.emoji114);
        emojiResIds.add(R.drawable.emoji115);
        emojiResIds.add(R.drawable.emoji116);
        emojiResIds.add(R.drawable.emoji117);
        emojiResIds.add(R.drawable.emoji118);
        emojiResIds.add(R.drawable.emoji119);
    }

    /**
     * Edits the video block's existing layout params, adding RIGHT_OF the avatar and setting the
     * width from CommonUtils.dpToPx; any rule already on the params stays in place. The cast needs
     * videoLinear to sit inside a RelativeLayout, otherwise a ClassCastException is thrown.
     */
    public static void layoutVideoRightOfAvatar(Context cxt, ChatViewHolder holder, int width) {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) holder.videoLinear.getLayoutParams();
        param.addRule(RelativeLayout.RIGHT_OF, holder.avatar.getId());
        param.width = CommonUtils.dpToPx(cxt, width);
        holder.videoLinear.setLayoutParams(param);
    }

    public static void layoutVideoLeftOfAvatar(Context cxt, ChatViewHolder holder, int width) {
        // Builds fresh params rather than editing the current ones, so rules set earlier on a
        // reused holder (such as RIGHT_OF from layoutVideoRightOfAvatar) are dropped; height is
        // WRAP_CONTENT.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(cxt, width), ViewGroup.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.LEFT_OF, holder.avatar.getId());
        holder.videoLinear.setLayoutParams(param);
    }

    /**
     * MODE_IN_COMMUNICATION together with speakerphone off routes playback to the earpiece.
     */
    public static void setEarpieceMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Counterpart of setEarpieceMode: normal audio mode with the speakerphone on, so playback goes
     * through the loudspeaker.
     */
    public static void setSpeakerMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }


    /**
     * Builds the key that groups messages into one conversation. For the Chat account type, sender
     * and receiver are ordered by msgList_Source so that both directions share a key: from "a", to
     * "b", source "0" gives "a-b-" plus the type, and from "b", to "a", source "1" also gives
     * "a-b-" plus the type. Any other type keys on msgList_publicid alone. A null account type, or
     * a null source for Chat, throws NullPointerException.
     */
    public static String buildChatKey(ChatMessageList chatModel) {
        String chatKey = "";
        if (chatModel.msgList_account_type.equals(ChatAccountType.Chat.toString())) {
            if (chatModel.msgList_Source.equals("0")) {
                chatKey = chatModel.msgList_from + "-" + chatModel.msgList_to + "-" + chatModel.msgList_account_type;
            } else {
                chatKey = chatModel.msgList_to + "-" + chatModel.msgList_from + "-" + chatModel.msgList_account_type;
            }
        } else {
            chatKey = chatModel.msgList_publicid + "-" + chatModel.msgList_account_type;
        }
        return chatKey;
    }

    public static void linkifyText(TextView textView, String jid, String nickName, String headIcon){
        // Shorthand for linkifyWebUrls with no first-line indent, text size 20, an empty post id
        // and isCollect false.
        linkifyWebUrls(textView,false,20,jid,nickName,headIcon,"",false);
    }


    /**
     * Turns URLSpans already on the text into UrlClickSpans; setAutoLinkMask here does not relink
     * the current text and only takes effect at the later setText. Text without URLSpans falls to
     * the plain path. Each URL runs through the validator branches below, and every branch calls
     * setTextWithMargin. With several URLs, the view ends up with the text from the last URL's
     * branch, while style keeps the UrlClickSpans added so far.
     */
    public static void linkifyWithSpans(TextView textView,boolean jing,String archivesID,String nickName,String icon,String postID,boolean isCollect) {
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        textView.setMovementMethod(LinkMovementMethod.getInstance());


        final CharSequence text = textView.getText();

        if (text instanceof Spannable) {

            int end = text.length();

            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            // Copy of the text with every span removed; UrlClickSpans are placed on it at the
            // offsets of the original URLSpans read from sp.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            if (null != urls && urls.length > 0) {
                for (URLSpan url : urls) {
                    String webUrl = url.getURL();

                        // Both arms below behave alike except when the URL is not http: a URL
                        // passing isUrl is then left plain, while one failing isUrl still gets a
                        // UrlClickSpan if URL_PATTERN finds a match. In every other case, a local
                        // http URL or one that URL_PATTERN does not match is left plain, with the
                        // auto-link mask switched to MAP_ADDRESSES.
                        if (NicknameValidator.isUrl(webUrl)) {
                            if (NicknameValidator.isHttpUrl(webUrl)) {
                                if (NicknameValidator.isLocalUrl(webUrl)) {
                                    textView.setAutoLinkMask(Linkify.MAP_ADDRESSES);
                                    // Formats the view's current text rather than style, so spans
                                    // placed in style are not applied by this call.
                                    setTextWithMargin(textView, TextFormatter.getInstance().formatText(textView.getText(), 16),jing);
                                } else {
                                    Matcher m = NicknameValidator.URL_PATTERN.matcher(webUrl);
                                    if (m.find()) {
                                        UrlClickSpan myURLSpan = new UrlClickSpan(webUrl,archivesID,nickName,icon,postID,isCollect);
                                        // Offsets come from sp and fit style because style holds
                                        // the same characters.
                                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        setTextWithMargin(textView, TextFormatter.getInstance().formatText(style, 16),jing);
                                    }else {
                                        textView.setAutoLinkMask(Linkify.MAP_ADDRESSES);
                                        setTextWithMargin(textView, TextFormatter.getInstance().formatText(textView.getText(), 16),jing);
                                    }
                                }
                            } else {
                                textView.setAutoLinkMask(Linkify.MAP_ADDRESSES);
                                setTextWithMargin(textView, TextFormatter.getInstance().formatText(textView.getText(), 16),jing);
                            }
                        } else {
                            if (NicknameValidator.isHttpUrl(webUrl)) {
                                if (NicknameValidator.isLocalUrl(webUrl)) {
                                    textView.setAutoLinkMask(Linkify.MAP_ADDRESSES);
                                    setTextWithMargin(textView, TextFormatter.getInstance().formatText(textView.getText(), 16),jing);
                                } else {
                                    Matcher m = NicknameValidator.URL_PATTERN.matcher(webUrl);
                                    if (m.find()) {
                                        UrlClickSpan myURLSpan = new UrlClickSpan(webUrl,archivesID,nickName,icon,postID,isCollect);
                                        style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        setTextWithMargin(textView, TextFormatter.getInstance().formatText(style, 16),jing);
                                    }else {
                                        textView.setAutoLinkMask(Linkify.MAP_ADDRESSES);
                                        setTextWithMargin(textView, TextFormatter.getInstance().formatText(textView.getText(), 16),jing);
                                    }
                                }
                            } else {
                                Matcher m = NicknameValidator.URL_PATTERN.matcher(webUrl);
                                if (m.find()) {
                                    UrlClickSpan myURLSpan = new UrlClickSpan(webUrl,archivesID,nickName,icon,postID,isCollect);
                                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    setTextWithMargin(textView, TextFormatter.getInstance().formatText(style, 16),jing);
                                }else {
                                    textView.setAutoLinkMask(Linkify.MAP_ADDRESSES);
                                    setTextWithMargin(textView, TextFormatter.getInstance().formatText(textView.getText(), 16),jing);
                                }
                            }
                        }
                }
            }else {
                textView.setAutoLinkMask(Linkify.MAP_ADDRESSES);
                setTextWithMargin(textView, TextFormatter.getInstance().formatText(textView.getText(), 16),jing);
            }
        }else{
            // Text that is not a Spannable cannot hold URLSpans, so it is only formatted.
            textView.setAutoLinkMask(Linkify.MAP_ADDRESSES);
            setTextWithMargin(textView, TextFormatter.getInstance().formatText(textView.getText(), 16),jing);
        }

    }


    /**
     * Finds links itself with patternWeb instead of relying on spans already present. It then
     * replaces each accepted URLSpan with a UrlClickSpan carrying jid, nickName, icon, postId and
     * isCollect for the click handler; size goes to TextFormatter.formatText.
     */
    public static void linkifyWebUrls(TextView textView, boolean jing, int size, String jid, String nickName, String icon, String postId, boolean isCollect) {
        // WEB_URLS stays the auto-link mask for the later setText unless no URL is accepted below.
        textView.setAutoLinkMask(Linkify.WEB_URLS);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The pattern is compiled on every call. The optional "https?://" lets bare domains such
        // as "abc.com" match, and the "http://" scheme is then prefixed to them.
        Pattern patternWeb = Pattern.compile("(https?://)?((?:(\\w+-)*\\w+)\\.)+(?:com|org|net|edu|gov|biz|info|name|museum|[a-z]{2})(\\/?\\w?-?=?_?\\??&?)+[\\.]?[a-z0-9\\?=&_\\-%#]*");
        String scheme = "http://";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Linkify.addLinks(textView, patternWeb, scheme, new String[]{"https://"}, null, null);
        } else {
            Linkify.addLinks(textView, patternWeb, scheme);
        }
        final CharSequence text = textView.getText();
        int end = text.length();
        // Text left non-Spannable carries no spans and takes the else branch, formatted without
        // links.
        if (text instanceof Spannable) {
            Spannable sp = (Spannable) textView.getText();
            final URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // Span-free copy of the text; only UrlClickSpans are set on it, so the URLSpans from
            // addLinks are not copied across.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();
            boolean isURL=false;
            for (URLSpan url : urls) {
                if (FileUtil.matches(url.getURL(),"(https?://)?((?:(\\w+-)*\\w+)\\.)+(?:com|org|net|edu|gov|biz|info|name|museum|[a-z]{2})(\\/?\\w?-?=?_?\\??&?)+[\\.]?[a-z0-9\\?=&_\\-%#]*")||FileUtil.isHttpLink(url.getURL())) {
                    UrlClickSpan myURLSpan = new UrlClickSpan(url.getURL(), jid, nickName, icon, postId, isCollect);
                    style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    isURL=true;
                }
            }
            // With no accepted URL, the mask becomes MAP_ADDRESSES before setTextWithMargin calls
            // setText, which is where the mask takes effect.
            if (!isURL){
                textView.setAutoLinkMask(Linkify.MAP_ADDRESSES);
            }
            setTextWithMargin(textView, TextFormatter.getInstance().formatText(style, size),jing);
        }else{
            setTextWithMargin(textView, TextFormatter.getInstance().formatText(textView.getText(), size),jing);
        }
    }

    /**
     * Wraps the formatted text in a SpannableString that a HangingMarginSpan covers whole,
     * indenting only the first line: margin 23 when jing is true and 0 otherwise, each passed
     * through DensityUtil.convertMargin. The TextView's previous text is replaced.
     */
    private static void setTextWithMargin(TextView t, CharSequence charSequence, boolean jing) {

        SpannableString mSpanStr = new SpannableString(charSequence);

        HangingMarginSpan span;
        if (jing) {
            span = new HangingMarginSpan(1, 23);
        } else {
            span = new HangingMarginSpan(1, 0);
        }


        mSpanStr.setSpan(span, 0, charSequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        t.setText(mSpanStr);
    }


    /**
     * Click handler for one link; it holds the link target together with the context values passed
     * on to ChatJumpUtil.openWithOrigin.
     */
    private static class UrlClickSpan extends ClickableSpan {

        private String url;
        private String jid;
        private String nickName;
        private String icon;
        private String postId;
        private boolean isCollect;

        public UrlClickSpan(String url, String jid, String nickName, String icon, String postId, boolean isCollect) {
            this.url = url;
            this.jid = jid;
            this.nickName = nickName;
            this.icon = icon;
            this.postId = postId;
            this.isCollect = isCollect;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call super, so the link keeps the text's own color and gets no underline,
            // whereas ClickableSpan's default would apply the paint's link color and an underline.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {
            // A view tagged with longClickTag swallows this click and the tag is cleared, so only
            // the one click after the tag was set is ignored.
            if (view.getTag() != null && longClickTag.equals(view.getTag().toString())) {
                view.setTag(null);
            } else {
                // ClickableSpanTextView and EllipsizeTextView can refuse the click through
                // isLinkClickable, and then get onLinkClickIgnored instead; any other view always
                // opens the link.
                if (view instanceof ClickableSpanTextView) {
                    if (((ClickableSpanTextView) view).isLinkClickable()) {
                        ChatJumpUtil.openWithOrigin(url, jid, nickName, icon, postId, isCollect);
                    } else {
                        ((ClickableSpanTextView) view).onLinkClickIgnored();
                    }
                } else if(view instanceof EllipsizeTextView) {
                    if (((EllipsizeTextView) view).isLinkClickable()) {
                        ChatJumpUtil.openWithOrigin(url, jid, nickName, icon, postId, isCollect);
                    } else {
                        ((EllipsizeTextView) view).onLinkClickIgnored();
                    }
                } else {
                    ChatJumpUtil.openWithOrigin(url, jid, nickName, icon, postId, isCollect);
                }
            }
        }
    }

    /**
     * 为前几行设置左边距的 span
     */
    private static class HangingMarginSpan implements LeadingMarginSpan.LeadingMarginSpan2 {

        /**
         * Number of lines, counted from the start of each paragraph, that get the first-line
         * margin; ChatUtils always passes 1.
         */
        private int lines;
        /**
         * Raw margin value, converted through DensityUtil.convertMargin each time the layout asks
         * for it.
         */
        private int margin;

        public HangingMarginSpan(int lines, int margin) {
            this.lines = lines;
            this.margin = margin;
        }

        /**
         * @param first 是否是第一行
         * @return 该行的pading
         */
        @Override
        public int getLeadingMargin(boolean first) {
            // Lines beyond the first lines get no margin at all.
            return (first) ? DensityUtil.convertMargin(margin) : 0;
        }

        @Override
        public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
                                      int baseline, int bottom, CharSequence text, int start,
                                      int end, boolean first, Layout layout) {
            //不绘制任何内容

        }

        /**
         * 前lines行采用第一行的左offset
         */
        @Override
        public int getLeadingMarginLineCount() {
            return lines;
        }
    }

    /**
     * Reports whether two timestamps are at least 1200 units apart in either direction. Because &&
     * binds tighter than ||, the test reads (gap > 0 && gap >= 1200) || gap <= -1200, which is
     * |gap| >= 1200. For example, preDate 1000 and nextTime 2200 gives 1200, so true; nextTime
     * 2199 gives false; preDate 2200 and nextTime 1000 gives -1200, so true. The subtraction can
     * overflow for values near the limits of long.
     */
    public static boolean isTimeGapOver(long preDate, long nextTime) {
        boolean result = false;
        long gap = nextTime - preDate;
        if (gap > 0 && gap >= 10 * 60 * 2 || gap <= -10 * 60 * 2) {
            result = true;
        }
        return result;
    }

}
