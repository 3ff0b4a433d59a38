/*
 * Base of an area's backend requests for purchases. A subclass supplies the submit and callback
 * URLs for each store platform, and uses the shared PurchaseDao and completePurchaseInfo before
 * sending a purchase.
 */
package com.lanrato.riversdk.core.purchase.business;

import android.text.TextUtils;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.lanrato.riversdk.core.purchase.dao.PurchaseDao;
import com.lanrato.riversdk.core.purchase.model.PurchaseInfo;

/**
 * The backend requests of a purchase business: where a store's orders are submitted and
 * delivered.
 */
public abstract class BasePurchaseRequests {

    protected final PurchaseDao purchaseDao;

    public BasePurchaseRequests(PurchaseDao purchaseDao) {
        this.purchaseDao = purchaseDao;
    }

    public abstract String getCallbackUrl(PlatformInfo.Platform platform);

    public abstract String getSubmitUrl(PlatformInfo.Platform platform);

    /**
     * Gives a purchase the logged-in user where it carries none. A null purchase is left alone.
     */
    protected void completePurchaseInfo(PurchaseInfo purchaseInfo) {
        if (purchaseInfo == null) {
            return;
        }
        SDKInformation information = SDKInformation.getInstance();
        // Only empty fields are filled, so a user id the game passed wins over the SDK's.
        // TextUtils.isEmpty counts both null and "" as empty.
        if (TextUtils.isEmpty(purchaseInfo.getUserId())) {
            purchaseInfo.setUserId(information.getUserId());
        }
        if (TextUtils.isEmpty(purchaseInfo.getLoginAccount())) {
            purchaseInfo.setLoginAccount(information.getLoginAccount());
        }
    }
}
