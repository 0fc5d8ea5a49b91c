/*
 * Extracts a page's JSON configuration from a parsed Jsoup document. It finds the first script
 * whose only child is a data node starting with window.pageConfig, strips that prefix and the
 * first "=", and parses the rest as a JSONObject. getInstance hands out a lazily created shared
 * instance.
 */
package com.dorravex.OAConnect.webbrower;

import android.text.TextUtils;

import java.util.List;

import org.json.JSONObject;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Elements;

public class WebViewHtmlManager {
    static WebViewHtmlManager instance;

    public static WebViewHtmlManager getInstance() {
        if (instance == null) {
            instance = new WebViewHtmlManager();
        }
        return instance;
    }

    // 获取页面程序配置
    public JSONObject getPageConfig(Document doc) {
        // 页面js配置
        JSONObject jsonObject = null;
        try {
            Elements elements = doc.getElementsByTag("script");
            if (elements != null) {
                // 遍历所有script，查找window.pageConfig并解析其JSON配置
                for (Element script : elements) {
                    List<Node> listNodes = script.childNodes();
                    // Only scripts with exactly one child node are examined. Script tags with no
                    // inline content are skipped.
                    if (listNodes != null && listNodes.size() == 1) {
                        Node node = listNodes.get(0);
                        if (node != null) {
                            if (node instanceof DataNode) {
                                String nodeStr = node.toString();
                                if(!TextUtils.isEmpty(nodeStr)){
                                    if(nodeStr.trim().startsWith("window.pageConfig")){
                                        // For example, "window.pageConfig = {\"a\":1}" becomes
                                        // "{\"a\":1}". Every occurrence of the prefix is removed,
                                        // not only the leading one.
                                        nodeStr = nodeStr.replace("window.pageConfig", "").replaceFirst("=","").trim();
                                        jsonObject = new JSONObject(nodeStr);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // If parsing or anything else throws, the search ends and null is returned. A page
            // with no matching script also returns null.
            e.printStackTrace();
        }
        return jsonObject;
    }
}
