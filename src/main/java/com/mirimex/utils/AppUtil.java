/*
 * Static Android helpers for processes. Name and pid lookups scan the running-process list from
 * ActivityManager and return the first match. The parent pid is read by calling a hidden Process
 * method through reflection. The exit helpers kill processes found the same way, and all of them
 * share getProcessInfoIterator, which returns null when the list is null or empty.
 */
package com.mirimex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUtil {

    /**
     * Looks up the name of the calling process by its own pid; null if it is not in the list.
     */
    public static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();

        return getProcessName(context, pid);
    }

    /**
     * Returns null when no entry has this pid or the process list is empty.
     */
    public static String getProcessName(Context context, int pid) {
        String processName = null;

        Iterator<RunningAppProcessInfo> iterator = getProcessInfoIterator(context);
        if (iterator != null) {
            while (iterator.hasNext()) {
                RunningAppProcessInfo appProcessInfo = iterator.next();

                if (appProcessInfo.pid == pid) {
                    processName = appProcessInfo.processName;
                    break;
                }
            }
        }

        return processName;
    }

    /**
     * Returns -1 when no process has this name; the first match wins if names repeat.
     */
    public static int getProcessId(Context context, String processName) {
        int pid = -1;

        Iterator<RunningAppProcessInfo> iterator = getProcessInfoIterator(context);
        if (iterator != null) {
            while (iterator.hasNext()) {
                RunningAppProcessInfo appProcessInfo = iterator.next();

                if (appProcessInfo.processName.equals(processName)) {
                    pid = appProcessInfo.pid;
                    break;
                }
            }
        }

        return pid;
    }

    /**
     * Returns -1 when the reflective call fails for any reason, for example if the method is
     * absent; the stack trace is printed.
     */
    public static int getPPid(int pid) {
        Class<?> processClass = android.os.Process.class;

        int ppid = -1;
        try {
            // 通过反射调用隐藏的 Process.getParentPid
            Method getParentPidMethod = processClass.getDeclaredMethod("getParentPid", int.class);
            // The receiver is null because getParentPid is static; the Integer result is unboxed
            // into ppid.
            ppid = (Integer) getParentPidMethod.invoke(null, pid);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return ppid;
    }

    /**
     * 关闭程序
     * @param context 上下文
     */
    public static void exitGame(Context context) {
        try {
            ArrayList<Integer> processIds = new ArrayList<Integer>();
            Iterator<RunningAppProcessInfo> iterator = getProcessInfoIterator(context);
            if (iterator != null) {
                String packageName = context.getPackageName();
                while (iterator.hasNext()) {
                    RunningAppProcessInfo appProcessInfo = iterator.next();
                    // An exact name match collects only processes named after the package, not
                    // those with other names.
                    if (appProcessInfo.processName.equals(packageName))
                        processIds.add(appProcessInfo.pid);
                }
            }
            // The activity is finished before any process is killed, and only if it is not already
            // finishing.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }

            for (int pid : processIds) {
                // A pid of 0 is skipped and never passed to killProcess.
                if (pid != 0) {
                    android.os.Process.killProcess(pid);
                }
            }
            // Ends the current process if it was not among those killed above, for example when
            // its name differs from the package name.
            System.exit(0);
        } catch (Exception exception) {
        }
    }

    /**
     * 关闭指定进程名称的进程
     * @param context 上下文
     * @param processName 进程名
     */
    public static void exitProcess(Context context, String processName) {
        try {
            int pid = getProcessId(context, processName);
            // -1 is the not-found value from getProcessId; an unknown name kills nothing.
            if (pid != -1) {
                android.os.Process.killProcess(pid);
            }
        } catch (Exception exception) {
        }
    }
    
    /**
     * 获取进程迭代器
     * @param context
     * 上下文
     * @return RunningAppProcessInfo数据迭代器
     */
    private static Iterator<RunningAppProcessInfo> getProcessInfoIterator(Context context) {
        Iterator<RunningAppProcessInfo> iterator = null;

        // A null or empty list gives a null iterator, and every caller checks for it.
        List<RunningAppProcessInfo> processList = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        if (processList != null && !processList.isEmpty()) {
            iterator = processList.iterator();
        }
        return iterator;
    }
}
