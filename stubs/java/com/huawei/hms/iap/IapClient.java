/*
 * Serves purchases from memory: obtainProductInfo filters a fixed catalogue by price type and
 * requested ids. The owned list is static and so shared by every client instance; only
 * addOwnedPurchase fills it, and consumeOwnedPurchase empties it by matching the purchaseToken
 * inside each entry's JSON.
 */
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for the Huawei in-app purchase client (the HMS SDK and its store are not served). It
 * lists the products of its catalogue with their prices, starts no payment (a purchase fails as
 * "HUAWEI ID not signed in") and owns nothing: a purchase is owned only after a test's own call
 * of {@link #addOwnedPurchase}, and consuming it removes it again.
 */
public class IapClient {
    /** Price types: consumable, non-consumable, subscription. */
    private static final ProductInfo[] CATALOGUE = {
            new ProductInfo("com.ko.cet6.enword.cn.card.member1", 2, "¥12.00", 12_000_000L),
            new ProductInfo("com.ko.cet6.enword.cn.card.member2", 2, "¥30.00", 30_000_000L),
            new ProductInfo("com.ko.cet6.enword.cn.card.member3", 2, "¥68.00", 68_000_000L),
            new ProductInfo("com.ko.cet6.enword.cn.card.once.month", 0, "¥15.00", 15_000_000L),
            new ProductInfo("com.ko.cet6.enword.cn.card.once.quarter", 0, "¥38.00", 38_000_000L),
            new ProductInfo("com.ko.cet6.enword.cn.card.once.year", 0, "¥98.00", 98_000_000L),
    };

    private static final int NOT_SIGNED_IN = 60050;
    private static final int NOT_OWNED = 60052;

    private static final List<Object[]> owned = new ArrayList<>();

    /** Test hook: the account now owns this purchase (its JSON holds productId and purchaseToken). */
    public static synchronized void addOwnedPurchase(int priceType, String inAppPurchaseData) {
        owned.add(new Object[]{priceType, inAppPurchaseData});
    }

    /**
     * Always succeeds in this stub, while the real client first checks the signed-in account and
     * its service region.
     */
    public Task<IsEnvReadyResult> isEnvReady() {
        return Task.fromResult(new IsEnvReadyResult());
    }

    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> list = new ArrayList<>();
        for (ProductInfo info : CATALOGUE) {
            if (info.getPriceType() == req.getPriceType() && req.getProductIds().contains(info.getProductId())) {
                list.add(info);
            }
        }
        return Task.fromResult(new ProductInfoResult(list));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        synchronized (IapClient.class) {
            for (Object[] purchase : owned) {
                if ((Integer) purchase[0] == req.getPriceType()) {
                    data.add((String) purchase[1]);
                    // Signatures are empty strings here, where the real client returns one per
                    // purchase for verification; the continuation token is ignored and all matches
                    // come in one reply.
                    signatures.add("");
                }
            }
        }
        return Task.fromResult(new OwnedPurchasesResult(data, signatures));
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return Task.fromException(new IapApiException(new Status(NOT_SIGNED_IN, "HUAWEI ID not signed in")));
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (IapClient.class) {
            for (Iterator<Object[]> it = owned.iterator(); it.hasNext(); ) {
                if (req.getPurchaseToken().equals(tokenOf((String) it.next()[1]))) {
                    it.remove();
                    return Task.fromResult(new ConsumeOwnedPurchaseResult());
                }
            }
        }
        return Task.fromException(new IapApiException(new Status(NOT_OWNED, "product not owned")));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        if (data == null) {
            return new PurchaseResultInfo(-1, null);
        }
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1), data.getStringExtra("inAppPurchaseData"));
    }

    private static String tokenOf(String json) {
        try {
            return new JSONObject(json).optString("purchaseToken");
        } catch (JSONException e) {
            return null;
        }
    }
}
