/*
 * Callback that receives SDK events, each with a message and optional CustomData.
 */
package com.mirimex.framework;

/**
 * SDK事件监听器：code为事件类型，resultCode为结果
 */
public interface MiriMexListener {

    void onResult(int code, int resultCode, String message, CustomData data);
}
