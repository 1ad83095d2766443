/*
 * Stand-in for com.alibaba.mobileim.lib.model.message.TemplateMessage of the Alibaba OpenIM SDK
 * (not served by any registry): a template message (type 65): the template id, its JSON ("tmp")
 * and the layout ("side": a bubble with heads, else a full-width card). The JSON is read into the
 * template's class by its id; an audio template's file download state is kept here.
 */
package com.alibaba.mobileim.lib.model.message;

import com.alibaba.mobileim.conversation.YWMessageType;
import com.alibaba.mobileim.gingko.model.message.template.AudioTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.BaseTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.Box;
import com.alibaba.mobileim.gingko.model.message.template.BoxItem;
import com.alibaba.mobileim.gingko.model.message.template.CloudAutoReplyTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.FlexGridTemplateMsg;
import com.alibaba.mobileim.gingko.model.message.template.HImageTextMsg;
import com.alibaba.mobileim.gingko.model.message.template.MultiTextImageMsg;
import com.alibaba.mobileim.gingko.model.message.template.VImageTextMsg;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 模板消息。
 */
public class TemplateMessage extends Message implements IFileMessage {

    private static final Gson PLAIN = new Gson();
    /** Boxes of a flex grid: "fix"/"flex" are boxes, every other type is an item. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Box.class, new JsonDeserializer<Box>() {
        @Override
        public Box deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            JsonObject object = json.getAsJsonObject();
            String boxType = object.has("type") ? object.get("type").getAsString() : "";
            boolean container = "fix".equalsIgnoreCase(boxType) || "flex".equalsIgnoreCase(boxType);
            Box box = PLAIN.fromJson(object, container ? Box.class : BoxItem.class);
            if (object.has("childrenItem")) {
                ArrayList<Box> children = new ArrayList<Box>();
                for (JsonElement child : object.getAsJsonArray("childrenItem")) {
                    children.add((Box) context.deserialize(child, Box.class));
                }
                box.setChildrenItem(children);
            }
            return box;
        }
    }).create();

    private final int tmpid;
    private final String tmp;
    private final String layout;
    private BaseTemplateMsg templateMsg;
    private String summary;
    private String title;
    private YWMessageType.DownloadState downloadState = YWMessageType.DownloadState.init;

    public TemplateMessage(int tmpid, String tmp, String layout) {
        this.tmpid = tmpid;
        this.tmp = tmp;
        this.layout = layout;
        setSubType(65);
        setContent(tmp);
    }

    public int getTmpid() {
        return tmpid;
    }

    /** The template JSON text. */
    public Object getTmp() {
        return tmp;
    }

    public String getLayout() {
        return layout;
    }

    /**
     * The JSON read by template id: 20003/20001/20002 (text, URL, HTML) the base, 20006 audio, 20010
     * horizontal card, 20011 vertical card, 20012 list, 20013 auto-reply, 20014 flex grid; null for
     * JSON that does not read.
     */
    public BaseTemplateMsg getTemplateMsg() {
        if (templateMsg == null && tmp != null) {
            Class<? extends BaseTemplateMsg> type = BaseTemplateMsg.class;
            switch (tmpid) {
                case 20006: type = AudioTemplateMsg.class; break;
                case 20010: type = HImageTextMsg.class; break;
                case 20011: type = VImageTextMsg.class; break;
                case 20012: type = MultiTextImageMsg.class; break;
                case 20013: type = CloudAutoReplyTemplateMsg.class; break;
                case 20014: type = FlexGridTemplateMsg.class; break;
                default: break;
            }
            try {
                templateMsg = GSON.fromJson(tmp, type);
            } catch (JsonParseException | IllegalStateException e) {
                templateMsg = null;
            }
        }
        return templateMsg;
    }

    /** The template's source label ("from" of its JSON). */
    public String getFrom() {
        BaseTemplateMsg msg = getTemplateMsg();
        return msg == null ? null : msg.getFrom();
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public YWMessageType.DownloadState getDownloadState() {
        return downloadState;
    }

    @Override
    public void setDownloadState(YWMessageType.DownloadState downloadState) {
        this.downloadState = downloadState;
    }
}
