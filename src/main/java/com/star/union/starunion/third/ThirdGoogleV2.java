/*
 * Loads store prices for products in two stages: loadAllSku sends the joined ids to the platform
 * server through ElvaTorSDK, saves the returned PidResponse as JSON in shared preferences, and
 * passes the product_id values it returns to executeGoogleQuery. That method connects the
 * BillingClient held by ThirdGoogle and picks either the ProductDetails query or the older
 * SkuDetails query from a feature check. Each store match is joined back to its server Product and
 * sent as a JSON SkuInfos string to the registered listeners on the UI thread. Failures go through
 * notifyLoadSkuFailed. init must run first, because the stored Activity is used for preferences
 * and UI-thread dispatch.
 */
package com.star.union.starunion.third;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.gson.Gson;
import com.star.union.network.ErrorCode;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.PidResponse;
import com.star.union.network.entity.response.Product;
import com.star.union.network.entity.response.SkuInfos;
import com.star.union.network.entity.response.StarSkuDetail;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.OnQuerySkuListener;
import com.star.union.network.utils.Logger;
import com.star.union.starunion.Utils.StarUnionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton whose only state is the Activity given to init.
 */
public class ThirdGoogleV2 {
    private static ThirdGoogleV2 instance;
    /**
     * Set by init and read later from billing callbacks, both for shared preferences and for
     * runOnUiThread.
     */
    private Activity mActivity;

    /**
     * Creates the instance lazily; synchronized, so two threads calling at once cannot create two
     * instances.
     */
    public static synchronized ThirdGoogleV2 getInstance() {
        if (instance == null) {
            instance = new ThirdGoogleV2();
        }
        return instance;
    }

    public void init(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The ids given here go to the platform server; the store is queried with the product_id
     * values that the server sends back. Results and failures are both tagged with the store name.
     */
    public void loadAllSku(List<String> googleIDs, String storeName) {
        // A null or empty store name falls back to "GooglePlay".
        if (TextUtils.isEmpty(storeName)) {
            storeName = "GooglePlay";
        }
        Logger.d("开始加载所有商品信息 - storeName：" + storeName);
        // Copied into an effectively final local so the anonymous listener can capture it, since
        // storeName is reassigned above.
        String finalStoreName = storeName;
        try {
            if (googleIDs == null || googleIDs.isEmpty()) {
                ElvaTorSDK.getInstance().notifyLoadSkuFailed(ErrorCode.Server.PAY_EXCEPTION.code, "skuList is null", finalStoreName);
                return;
            }
            // For example, ["a","b"] becomes "a,b" in the server request.
            String strGoogleIds = TextUtils.join(",", googleIDs);

            ElvaTorSDK.getInstance().loadSkuIds(strGoogleIds, finalStoreName, new OnQuerySkuListener() {
                @Override
                public void result(PidResponse pidResponse) {
                    // A null response, a null id list and an empty id list all give the same
                    // failure.
                    if (pidResponse == null || pidResponse.getProduct_ids() == null || pidResponse.getProduct_ids().isEmpty()) {
                        ElvaTorSDK.getInstance().notifyLoadSkuFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids", finalStoreName);
                        return;
                    }

                    List<Product> products = pidResponse.getProduct_ids();
                    // The whole response is saved as JSON under "productIds", not just the ids.
                    StarUnionUtil.saveDataToSharedPreferences(mActivity, "productIds", new Gson().toJson(pidResponse));

                    List<String> cpGoodsIds = new ArrayList<>();
                    // Null products and blank product_id values are skipped, so the query list can
                    // be shorter than products. products is still passed on unfiltered, and the
                    // builders skip its null entries.
                    for (Product product : products) {
                        if (product != null && !TextUtils.isEmpty(product.getProduct_id())) {
                            cpGoodsIds.add(product.getProduct_id());
                        }
                    }

                    // Reached when every server product was null or had an empty id.
                    if (cpGoodsIds.isEmpty()) {
                        ElvaTorSDK.getInstance().notifyLoadSkuFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat server returned empty goods ids", finalStoreName);
                        return;
                    }

                    executeGoogleQuery(cpGoodsIds, products, finalStoreName);
                }

                @Override
                public void failed(int errorCode, String msg) {
                    ElvaTorSDK.getInstance().notifyLoadSkuFailed(errorCode, msg, finalStoreName);
                }
            });
        } catch (Throwable t) {
            t.printStackTrace();
            // Any exception thrown while starting the server request is reported with code 204.
            ElvaTorSDK.getInstance().notifyLoadSkuFailed(204, "Billing Service connect error", finalStoreName);
        }
    }

    private void executeGoogleQuery(List<String> googleIDs, List<Product> products, String finalStoreName) {
        // Reuses the BillingClient field of ThirdGoogle's singleton. If that field is still null,
        // the load fails with code 204.
        BillingClient billingClient = ThirdGoogle.getInstance().billingClient;
        if (billingClient == null) {
            ElvaTorSDK.getInstance().notifyLoadSkuFailed(204, "BillingClient is not initialized", finalStoreName);
            return;
        }

        Logger.d("开始查询商品信息：" + products);
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    ElvaTorSDK.getInstance().notifyLoadSkuFailed(billingResult.getResponseCode(), "Billing setup failed: " + billingResult.getDebugMessage(), finalStoreName);
                    return;
                }

                // The answer of isFeatureSupported for this feature string chooses the API: OK
                // selects queryProductDetailsAsync, and any other code falls back to
                // querySkuDetailsAsync.
                boolean isNewType = billingClient.isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.OK;
                if (isNewType) {
                    Logger.d("使用新版本的api获取商品详细");
                    // 构建查询详情参数
                    List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                    // Each id becomes an INAPP product entry, so subscriptions are not queried on
                    // this path.
                    for (String googleId : googleIDs) {
                        productList.add(
                                QueryProductDetailsParams.Product.newBuilder()
                                        .setProductId(googleId)
                                        .setProductType(BillingClient.ProductType.INAPP)
                                        .build()
                        );
                    }

                    QueryProductDetailsParams queryProductDetailsParams =
                            QueryProductDetailsParams.newBuilder()
                                    .setProductList(productList)
                                    .build();

                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, (productResult, productDetailsList) -> {
                        if (productResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            List<StarSkuDetail> skuDetailList = buildProductDetails(products, productDetailsList);
                            notifyLoadSkuSuccess(skuDetailList, finalStoreName);
                        } else {
                            Logger.d("获取全部商品信息失败 (new api)。" + productResult.getResponseCode() + "," + productResult.getDebugMessage());
                            ElvaTorSDK.getInstance().notifyLoadSkuFailed(productResult.getResponseCode(), productResult.getDebugMessage(), finalStoreName);
                        }
                    });
                } else {
                    Logger.d("使用老版本的api获取商品详细");
                    // The same ids are queried as INAPP SKUs through the older API.
                    SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder()
                            .setSkusList(googleIDs)
                            .setType(BillingClient.SkuType.INAPP)
                            .build();

                    billingClient.querySkuDetailsAsync(skuDetailsParams, (billingResult1, skuDetailsList) -> {
                        if (billingResult1.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            List<StarSkuDetail> skuDetailList = buildSkuDetails(products, skuDetailsList);
                            notifyLoadSkuSuccess(skuDetailList, finalStoreName);
                        } else {
                            Logger.d("获取全部商品信息失败 (old api)。" + billingResult1.getResponseCode() + "," + billingResult1.getDebugMessage());
                            ElvaTorSDK.getInstance().notifyLoadSkuFailed(billingResult1.getResponseCode(), billingResult1.getDebugMessage(), finalStoreName);
                        }
                    });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect is reported as a load failure with code 204; no reconnect is tried
                // here.
                ElvaTorSDK.getInstance().notifyLoadSkuFailed(204, "BillingServiceDisconnected", finalStoreName);
            }
        });
    }

    /**
     * Joins server products to store SKUs by matching getSku against product_id, and exposes each
     * match under cp_product_id. Output follows the order of products, unmatched products are
     * dropped, and the break keeps only the first match. Example: p1(product_id "x", cp "c1") and
     * p2("y", "c2") with a store SKU only for "y" give one entry, with productId "c2".
     */
    private List<StarSkuDetail> buildSkuDetails(List<Product> products, List<SkuDetails> skuDetailsList) {
        List<StarSkuDetail> skuDetails = new ArrayList<>();
        // A null store list gives an empty result, which the caller still sends as a success.
        if (skuDetailsList == null)
            return skuDetails;

        for (Product product : products) {
            for (SkuDetails sku : skuDetailsList) {
                if (sku != null && product != null && sku.getSku().equals(product.getProduct_id())) {
                    StarSkuDetail skuDetail = new StarSkuDetail();
                    skuDetail.setDescription(sku.getDescription());
                    skuDetail.setPrice(sku.getPrice());
                    // The price in micro-units, for example 990000 for 0.99 in the currency code.
                    skuDetail.setPrice_amount_micros(sku.getPriceAmountMicros());
                    skuDetail.setPrice_currency_code(sku.getPriceCurrencyCode());
                    skuDetail.setTitle(sku.getTitle());
                    skuDetail.setType(sku.getType());
                    skuDetail.setProductId(product.getCp_product_id()); // 将SkuDetails的sku字段和Product的cp_product_id建立关联
                    skuDetail.setDiscount(product.getDiscount());
                    skuDetails.add(skuDetail);
                    break;
                }
            }
        }
        return skuDetails;
    }

    /**
     * Performs the same join as buildSkuDetails, but a match without one-time purchase offer
     * details is skipped. The inner loop then keeps searching for a later match.
     */
    private List<StarSkuDetail> buildProductDetails(List<Product> products, List<ProductDetails> productDetailsList) {
        List<StarSkuDetail> skuDetails = new ArrayList<>();
        if (productDetailsList == null)
            return skuDetails;

        for (Product product : products) {
            for (ProductDetails productDetail : productDetailsList) {
                if (productDetail != null && product != null && productDetail.getProductId().equals(product.getProduct_id())) {
                    ProductDetails.OneTimePurchaseOfferDetails details = productDetail.getOneTimePurchaseOfferDetails();
                    // Details are null for products that have no one-time offer, so those products
                    // produce no entry.
                    if (details != null) {
                        StarSkuDetail skuDetail = new StarSkuDetail();
                        skuDetail.setDescription(productDetail.getDescription());
                        skuDetail.setPrice(details.getFormattedPrice());
                        skuDetail.setPrice_amount_micros(details.getPriceAmountMicros());
                        skuDetail.setPrice_currency_code(details.getPriceCurrencyCode());
                        skuDetail.setTitle(productDetail.getTitle());
                        skuDetail.setType(productDetail.getProductType());
                        skuDetail.setProductId(product.getCp_product_id()); // 将ProductDetails的productId字段和Product的cp_product_id建立关联
                        skuDetail.setDiscount(product.getDiscount());
                        skuDetails.add(skuDetail);
                        break;
                    }
                }
            }
        }
        return skuDetails;
    }

    /**
     * Wraps the list in a SkuInfos with code 20000 and message "ok", and serializes it once so
     * that each listener receives the same string.
     */
    private void notifyLoadSkuSuccess(List<StarSkuDetail> skuList, String finalStoreName) {
        try {
            SkuInfos skuInfos = new SkuInfos();
            skuInfos.setCode(20000);
            skuInfos.setData(skuList);
            skuInfos.setMessage("ok");
            String message = new Gson().toJson(skuInfos);

            // Listener calls are posted to the UI thread of the Activity that was passed to init.
            mActivity.runOnUiThread(() -> {
                List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
                // Holds the list's monitor while iterating, so code that changes the list under
                // the same lock waits until the loop ends.
                synchronized (elvaTorListeners) {
                    for (IStarUnionListener iElvaTorListener : elvaTorListeners) {
                        iElvaTorListener.loadSkuSuccess(message, finalStoreName);
                    }
                }
            });
        } catch (Throwable e) {
            // Errors from building or serializing the message, or from posting it, are reported as
            // code 205. A listener that throws does so later on the UI thread, outside this catch.
            ElvaTorSDK.getInstance().notifyLoadSkuFailed(205, "other error during notify: " + e.getMessage(), finalStoreName);
        }
    }
}
