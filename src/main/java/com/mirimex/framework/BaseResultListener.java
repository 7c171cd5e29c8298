/*
 * Callback that receives each BaseResult a plug-in produces.
 */
package com.mirimex.framework;

/**
 * 插件执行结果监听器
 */
public interface BaseResultListener {

    void onBaseResult(BaseResult result);
}
