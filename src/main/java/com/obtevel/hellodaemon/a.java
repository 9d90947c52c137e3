/*
 * Starts services through the static Context b and keeps them bound, starting and binding each one
 * again whenever its connection drops. Every entry point returns at once while the static flag d
 * is false. A map keyed by service class records the current connection state.
 */
package com.obtevel.hellodaemon;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public final class a {

  /**
   * Holds true after onServiceConnected and false after onServiceDisconnected, and has no entry
   * for a class that was never bound.
   */
  static final Map<Class<? extends Service>, Boolean> a_4 = new HashMap<>();
  static Context b;
  static boolean d;
  static Class<? extends AbsWorkService> c;
  private static int e = 6 * 60 * 1000;
  /**
   * 定时器间隔，最少三分钟
   */
  static int a() {
    // Clamps e to at least 180000 ms; with e at 360000 the result stays 360000.
    return Math.max(e, 3 * 60 * 1000);
  }

  /**
   * 启动Service，捕获异常不处理
   */
  public static void a(Intent serviceIntent) {
    if (!d) return;
    try {
      // Any exception from startService is swallowed, so a failed start is never reported to the
      // caller.
      b.startService(serviceIntent);
    } catch (Exception ignored) {
    }
  }

  /**
   * 显示启动一个Service，并绑定这个Service，断开后重新启动并绑定
   */
  public static void a(Class<? extends Service> serviceClass) {
    if (!d) return;
    final Intent serviceIntent = new Intent(b, serviceClass);
    a(serviceIntent);
    Boolean connected = a_4.get(serviceClass);
    // A missing entry and false both lead to a new bind. A bind that has not yet connected leaves
    // no entry, so a repeat call made before it connects binds again.
    if (connected == null || !connected) {
      b.bindService(serviceIntent, new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
          a_4.put(serviceClass, true);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
          a_4.put(serviceClass, false);
          a(serviceIntent);
          if (d) {
            // Reuses the same connection object. The flag is checked again because this callback
            // arrives asynchronously and d may have changed since the first bind.
            b.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
          }
        }
      }, Context.BIND_AUTO_CREATE);
    }
  }
}
