// Stand-in for the Easemob helpdesk (kefu) SDK's MessageHelper, not served by any registry. Reads
// the helpdesk extensions of a text message: "msgtype" (robot menu, articles, track, order) and
// "weichat" (agent info, transfer-to-agent hint), and the big-expression / custom-emoji flags.
package com.hyphenate.helpdesk.model;

import com.hyphenate.chat.Message;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MessageHelper {
    public enum ExtMsgType {
        GeneralMsg, RobotMenuMsg, ArticlesMsg, TrackMsg, OrderMsg, ToCustomServiceMsg,
        BigExpressionMsg, CustomEmojiMsg
    }

    private MessageHelper() {
    }

    public static ExtMsgType getMessageExtType(Message message) {
        if (message == null) {
            return ExtMsgType.GeneralMsg;
        }
        JSONObject msgtype = json(message, "msgtype");
        if (msgtype != null) {
            if (msgtype.has("choice")) {
                return ExtMsgType.RobotMenuMsg;
            }
            if (msgtype.has("articles")) {
                return ExtMsgType.ArticlesMsg;
            }
            if (msgtype.has("track")) {
                return ExtMsgType.TrackMsg;
            }
            if (msgtype.has("order")) {
                return ExtMsgType.OrderMsg;
            }
            if (msgtype.has("customMagicEmoji")) {
                return ExtMsgType.CustomEmojiMsg;
            }
        }
        JSONObject weichat = json(message, "weichat");
        if (weichat != null && "TransferToKfHint".equals(weichat.optString("ctrlType"))) {
            return ExtMsgType.ToCustomServiceMsg;
        }
        if (message.getBooleanAttribute("em_is_big_expression", false)) {
            return ExtMsgType.BigExpressionMsg;
        }
        return ExtMsgType.GeneralMsg;
    }

    /** The sending agent, or null when the message carries no agent. */
    public static AgentInfo getAgentInfo(Message message) {
        JSONObject weichat = json(message, "weichat");
        JSONObject agent = weichat == null ? null : weichat.optJSONObject("agent");
        if (agent == null) {
            return null;
        }
        return new AgentInfo(optString(agent, "userNickname"), optString(agent, "avatar"));
    }

    /** The message's articles, or null when it has none. */
    public static ArticlesInfo getArticlesMessage(Message message) {
        JSONObject msgtype = json(message, "msgtype");
        JSONArray articles = msgtype == null ? null : msgtype.optJSONArray("articles");
        if (articles == null) {
            return null;
        }
        ArticlesInfo info = new ArticlesInfo();
        for (int i = 0; i < articles.length(); i++) {
            JSONObject item = articles.optJSONObject(i);
            if (item != null) {
                info.getArticles().add(new ArticlesInfo.ArticleItem(optString(item, "title"),
                        optString(item, "description"), optString(item, "url"),
                        optString(item, "picurl"), optString(item, "date")));
            }
        }
        return info;
    }

    private static JSONObject json(Message message, String name) {
        if (message == null) {
            return null;
        }
        try {
            return message.getJSONObjectAttribute(name);
        } catch (Exception e) {
            return null;
        }
    }

    private static String optString(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name, null);
    }
}
