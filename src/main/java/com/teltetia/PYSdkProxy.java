/*
 * Connects the game's generic ISdkProxy calls to a RiverSDKApi instance: initialization, login,
 * purchase, account binding, reporting, language, sharing, help screens and activity lifecycle
 * forwarding. Results go back to the game as strings handed to ISdkListener.callback, mostly JSON
 * with a "code" field whose success value depends on the call: "0" for login, integer 1 for pay,
 * and "1" for binding and the login-state query. initSdk must run before any feature method,
 * because it stores the activity and gets the API instance that they all use without a null check.
 * The login listener stored by login is shared with the switch-account callback registered in
 * initSdk, so auto-login and later account switches report to the same listener.
 */
package com.teltetia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrato.riversdk.common.utils.ToastUtil;
import com.lanrato.riversdk.core.RiverSDKApi;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.callback.ShowViewCallback;
import com.lanrato.riversdk.core.login.model.UserType;
import com.lanrato.riversdk.core.share.SocialType;
import com.teltetia.config.ShareParamsDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PYSdkProxy implements ISdkProxy {

    /**
     * Written by login and read by loginSuccess and by the switch-account failure branch. A switch
     * that happens before any login call finds it null, and the payload is then dropped without
     * error.
     */
    private ISdkListener loginListener;
    /**
     * Sent to the game as "loginType" in every login success payload.
     */
    public static final String sdkLoginType = "hy37";
    public static final String TAG = "沙漠大富翁-hy37";

    /**
     * Activity given to initSdk. It is passed to every SDK call, toast and dialog in this class.
     */
    private Activity sdkActivity;
    private TextView sdkGameInfo;

    /**
     * Stays null until initSdk runs. Only the lifecycle forwarders check for null.
     */
    private RiverSDKApi riverSDKApi;

    /**
     * The bind callback reads this field, not its own parameter. Each bindAccount call overwrites
     * it, so any bind result goes to the listener stored by the latest call.
     */
    private ISdkListener bindListener;

    /**
     * Starts SDK init asynchronously, then forwards onCreate and registers the switch-account
     * callback without waiting for the init result. The order ties init to onCreate: sqSDKInit is
     * called first, onCreate second.
     */
    @Override
    public void initSdk(Activity activity, final ISdkListener listener) {
        sdkActivity = activity;
        riverSDKApi = RiverSDKApi.getInstance("global");

        riverSDKApi.sqSDKInit(sdkActivity, new SDKCallback() {
            @Override
            public void onResult(int requestCode, Map<String, String> params) {
                if (listener != null) {
                    // The listener gets the plain string "1", not JSON, and gets it for any
                    // requestCode. Failure and success look the same to the game.
                    listener.callback("1");
                }

                // 接入自定义埋点
                riverSDKApi.sqSDKTrackGameEvent("custom_loss", "client_init", "1");

                // Any key missing from params is printed as "null" by the string concatenation
                // rather than failing.
                Log.d(TAG, "----------sqSDKInit-------------"
                        + params.get("packageName") + "  :"
                        + params.get("gid") + "  :"
                        + params.get("pid") + " :"
                        + params.get("ptCode") + " :"
                        + params.get("device")
                );
            }
        });
        // The SDK's onCreate is forwarded here because the proxy's own onCreate(Activity) does
        // nothing.
        riverSDKApi.onCreate(sdkActivity);

        //切换账号回调设置
        riverSDKApi.sqSDKSetSwitchAccountCallback(new SDKCallback() {
            // Code 1 means the switch worked. The new account then goes through loginSuccess, so
            // the game gets the same payload shape as after a normal login.
            @Override
            public void onResult(int code, Map<String, String> params) {
                // 切换账号成功
                if (1 == code) {
                    //切换账号
                    loginSuccess(params);
                } else {
                    // 切换账号失败
                    String msg = params.get("msg");
                    // The SDK's message is shown to the user before the failure is reported to the
                    // game.
                    ToastUtil.toastByData(sdkActivity, msg);
                    JSONObject data = new JSONObject();
                    try {
                        data.put("code", "-1");
                        data.put("msg", msg);
                        Log.i(TAG, "37SDK-切换账号失败：" + msg);
                        // As with auto-login failure, a failed switch is reported to the game, with
                        // code "-1".
                        if (null != loginListener) {
                            loginListener.callback(data.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Accepts and ignores both arguments, and registers no callback.
     */
    @Override
    public void setCallback(String callback, ISdkListener listener) {

    }

    /**
     * The listener is stored in the field before auto-login starts. This lets both the login
     * callback and the switch-account callback from initSdk reach it.
     */
    @Override
    public void login(final ISdkListener loginListener) {
        this.loginListener = loginListener;
        // 登录接口
        riverSDKApi.sqSDKAutoLogin(sdkActivity, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> params) {
                // 登录成功
                if (1 == code) {
                    // A successful auto-login builds its payload through the same path as an
                    // account switch.
                    loginSuccess(params);
                } else {
                    // 登录失败
                    String msg = params.get("msg");
                    // On auto-login failure the user sees toasts, and loginListener gets code "-1".
                    ToastUtil.toastByData(sdkActivity, msg);
                    JSONObject data = new JSONObject();
                    try {
                        data.put("code", "-1");
                        data.put("msg", msg);
                        Log.i(TAG, "37SDK-登录失败，失败信息：" + msg);
                        Toast.makeText(sdkActivity, "登录失败：" + msg, Toast.LENGTH_SHORT).show();
                        if (null != loginListener) {
                            loginListener.callback(data.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Builds the game's login payload from the SDK result map. Of the values read here, only
     * channelId, userId, sign and timeStamp reach the game (as spid, uid, sign and timestamp).
     * userType, device, gameCode and remark are only logged.
     */
    private void loginSuccess(Map<String, String> params) {
        UserType userType = UserType.toUserType(params.get("userType"));
        String userId = params.get("userId");
        String sign = params.get("sign");
        String timeStamp = params.get("timeStamp");
        String dev = params.get("device");
        String gameCode = params.get("gameCode");
        String channelId = params.get("channelId");
        String is_gp_bind = params.get("is_gp_bind");
        String is_fb_bind = params.get("is_fb_bind");
        String is_tw_bind = params.get("is_tw_bind");
        String is_line_bind = params.get("is_line_bind");
        String is_naver_bind = params.get("is_naver_bind");
        String gp_name = params.get("gp_name");
        String tw_name = params.get("tw_name");
        String fb_name = params.get("fb_name");
        String line_name = params.get("line_name");
        String naver_name = params.get("naver_name");
        String remark = params.get("remark");
        // 签名不写入日志
        Log.i(TAG, "userType:" + userType + "    \n" +
                "userId:" + userId + "    \n" +
                "timeStamp:" + timeStamp + "    \n" +
                "dev:" + dev + "    \n" +
                "gameCode:" + gameCode + "    \n" +
                "channelId:" + channelId + "    \n" +
                "remark:" + remark);
        // Example payload:
        // {"code":"0","loginType":"hy37","spid":"<channelId>","uid":"<userId>","sign":"<encoded>","timestamp":"<timeStamp>"}.
        // Note that code here is the string "0", while bind and getInfo use "1" for success.
        JSONObject data = new JSONObject();
        try {
            data.put("code", "0");//0成功 -1失败
            data.put("loginType", sdkLoginType);//登陆类型
            data.put("spid", channelId);//渠道标志
            data.put("uid", userId);
            // The sign is percent-encoded before it is sent. For example "a+b/c=" becomes
            // "a%2Bb%2Fc%3D". If sign is absent, encode throws, the catch below logs the error,
            // and the listener is not called.
            data.put("sign", URLEncoder.encode(sign, "UTF-8"));
            data.put("timestamp", timeStamp);
            // With no stored listener the payload is built but not delivered.
            if (null != loginListener) {
                loginListener.callback(data.toString());
                Log.i(TAG, "37SDK-登录成功回调参数给游戏：uid=" + userId);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This catch also covers failures from URL encoding, not only JSON errors.
            Log.e(TAG, "37SDK-登录回调发生异常：" + e);
        }

    }

    /**
     * Only shows a toast. No SDK call is made and the listener is never called.
     */
    @Override
    public void logout(ISdkListener listener) {
        Toast.makeText(sdkActivity, "已触发登出功能，暂未实现", Toast.LENGTH_SHORT).show();
    }

    /**
     * Expects JSON holding the five role and product keys; cpOrderId and remark may be missing.
     * getString throws if a required key is missing, the outer catch swallows it, and then no
     * purchase starts and the listener is never called.
     */
    @Override
    public void pay(String data, final ISdkListener listener) {
        try {
            JSONObject json = new JSONObject(data);
            String serverId = json.getString("serverId");//服务器id
            final String roleId = json.getString("roleId");//角色id
            final String roleName = json.getString("roleName");//角色名
            final String roleLevel = json.getString("roleLevel");//角色等级
            final String productId = json.getString("productId");//充值选项
            // optString returns "" for a missing key, so the bundle gets empty strings rather than
            // nulls for these two optional fields.
            final String cpOrderId = json.optString("cpOrderId");
            final String remark = json.optString("remark"); //厂商透传参数

            Log.d(TAG, "###############");
            Log.d(TAG, "### serverId = " + serverId);
            Log.d(TAG, "### roleId = " + roleId);
            Log.d(TAG, "### roleName = " + roleName);
            Log.d(TAG, "### roleLevel = " + roleLevel);
            Log.d(TAG, "### productId = " + productId);
            Log.d(TAG, "### cpOrderId = " + cpOrderId);
            Log.d(TAG, "### remark = " + remark);
            Log.d(TAG, "###############");

            // Request bundle for sqSDKInAppPurchase. The keys must match the names the SDK reads,
            // for example serverId and productId.
            Bundle bundle = new Bundle();
            bundle.putInt("purchaseType", 1);
            // 选填
            bundle.putString("roleId", roleId);
            bundle.putString("roleName", roleName);
            bundle.putString("roleLevel", roleLevel);
            //必填
            bundle.putString("serverId", serverId);
            bundle.putString("productId", productId);
            //可选
            bundle.putString("cpOrderId", cpOrderId);
            bundle.putString("remark", remark);

            riverSDKApi.sqSDKInAppPurchase(sdkActivity, bundle, new SDKCallback() {
                @Override
                public void onResult(int code, Map<String, String> params) {
                    // Success payload uses the integer 1, for example
                    // {"code":1,"productId":"<id>"}. The productId comes from the SDK result, not
                    // from the request.
                    if (1 == code) {
                        // This local shadows the request's productId inside the callback.
                        String productId = params.get("productId");
                        Log.i(TAG, "productId: " + productId);
                        Toast.makeText(sdkActivity, "支付成功", Toast.LENGTH_LONG).show();
                        //回调游戏支付成功
                        JSONObject data = new JSONObject();
                        try {
                            data.put("code", 1);//成功
                            data.put("productId", productId);//产品id
                            if (null != listener) {
                                listener.callback(data.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // The SDK's message gets the prefix "message: ". A failure msg "cancel"
                        // reaches the game as {"code":-1,"msg":"message: cancel"}, and a missing
                        // msg gives "message: null".
                        String message = "message: " + params.get("msg");
                        Log.i(TAG, message);
                        JSONObject data = new JSONObject();
                        try {
                            data.put("code", -1);//失败
                            data.put("msg", message);//描述
                            if (null != listener) {
                                listener.callback(data.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only shows a toast. The listener is never called.
     */
    @Override
    public void exit(ISdkListener listener) {
        Toast.makeText(sdkActivity, "已触发退出游戏接口，暂未实现", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only shows a toast. Switches made from the SDK's user center arrive through the callback
     * registered in initSdk and are reported to loginListener.
     */
    @Override
    public void switchAccount(ISdkListener listener) {
        Toast.makeText(sdkActivity, "切换账号功能在SDK用户中心实现，游戏无需处理", Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps "google", "facebook" or "twitter" (exact, case-sensitive) to a UserType and starts a
     * platform bind. type must be non-null because equals is called on it. Any other string, for
     * example "Google", leaves loginType null, and null is what gets passed to sqSDKBindPlatform.
     */
    @Override
    public void bindAccount(String type, ISdkListener listener) {
        bindListener = listener;

        UserType loginType = null;
        if (type.equals("google")) {
            loginType = UserType.GOOGLE_TYPE;
        }
        if (type.equals("facebook")) {
            loginType = UserType.FACEBOOK_TYPE;
        }
        if (type.equals("twitter")) {
            loginType = UserType.TWITTER_TYPE;
        }

        // 账号绑定
        riverSDKApi.sqSDKBindPlatform(sdkActivity, loginType, new SDKCallback() {
            @Override // 绑定结果回调
            public void onResult(int code, Map<String, String> params) {
                // Success payload uses the string "1", for example
                // {"code":"1","bindUserType":...,"userId":...,"dev":...,"gameCode":...,"channelId":...}.
                // Device goes under the key "dev".
                if (1 == code) {
                    // 绑定成功
                    UserType userType = UserType.toUserType(params.get("userType"));
                    String userId = params.get("userId");
                    String dev = params.get("device");
                    String gameCode = params.get("gameCode");
                    String channelId = params.get("channelId");

                    // 平台是否绑定情况（状态同步）
                    String is_gp_bind = params.get("is_gp_bind");
                    String is_fb_bind = params.get("is_fb_bind");
                    String is_tw_bind = params.get("is_tw_bind");
                    // 平台昵称
                    String gp_name = params.get("gp_name");
                    String tw_name = params.get("tw_name");
                    String fb_name = params.get("fb_name");

                    JSONObject data = new JSONObject();
                    try {
                        data.put("code", "1");//1成功 -1失败
                        data.put("bindUserType", userType);
                        data.put("userId", userId);
                        data.put("dev", dev);
                        data.put("gameCode", gameCode);
                        data.put("channelId", channelId);
                        Log.i(TAG, "37SDK-绑定成功回调参数给游戏：" + data.toString());
                        if (null != bindListener) {
                            bindListener.callback(data.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failure payload carries the SDK's msg unprefixed, unlike pay's failure
                    // message.
                    String msg = params.get("msg");
                    JSONObject data = new JSONObject();
                    try {
                        data.put("code", "-1");//1成功 -1失败
                        data.put("msg", msg);//描述
                        Log.i(TAG, "37SDK-绑定失败，失败原因：" + msg);
                        if (null != bindListener) {
                            bindListener.callback(data.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens the SDK's user center. Its show and dismiss callbacks only log, and the game is not
     * notified.
     */
    @Override
    public void userCenter() {
        Log.d(TAG, "用户中心调用成功 ");
        // 用户点击用户中心按钮实现
        riverSDKApi.sqSDKPresentUserCenterView(sdkActivity, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                Log.i(TAG, "UserCenter onViewShow");
            }

            @Override
            public void onViewDismiss() {
                Log.i(TAG, "UserCenter onViewDismiss");
            }
        });
    }

    /**
     * Dispatches on typeId. "1" reports server entry with six role fields, and "2" records a
     * custom event. Any other typeId does nothing. Every field is read with getString, so one
     * missing key throws, the catch logs it, and nothing is reported. Example:
     * {"typeId":"2","eventName":"boss","eventKey":"stage","eventValue":"3"} leads to
     * sqSDKTrackGameEvent("boss","stage","3").
     */
    @Override
    public void report(String data) {
        try {
            JSONObject json = new JSONObject(data);
            String typeId = json.getString("typeId");//类型id
            switch (typeId) {
                case "1":
                    // 游戏手动选择大区或者角色账号登录成功后游戏可以选择调用该接口
                    String serverId = json.getString("serverId");//服务器id
                    String roleId = json.getString("roleId");//角色id
                    String roleName = json.getString("roleName");//角色名
                    String roleLevel = json.getString("roleLevel");//角色等级
                    String vipLevel = json.getString("vipLevel");//vip等级
                    String diamonds = json.getString("diamonds");//钻石、元宝

                    Log.d(TAG, "入服上报：######################");
                    Log.d(TAG, "入服上报-typeID是：" + typeId);
                    Log.d(TAG, "入服上报-serverId是：" + serverId);
                    Log.d(TAG, "入服上报-roleId是：" + roleId);
                    Log.d(TAG, "入服上报-roleName是：" + roleName);
                    Log.d(TAG, "入服上报-roleLevel是：" + roleLevel);
                    Log.d(TAG, "入服上报-vipLevel是：" + vipLevel);
                    Log.d(TAG, "入服上报-diamonds是：" + diamonds);
                    Log.d(TAG, "数据上报：######################");

                    /**
                     * 游戏中选区或创建角色成功后调用，
                     * 用于统计用户入服信息。
                     */
                    Bundle bundle = new Bundle();
                    // The game's serverId is sent to the SDK under the key serverCode.
                    bundle.putString("serverCode", serverId);
                    bundle.putString("roleId", roleId);
                    bundle.putString("roleName", roleName);
                    bundle.putString("roleLevel", roleLevel);
                    bundle.putString("vipLevel", vipLevel);
                    bundle.putString("diamonds", diamonds);
                    riverSDKApi.sqSDKReportServerCode(sdkActivity, bundle);
                    break;
                case "2":
                    // 游戏上报自定义埋点
                    String event_name = json.getString("eventName");//event_name
                    String event_key = json.getString("eventKey");//key
                    String event_value = json.getString("eventValue");//value

                    Log.d(TAG, "埋点上报：######################");
                    Log.d(TAG, "埋点上报-eventName：" + event_name);
                    Log.d(TAG, "埋点上报-eventKey：" + event_key);
                    Log.d(TAG, "埋点上报-eventValue：" + event_value);
                    Log.d(TAG, "数据上报：######################");

                    /**
                     * 游戏可以调用该接口统计一些玩家的行为，
                     * 如某个关键剧情，战役，或功能点。
                     */
                    riverSDKApi.sqSDKTrackGameEvent(event_name, event_key, event_value);
                    // Case "2" sends the game's three event strings unchanged, in the same order.
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the strings "1" through "14" to the same integer for sqSDKSetLocalLanguage. For example
     * "3" calls it with 3. Any other string, such as "15" or "en", is ignored without a callback
     * or log beyond the line above.
     */
    @Override
    public void setLanguage(String lang) {
        Log.i(TAG, "切换语言收到参数: " + lang);
        // 用户选择语言
        switch (lang) {
            case "1":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 1);
                break;
            case "2":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 2);
                break;
            case "3":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 3);
                break;
            case "4":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 4);
                break;
            case "5":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 5);
                break;
            case "6":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 6);
                break;
            case "7":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 7);
                break;
            case "8":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 8);
                break;
            case "9":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 9);
                break;
            case "10":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 10);
                break;
            case "11":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 11);
                break;
            case "12":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 12);
                break;
            case "13":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 13);
                break;
            case "14":
                riverSDKApi.sqSDKSetLocalLanguage(sdkActivity, 14);
                break;
            default:
                break;
        }
    }

    /**
     * Only "SDKhasLogin" is handled. It replies {"code":"1",...} when sqSDKhasLogin is true and
     * {"code":"-1",...} otherwise. Any other info string gets no callback.
     */
    @Override
    public void getInfo(String info, ISdkListener listener) {
        Log.i(TAG, "getInfo: " + info);
        //判断SDK是否登录
        switch (info) {
            case "SDKhasLogin":
                boolean isLogin = riverSDKApi.sqSDKhasLogin();
                if (isLogin) {
                    JSONObject data = new JSONObject();
                    try {
                        data.put("code", "1");//1 SDK已登录
                        data.put("msg", "SDK当前已登录");//描述
                        if (null != listener) {
                            listener.callback(data.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // 如果SDK未登录
                    JSONObject data = new JSONObject();
                    try {
                        data.put("code", "-1");//-1 SDK未登录
                        data.put("msg", "SDK当前未登录");//描述
                        if (null != listener) {
                            listener.callback(data.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }


    // 分享url网页
    private void shareLink(SocialType socialType, String title, String url) {
        // Link share passes an empty image argument. The result is only logged and toasted; no
        // game listener hears it.
        riverSDKApi.sqSDKShareToSocialAPP(sdkActivity, socialType, title, url, "", new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> params) {
                String msg = params.get("msg");
                Log.e(TAG, "sqSDKShareToSocialAPP onResult statusCode=" + code + " msg=" + msg);
                Toast.makeText(sdkActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 分享图片
    private void shareImage(SocialType socialType, String image) {
        // Image share passes empty title and url with the image. Its result is also only logged
        // and toasted.
        riverSDKApi.sqSDKShareToSocialAPP(sdkActivity, socialType, "", "", image, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> params) {
                String msg = params.get("msg");
                Log.e(TAG, "sqSDKShareToSocialAPP onResult statusCode=" + code + " msg=" + msg);
                Toast.makeText(sdkActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 分享图片带奖励回调
    private void shareImageWithAward(SocialType socialType, String awardId, String image, String serverId, String roleId, String roleName) {
        // Uses the SDK overload that carries award and role data alongside the image. Its result
        // handling matches the other two share helpers.
        riverSDKApi.sqSDKShareToSocialAPP(sdkActivity, socialType, awardId, image, serverId, roleId, roleName, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> params) {
                String msg = params.get("msg");
                Log.e(TAG, "sqSDKShareToSocialAPP onResult statusCode=" + code + " msg=" + msg);
                Toast.makeText(sdkActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    // 获取google支付的商品信息
    private void getSkuDetail() {
        // Requests product details for a fixed one-item list. On code 1 every entry of the result
        // map is logged; otherwise only msg is logged. Nothing is returned to the game.
        Log.e(TAG, "获取google商品信息");
        List<String> productList = new ArrayList<String>();
        productList.add("qyjgp.app.gold1180");

        riverSDKApi.sqSDKRequestGoogleSkuDetail(sdkActivity, productList, new SDKCallback() {
            @Override
            public void onResult(int code, Map<String, String> params) {
                if (1 == code) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        Log.e(TAG, "getSkuDetail success key=" + entry.getKey() + "---value=" + entry.getValue());
                    }
                } else {
                    String msg = params.get("msg");
                    Log.e(TAG, "getSkuDetail fail msg =" + msg);
                }
            }
        });
    }

    /**
     * Only "openLink" triggers SDK work. It opens a fixed address in the SDK's web view, whose
     * show and dismiss callbacks only log. data and listener are not read, so the game gets no
     * result.
     */
    @Override
    public void plugin(String proid, String data, final ISdkListener listener) {
        switch (proid) {
            case "openLink":
                riverSDKApi.sqSDKOpenLink(sdkActivity, "https://www.baidu.com", new ShowViewCallback() {
                    @Override
                    public void onViewShow() {
                        Log.i(TAG, "webview: onViewShow");
                    }

                    @Override
                    public void onViewDismiss() {
                        Log.i(TAG, "webview: onViewDismiss");
                    }
                });
            case "2":

                break;
            default:
                break;
        }
    }

    /**
     * Opens the SDK's FAQ page. Both view callbacks only log.
     */
    @Override
    public void help() {
        Log.d(TAG, "客服工单");
        // 打开客服FAQ页面
        riverSDKApi.sqSDKPresentFAQView(sdkActivity, new ShowViewCallback() {
            @Override
            public void onViewShow() {
                Log.i(TAG, "faq: onViewShow");
            }

            @Override
            public void onViewDismiss() {
                Log.i(TAG, "faq: onViewDismiss");
            }
        });
    }

    /**
     * Shares based on what the user enters in ShareParamsDialog; platform and data are not read.
     * onConfirm picks one of the three private share helpers from SHARE_TYPE. Share results are
     * only toasted, so listener is never called.
     */
    @Override
    public void share(String platform, String data, final ISdkListener listener) {
        Log.d(TAG, "分享");
        ShareParamsDialog dialog = new ShareParamsDialog(sdkActivity, new ShareParamsDialog.ParamsCallback() {
            @Override
            public void onConfirm(Bundle bundle) {
                // The dialog must store a SocialType under SOCIAL_TYPE. Anything else fails this
                // cast inside onConfirm.
                SocialType socialType = (SocialType) bundle.getSerializable("SOCIAL_TYPE");
                // A bundle without SHARE_TYPE defaults to 0, a link share. Values other than 0, 1
                // or 2 share nothing.
                int type = bundle.getInt("SHARE_TYPE", 0);
                switch (type) {
                    case 0:
                        String title = bundle.getString("URL");
                        String url = bundle.getString("LINK");
                        shareLink(socialType, title, url);
                        break;
                    case 1:
                        String image = bundle.getString("IMAGE_PATH");
                        shareImage(socialType, image);
                        break;
                    case 2:
                        // Reuses the image local declared in case 1. Switch cases share one scope,
                        // so it is assigned here rather than redeclared.
                        image = bundle.getString("IMAGE_PATH");
                        String serverId = bundle.getString("SERVER_ID");
                        String roleId = bundle.getString("ROLE_ID");
                        String roleName = bundle.getString("ROLE_NAME");
                        String awardId = bundle.getString("AWARD_ID");
                        shareImageWithAward(socialType, awardId, image, serverId, roleId, roleName);
                        break;
                }
            }

            // Cancelling closes the dialog with no SDK call and no listener call.
            @Override
            public void onCancel() {

            }
        });
        dialog.show();
    }


    /**
     * Forwards activity results so the SDK can finish flows it started, such as third-party login
     * or purchase. The null guard lets this run safely before initSdk.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "----------onActivityResult-------------");
        if (null != riverSDKApi) {
            riverSDKApi.onActivityResult(sdkActivity, requestCode, resultCode, data);
        }
    }

    /**
     * No permission results are forwarded to the SDK.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Always returns false, so key events are never marked as consumed here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        return false;
    }

    /**
     * Each lifecycle forwarder from here on passes the stored sdkActivity, not an activity
     * supplied by the caller. Each is skipped while riverSDKApi is still null.
     */
    @Override
    public void onStart() {
        Log.d(TAG, "----------onStart-------------");
        if (null != riverSDKApi) {
            riverSDKApi.onStart(sdkActivity);
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "----------onPause-------------");
        if (null != riverSDKApi) {
            riverSDKApi.onPause(sdkActivity);
        }
    }

    @Override
    public void onResume() {
        Log.d(TAG, "----------onResume-------------");
        if (null != riverSDKApi) {
            riverSDKApi.onResume(sdkActivity);
        }
    }

    @Override
    public void onRestart() {
        Log.d(TAG, "----------onRestart-------------");
        if (null != riverSDKApi) {
            riverSDKApi.onRestart(sdkActivity);
        }
    }

    @Override
    public void onStop() {
        Log.d(TAG, "----------onStop-------------");
        if (null != riverSDKApi) {
            riverSDKApi.onStop(sdkActivity);
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "----------onDestroy-------------");
        if (null != riverSDKApi) {
            riverSDKApi.onDestroy(sdkActivity);
        }
    }

    /**
     * The new intent is forwarded alongside the stored activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "----------onNewIntent-------------");
        if (null != riverSDKApi) {
            riverSDKApi.onNewIntent(sdkActivity, intent);
        }
    }

    /**
     * Configuration changes are not forwarded to the SDK.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Only logs; nothing is forwarded.
     */
    @Override
    public void onAttachedToWindow() {
        Log.d(TAG, "----------onAttachedToWindow-------------");
    }

    /**
     * Only logs; back presses are neither forwarded nor consumed.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "----------onBackPressed-------------");
    }

    /**
     * Does nothing. The SDK's onCreate is forwarded from initSdk instead, using the activity
     * stored there.
     */
    @Override
    public void onCreate(Activity activity) {

    }


}
