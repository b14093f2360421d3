/*
 * Runs the auto-login check on a worker thread while holding the service's lock for the whole run.
 * It stops the service when auto-login is off or the stored user lacks a node or password.
 * Otherwise it binds the chat service with BIND_AUTO_CREATE once the network is usable, then
 * returns.
 */
package com.evnotro.jimi;

import android.content.Context;
import android.text.TextUtils;

import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NetworkUtil;

/**
 * 自动登录服务线程
 *
 */
final class AutoLoginTask implements Runnable {
    private AutoLoginService service;

    AutoLoginTask(AutoLoginService service) {
        this.service = service;
    }

    /**
     * 尝试自动登录，如果网络不可用，暂停5秒，最多尝试100次
     */
    @Override
    public final void run() {
        // The lock is released in finally on every path, including the early returns and an
        // interrupted sleep.
        this.service.lock.lock();
        try {
            if (!Preferences.isAutoLogin(this.service.getApplicationContext())) {
                Logger.jimi().d("AutoLoginService", "用户当前未设置自动登录");
                this.service.stopSelf();
                return;
            }
            Logger.jimi().d("AutoLoginService", "用户设置自动登录选项");
    
            this.service.localUser = JimiUtils.getLocalUser(this.service);
            if (TextUtils.isEmpty(this.service.localUser.getNode()) ||
                            TextUtils.isEmpty(this.service.localUser.getPassword())) {
                    Logger.jimi().d("AutoLoginService", "用户信息未完善");
                    this.service.stopSelf();
                    return;
            }
            
            // 用户信息完善，则准备启动服务
            Logger.jimi().d("AutoLoginService", "用户信息完善，准备自动登录…");
            // Up to 100 checks 5 seconds apart: a device that never gets a network keeps the lock
            // for about 100 × 5 s = 500 s and then ends without binding.
            for (int i = 0; i < 100; i++) {
    
                Logger.jimi().d("AutoLoginService", "第" + (i + 1) + "次尝试自动登录");
                if (!NetworkUtil.isAirplaneModeOn(this.service.getApplicationContext()) &&
                                NetworkUtil.isConnect(this.service.getApplicationContext())) {
                    this.service.bindService(
                            AutoLoginService.serviceIntent, this.service.connection, Context.BIND_AUTO_CREATE);
                    break;
                }
    
                Thread.sleep(5 * 1000);
            }
        } catch (Exception e) {
            Logger.jimi().e("AutoLoginService", e);
        } finally {
            this.service.lock.unlock();
        }
    }
}
