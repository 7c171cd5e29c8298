/*
 * Lazily created singleton. Its exitGame passes the activity that MiriMex currently holds to
 * AppUtil.exitGame.
 */
package com.mirimex.plugin;

import com.mirimex.framework.MiriMex;
import com.mirimex.utils.AppUtil;

/**
 * 游戏相关接口
 */
public class DxGame {

    private static DxGame instance = null;    // 单例

    private DxGame() {
    }

    public static DxGame getInstance() {
        if (null == instance) {
            instance = new DxGame();
        }
        return instance;
    }

    /**
     * 退出游戏
     */
    public void exitGame() {
        // The activity is looked up at call time, so it is whichever one MiriMex holds at that
        // moment.
        AppUtil.exitGame(MiriMex.getInstance().getActivity());
    }
}
