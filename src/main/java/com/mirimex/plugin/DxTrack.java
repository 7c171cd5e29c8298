/*
 * Analytics front end for plug-in type 3. The singleton loads that plug-in type when it is first
 * accessed. Both event methods go through track, which adds eventId to the data and forwards the
 * call by method name.
 */
package com.mirimex.plugin;

import com.mirimex.framework.CustomData;

/**
 * 统计 插件类（插件类型3）
 */
public class DxTrack extends DxBase {

    private static DxTrack instance = null;    // 单例

    private DxTrack() {
    }

    public static DxTrack getInstance() {
        if (null == instance) {
            instance = new DxTrack();
            // initPlugin runs once, only when the singleton is first created.
            instance.initPlugin(3);
        }
        return instance;
    }

    /**
     * 统计开始事件
     * @param eventId 事件id
     * @param data 事件数据
     */
    public void onStartEvent(int eventId, CustomData data) {
        track("onStartEvent", eventId, data);
    }

    /**
     * 统计事件
     * @param eventId 事件id
     * @param data 事件数据
     */
    public void onEvent(int eventId, CustomData data) {
        track("onEvent", eventId, data);
    }

    /**
     * Hands the event to a loaded type-3 plugin that supports the method; nothing happens without
     * one.
     */
    private void track(String methodName, int eventId, CustomData data) {
        if (this.isPluginInited() && this.isSupportMethod(methodName)) {
            // A caller's CustomData is changed in place: eventId is added to it, replacing any
            // eventId key already there. Null data is replaced by a fresh object.
            CustomData eventData = data == null ? new CustomData() : data;
            eventData.put("eventId", eventId);
            this.invokeMethod(methodName, eventData);
        }
    }
}
