/*
 * Holds an image-and-text push message as a custom attachment of type 7, with an image address, a
 * prompt text, a link target and a time, all kept as strings. parseData fills these fields from
 * the incoming JSON and stores the raw JSON text in content. packData writes the four fields back
 * under the same key names. content also has a setter, but packData never reads it, so changing it
 * does not alter what is packed.
 */
package com.quaviro.heihei.ui.message;

import com.quaviro.heihei.utils.log.Logger;
import com.netease.nim.demo.session.extension.CustomAttachment;

/**
 * 图文推送
 *
 */
public class GraphicAttachment extends CustomAttachment {
    private String image;//图片地址
    private String msg;//提示文字
    private String target;//查看的链接
    private String time;//消息时间
    private String content;//自定义消息内容

    public GraphicAttachment() {
        super(7);
    }

    @Override
    protected void parseData(com.alibaba.fastjson.JSONObject data) {
        // content keeps the full JSON text, so keys beyond the four mapped ones stay reachable
        // through getContent.
        content = data.toJSONString();
        toJson(true);
        if (data != null && !"".equals(data)){
            try {
                // Each missing key yields null in its field; time stays text, so no date parsing
                // or format check happens here.
                image = data.getString("image");
                msg = data.getString("msg");
                target = data.getString("target");
                time = data.getString("time");
                Logger.getInstance().log("image : "+image+"  msg : "+msg+"  target : "+target+"  time : "+time);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Logger.getInstance().log("收到自定义消息--- data："+data.toString());
    }

    @Override
    protected com.alibaba.fastjson.JSONObject packData() {
        // The output holds only image, msg, target and time, matching the keys parseData reads.
        com.alibaba.fastjson.JSONObject data = new com.alibaba.fastjson.JSONObject();

        try {
            data.put("image", getImage());
            data.put("msg", getMsg());
            data.put("target", getTarget());
            data.put("time", getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return data;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    /**
     * Only replaces the stored text; the mapped fields are not re-read from it.
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "GraphicAttachment{" +
                "image='" + image + '\'' +
                ", msg='" + msg + '\'' +
                ", target='" + target + '\'' +
                ", time='" + time + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
