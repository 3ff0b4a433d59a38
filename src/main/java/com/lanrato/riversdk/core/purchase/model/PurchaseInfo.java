/*
 * Wraps a copy of the game's purchase Bundle and reads each field by its string key, while the
 * user fields are written into that same Bundle. The constructor and toBundle both copy, so
 * neither the caller's Bundle nor a returned one can change this purchase.
 */
package com.lanrato.riversdk.core.purchase.model;

import android.os.Bundle;

import com.lanrato.riversdk.common.utils.JsonStringUtil;

/**
 * A purchase as the game asked for it, under the keys of the game's purchase Bundle, plus the
 * user that the SDK fills in.
 */
public class PurchaseInfo {

    private final Bundle data;

    public PurchaseInfo(Bundle data) {
        this.data = new Bundle(data);
    }

    public Bundle toBundle() {
        return new Bundle(data);
    }

    /**
     * Every getter answers null when the game left its key out. getString does not convert other
     * types, so a value put as an int reads as null.
     */
    public String getServerId() { return data.getString("serverId"); }

    public String getRoleId() { return data.getString("roleId"); }

    public String getRoleName() { return data.getString("roleName"); }

    public String getRoleLevel() { return data.getString("roleLevel"); }

    public String getProductId() { return data.getString("productId"); }

    public String getCpOrderId() { return data.getString("cpOrderId"); }

    public String getCpProductId() { return data.getString("cpProductId"); }

    public String getRemark() { return data.getString("remark"); }

    public String getProductDesc() { return data.getString("productDesc"); }

    public String getTagCurrency() { return data.getString("tagCurrency"); }

    public String getTagMoney() { return data.getString("tagMoney"); }

    public String getChannelSource() { return data.getString("channelSource"); }

    /**
     * Answers the raw string under "isReward", not a boolean.
     */
    public String isReward() { return data.getString("isReward"); }

    public String getUserId() { return data.getString("userId"); }

    public void setUserId(String userId) { data.putString("userId", userId); }

    public String getLoginAccount() { return data.getString("loginAccount"); }

    public void setLoginAccount(String loginAccount) { data.putString("loginAccount", loginAccount); }

    @Override
    public String toString() {
        // Serializes the whole Bundle, including the user fields the SDK filled in.
        return JsonStringUtil.toJsonString(data);
    }
}
