package com.dorravex.OAConnect.Model;

import com.dorravex.OAConnect.Data.ChannelTypeEnum;

import java.io.Serializable;

/**
 * Something to share (a page, a public account article, an image): title, text, picture and
 * link, the kind of share (shareType) and the channel it goes to (ALL lets the user choose).
 */
public class SharePublicAccountModel implements Serializable {

    private String title;
    private String content;
    private String imgurl;
    private String url;
    private int shareType;
    private ChannelTypeEnum channel = ChannelTypeEnum.ALL;

    public String gettitle() {
        return title;
    }

    public void settitle(String title) {
        this.title = title;
    }

    public String getcontent() {
        return content;
    }

    public void setcontent(String content) {
        this.content = content;
    }

    public String getimgurl() {
        return imgurl;
    }

    public void setimgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String geturl() {
        return url;
    }

    public void seturl(String url) {
        this.url = url;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public ChannelTypeEnum getChannel() {
        return channel;
    }

    public void setChannel(ChannelTypeEnum channel) {
        this.channel = channel;
    }
}
