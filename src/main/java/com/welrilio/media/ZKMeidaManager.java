/*
 * Picks one IMediaInterface implementation by the channel string in a MediaInfo and forwards app
 * events to it. productTarget must run first: it stores the MediaInfo and instantiates the class
 * by reflection into static state shared by every caller, and init then hands that MediaInfo to
 * the implementation. Most forwarding methods skip work when no implementation is loaded and catch
 * exceptions thrown by it, so they do not reach the caller.
 */
package com.welrilio.media;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.welrilio.media.bean.MediaInfo;
import com.welrilio.media.bean.MediaPayInfo;

import org.json.JSONObject;

public class ZKMeidaManager {
    /**
     * Created lazily in getSingleInstance; the other fields are static too, so every instance
     * shares the loaded implementation and its MediaInfo.
     */
    private static ZKMeidaManager manager;
    /**
     * Stays null until productTarget succeeds; the forwarding methods check it before calling.
     */
    private static IMediaInterface media = null;
    private static MediaInfo mediaInfo;

    /**
     * Double-checked locking: the outer check avoids the lock once created, and the inner one
     * stops two threads that both saw null from each building an instance.
     */
    public static ZKMeidaManager getSingleInstance(){
        if (manager == null){
            synchronized (ZKMeidaManager.class){
                if (manager == null){
                    manager = new ZKMeidaManager();
                }
            }
        }
        return manager;
    }

    /**
     * Maps one of six channel strings to a class name and calls its no-arg constructor, returning
     * this so init can be chained. For an unmatched string targetClass stays null, so newInstance
     * throws a NullPointerException that is caught and logged, and media keeps whatever it held
     * before.
     */
    public ZKMeidaManager productTarget(MediaInfo mediaInfo) {
        Class targetClass = null;
        // Writes the static field, so this MediaInfo is what init later passes on.
        this.mediaInfo = mediaInfo;
        try {
            switch (mediaInfo.getChannel_content()) {
                case "uc":
                    targetClass = Class.forName("com.welrilio.media.util.UCUtil");
                    break;
                case "toutiao":
                    targetClass = Class.forName("com.welrilio.media.util.JrttUtil");
                    break;
                case "gdt":
                    targetClass = Class.forName("com.welrilio.media.util.GDTUtil");
                    break;
                case "iqy":
                    targetClass = Class.forName("com.welrilio.media.util.IQYUtil");
                    break;
                case "kuaishou":
                    targetClass = Class.forName("com.welrilio.media.util.KSUtil");
                    break;
                case "baidu":
                    targetClass = Class.forName("com.welrilio.media.util.BDUtil");
                    break;
            }
            media = (IMediaInterface) targetClass.newInstance();
        } catch (Exception e) {
            Log.d("Union", "媒体工具实例化出错");
        }
        return this;
    }

    /**
     * 激活
     */
       public void activate(Context context, Boolean isActivation){
           // Reports only when the flag is true; with no implementation loaded, the resulting
           // exception is caught and printed.
           if(isActivation){
               try {
                   media.active(context);
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
       }

    /**
     * 注册
     */
   public void register(String[] msg){
       if(media != null){
           try {
               media.register(msg);
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
   }

    /**
     * 登录
     */
   public void login(String[] msg) {
       if(media!=null) {
           try {
               media.login(msg);
           } catch (Exception e) {
               e.printStackTrace();
           }
       }
   }

    /**
     * 支付完成
     */
    public void pay(MediaPayInfo info){
        if(media!=null) {
            try {
                media.payComplete(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化
     */
    public void init(Context context){
        if(media!=null) {
            try {
                // Passes the MediaInfo stored by productTarget.
                media.init(context,mediaInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 活动暂停状态
     */
    public void onPause(Context context){
        if(media!=null) {
            try {
                // The Context must be an Activity; otherwise the ClassCastException is caught here
                // and nothing is reported.
                media.onPause((Activity) context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 活动唤醒状态重新进入
     */
    public void onResume(Context context){
        if(media!=null) {
            try {
                media.onResume((Activity) context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 退出
     */
    public void onExit(Context context){
        if(media!=null) {
            try {
                media.onExit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 回调权限
     */
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){
        if(media!=null) {
            try {
                media.onRequestPermissionResult(requestCode, permissions, grantResults);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建角色
     */
    public void createRole(Context context){
        if(media!=null) {
            try {
                media.createRole();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 上传统计事件
     */
    public void uploadViewContent(Activity activity, String level, JSONObject jsonObject){
        // NoSuchMethodError is an Error, not an Exception, so it needs its own catch ahead of
        // Throwable, which takes whatever remains, so nothing thrown by viewContent reaches the
        // caller.
        try {
            if (media != null) {
                media.viewContent(activity, level,jsonObject);
                Log.e("Union", "media.viewContent");
            }
        } catch (NoSuchMethodError e) {
            Log.e("Union", "ChannelAPI uploadViewContent 方法不存在，可能是版本不兼容" + e);
        } catch (Exception e) {
            Log.e("Union", "ChannelAPI uploadViewContent 调用异常" + e);
        } catch (Throwable e) {
            Log.e("Union", "ChannelAPI uploadViewContent 严重错误" + e);
        }
    }
}
