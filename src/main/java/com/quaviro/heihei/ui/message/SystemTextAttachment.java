/*
 * Represents a system message as a custom attachment of type 6. It carries the sender's ID and
 * nickname, a message text, the message's own ID, a link target and a time. parseData keeps the
 * raw JSON text in content and copies six string keys into fields. packData emits the same six
 * keys from the getters, so a packed object parses back to the same field values. content is left
 * out of packing, and its setter does not touch the other fields.
 */
package com.quaviro.heihei.ui.message;

import com.quaviro.heihei.utils.log.Logger;
import com.netease.nim.demo.session.extension.CustomAttachment;

/**
 * @Description: 系统信息
 */

public class SystemTextAttachment extends CustomAttachment {

    /**
     * Holds the raw JSON from the last parse, or whatever setContent stored after it.
     */
    private String  content;//自定义消息内容
    private String fromid;//发送方的ID
    /**
     * Message text, read from and written to the "msg" key.
     */
    private String msg;
    private String name;//发送方的昵称
    private String newsid;//这条信息的ID
    private String target;//查看的链接
    private String time;//消息时间

    public SystemTextAttachment() {
        super(6);
    }

    @Override
    protected void parseData(com.alibaba.fastjson.JSONObject data) {
        // Serialized before the field reads, so content mirrors the entire received object.
        content = data.toJSONString();
        toJson(true);
        if (data != null && !"".equals(data)){
            try {
                // Key lookup is case-sensitive: fromid and newsid are all lower case, and a
                // payload using fromId would leave fromid null.
                fromid = data.getString("fromid");
                msg = data.getString("msg");
                name = data.getString("name");
                newsid = data.getString("newsid");
                target = data.getString("target");
                time = data.getString("time");
                Logger.getInstance().log("fromid : "+fromid+"  msg : "+msg+"  name : "+name+
                                         "  newsid : "+newsid+"  target : "+target+"  time : "+time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.getInstance().log("收到自定义消息--- data："+data.toString());
    }

    @Override
    protected com.alibaba.fastjson.JSONObject packData() {
        // The order of the puts has no effect on parsing, since parseData looks each key up by
        // name.
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();

        try {
            data.put("fromid", getFromid());
            data.put("msg", getMsg());
            data.put("name", getName());
            data.put("newsid", getNewsid());
            data.put("target", getTarget());
            data.put("time", getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }


    public String getFromid() {
        return fromid;
    }

    public void setFromid(String fromid) {
        this.fromid = fromid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


    /**
     * content comes last, so the text shows both the mapped fields and the raw JSON they came
     * from.
     */
    @Override
    public String toString() {
        return "SystemTextAttachment{" +
                "fromid='" + fromid + '\'' +
                ", msg='" + msg + '\'' +
                ", name='" + name + '\'' +
                ", newsid='" + newsid + '\'' +
                ", target='" + target + '\'' +
                ", time='" + time + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
