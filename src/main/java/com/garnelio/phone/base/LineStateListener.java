/*
 * Callback that receives each line update's raw event arguments.
 */
package com.garnelio.phone.base;

/**
 * 线路状态监听器接口
 */
public interface LineStateListener {
    void onLineStateChanged(int state, int line, int account, int msg,
                            String contain, String name);
}
