/*
 * Keeps a registry of plugin classes keyed by integer plugin type. loadPluginInfo parses the
 * dx_plugin_config.xml asset and records each plugin class name under its type, dropping
 * duplicates, and initPlugin or initAllPlugins later create instances by reflection and store them
 * per type. "Supported" means listed in the config and "loaded" means instantiation was attempted,
 * so loadPluginInfo has to run before any init call for plugins to exist.
 */
package com.mirimex.framework;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Integer keys in a HashMap would otherwise draw a lint hint toward SparseArray.
 */
@SuppressLint("UseSparseArrays")
public class PluginFactory {
    private static PluginFactory instance;

    /**
     * Class names per type, in config order and without repeats.
     */
    private Map<Integer, ArrayList<String>> supportedPlugins;

    /**
     * Instances per type; a list can be empty when none of its classes could be created.
     */
    private Map<Integer, ArrayList<IPlugin>> loadedPlugins;

    private PluginFactory() {
        supportedPlugins = new HashMap<Integer, ArrayList<String>>();
        loadedPlugins = new HashMap<Integer, ArrayList<IPlugin>>();
    }

    public static PluginFactory getInstance() {
        if (instance == null)
            instance = new PluginFactory();

        return instance;
    }

    public boolean isSupportPlugin(int pluginType) {
        return supportedPlugins.containsKey(pluginType);
    }

    public boolean isLoadedPlugin(int pluginType) {
        return loadedPlugins.containsKey(pluginType);
    }

    public ArrayList<String> getPluginNameList(int pluginType) {
        if (supportedPlugins.containsKey(pluginType)) {
            return supportedPlugins.get(pluginType);
        } else {
            return null;
        }
    }

    public ArrayList<IPlugin> getPluginList(int pluginType) {
        if (loadedPlugins.containsKey(pluginType)) {
            return loadedPlugins.get(pluginType);
        } else {
            return null;
        }
    }

    public void initPlugin(int pluginType) {
        // A type must be configured and not yet loaded. A second call for the same type only logs,
        // so init never creates duplicate instances.
        if (!isSupportPlugin(pluginType)) {
            Log.e("MiriMex", "The config of the MiriMex is not support plugin type:" + pluginType);
            return;
        } else if (isLoadedPlugin(pluginType)) {
            Log.e("MiriMex", "The plugin type:" + pluginType + " has loaded");
            return;
        }

        ArrayList<String> pluginNameList = getPluginNameList(pluginType);

        if (pluginNameList == null) {
            Log.e("MiriMex", "The plugin type:" + pluginType + " has no plugin added");
            return;
        }

        ArrayList<IPlugin> plugins = new ArrayList<IPlugin>();
        for (String name : pluginNameList) {
            Class pluginClass = null;
            try {
                // An unknown class is skipped after its stack trace is printed. Any exception
                // while creating or casting an instance is skipped the same way.
                pluginClass = Class.forName(name);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                continue;
            }

            try {
                IPlugin plugin = (IPlugin) pluginClass.newInstance();
                plugins.add(plugin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The list is stored even when empty, so a type whose classes all failed counts as loaded
        // and is not retried.
        loadedPlugins.put(pluginType, plugins);
    }

    public void initAllPlugins() {
        // Iterates in HashMap key order, so the order in which types are created is not defined.
        for (Integer key : supportedPlugins.keySet()) {
            initPlugin(key);
        }
    }

    public void loadPluginInfo(Context base) {
        String xmlStr = SDKTools.getAssetConfigs(base, "dx_plugin_config.xml");
        // Without the asset nothing is registered and every type reports unsupported.
        if (xmlStr == null) {
            Log.e("MiriMex", "fail to load plugin_config.xml");
            return;
        }

        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new StringReader(xmlStr));

            int eventCode = parser.getEventType();
            while (eventCode != XmlPullParser.END_DOCUMENT) {
                switch (eventCode) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();

                        if ("plugin".equals(tagName)) {
                            // Attributes are read by position, not by name: the first must be the
                            // class name and the second the numeric type, so name="p.Pay" type="2"
                            // registers p.Pay under type 2. A non-numeric second attribute throws
                            // NumberFormatException, which the catches below do not handle.
                            String name = parser.getAttributeValue(0);
                            int type = Integer.parseInt(parser.getAttributeValue(1));

                            Log.d("MiriMex", "Add Supported Plugin type:" + type + ", name:" + name);
                            //保存Plugin中的配置内容
                            ArrayList<String> supportPlugins = supportedPlugins.get(type);
                            if (supportPlugins == null) {
                                supportPlugins = new ArrayList<String>();
                                supportedPlugins.put(type, supportPlugins);
                            }

                            //作用是过滤重复的Plugin名
                            boolean flag = true;
                            // A name repeated under the same type is added once, while the same
                            // name under two types is kept in both.
                            for (String p : supportPlugins) {
                                if (name.equals(p))
                                    flag = false;
                            }
                            if (flag) {
                                supportPlugins.add(name);
                            }
                        }
                        break;
                }
                eventCode = parser.next();
            }
        } catch (XmlPullParserException e) {
            // A malformed document stops parsing; plugins registered before the error remain.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
