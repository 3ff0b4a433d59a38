/*
 * Builds and sends the signed HTTP requests behind store purchases. These are a query for whether
 * third-party payment is open, order-id creation for Google Play and OneStore, and delivery of a
 * finished store purchase. Each request takes a fresh timestamp, joins the configured secret key,
 * selected fields and that timestamp into one string, and signs it with SignEncryptUtil; sign and
 * timeStamp then travel as parameters. Order-id requests share requestOrderId, which merges a
 * per-platform extra bundle into common fields. Delivery entities come from buildEntity, which
 * stores the endpoint under "url" so sendDeliverRequest can take it back out. All server replies
 * map the same way: result 1 calls onSuccess(1, …), any other value calls onFailure(0, msg), and
 * transport errors call onError(10001, error).
 */
package com.lanrato.riversdk.global.purchase.business;

import android.app.Activity;
import android.os.Bundle;

import com.lanrato.riversdk.annotation.keep.KeepSymbol;
import com.lanrato.riversdk.common.encrypt.SignEncryptUtil;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.JsonStringUtil;
import com.lanrato.riversdk.common.utils.TimeStampUtil;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.RequestCallback;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.net.RequestManager;
import com.lanrato.riversdk.core.purchase.business.BasePurchaseRequests;
import com.lanrato.riversdk.core.purchase.business.PurchaseReportHelper;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.global.config.GlobalUrlConfig;

import org.json.JSONObject;

@KeepSymbol
public class GlobalPurchaseRequests extends BasePurchaseRequests {

    private static final String TAG = "GlobalPurchaseReqUtils";

    public GlobalPurchaseRequests(PurchaseDao purchaseDao) {
        super(purchaseDao);
    }

    /**
     * Sends role, product and price fields plus a sign to the base URL's "isMobileOpen2" endpoint.
     * On success, the reply's "data" object is passed to resultCallback.
     */
    @KeepSymbol
    public void doGetThirdPaymentStatus(Activity activity, PurchaseInfo purchaseInfo, final ResultCallback<JSONObject> resultCallback) {
        LogHelper.i(TAG, "doGetThirdPaymentStatus purchaseInfo = "
                + JsonStringUtil.toJsonString(purchaseInfo));
        // completePurchaseInfo runs before any purchaseInfo field is read, so the bundle and the
        // signed string take the completed values.
        completePurchaseInfo(purchaseInfo);
        String timeStamp = TimeStampUtil.getTimeStamp();
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String userId = SDKInformation.getInstance().getUserId();
        String loginAccount = purchaseInfo.getLoginAccount();
        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("serverId", purchaseInfo.getServerId());
        bundle.putString("roleLevel", purchaseInfo.getRoleLevel());
        bundle.putString("gameCode", gameCode);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("roleId", purchaseInfo.getRoleId());
        bundle.putString("roleName", purchaseInfo.getRoleName());
        bundle.putString("productId", purchaseInfo.getProductId());
        bundle.putString("loginAccount", loginAccount);
        bundle.putString("tagCurrency", purchaseInfo.getTagCurrency());
        bundle.putString("tagMoney", purchaseInfo.getTagMoney());
        bundle.putString("productDesc", purchaseInfo.getProductDesc());
        bundle.putString("cpOrderId", purchaseInfo.getCpOrderId());
        bundle.putString("cpProductId", purchaseInfo.getCpProductId());
        String channel = SDKInformation.getInstance().getChannel();
        StringBuffer sb = new StringBuffer();
        // The order of appends defines the signed string, and reordering them changes the sign.
        // userId and channel are signed but not put in the bundle. A null value appends as the
        // text "null"; for example, serverId "s1" with a null roleLevel contributes "s1null".
        sb.append(secretKey).append(gameId)
                .append(purchaseInfo.getServerId()).append(purchaseInfo.getRoleLevel())
                .append(userId).append(channel)
                .append(purchaseInfo.getProductId())
                .append(timeStamp);
        String sign = SignEncryptUtil.encrypt(sb.toString());
        bundle.putString("sign", sign);
        RequestEntity params = new RequestEntity(bundle);
        String url = GlobalUrlConfig.getBaseUrl()
                + "isMobileOpen2";
        RequestCallback<JSONObject> callback = new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "doGetThirdPaymentStatus callbackSuccess result:"
                        + JsonStringUtil.toJsonString(result));
                if(result != null) {
                    // org.json opt getters do not throw. A missing "result" reads as 0 and so goes
                    // to onFailure, a missing "msg" gives "", and a missing "data" gives null.
                    int resultStatus = result.optInt("result");
                    String msg = result.optString("msg");
                    JSONObject data = result.optJSONObject("data");
                    if (resultStatus == 1) {
                        resultCallback.onSuccess(1, data);
                        return;
                    }
                    resultCallback.onFailure(0, msg);
                }

            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "doGetThirdPaymentStatus error :"
                        + error);
                // Transport-level errors always carry code 10001, whatever the underlying cause.
                resultCallback.onError(10001, error);
            }
        };
        RequestManager.getInstance().sendRequest(activity, url, params, false, callback);

    }

    /**
     * Request a OneStore order id.
     */
    public void requestOneStoreOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, ResultCallback<String> callback) {

        completePurchaseInfo(purchaseInfo);
        String currency = productDetails.getCurrencyCode();
        String localMoney = productDetails.getPriceMicros();

        String timeStamp = TimeStampUtil.getTimeStamp();
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginAccount = purchaseInfo.getLoginAccount();
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String appId = SDKInformation.getInstance().getGameConfig().getStringData("ONESTORE_APPID");
        StringBuffer sb = new StringBuffer();
        // The same field order as the Google Play variant is used. appId is sent in the bundle but
        // is not part of the signed string.
        sb.append(secretKey).append(gameId)
                .append(purchaseInfo.getServerId()).append(loginAccount)
                .append(purchaseInfo.getProductId()).append(purchaseInfo.getCpOrderId())
                .append(localMoney).append(currency)
                .append(timeStamp);
        String sign = SignEncryptUtil.encrypt(sb.toString());
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("appId", appId);
        // The OneStore submit URL is passed in, so requestOrderId itself stays platform-neutral.
        requestOrderId(activity, getSubmitUrl(PlatformInfo.Platform.ONESTORE), bundle, purchaseInfo, productDetails, callback);
    }

    /**
     * Request a Google Play order id.
     */
    public void requestGooglePlayOrderId(final Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, ResultCallback<String> callback) {

        completePurchaseInfo(purchaseInfo);
        String currency = productDetails.getCurrencyCode();
        String localMoney = productDetails.getPriceMicros();

        String timeStamp = TimeStampUtil.getTimeStamp();
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String loginAccount = purchaseInfo.getLoginAccount();
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        StringBuffer sb = new StringBuffer();
        // The signed string joins, in order: secretKey, gameId, serverId, loginAccount, productId,
        // cpOrderId, the price value, currency and timeStamp. This is the same order the OneStore
        // variant uses.
        sb.append(secretKey).append(gameId)
                .append(purchaseInfo.getServerId()).append(loginAccount)
                .append(purchaseInfo.getProductId()).append(purchaseInfo.getCpOrderId())
                .append(localMoney).append(currency)
                .append(timeStamp);


        String sign = SignEncryptUtil.encrypt(sb.toString());
        Bundle bundle = new Bundle();
        bundle.putString("timeStamp", timeStamp);
        bundle.putString("sign", sign);
        // Only timeStamp and sign are extra here. The common order fields are added inside
        // requestOrderId.
        requestOrderId(activity, getSubmitUrl(PlatformInfo.Platform.GOOGLEPLAY), bundle, purchaseInfo, productDetails, callback);
    }

    /**
     * Builds the common order parameters from purchaseInfo and productDetails, merges the caller's
     * extra bundle, and posts everything to orderUrl. The result is reported as the server's
     * orderId string.
     */
    @KeepSymbol
    private void requestOrderId(Activity activity, String orderUrl, Bundle extraBundle, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, final ResultCallback<String> callback) {
        // This runs completePurchaseInfo again after the public callers already did, so the
        // parameters below read the completed fields.
        completePurchaseInfo(purchaseInfo);
        String currency = productDetails.getCurrencyCode();
        String amount = productDetails.getPriceMicros();
        String userId = purchaseInfo.getUserId();
        String accountname = purchaseInfo.getLoginAccount();
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");
        Bundle param = new Bundle();
        //用通用的来做支付参数
        param.putString("productId", purchaseInfo.getProductId());
        param.putString("serverId", purchaseInfo.getServerId());
        param.putString("roleId", purchaseInfo.getRoleId());
        param.putString("roleName", purchaseInfo.getRoleName());
        param.putString("roleLevel", purchaseInfo.getRoleLevel());
        param.putString("cpOrderId", purchaseInfo.getCpOrderId());
        param.putString("remark", purchaseInfo.getRemark());
        param.putString("channelSource", purchaseInfo.getChannelSource());
        param.putString("loginAccount", accountname);
        param.putString("userId", userId);
        param.putString("localMoney", amount);
        param.putString("localCurrency", currency);
        param.putString("gameId", gameId);
        param.putString("gameCode", gameCode);

        // putAll runs after the common fields, so an extra key replaces a common one with the same
        // name. For example, an extra "gameId" would overwrite the configured value. The current
        // callers only add sign, timeStamp and appId.
        if (extraBundle != null) {
            param.putAll(extraBundle);
        }

        RequestEntity params = new RequestEntity(param);

        RequestManager.getInstance().sendRequest(activity, orderUrl, params, false, new RequestCallback<JSONObject>() {
            @Override
            public void callbackSuccess(JSONObject result) {
                LogHelper.w(TAG, "requestServerGetOrderId callbackSuccess result:"
                        + JsonStringUtil.toJsonString(result));
                if(result != null) {
                    int resultStatus = result.optInt("result");
                    String msg = result.optString("msg");
                    if (resultStatus == 1) {
                        JSONObject dataObj = result.optJSONObject("data");
                        // optString gives "" when "orderId" is absent, so onSuccess can receive an
                        // empty order id.
                        String orderId = dataObj.optString("orderId");

                        callback.onSuccess(1, orderId);
                        return;
                    }
                    callback.onFailure(0, msg);
                }

            }

            @Override
            public void callbackError(String error) {
                LogHelper.e(TAG, "requestServerGetOrderId callbackError error:"
                        + error);
                callback.onError(10001, error);
            }
        });
    }

    public void deliverGooglePlayPurchase(Activity activity, PurchaseInfo purchaseInfo, final StorePurchaseData googlePlayPurchaseData, final ResultCallback<StorePurchaseData> callback) {
        // Builds the delivery entity, including its "url" entry, and hands it to the shared
        // sender.
        RequestEntity param = buildGooglePlayEntity(purchaseInfo, googlePlayPurchaseData);
        sendDeliverRequest(activity, param, googlePlayPurchaseData, callback);

    }

    public void deliverOneStorePurchase(Activity activity, StorePurchaseData onestorePurchaseData, final ResultCallback<StorePurchaseData> callback) {
        RequestEntity param = buildOneStoreEntity(onestorePurchaseData);
        sendDeliverRequest(activity, param, onestorePurchaseData, callback);
    }

    private void sendDeliverRequest(Activity activity, RequestEntity param, final StorePurchaseData storePurchaseData, final ResultCallback<StorePurchaseData> callback) {
        // retry is always sent as "0" from this path. Removing "url" both returns the endpoint and
        // keeps it out of the posted parameters.
        param.put("retry", "0");
        String url = param.remove("url");
        RequestManager.getInstance().sendRequest(activity,
                url, param, false, new RequestCallback<JSONObject>() {
                    @Override
                    public void callbackSuccess(JSONObject result) {
                        LogHelper.w(TAG, "requestServerDeliver callbackSuccess result:"
                                + JsonStringUtil.toJsonString(result));
                        if(result != null) {
                            int resultStatus = result.optInt("result");
                            String msg = result.optString("msg");
                            if (resultStatus == 1) {
                                // The listener is notified before the deliver data is reported.
                                // data comes from optJSONObject and is null when the reply has no
                                // "data" object.
                                callback.onSuccess(1, storePurchaseData);
                                JSONObject data = result.optJSONObject("data");
                                PurchaseReportHelper.reportDeliverData(data);
                                return;
                            }
                            callback.onFailure(0, msg);
                        }

                    }

                    @Override
                    public void callbackError(String error) {
                        LogHelper.e(TAG, "requestServerDeliver callbackError error:"
                                + error);
                        callback.onError(10001, error);
                    }
                });
    }

    public RequestEntity buildGooglePlayEntity(PurchaseInfo purchaseInfo, StorePurchaseData googlePlayPurchaseData) {
        String url = getCallbackUrl(PlatformInfo.Platform.GOOGLEPLAY);
        String timeStamp = TimeStampUtil.getTimeStamp();
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        StringBuffer sb = new StringBuffer();
        // The signed string is secretKey, origin purchase data, store signature, developer payload
        // and timeStamp, in that order.
        sb.append(secretKey).append(googlePlayPurchaseData.getOriginPurchaseData())
                .append(googlePlayPurchaseData.getSignature())
                .append(googlePlayPurchaseData.getDeveloperPayload())
                .append(timeStamp);
        String sign = SignEncryptUtil.encrypt(sb.toString());
        Bundle param = new Bundle();
        param.putString("timeStamp", timeStamp);
        param.putString("sign", sign);
        param.putString("purchaseData", googlePlayPurchaseData.getOriginPurchaseData());
        param.putString("dataSignature", googlePlayPurchaseData.getSignature());
        // The developer payload is sent as "orderId".
        param.putString("orderId", googlePlayPurchaseData.getDeveloperPayload());

        completePurchaseInfo(purchaseInfo);
        // Account and role fields are added only when purchaseInfo is non-null. Otherwise the
        // entity carries just the signed store fields and the buildEntity basics.
        if (purchaseInfo != null) {
            param.putString("loginAccount", purchaseInfo.getLoginAccount());
            param.putString("isReward", purchaseInfo.isReward());
            param.putString("userId", purchaseInfo.getUserId());
            param.putString("serverId", purchaseInfo.getServerId());
            param.putString("roleName", purchaseInfo.getRoleName());
            param.putString("roleId", purchaseInfo.getRoleId());

        }
        return buildEntity(url, param, googlePlayPurchaseData);
    }

    public RequestEntity buildOneStoreEntity(StorePurchaseData onestorePurchaseData) {
        String url = getCallbackUrl(PlatformInfo.Platform.ONESTORE);
        String timeStamp = TimeStampUtil.getTimeStamp();
        String secretKey = SDKInformation.getInstance().getGameConfig().getStringData("SECRETKEY");
        String appId = SDKInformation.getInstance().getGameConfig().getStringData("ONESTORE_APPID");
        String dataSignature = onestorePurchaseData.getSignature();
        StringBuffer sb = new StringBuffer();
        // This uses the same signing order as Google Play. The OneStore origin data is sent as
        // "txid" instead of "purchaseData", and appId is added but not signed.
        sb.append(secretKey).append(onestorePurchaseData.getOriginPurchaseData())
                .append(dataSignature)
                .append(onestorePurchaseData.getDeveloperPayload())
                .append(timeStamp);
        String sign = SignEncryptUtil.encrypt(sb.toString());
        Bundle param = new Bundle();
        param.putString("timeStamp", timeStamp);
        param.putString("sign", sign);
        param.putString("appId", appId);
        param.putString("txid", onestorePurchaseData.getOriginPurchaseData());
        param.putString("dataSignature", dataSignature);
        param.putString("orderId", onestorePurchaseData.getDeveloperPayload());
        return buildEntity(url, param, onestorePurchaseData);
    }

    /**
     * Base keys (gameId, productId from the store data, gameCode, url) go in first, and param is
     * merged after them. A key in param therefore overrides a base key with the same name.
     */
    private RequestEntity buildEntity(String url, Bundle param, StorePurchaseData storePurchaseData) {
        String gameId = SDKInformation.getInstance().getGameConfig().getStringData("PRODUCTID");
        String gameCode = SDKInformation.getInstance().getGameConfig().getStringData("GAMECODE");

        Bundle bundle = new Bundle();
        bundle.putString("gameId", gameId);
        bundle.putString("productId", storePurchaseData.getProductId());
        bundle.putString("gameCode", gameCode);

        // The endpoint rides inside the entity, so every consumer must remove "url" before sending
        // or returning bare parameters, as sendDeliverRequest and buildOrderDeliverParams do.
        bundle.putString("url", url);
        if (param != null) {
            bundle.putAll(param);
        }
        return new RequestEntity(bundle);
    }

    @Override
    public String getCallbackUrl(PlatformInfo.Platform platform) {
        // Only ONESTORE gets its own path. Every other value, including null, resolves to the
        // Google Play callback path.
        if (platform == PlatformInfo.Platform.ONESTORE) {
            //ONESTORE 的callBack发货完成
            return GlobalUrlConfig.getBaseUrl() + "one_store/callback_v5";
        } else {
            return GlobalUrlConfig.getBaseUrl() + "google_play/callback";
        }
    }

    @Override
    public String getSubmitUrl(PlatformInfo.Platform platform) {
        // The same rule applies here: ONESTORE gets its own submit path, and anything else uses
        // the Google Play submit path.
        if (platform == PlatformInfo.Platform.ONESTORE) {
            return GlobalUrlConfig.getBaseUrl() + "one_store/submit";
        } else {
            return GlobalUrlConfig.getBaseUrl() + "google_play/submit";
        }
    }

}
