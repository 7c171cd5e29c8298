/*
 * Calls by method name: callers ask isSupportMethod before invokeMethod passes CustomData
 * arguments.
 */
package com.mirimex.framework;

/**
 * 插件接口
 */
public interface IPlugin {

    boolean isSupportMethod(String methodName);

    Object invokeMethod(String methodName, CustomData customData);
}
