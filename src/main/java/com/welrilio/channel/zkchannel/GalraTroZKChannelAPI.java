/*
 * Connects the ZK channel layer to the Galratro UnionSDK singleton. Each channel call (init,
 * login, logout, pay, exit, role reporting and activity lifecycle) is forwarded to UnionSDK, and
 * the SDK's callbacks are turned into IDispatcherCb result codes. The expected order is: init
 * registers the logout listener and starts the SDK; login obtains an authorize code; onLoginRsp
 * then stores the server's access token, which buy copies into each PayInfo. The isLoggingIn flag
 * is shared by the login, onLoginRsp, logout, exit and logout-listener paths to drop repeated
 * login requests. Role reports and level-up or creation events also reach ZKMeidaManager.
 */
package com.welrilio.channel.zkchannel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.galratro.core.UnionSDK;
import com.galratro.core.common.bean.PayInfo;
import com.galratro.core.common.bean.RoleInfo;
import com.galratro.core.common.bean.SdkInfo;
import com.galratro.core.common.bean.UnionUserInfo;
import com.galratro.core.interfaces.ExitCallBack;
import com.galratro.core.interfaces.UnionCallBack;
import com.galratro.core.server.login.LoginResponse;
import com.galratro.core.server.pay.PayManager;
import com.zk.chameleon.channel.ChannelAPI;
import com.zk.chameleon.channel.IAccountActionListener;
import com.zk.chameleon.channel.IDispatcherCb;
import com.zk.chameleon.channel.InfomationType;
import com.zk.chameleon.channel.JsonMaker;
import com.zk.chameleon.channel.ZKChannelUserInfo;
import com.zk.chameleon.channel.utils.LogUtil;
import com.welrilio.media.ZKMeidaManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GalraTroZKChannelAPI extends ChannelAPI {

  /**
   * Set by init and by each login. onLoginRsp passes it to UnionSDK, and logReport uses it for the
   * meta-data lookup and the media uploads.
   */
  private Activity activity;
  /**
   * Null until onLoginRsp runs. buy copies whatever value it holds at that moment into the order.
   */
  private String accessToken;
  /**
   * Replaced on every logout call. Only the logout listener's failure path invokes it, with code
   * 23.
   */
  public IDispatcherCb logoutCb;
  /**
   * While true, login returns at once. It is set when a login starts and again after onLoginRsp.
   * Login callbacks, logout, exit and a successful logout event clear it.
   */
  private boolean isLoggingIn;
  protected IAccountActionListener accountActionListener;

  @Override
  public void init(Activity activity, IDispatcherCb initCb) {
    LogUtil.d("UnionRebuild init");
    // Installed before UnionSDK init and kept for the session. A success notifies the listener
    // from the latest login and clears isLoggingIn, but only once a login has supplied that
    // listener.
    UnionSDK.getInstance().setLogoutCallBack(new UnionCallBack() {
      @Override
      public void onFailure(String msg) {
        LogUtil.d("UnionRebuild setLogoutCallBack onFailure");
        if (logoutCb != null){
          logoutCb.onFinished(23, null);
        }
      }

      @Override
      public void onSuccess(Object object) {
        LogUtil.d("UnionRebuild setLogoutCallBack onSuccess");
        if (accountActionListener != null){
          LogUtil.d("UnionRebuild accountActionListener");
          accountActionListener.onAccountLogout();
          isLoggingIn = false;
        }
      }

    });

    // Init results map to code 0 on success and 8 on failure.
    UnionSDK.getInstance().init(activity, new UnionCallBack() {

      @Override
      public void onFailure(String msg) {
        LogUtil.d("UnionRebuild init onFailure : " + msg);
        initCb.onFinished(8, null);
      }

      @Override
      public void onSuccess(Object data) {
        LogUtil.d("UnionRebuild init onSuccess");
        initCb.onFinished(0, null);
      }
    });
    this.activity = activity;

  }

  @Override
  public void logout(Activity activity, IDispatcherCb logoutCb) {
    LogUtil.d("UnionRebuild logout");
    // Clearing the guard here lets a new login start before UnionSDK has confirmed the logout.
    isLoggingIn = false;
    this.logoutCb = logoutCb;
    UnionSDK.getInstance().logout(activity);
  }

  @Override
  public void login(Activity loginActivity, IDispatcherCb loginCb, IAccountActionListener accountListener) {
    // A repeated call is dropped silently, and its loginCb is never invoked.
    if (isLoggingIn) {
      return;
    }
    isLoggingIn = true;
    LogUtil.d("UnionRebuild  login");
    activity = loginActivity;
    accountActionListener = accountListener;
    UnionSDK.getInstance().login(loginActivity, new UnionCallBack<LoginResponse>() {
      @Override
      public void onFailure(String s) {
        isLoggingIn = false;
        LogUtil.d("UnionRebuild login onFailure : "+ s);
        // On "onBackPressed" the flag is already cleared, so the recursive call passes the guard
        // and reopens login with the same callback and listener. Every other failure reports code
        // 4.
        if (s.equals("onBackPressed")){
          login(loginActivity, loginCb, accountListener);
        }else {
          loginCb.onFinished(4, null);
        }
      }

      @Override
      public void onSuccess(LoginResponse loginResponse) {
        isLoggingIn = false;
        LogUtil.i("UnionRebuild login success");
        String code = loginResponse.getAuthorizeCode();
        LogUtil.i("UnionRebuild authorize_code: "+ code);
        // Code 0 carries JSON built from the authorize code and the union user account. The flag
        // cleared above is set again by onLoginRsp.
        loginCb.onFinished(0, JsonMaker.makeLoginResponse(code,loginResponse.getUnionUserAccount()));
      }

    });
  }

  @Override
  public boolean onLoginRsp(ZKChannelUserInfo userInfo) {
    LogUtil.d("UnionRebuild loginRsp >>>>>>" + userInfo.getAccesstoken());
    this.accessToken = userInfo.getAccesstoken();
    UnionUserInfo unionUserInfo = new UnionUserInfo();
    unionUserInfo.setAccess_token(this.accessToken);
    unionUserInfo.setUnion_user_id(userInfo.getUserId());
    // UnionSDK receives the server-issued token together with the channel user id.
    UnionSDK.getInstance().onLoginRsp(activity,unionUserInfo);

    //打开payV2上报开关
    PayManager.getInstance().uploadPayV2();
    // Setting the guard again means login calls after a completed login are ignored until logout,
    // exit or a logout event resets it. The method always returns false.
    isLoggingIn = true;
    return false;
  }

  @Override
  public void buy(
      Activity activity,
      String outTradeNo,
      int totalCharge,
      String asyncCallbackUrl,
      String productId,
      String productName,
      int productAmount,
      String productDesc,
      String roleId,
      String roleName,
      String role_id_s,
      String role_name_s,
      IDispatcherCb cb
  ) {
    // Forwards to the full overload with fixed vipLevel "", balance 1, partyName "1" and ext "".
    // role_id_s keeps its place; there is no server id, and role_name_s goes as extend.
    buy(activity, outTradeNo,totalCharge,asyncCallbackUrl,productId,productName,productAmount,
        productDesc,roleId,roleName,"",1,"1","",role_id_s,"",role_name_s,cb);
  }

  @Override
  public void buy(
      Activity activity,
      String outTradeNo,
      int totalCharge,
      String asyncCallbackUrl,
      String productId,
      String productName,
      int productAmount,
      String productDesc,
      String roleId,
      String roleName,
      String role_id_s,
      String serverId,
      String extend,
      IDispatcherCb cb
  ) {
    // serverId and extend pass through unchanged, while the other role fields get the same fixed
    // values as in the shorter overload.
    buy(activity, outTradeNo,totalCharge,asyncCallbackUrl,productId,productName,productAmount,
        productDesc,roleId,roleName,"",1,"1","",role_id_s,serverId,extend,cb);
  }

  @Override
  public void buy(
      Activity activity,
      String outTradeNo,
      int totalCharge,
      String asyncCallbackUrl,
      String productId,
      String productName,
      int productAmount,
      String productDesc,
      String roleId,
      String roleName,
      String vipLevel,
      int balance,
      String partyName,
      String ext,
      String role_id_s,
      String serverId,
      String extend,
      IDispatcherCb payCb
  ) {
    LogUtil.d("UnionRebuild buy");
    // Of the role arguments, only roleId, roleName, serverId and extend reach the order.
    PayInfo payInfo = new PayInfo();
    payInfo.setOut_trade_no(outTradeNo);
    payInfo.setTotal_charge(totalCharge);
    payInfo.setAccess_token(this.accessToken);
    payInfo.setAsync_callback_url(asyncCallbackUrl);
    payInfo.setProduct_id(productId);
    payInfo.setProduct_name(productName);
    payInfo.setProduct_amount(productAmount);
    payInfo.setProduct_desc(productDesc);
    // Integer arithmetic truncates the rate. For example, productAmount 60 and totalCharge 600
    // give 6000/600 = 10, while productAmount 5 and totalCharge 600 give 500/600 = 0.
    payInfo.setRate(productAmount*100/totalCharge);
    payInfo.setRole_id(roleId);
    payInfo.setRole_name(roleName);
    payInfo.setServer_id(serverId);
    payInfo.setExtend(extend);
    // The currency is fixed to CNY whatever the inputs are.
    payInfo.setCurrency_code("CNY");
    // Payment results map to code 0 on success and 11 on failure.
    UnionSDK.getInstance().pay(activity,payInfo, new UnionCallBack<Void>() {
      @Override
      public void onFailure(String msg) {
        LogUtil.d("UnionRebuild buy onFailure : "+ msg);
        payCb.onFinished(11, null);
      }

      @Override
      public void onSuccess(Void object) {
        LogUtil.d("UnionRebuild buy onSuccess");
        payCb.onFinished(0, null);
      }
    });
  }

  @Override
  public void exit(Activity activity, IDispatcherCb exitCb) {
    // The guard is cleared before the exit dialog, whichever choice the player then makes.
    isLoggingIn = false;
    LogUtil.d("UnionRebuild exit");
    UnionSDK.getInstance().exit(activity, new ExitCallBack() {
      @Override
      public void onExitGame() {
        // Code 0 means the game should quit, and code 1 (below) means the player chose to
        // continue.
        exitCb.onFinished(0, null);

      }

      @Override
      public void onContinueGame() {
        exitCb.onFinished(1, null);

      }
    });
  }

  @Override
  public void onCreate(Activity activity, Bundle bundle) {
    // This and the following lifecycle hooks forward the activity straight to the matching
    // UnionSDK method.
    UnionSDK.getInstance().onCreate(activity, bundle);
  }

  @Override
  public void onPause(Activity activity) {
    LogUtil.d("UnionRebuild onPause");
    UnionSDK.getInstance().onPause(activity);
  }

  @Override
  public void onResume(Activity activity) {
    LogUtil.d("UnionRebuild onResume");
    UnionSDK.getInstance().onResume(activity);
  }

  @Override
  public void onStop(Activity activity) {
    LogUtil.d("UnionRebuild onStop");
    UnionSDK.getInstance().onStop(activity);
  }

  @Override
  public void onDestroy(Activity activity) {
    UnionSDK.getInstance().onDestroy(activity);

  }

  /**
   * This and the other empty overrides below pass nothing to UnionSDK.
   */
  @Override
  public void onBackPressed(Activity activity) {
  }

  @Override
  public void onRestart(Activity activity) {
    UnionSDK.getInstance().onRestart(activity);
  }

  @Override
  public void onStart(Activity activity) {
    LogUtil.d("UnionRebuild onStart");
      UnionSDK.getInstance().onStart(activity);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
LogUtil.d("UnionRebuild onActivityResult");
      // Only the request code, result code and data reach UnionSDK; the activity argument is
      // dropped.
      UnionSDK.getInstance().onActivityResult(requestCode,resultCode,data);
  }

  @Override
  public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
      int[] grantResults) {
      UnionSDK.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
  }

  @Override
  public void onConfigurationChanged(Activity activity, Configuration newConfig) {
  }

  @Override
  public void onSaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override
  public void onNewIntent(Activity activity, Intent intent) {
  }
  @Override
  public boolean logReport(Activity activity, InfomationType type, JSONObject data){
    LogUtil.d("logReport:" + data );
    //role_id为空或为"0"时改用role_id_s
    String role_id = data.optString("role_id").isEmpty()?"0":data.optString("role_id");
    String role_id_s = role_id.equals("0")?data.optString("role_id_s"):role_id;
    // Absent keys get "unknow" or "0". The "0" default lets role_level and server_id parse below
    // even when the key is missing.
    String role_name = data.optString("role_name").isEmpty()?"unknow":data.optString("role_name");
    String role_level = data.optString("role_level").isEmpty()?"0":data.optString("role_level");
    String server_id = data.optString("server_id").isEmpty()?"0":data.optString("server_id");
    String server_name = data.optString("server_name").isEmpty()?"unknow":data.optString("server_name");
    // An empty zone means setServer_zone is skipped below, so the RoleInfo keeps whatever zone it
    // starts with.
    String server_zone = data.optString("server_zone");
    String vip = data.optString("vip").isEmpty()?"0":data.optString("vip");
    String union = data.optString("union").isEmpty()?"unknow":data.optString("union");
    String balance = data.optString("balance").isEmpty()?"0":data.optString("balance");
    // Missing times default to 0. Only create_time is copied into the RoleInfo, as role_cts.
    long create_time = data.optLong("create_time",0);
    long repo_time = data.optLong("repo_time",0);
    String ogame_id_str = SdkInfo.getMetaData(activity,"ogame_id"); //从Manifest的meta-data中获取ogame_id
    // The parsed id is passed with every onLogReport call below.
    int ogame_id = Integer.parseInt(ogame_id_str);
    RoleInfo roleInfo = new RoleInfo();
    roleInfo.setRole_id_s(role_id_s);
    roleInfo.setRoleName(role_name);
    roleInfo.setRoleLevel(Integer.parseInt(role_level));
    roleInfo.setServerID(Long.parseLong(server_id));
    roleInfo.setServerName(server_name);
    if (!TextUtils.isEmpty(server_zone)) {
      roleInfo.setServer_zone(server_zone);
    }
    roleInfo.setVipLevel(vip);
    roleInfo.setGroupName(union);
    roleInfo.setGameCoin(balance);
    roleInfo.setRole_cts(create_time);
    LogUtil.d("logReport setType:" + type);
    // Entering the login server or the game server reports as type 0, and a level-up reports as
    // type 1.
    if (type == InfomationType.ENTER_LOGIN_SERVER) {
        roleInfo.setType(0);
        UnionSDK.getInstance().onLogReport(activity, roleInfo, ogame_id);
        //进入游戏之前（登陆界面），游戏需要调用此接口示意sdk上报传入的游戏角色数据
      } else if (type == InfomationType.ENTER_GAME_SERVER) {
        roleInfo.setType(0);
        UnionSDK.getInstance().onLogReport(activity, roleInfo, ogame_id);

      } else if (type == InfomationType.ROLE_LEVEL_UP) {
        // A level-up also sends an UPDATE_LEVEL media event carrying the level string.
        roleInfo.setType(1);
        UnionSDK.getInstance().onLogReport(activity, roleInfo, ogame_id);
        try {
          JSONObject extraJson = new JSONObject();
          extraJson.put("role_level", role_level);
          LogUtil.d("logReport uploadViewContent:" + role_level);
          ZKMeidaManager.getSingleInstance().uploadViewContent(this.activity, "UPDATE_LEVEL", extraJson);
        } catch (JSONException e) {
          // A JSON error is rethrown unchecked, so it reaches the caller instead of the return
          // below.
          throw new RuntimeException(e);
        }

      } else if (type == InfomationType.ROLE_CREATE) {
        // Role creation is not passed to onLogReport; it only sends a CREATE_ROLE media event. Any
        // other type parses the data and sends nothing.
        try {
          JSONObject extraJson = new JSONObject();
          extraJson.put("role_name", role_name);
          LogUtil.d("logReport uploadViewContent:" + role_name);
          ZKMeidaManager.getSingleInstance().uploadViewContent(this.activity, "CREATE_ROLE", extraJson);
        } catch (JSONException e) {
          throw new RuntimeException(e);
        }
      }

      // The method returns false for every type.
      return false;
    }

  @Override
  public void uploadViewContent(Activity activity, String eventName, JSONObject extraJson) {
    // The superclass handles the event first, and then the same event and payload go to
    // ZKMeidaManager.
    super.uploadViewContent(activity, eventName, extraJson);
    ZKMeidaManager.getSingleInstance().uploadViewContent(activity, eventName, extraJson);
  }

}
