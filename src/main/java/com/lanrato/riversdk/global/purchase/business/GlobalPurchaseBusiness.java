/*
 * Routes an in-app purchase either to a web payment page or to the store purchase flow, and hands
 * order-id, delivery and parameter-building work to a GlobalPurchaseRequests helper according to
 * the store platform (Google Play or OneStore) carried by the product details or purchase data. A
 * third-party-payment flag kept in the inherited dao links the steps: checkThirdPaymentStatus sets
 * it from the server reply, and purchase reads it to choose a branch. Both delivery-parameter
 * builders start from the same entities, and the order-based variant drops the endpoint stored
 * under "url". contactCS opens the FAQ web page.
 */
package com.lanrato.riversdk.global.purchase.business;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lanrato.riversdk.annotation.keep.KeepSymbol;
import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.callback.ResultCallback;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.constant.PlatformConstant;
import com.lanrato.riversdk.core.model.RequestEntity;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.monitor.RiverDataMonitor;
import com.lanrato.riversdk.core.purchase.business.AbstractPurchaseBusiness;
import com.lanrato.riversdk.core.purchase.business.PurchaseReportHelper;
import com.lanrato.riversdk.core.purchase.listener.PurchaseListener;
import com.lanrato.riversdk.core.purchase.model.DeliverResult;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;
import com.lanrato.riversdk.core.purchase.model.PurchaseOrder;
import com.lanrato.riversdk.core.purchase.model.PurchaseProductDetails;
import com.lanrato.riversdk.core.purchase.model.StorePurchaseData;
import com.lanrato.riversdk.core.webveiew.utils.WebViewUtil;
import com.lanrato.riversdk.global.webview.helper.GlobalWebViewHelper;

import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：支付管理类实现类
 */
@KeepSymbol
public class GlobalPurchaseBusiness extends AbstractPurchaseBusiness {

    private static final String TAG = "GlobalPurchaseBusiImpl";
    /**
     * Java runs field initializers after the superclass constructor, so dao must already be
     * assigned by then; otherwise the helper receives whatever dao holds at that point.
     */
    private final GlobalPurchaseRequests requests = new GlobalPurchaseRequests(dao);

    @Override
    public String getPurchaseViewClassName() {
        return "com.lanrato.riversdk.global.purchase.view.GlobalPurchaseView";
    }

    @Override
    public void purchase(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        // The status query writes the dao flag in its callbacks; the branch below reads that flag
        // from dao afterwards, so the two calls must stay in this order.
        checkThirdPaymentStatus(activity, purchaseInfo);
        initPurchase(activity, purchaseInfo);
        String publishPlatform = SDKInformation.getInstance().getPublishConfig().getStringData("RiverSDK.PublishPlatform");
        // A missing or empty publish platform in the config is treated as "googlePlay", which then
        // decides the store check below.
        if(TextUtils.isEmpty(publishPlatform)) publishPlatform = "googlePlay";
        // 第三方支付已开启或发行平台不支持商店内购时，走第三方支付
        if (dao.isThirdPaymentOpen(activity) || !PlatformConstant.STORE_PLATFORMS.contains(publishPlatform)) {
            LogHelper.i(TAG, "sqSDKInAppPurchase googlePlay:" + publishPlatform);
            startThirdPayment(activity, purchaseInfo, callback);
        } else {
            // The tracking label is the fixed string "google" for every store purchase, even when
            // the publish platform is another store in STORE_PLATFORMS.
            RiverDataMonitor.getInstance().trackConcretePurchase(purchaseInfo, "google");
            startStorePurchase(activity, purchaseInfo);
        }

    }

    @Override
    public void checkThirdPaymentStatus(Activity activity, final PurchaseInfo purchaseInfo) {
        // The reply sets the flag: onSuccess sets it to true, while onFailure and onError set it
        // to false. Only onError also reports the error through PurchaseReportHelper.
        requests.doGetThirdPaymentStatus(activity, purchaseInfo, new ResultCallback<JSONObject>() {
            @Override
            public void onSuccess(int resultCode, JSONObject resultData) {
                dao.setThirdPaymentOpen(activity, true);
            }

            @Override
            public void onFailure(int resultCode, String errorMsg) {
                dao.setThirdPaymentOpen(activity, false);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                dao.setThirdPaymentOpen(activity, false);
                PurchaseReportHelper.reportError(purchaseInfo, errorCode, errorMsg);
            }
        });
    }

    @Override
    public void startThirdPayment(Activity activity, PurchaseInfo purchaseInfo, SDKCallback callback) {
        String errorMsg = ResourceUtils.getString(activity, "r1_thrid_payment_close");
        // The caller's callback gets code 20070 with the localized string from resource key
        // r1_thrid_payment_close before the web payment page is opened.
        notifyPurchaseResult(purchaseInfo, 20070, errorMsg, callback);
        GlobalWebViewHelper.openPaymentPage(activity,purchaseInfo);
    }

    @Override
    public void requestOrderId(Activity activity, PurchaseInfo purchaseInfo, PurchaseProductDetails productDetails, PurchaseListener<PurchaseOrder> callback) {
        // Dispatch uses the platform from the product details, and each request gets an
        // OrderIdCallback wrapping the original listener. Platforms other than GOOGLEPLAY and
        // ONESTORE fall through without sending a request.
        if(productDetails.getPlatform() == PlatformInfo.Platform.GOOGLEPLAY) {
            requests.requestGooglePlayOrderId(activity,purchaseInfo,productDetails,new OrderIdCallback(purchaseInfo, productDetails, callback));
            return;
            
        }
        if(productDetails.getPlatform() == PlatformInfo.Platform.ONESTORE) {
            requests.requestOneStoreOrderId(activity, purchaseInfo, productDetails, new OrderIdCallback(purchaseInfo, productDetails, callback));
            return;

        }
    }

    @Override
    public void deliverPurchase(Activity activity, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData, PurchaseListener<DeliverResult> deliverListener) {
        // The platform is taken from the store purchase data here. The OneStore call does not take
        // purchaseInfo, because its entity is built from the store data alone.
        if(storePurchaseData.getPlatform() == PlatformInfo.Platform.GOOGLEPLAY) {
            requests.deliverGooglePlayPurchase(activity,purchaseInfo,storePurchaseData,new DeliverCallback(deliverListener));
            return;
            
        }
        if(storePurchaseData.getPlatform() == PlatformInfo.Platform.ONESTORE) {
            requests.deliverOneStorePurchase(activity, storePurchaseData, new DeliverCallback(deliverListener));
            return;

        }
    }

    @Override
    public Map<String, String> buildDeliverParams(Context context, PurchaseInfo purchaseInfo, StorePurchaseData storePurchaseData) {
        if(storePurchaseData.getPlatform() == PlatformInfo.Platform.GOOGLEPLAY) {
            return requests.buildGooglePlayEntity(purchaseInfo, storePurchaseData);
            
        }
        if(storePurchaseData.getPlatform() == PlatformInfo.Platform.ONESTORE) {
            return requests.buildOneStoreEntity(storePurchaseData);
            
        }
        // Platforms other than the two stores get an empty RequestEntity, which callers receive as
        // an empty map.
        return new RequestEntity();
    }

    @Override
    public String getCallbackUrl(PlatformInfo.Platform platform) {
        return requests.getCallbackUrl(platform);
    }

    @Override
    public Map<String, String> buildOrderDeliverParams(PurchaseOrder purchaseResult, StorePurchaseData storePurchaseData) {
        if(storePurchaseData.getPlatform() == PlatformInfo.Platform.GOOGLEPLAY) {
            Map<String, String> requestParams = requests.buildGooglePlayEntity(getPurchaseInfo(purchaseResult), storePurchaseData);
            // Both builders put the endpoint under "url" (see buildEntity), so removing it leaves
            // only request parameters. buildDeliverParams keeps that key.
            requestParams.remove("url");
            return requestParams;
            
        }
        if(storePurchaseData.getPlatform() == PlatformInfo.Platform.ONESTORE) {
            Map<String, String> requestParams = requests.buildOneStoreEntity(storePurchaseData);
            requestParams.remove("url");
            return requestParams;
            
        }
        return new RequestEntity();
    }

    @Override
    public void contactCS(Activity baseActivity) {
        // The FAQ URL is built with a null third argument and opened as a plain web page.
        String webUrl = GlobalWebViewHelper.getWebUrl(baseActivity, WebViewUtil.WebType.FAQ, null);
        GlobalWebViewHelper.openWebPage(baseActivity, webUrl);
    }
}
