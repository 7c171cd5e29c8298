/*
 * Thin facade over the MiriMex singleton for one plugin, identified by the number in pluginType,
 * which is -1 until a subclass calls initPlugin. Support checks, load checks and method calls all
 * pass that number to MiriMex, so initPlugin must run before any of them. initPlugin also
 * registers a result listener with MiriMex that forwards each result for this plugin, and every
 * result of type 3, to the listener given through setListener.
 */
package com.mirimex.plugin;

import com.mirimex.framework.BaseResult;
import com.mirimex.framework.BaseResultListener;
import com.mirimex.framework.CustomData;
import com.mirimex.framework.MiriMex;
import com.mirimex.framework.MiriMexListener;

/**
 * 插件基类
 * 
 */
public class DxBase {

    /**
     * Stays at -1 until initPlugin runs; subclasses call initPlugin from getInstance so the value
     * is set before any caller sees the instance.
     */
    protected int pluginType = -1;   // 保存插件类型

    private MiriMexListener listener = null;  // SDK事件监听器

    protected DxBase() {
    }

    /**
     * 初始化插件
     * @param type 插件类型
     */
    protected void initPlugin(int type) {
        this.pluginType = type;
        MiriMex.getInstance().setBaseResultListener(new BaseResultListener() {
            @Override
            public void onBaseResult(BaseResult result) {
                // Results that arrive before setListener is called are dropped, not queued.
                if (null != listener && null != result) {     // 回调结果
                    // 本插件的结果，或类型为3的结果，都转发给监听器
                    if (result.getPlug() == pluginType || result.getType() == 3) {
                        // Unpacks the result into type, code, message and data for the listener.
                        listener.onResult(result.getType(), result.getCode(), result.getMsg(), result.getData());   // 转发事件
                    }
                }
            }
        });
    }

    /**
     * 是否已经加载插件
     */
    public boolean isPluginInited() {
        return MiriMex.getInstance().isLoadedPlugin(this.pluginType);
    }

    /**
     * 检查插件是否支持某个方法
     */
    public boolean isSupportMethod(String methodName) {
        return MiriMex.getInstance().isSupportPluginMethod(this.pluginType, methodName);
    }

    /**
     * 调用插件方法，返回结果
     * @param methodName 方法名
     */
    public Object invokeMethod(String methodName) {
        // Passes null custom data for methods that take no arguments.
        return invokeMethod(methodName, null);
    }

    /**
     * 调用插件方法（带参数数据），返回结果
     * @param methodName 方法名
     * @param customData 参数数据 {@link CustomData}
     */
    public Object invokeMethod(String methodName, CustomData customData) {
        // 调用接口
        return MiriMex.getInstance().invokePluginMethod(this.pluginType, methodName, customData);
    }

    /**
     * 设置回调监听器
     * @param l 回调监听器 {@link MiriMexListener}
     */
    public void setListener(MiriMexListener l) {
        this.listener = l;
    }

}
