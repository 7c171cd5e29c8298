/*
 * Carries one plug-in outcome to a BaseResultListener. The plug type, event type, result code and
 * message are fixed when it is built. The CustomData payload is attached afterwards through
 * setData and stays null until then.
 */
package com.mirimex.framework;

/**
 * 插件执行结果
 * plug: 插件类型（0默认，1用户，2支付）；type: 事件（1初始化，1001登录，1002登出，1004角色数据，2001支付）；
 * code: 结果（0成功，1失败，4参数错误，5超时，7网络错误）
 */
public class BaseResult {

    private int plug;
    private int type;
    private int code;
    private String msg;
    private CustomData data;

    public BaseResult(int plug, int type, int code, String msg) {
        this.plug = plug;
        this.type = type;
        this.code = code;
        this.msg = msg;
    }

    public int getPlug() {
        return plug;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public CustomData getData() {
        return data;
    }

    public void setData(CustomData data) {
        this.data = data;
    }
}
