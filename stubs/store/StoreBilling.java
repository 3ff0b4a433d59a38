package store;

import android.app.Activity;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app store's billing service (Google Play Billing, OneStore), which is a
 * service that can't be had here. It prices products from products.json beside it and answers
 * every purchase as unpaid; only a test's own call to setPaid makes it pay.
 */
public class StoreBilling {

    public interface PurchaseListener {
        /** purchaseData and signature are null when the purchase was not paid. */
        void onResult(String purchaseData, String signature, String msg);
    }

    private static boolean paid;

    public static void setPaid(boolean pay) {
        paid = pay;
    }

    /**
     * The store's details of a product (title, price, priceMicros, currencyCode), or null.
     */
    public static JSONObject queryProduct(String productId) {
        try (InputStream in = StoreBilling.class.getResourceAsStream("products.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            JSONObject product = new JSONObject(out.toString("UTF-8")).optJSONObject(productId);
            return product == null ? null : product.put("productId", productId);
        } catch (IOException | JSONException e) {
            return null;
        }
    }

    /**
     * Buys the product with the developer payload; a paid purchase comes with the store's
     * purchase data and its signature.
     */
    public static void launchPurchase(Activity activity, String productId, String developerPayload, PurchaseListener listener) {
        if (!paid) {
            listener.onResult(null, null, "The purchase was not paid");
            return;
        }
        try {
            String purchaseData = new JSONObject()
                    .put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", activity.getPackageName())
                    .put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("developerPayload", developerPayload).toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchaseData.getBytes(StandardCharsets.UTF_8));
            listener.onResult(purchaseData, Base64.encodeToString(digest, Base64.NO_WRAP), "");
        } catch (JSONException | NoSuchAlgorithmException e) {
            listener.onResult(null, null, e.toString());
        }
    }
}
