/*
 * Runs Google Play purchases and subscriptions for the game through one shared instance. It maps
 * game product ids to store ids through ElvaTorSDK, reads store prices, creates a platform order,
 * launches the billing flow, then consumes, acknowledges and server-verifies each purchase. init
 * must run first: it stores the Activity, creates billingClient and sets support_product_type,
 * which chooses between the ProductDetails calls and the older SkuDetails calls everywhere else. A
 * payment passes through tryPay, billingClientStateListener, purchase and buildStarOrder; store
 * results return through purchaseUpdateListener to handlePurchase, then checkOrder, and reach the
 * game through payListener.
 */
package com.star.union.starunion.third;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.star.union.network.ErrorCode;
import com.star.union.network.ElvaTorEvent;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.OrderInfo;
import com.star.union.network.entity.response.PidResponse;
import com.star.union.network.entity.response.Product;
import com.star.union.network.entity.response.SkuInfos;
import com.star.union.network.entity.response.StarSkuDetail;
import com.star.union.network.entity.response.VerifyResponse;
import com.star.union.network.plugin.interfaces.OnBuildOrderListener;
import com.star.union.network.plugin.interfaces.OnPayListener;
import com.star.union.network.plugin.interfaces.OnQuerySkuListener;
import com.star.union.network.plugin.interfaces.OnVerifyListener;
import com.star.union.network.utils.Logger;
import com.star.union.starunion.Utils.StarUnionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each payment's state is held in instance fields (cpOrderId, cp_productId, serverId, roleId,
 * mProductId, isSub, payListener, plat_order_id). A second tryPay made before the first one's
 * callbacks arrive overwrites these fields, so those callbacks read the newer values.
 */
public class ThirdGoogle {

    /**
     * Lazily created by getInstance; the class has no constructor of its own, so every caller
     * shares the same catalog lists and payment state.
     */
    private static ThirdGoogle instance;
    /**
     * Set by init and used as the context for event tracking, shared preferences, runOnUiThread
     * and startActivity. Anything that runs before init sees null here.
     */
    private Activity mActivity;

    /**
     * Holds a store id only between resolving a product and purchase(). purchase clears it before
     * it queries, so if billingClientStateListener runs again after a reconnect, no second
     * purchase is started.
     */
    private String mProductId;//gg的商品id

    public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";
    /**
     * The two %s slots take the store product id and then the app package name, in that order;
     * openSubsCenter fills them.
     */
    public static final String PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL =

            PLAY_STORE_SUBSCRIPTION_URL + "?sku=%s&package=%s";

    /**
     * Replaced by every tryPay and setPayListener call. Each result path checks it for null first
     * and reports nothing when it is unset.
     */
    private OnPayListener payListener;

    /**
     * Set to true when the matched catalog entry has sale_type 2. It chooses SUBS or INAPP in
     * purchase, payType 26 or 1 in buildStarOrder, and the offer-token branch; tryPay resets it to
     * false.
     */
    private boolean isSub = false;//购买的是否是续订商品
    /**
     * The purchase from the most recent ackPurchase call. acknowledgePurchaseResponseListener
     * verifies whatever is stored here when its response arrives, not a purchase bound to that
     * request.
     */
    private Purchase subPurchase = null;

    /**
     * Game order id from the last tryPay. Verify callbacks also use it as cp_order_id when the
     * server response carries none.
     */
    private String cpOrderId;
    /**
     * Game-side product id from the last tryPay. purchase passes it to buildStarOrder and
     * handlePurchase reports it in payComplete.
     */
    private String cp_productId;

    private String serverId;
    private String roleId;
    private String plat_order_id;

    /**
     * One-time catalog entries that map game ids (getCp_product_id) to store ids (getProduct_id).
     * Each successful loadAllSku replaces the whole list; tryPay, the build*Details methods and
     * openSubsCenter read it.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * True only after init's connection setup finds the PRODUCT_DETAILS feature with response code
     * 0. Until then it stays false, so calls made before setup finishes take the SkuDetails path.
     */
    private boolean support_product_type = false;
    /**
     * Subscription catalog entries, replaced by each successful loadSubsDetail. tryPay and the
     * subscription detail builders read them.
     */
    private List<Product> sus_products = new ArrayList<>();

    /**
     * synchronized keeps two threads from creating separate instances on first use.
     */
    public static synchronized ThirdGoogle getInstance() {
        if (instance == null) {
            instance = new ThirdGoogle();
        }
        return instance;
    }

    /**
     * Stays null if init returned early or never ran. Most callers check for null and silently
     * skip the store call; ackPurchase and the ProductDetails branch of loadRecommendSKU do not
     * check.
     */
    public BillingClient billingClient;

    /**
     * Receives every purchase result the store reports, both for flows started by buildStarOrder
     * and for updates the store pushes on its own.
     */
    PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Switches Facebook automatic event logging back on; tryPay switches it off before a
            // payment starts.
            ThirdFB.getInstance().setAutoLogAppEventsEnabled(true);
            // The tracking event is sent for any response code, but only when the store returned a
            // purchase list.
            if (purchases != null) {
                Map<String, Object> updatePurchaseMap = getUpdatePurchaseMap(billingResult, purchases);
                ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", updatePurchaseMap);
            }
            // Only purchases in state PURCHASED are handled here. Pending ones are skipped, and a
            // later queryPurchase or querySusOrder picks them up once their state reads PURCHASED.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null && !purchases.isEmpty()) {
                for (int i = 0; i < purchases.size(); ++i) {
                    if (purchases.get(i).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        handlePurchase(purchases.get(i));
                    }
                }
            } else if (billingResult.getResponseCode() == -3) {
                if (payListener != null) {
                    payListener.payFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                if (payListener != null) {
                    payListener.payCancel();
                }
            } else {
                if (payListener != null) {
                    payListener.payFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        }

        // Purchase tokens get indexed keys, but gpa_order_id and gpa_order_status are overwritten
        // on each pass. With two purchases, for example, the map holds purchase_info0 and
        // purchase_info1 plus the order id and status of the second purchase only.
        private Map<String, Object> getUpdatePurchaseMap(BillingResult billingResult, List<Purchase> purchases) {
            Map<String, Object> map = new HashMap<>();
            map.put("billing_code", "" + billingResult.getResponseCode());
            for (int i = 0; i < purchases.size(); i++) {
                map.put("purchase_info" + i, purchases.get(i).getPurchaseToken());
                map.put("gpa_order_id", purchases.get(i).getOrderId());
                map.put("gpa_order_status", "" + purchases.get(i).getPurchaseState());
            }
            map.put("payment_event_name", "google_purchase_update");
            return map;
        }
    };

    /**
     * The last one-time catalog built by buildSkuDetails or buildProductDetails. loadRecommendSKU
     * uses its first entry as a price cache.
     */
    private List<StarSkuDetail> starSkuDetails = new ArrayList<>();

    /**
     * Leaves billingClient null, and so turns off every later store call, when Play services are
     * missing, the manifest meta-data is empty, or the billing classes cannot be found.
     */
    public void init(Activity activity) {
        mActivity = activity;
        //非google服务不加载此sdk
        if (!isGooglePlayServicesAvailable(activity)) {
            Logger.d("google service is not available");
            return;
        }
        // Only whether this meta-data value is present is checked; the value itself is not used
        // anywhere else in this class.
        String APP_ID = StarUnionUtil.readMetaDataFromApplication(mActivity, "com.elvator.sdk.google_APP_ID");
        if (TextUtils.isEmpty(APP_ID)) {
            Logger.d("请在AndroidManifest.xml配置com.elvator.sdk.google_APP_ID的值");
            return;
        }
        // Checks at runtime that the billing library is on the classpath, so apps built without it
        // stop here instead of failing when BillingClient is first used.
        if (!StarUnionUtil.isPresent("com.android.billingclient.api.BillingClient")) {
            Logger.e("没有找到Google支付相关的依赖！！");
            return;
        }
        // Routes all purchase results to purchaseUpdateListener. enablePendingPurchases lets the
        // store return PENDING purchases, which the handlers skip until they become PURCHASED.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchaseUpdateListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 means the feature is supported. The flag is only ever set to
                // true and is never reset; a disconnect leaves it unchanged.
                if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == 0) {
                    support_product_type = true;
                }
                Logger.d("Google Play商店是否支持Product:" + support_product_type);
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }

    /**
     * Re-scans the store for purchases that were never finished: one-time purchases through
     * queryPurchase and subscriptions through querySusOrder. Each PURCHASED one goes to
     * handlePurchase. Nothing happens when the billing library is absent.
     */
    public void orderBusniss() {
        if (StarUnionUtil.isPresent("com.android.billingclient.api.BillingClient")) {
            Map<String, Object> map = new HashMap<>();
            if (ElvaTorSDK.getInstance().getAccountInfo() != null) {
                map.put("account_id", ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());
            }
            map.put("payment_event_name", "start_query_order");
            ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", map);
            queryPurchase();
            querySusOrder();
        }
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status, such as services that are
     * outdated or disabled, counts as unavailable.
     */
    public static boolean isGooglePlayServicesAvailable(Activity activity) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(activity);
        return status == ConnectionResult.SUCCESS;
    }

    /**
     * 查询当前购买的商品
     */
    public void queryPurchase() {
        // Looks up one-time purchases the store still holds, which means they have not been
        // consumed yet. It returns without a callback when init did not create a client.
        Logger.d("开始查询未消耗的订单");
        if (billingClient == null) {
            Logger.d("billingClient未初始化");
            return;
        }
        // Only INAPP purchases are requested here; querySusOrder covers SUBS.
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build();
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Logger.d("查询到订单信息：" + list.size());
                Map<String, Object> map = new HashMap<>();
                if (ElvaTorSDK.getInstance().getAccountInfo() != null) {
                    map.put("account_id", ElvaTorSDK.getInstance().getAccountInfo().getAccount_id());
                }
                // Records the count and each token under purchase_info0, purchase_info1 and so on.
                // As in getUpdatePurchaseMap, the order id and status keep only the last
                // purchase's values.
                map.put("order_num", "" + list.size());
                for (int i = 0; i < list.size(); ++i) {
                    map.put("purchase_info" + i, list.get(i).getPurchaseToken());
                    map.put("gpa_order_id", list.get(i).getOrderId());
                    map.put("gpa_order_status", "" + list.get(i).getPurchaseState());
                }
                map.put("payment_event_name", "query_order_result");
                ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", map);
                // Each PURCHASED entry goes through handlePurchase, which consumes it and reports
                // it to the game again.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            handlePurchase(purchase);
                        }
                    }
                }
            }
        };
        // The result arrives later on the listener; this method returns at once.
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);

    }

    /**
     * Lets a listener be set without starting a payment, for example to receive results of
     * purchases recovered by orderBusniss.
     */
    public void setPayListener(OnPayListener payListener) {
        this.payListener = payListener;
    }

    /**
     * 查询续订商品-判断是否需要进行确认的动作
     */
    public void querySusOrder() {
        // Same scan as queryPurchase but for subscriptions, and without an event log. Matches go
        // through handlePurchase, which acknowledges them through ackPurchase.
        Logger.d("开始查询未确认的订阅");
        if (billingClient == null) {
            return;
        }
        QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build();
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                Logger.d("查询到未确认的订阅：" + list.size());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && !list.isEmpty()) {
                    for (Purchase purchase : list) {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            handlePurchase(purchase);
                        }
                    }
                }
            }
        };
        billingClient.queryPurchasesAsync(queryPurchasesParams, purchasesResponseListener);

    }

    /**
     * Shared setup listener for the payment path. tryPay and loadProductId start the connection
     * with it, and a successful setup starts purchase for whatever is in mProductId.
     */
    private BillingClientStateListener billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                Logger.d("将要购买的google商品id：" + mProductId);
                // An empty id means either that the catalog had no match or that purchase already
                // took the id. In both cases no purchase is started.
                if (!TextUtils.isEmpty(mProductId)) {
                    purchase(mProductId);
                }
            } else {
                // A failed setup is passed to the game with the store's code and debug message.
                if (payListener != null) {
                    payListener.payFailed(billingResult.getResponseCode(), billingResult.getDebugMessage());
                }
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // Reconnects with this same listener, so onBillingSetupFinished runs again; because
            // purchase has cleared mProductId, the reconnect does not repeat the payment.
            if (billingClient != null) {
                billingClient.startConnection(this);
            }
        }
    };

    /**
     * Starts a payment for a game product id. It records the request, resolves the store id from
     * the loaded catalogs or from the server, and then connects to billing; the rest runs in
     * callbacks.
     */
    public void tryPay(String cpOrderId, String serverId, String roleId, String prodId, OnPayListener payListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("cp_orderId", cpOrderId);
        map.put("server_id", serverId);
        map.put("role_id", roleId);
        map.put("prodId", prodId);
        map.put("payment_event_name", "start_payment");
        ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", map);
        // Reports that Play services are unavailable through payFailed with the SDK's own error
        // code.
        if (!isGooglePlayServicesAvailable(mActivity)) {
            if (payListener != null) {
                payListener.payFailed(ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.code, ErrorCode.Server.GOOGLE_SERVICE_IS_NOT_Available.msg);
            }
        }
        // Facebook automatic event logging stays off from here until purchaseUpdateListener turns
        // it back on.
        ThirdFB.getInstance().setAutoLogAppEventsEnabled(false);
        isSub = false;
        cp_productId = prodId;
        mProductId = "";
        this.cpOrderId = cpOrderId;
        this.serverId = serverId;
        this.roleId = roleId;
        this.payListener = payListener;
        // When no catalog has been loaded yet, the store id is looked up on the server for this
        // single product.
        if (products.size() == 0) {
            loadProductId(prodId);
        } else {
            // Both lists are searched, and the subscription loop runs after the one-time loop. If
            // the same game id appears in both, the subscription entry's store id and sale type
            // win. For example, a game id gem_100 that maps to store_gem_100 with sale_type 1
            // gives mProductId store_gem_100 and isSub false.
            for (int i = 0; i < products.size(); ++i) {
                if (products.get(i).getCp_product_id().equals(prodId)) {
                    mProductId = products.get(i).getProduct_id();
                    if (products.get(i).getSale_type() == 2) {
                        isSub = true;
                    }
                    break;
                }
            }
            for (int i = 0; i < sus_products.size(); ++i) {
                if (sus_products.get(i).getCp_product_id().equals(prodId)) {
                    mProductId = sus_products.get(i).getProduct_id();
                    if (sus_products.get(i).getSale_type() == 2) {
                        isSub = true;
                    }
                    break;
                }
            }
            // Falls back to the server lookup when neither loaded list has the product, for
            // instance when only one of the two catalogs was loaded.
            if (TextUtils.isEmpty(mProductId)) {
                loadProductId(prodId);
            } else {
                if (billingClient != null) {
                    billingClient.startConnection(billingClientStateListener);
                }
            }
        }
    }

    /**
     * Asks the platform server which store id belongs to one game product, then connects to
     * billing to continue the payment. On a server failure it uses the mapping cached by
     * loadAllSku or loadSubsDetail.
     */
    private void loadProductId(String productId) {
        ElvaTorSDK.getInstance().loadSkuIds(productId, "GooglePlay", new OnQuerySkuListener() {
            @Override
            public void result(PidResponse pidResponse) {
                // A null response ends the payment attempt without any payListener callback.
                if (pidResponse == null) return;
                if (pidResponse.getProduct_ids().size() == 0) {
                    if (payListener != null) {
                        payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat has no goods Ids");
                    }
                    return;
                }
                // If no entry matches the requested game id, mProductId stays empty and the setup
                // callback starts no purchase.
                if (pidResponse.getProduct_ids().size() > 0) {
                    for (int i = 0; i < pidResponse.getProduct_ids().size(); ++i) {
                        if (pidResponse.getProduct_ids().get(i).getCp_product_id().equals(productId)) {
                            mProductId = pidResponse.getProduct_ids().get(i).getProduct_id();
                            if (pidResponse.getProduct_ids().get(i).getSale_type() == 2) {
                                isSub = true;
                            }
                            break;
                        }
                    }
                    // The connection is started even when no store id was found;
                    // billingClientStateListener is the place that checks.
                    if (billingClient != null) {
                        billingClient.startConnection(billingClientStateListener);
                    }
                }
            }

            @Override
            public void failed(int code, String message) {
                // Reads the JSON stored under productIds, which is whichever of loadAllSku or
                // loadSubsDetail succeeded last, since both write to that key.
                String productIds = StarUnionUtil.getDataFromSharedPreferences(mActivity, "productIds");
                if (!TextUtils.isEmpty(productIds)) {
                    PidResponse pr = new Gson().fromJson(productIds, PidResponse.class);
                    if (pr == null) return;
                    if (pr.getProduct_ids().size() > 0) {
                        for (int i = 0; i < pr.getProduct_ids().size(); ++i) {
                            if (pr.getProduct_ids().get(i).getCp_product_id().equals(productId)) {
                                mProductId = pr.getProduct_ids().get(i).getProduct_id();
                                if (pr.getProduct_ids().get(i).getSale_type() == 2) {
                                    isSub = true;
                                }
                                break;
                            }
                        }
                        if (billingClient != null) {
                            billingClient.startConnection(billingClientStateListener);
                        }
                    }
                } else {
                    if (payListener != null) {
                        payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids");
                    }
                }
            }
        });
    }

    /**
     * Loads the one-time catalog using the default store name GooglePlay.
     */
    public void loadAllSku(List<String> iaps) {
        loadAllSku(iaps, "GooglePlay");
    }

    /**
     * Loads store prices for a list of game product ids and delivers them to every ElvaTorSDK
     * listener as a SkuInfos JSON string through loadSkuSuccess, or reports failures through
     * notifyLoadSkuFailed. A null or empty list returns without any notification.
     */
    public void loadAllSku(List<String> iaps, String storeType) {
        Logger.d("开始加载所有商品信息，请稍等。-storeName：" + storeType);
        if (TextUtils.isEmpty(storeType)) storeType = "GooglePlay";
        if (iaps == null) {
            return;
        }
        try {
            if (iaps.isEmpty()) {
                return;
            }
            // Joins the ids with commas for the server call; for example, a list of a, b and c
            // becomes "a,b,c".
            String productIds = "";
            for (int i = 0; i < iaps.size(); i++) {
                if (TextUtils.isEmpty(productIds)) {
                    productIds = iaps.get(i);
                } else {
                    productIds = productIds + "," + iaps.get(i);
                }
            }
            String finalStoreType = storeType;
            ElvaTorSDK.getInstance().loadSkuIds(productIds, storeType, new OnQuerySkuListener() {
                @Override
                public void result(PidResponse pidResponse) {
                    if (pidResponse == null) {
                        ElvaTorSDK.getInstance().notifyLoadSkuFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids", finalStoreType);
                        return;
                    }
                    if (pidResponse.getProduct_ids().isEmpty()) {
                        ElvaTorSDK.getInstance().notifyLoadSkuFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids", finalStoreType);
                        return;
                    }
                    // The one-time catalog is replaced only after the server returns at least one
                    // entry, so an empty or failed response keeps the previous mapping.
                    products.clear();
                    products.addAll(pidResponse.getProduct_ids());
                    //缓存商品id结果
                    StarUnionUtil.saveDataToSharedPreferences(mActivity, "productIds", new Gson().toJson(pidResponse));
                    List<String> googleIDs = new ArrayList<>();
                    // This local list hides the field of the same name for the rest of the
                    // callback. Both hold the same server entries, because the field was just
                    // filled from this response.
                    List<Product> products = pidResponse.getProduct_ids();
                    if (products == null) {
                        ElvaTorSDK.getInstance().notifyLoadSkuFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids", finalStoreType);
                        return;
                    }
                    // Null entries are skipped, so googleIDs holds only the store ids of real
                    // entries.
                    for (int i = 0; i < products.size(); ++i) {
                        if (pidResponse.getProduct_ids().get(i) != null) {
                            googleIDs.add(products.get(i).getProduct_id());
                        }
                    }
                    // When every entry is null, no store query is made and no listener is
                    // notified.
                    if (googleIDs.isEmpty()) {

                    } else {
                        if (billingClient != null) {
                            // A new connection attempt is started for each catalog load. If setup
                            // finishes with a code other than OK, no listener is notified.
                            billingClient.startConnection(new BillingClientStateListener() {
                                @Override
                                public void onBillingSetupFinished(BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // support_product_type chooses the older SkuDetails query
                                        // or the ProductDetails query; both request one-time
                                        // (INAPP) products.
                                        if (!support_product_type) {
                                            Logger.d("使用了老版本的api获取商品详细");
                                            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                                            builder.setSkusList(googleIDs).setType(BillingClient.SkuType.INAPP);
                                            billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                                                @Override
                                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        // Hands the store's details to buildSkuDetails,
                                                        // which pairs them with the products field to
                                                        // recover the game ids.
                                                        buildSkuDetails(list, finalStoreType);
                                                    } else {
                                                        Logger.d("获取全部商品信息失败。" + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                                                        // Store query failures are reported with code 204,
                                                        // whatever the store's own code was; that code
                                                        // appears only in the log.
                                                        ElvaTorSDK.getInstance().notifyLoadSkuFailed(204, "BillingServiceDisconnected", finalStoreType);
                                                    }
                                                }
                                            });
                                        } else {
                                            Logger.d("使用了新版本的api获取商品详细");
                                            QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                                            List<QueryProductDetailsParams.Product> list = new ArrayList<>();
                                            for (int i = 0; i < googleIDs.size(); ++i) {
                                                list.add(QueryProductDetailsParams.Product.newBuilder().
                                                        setProductId(googleIDs.get(i)).setProductType(BillingClient.ProductType.INAPP).build());
                                            }
                                            builder.setProductList(list);
                                            // One QueryProductDetailsParams.Product is built for
                                            // each store id, all of type INAPP.
                                            billingClient.queryProductDetailsAsync(builder.build(), new ProductDetailsResponseListener() {
                                                @Override
                                                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        buildProductDetails(list, finalStoreType);
                                                    } else {
                                                        Logger.d("获取全部商品信息失败。" + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                                                        ElvaTorSDK.getInstance().notifyLoadSkuFailed(204, "BillingServiceDisconnected", finalStoreType);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onBillingServiceDisconnected() {
                                    // A dropped connection during the load is reported with code
                                    // 204.
                                    ElvaTorSDK.getInstance().notifyLoadSkuFailed(204, "BillingServiceDisconnected", finalStoreType);
                                }
                            });
                        }
                    }
                }

                @Override
                public void failed(int code, String message) {
                    ElvaTorSDK.getInstance().notifyLoadSkuFailed(code, message, finalStoreType);
                }
            });
        } catch (Throwable e) {
            // Covers exceptions thrown while this method itself runs; callbacks that run after it
            // has returned are not inside this try.
            e.printStackTrace();
            ElvaTorSDK.getInstance().notifyLoadSkuFailed(204, "Billing Service connect error", storeType);
        }
    }

    /**
     * Subscription counterpart of loadAllSku. It fills sus_products, queries SUBS details and
     * reports through loadSubSuccess or notifyLoadSubFailed; there is no store-type argument, so
     * GooglePlay is always used.
     */
    public void loadSubsDetail(List<String> iaps) {
        Logger.d("start loadSubsDetail,please waiting...");
        if (iaps == null) {
            return;
        }
        try {
            if (iaps.size() == 0) {
                return;
            }
            String productIds = "";
            for (int i = 0; i < iaps.size(); i++) {
                if (TextUtils.isEmpty(productIds)) {
                    productIds = iaps.get(i);
                } else {
                    productIds = productIds + "," + iaps.get(i);
                }
            }
            ElvaTorSDK.getInstance().loadSkuIds(productIds, "GooglePlay", new OnQuerySkuListener() {
                @Override
                public void result(PidResponse pidResponse) {
                    if (pidResponse == null) {
                        ElvaTorSDK.getInstance().notifyLoadSubFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids");
                        return;
                    }
                    if (pidResponse.getProduct_ids().size() == 0) {
                        ElvaTorSDK.getInstance().notifyLoadSubFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids");
                        return;
                    }
                    sus_products.clear();
                    // The mapping is then cached under the same productIds key that loadAllSku
                    // writes, replacing the one-time mapping there.
                    sus_products.addAll(pidResponse.getProduct_ids());
                    //缓存商品id结果
                    StarUnionUtil.saveDataToSharedPreferences(mActivity, "productIds", new Gson().toJson(pidResponse));
                    List<String> googleIDs = new ArrayList<>();
                    List<Product> products = pidResponse.getProduct_ids();
                    if (products == null) {
                        ElvaTorSDK.getInstance().notifyLoadSubFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids");
                        return;
                    }
                    for (int i = 0; i < products.size(); ++i) {
                        if (pidResponse.getProduct_ids().get(i) != null) {
                            googleIDs.add(products.get(i).getProduct_id());
                        }
                    }
                    if (googleIDs.size() == 0) {

                    } else {
                        if (billingClient != null) {
                            billingClient.startConnection(new BillingClientStateListener() {
                                @Override
                                public void onBillingSetupFinished(BillingResult billingResult) {
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        // The chosen API decides whether buildSubsDetails or
                                        // buildProductSubsDetails formats the result.
                                        if (!support_product_type) {
                                            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                                            builder.setSkusList(googleIDs).setType(BillingClient.SkuType.SUBS);
                                            billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                                                @Override
                                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        buildSubsDetails(list);
                                                    } else {
                                                        Logger.d("获取全部订阅信息失败。" + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                                                        ElvaTorSDK.getInstance().notifyLoadSubFailed(204, "BillingServiceDisconnected");
                                                    }
                                                }
                                            });
                                        } else {
                                            QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                                            List<QueryProductDetailsParams.Product> list = new ArrayList<>();
                                            for (int i = 0; i < googleIDs.size(); ++i) {
                                                list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(googleIDs.get(i))
                                                        .setProductType(BillingClient.ProductType.SUBS).build());
                                            }
                                            builder.setProductList(list);
                                            billingClient.queryProductDetailsAsync(builder.build(), new ProductDetailsResponseListener() {
                                                @Override
                                                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                        buildProductSubsDetails(list);
                                                    } else {
                                                        Logger.d("获取全部商品信息失败。" + billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                                                        ElvaTorSDK.getInstance().notifyLoadSubFailed(204, "BillingServiceDisconnected");
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }

                                @Override
                                public void onBillingServiceDisconnected() {
                                    ElvaTorSDK.getInstance().notifyLoadSubFailed(204, "BillingServiceDisconnected");
                                }
                            });
                        }
                    }
                }

                @Override
                public void failed(int code, String message) {
                    ElvaTorSDK.getInstance().notifyLoadSubFailed(code, message);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
            ElvaTorSDK.getInstance().notifyLoadSubFailed(204, "Billing Service connect error");
        }
    }

    /**
     * Turns SkuDetails into StarSkuDetail entries in the order the store returned them, and sends
     * the JSON to every listener through loadSubSuccess. Any exception is reported as code 205.
     */
    private void buildSubsDetails(List<SkuDetails> skuDetailsList) {
        try {
            List<StarSkuDetail> local_skuDetails = new ArrayList<>();
            for (int i = 0; i < skuDetailsList.size(); ++i) {
                if (skuDetailsList.get(i) == null) {
                    continue;
                }
                StarSkuDetail skuDetail = new StarSkuDetail();
                skuDetail.setDescription(skuDetailsList.get(i).getDescription());
                // Scans every subscription entry without stopping, so if two entries share a store
                // id the last one's game id is used. A detail with no matching entry keeps an
                // unset productId.
                for (int j = 0; j < sus_products.size(); ++j) {
                    if (sus_products.get(j).getProduct_id().equals(skuDetailsList.get(i).getSku())) {
                        skuDetail.setProductId(sus_products.get(j).getCp_product_id());
                    }
                }
                skuDetail.setPrice(skuDetailsList.get(i).getPrice());
                skuDetail.setPrice_amount_micros(skuDetailsList.get(i).getPriceAmountMicros());
                skuDetail.setPrice_currency_code(skuDetailsList.get(i).getPriceCurrencyCode());
                skuDetail.setTitle(skuDetailsList.get(i).getTitle());
                skuDetail.setType(skuDetailsList.get(i).getType());
                local_skuDetails.add(skuDetail);
            }
            SkuInfos skuInfos = new SkuInfos();
            // 20000 is the success code carried in the SkuInfos JSON; the other builders and
            // notifyPaySuccess use it too.
            skuInfos.setCode(20000);
            skuInfos.setData(local_skuDetails);
            skuInfos.setMessage("ok");
            Gson gson = new Gson();
            String skuInfo = gson.toJson(skuInfos);
            // Locks the listener list while iterating it. This call runs on the store's callback
            // thread, unlike the one-time builders, which post to the UI thread.
            synchronized (ElvaTorSDK.getInstance().getElvaTorListeners()) {
                for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                    ElvaTorSDK.getInstance().getElvaTorListeners().get(i).loadSubSuccess(skuInfo);
                }
            }
        } catch (Throwable e) {
            ElvaTorSDK.getInstance().notifyLoadSubFailed(205, "other error");
        }
    }

    /**
     * ProductDetails version of buildSubsDetails. Prices come from the first offer's first pricing
     * phase, and a product with no offers throws, which is then reported as code 205.
     */
    private void buildProductSubsDetails(List<ProductDetails> skuDetailsList) {
        try {
            List<StarSkuDetail> local_skuDetails = new ArrayList<>();
            for (int i = 0; i < skuDetailsList.size(); ++i) {
                if (skuDetailsList.get(i) == null) {
                    continue;
                }
                StarSkuDetail skuDetail = new StarSkuDetail();
                skuDetail.setDescription(skuDetailsList.get(i).getDescription());
                for (int j = 0; j < sus_products.size(); ++j) {
                    if (sus_products.get(j).getProduct_id().equals(skuDetailsList.get(i).getProductId())) {
                        skuDetail.setProductId(sus_products.get(j).getCp_product_id());
                    }
                }
                // Uses the first subscription offer and its first pricing phase; any other offers
                // and phases are ignored.
                skuDetail.setPrice(skuDetailsList.get(i).getSubscriptionOfferDetails()
                        .get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                skuDetail.setPrice_amount_micros(skuDetailsList.get(i).getSubscriptionOfferDetails()
                        .get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros());
                skuDetail.setPrice_currency_code(skuDetailsList.get(i).getSubscriptionOfferDetails()
                        .get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode());
                skuDetail.setTitle(skuDetailsList.get(i).getTitle());
                skuDetail.setType(skuDetailsList.get(i).getProductType());
                local_skuDetails.add(skuDetail);
            }
            SkuInfos skuInfos = new SkuInfos();
            skuInfos.setCode(20000);
            skuInfos.setData(local_skuDetails);
            skuInfos.setMessage("ok");
            Gson gson = new Gson();
            String skuInfo = gson.toJson(skuInfos);
            synchronized (ElvaTorSDK.getInstance().getElvaTorListeners()) {
                for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                    ElvaTorSDK.getInstance().getElvaTorListeners().get(i).loadSubSuccess(skuInfo);
                }
            }
        } catch (Throwable e) {
            ElvaTorSDK.getInstance().notifyLoadSubFailed(205, "other error");
        }
    }


    /**
     * Builds the one-time catalog from SkuDetails, stores it in starSkuDetails and sends the JSON
     * to every listener through loadSkuSuccess with the given store name.
     */
    private void buildSkuDetails(List<SkuDetails> skuDetailsList, String storeType) {
        try {
            // Cleared first, so starSkuDetails always reflects only the latest successful load.
            starSkuDetails.clear();
            // The output follows the order of the products list, not the store's order. A product
            // with no matching store detail is left out, and the break keeps only the first
            // matching detail.
            for (int i = 0; i < products.size(); ++i) {
                for (int j = 0; j < skuDetailsList.size(); ++j) {
                    if (skuDetailsList.get(j) == null) {
                        continue;
                    }
                    if (products.get(i).getProduct_id().equals(skuDetailsList.get(j).getSku())) {
                        StarSkuDetail skuDetail = new StarSkuDetail();
                        skuDetail.setDescription(skuDetailsList.get(j).getDescription());
                        skuDetail.setPrice(skuDetailsList.get(j).getPrice());
                        skuDetail.setPrice_amount_micros(skuDetailsList.get(j).getPriceAmountMicros());
                        skuDetail.setPrice_currency_code(skuDetailsList.get(j).getPriceCurrencyCode());
                        skuDetail.setTitle(skuDetailsList.get(j).getTitle());
                        skuDetail.setType(skuDetailsList.get(j).getType());
                        // productId receives the game-side id, not the store SKU; loadRecommendSKU
                        // compares against this value.
                        skuDetail.setProductId(products.get(i).getCp_product_id());
                        skuDetail.setDiscount(products.get(i).getDiscount());
                        starSkuDetails.add(skuDetail);
                        break;
                    }
                }
            }
            SkuInfos skuInfos = new SkuInfos();
            skuInfos.setCode(20000);
            skuInfos.setData(starSkuDetails);
            skuInfos.setMessage("ok");
            Gson gson = new Gson();
            String skuInfo = gson.toJson(skuInfos);
            // Listeners are called on the UI thread, while any exception thrown inside the posted
            // block falls outside this try.
            mActivity.runOnUiThread(() -> {
                synchronized (ElvaTorSDK.getInstance().getElvaTorListeners()) {
                    for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                        ElvaTorSDK.getInstance().getElvaTorListeners().get(i).loadSkuSuccess(skuInfo, storeType);
                    }
                }
            });
        } catch (Throwable e) {
            ElvaTorSDK.getInstance().notifyLoadSkuFailed(205, "other error", storeType);
        }
    }

    /**
     * ProductDetails version of buildSkuDetails. Prices come from getOneTimePurchaseOfferDetails,
     * so a product without one-time offer details throws and the whole load is reported as code
     * 205.
     */
    private void buildProductDetails(List<ProductDetails> skuDetailsList, String storeType) {
        try {
            starSkuDetails.clear();
            for (int i = 0; i < products.size(); ++i) {
                for (int j = 0; j < skuDetailsList.size(); ++j) {
                    if (skuDetailsList.get(j) == null) {
                        continue;
                    }
                    if (products.get(i).getProduct_id().equals(skuDetailsList.get(j).getProductId())) {
                        StarSkuDetail skuDetail = new StarSkuDetail();
                        skuDetail.setDescription(skuDetailsList.get(j).getDescription());
                        skuDetail.setPrice(skuDetailsList.get(j).getOneTimePurchaseOfferDetails().getFormattedPrice());
                        skuDetail.setPrice_amount_micros(skuDetailsList.get(j).getOneTimePurchaseOfferDetails().getPriceAmountMicros());
                        skuDetail.setPrice_currency_code(skuDetailsList.get(j).getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                        skuDetail.setTitle(skuDetailsList.get(j).getTitle());
                        skuDetail.setType(skuDetailsList.get(j).getProductType());
                        skuDetail.setProductId(products.get(i).getCp_product_id());
                        skuDetail.setDiscount(products.get(i).getDiscount());
                        starSkuDetails.add(skuDetail);
                        break;
                    }
                }
            }
            SkuInfos skuInfos = new SkuInfos();
            skuInfos.setCode(20000);
            skuInfos.setData(starSkuDetails);
            skuInfos.setMessage("ok");
            Gson gson = new Gson();
            String skuInfo = gson.toJson(skuInfos);
            mActivity.runOnUiThread(() -> {
                synchronized (ElvaTorSDK.getInstance().getElvaTorListeners()) {
                    for (int i = 0; i < ElvaTorSDK.getInstance().getElvaTorListeners().size(); i++) {
                        ElvaTorSDK.getInstance().getElvaTorListeners().get(i).loadSkuSuccess(skuInfo, storeType);
                    }
                }
            });
        } catch (Throwable e) {
            ElvaTorSDK.getInstance().notifyLoadSkuFailed(205, "other error", storeType);
        }
    }

    /**
     * Creates the platform order, then launches the store's payment sheet for it. The platform
     * order id and a packed account string are attached to the launch so that handlePurchase and
     * checkOrder can read them back from the finished purchase.
     */
    private void buildStarOrder(String cpOrderId, String serverId, String roleId, String prodId, String localPrice, long price_amount_micros,
                                String price_currency_code, ProductDetails productDetails, SkuDetails skuDetails) {
        Map<String, Object> map = new HashMap<>();
        map.put("cp_orderId", cpOrderId);
        map.put("serverId", serverId);
        map.put("roleId", roleId);
        map.put("prodId", prodId);
        map.put("payment_event_name", "start_build_plat_order");
        ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", map);
        // 26 marks a subscription and 1 a one-time purchase. handlePurchase reads this value back
        // from the account string and verifies right away only when it is 1.
        int payType = isSub ? 26 : 1;
        //平台订单
        ElvaTorSDK.getInstance().buildOrder(cpOrderId, serverId,
                roleId, prodId, payType, "GOOGLE", localPrice, price_amount_micros, price_currency_code, new OnBuildOrderListener() {
                    @Override
                    public void success(OrderInfo orderInfo) {
                        if (orderInfo == null) {
                            return;
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("cp_orderId", cpOrderId);
                        map.put("serverId", serverId);
                        map.put("roleId", roleId);
                        map.put("prodId", prodId);
                        map.put("plat_order", orderInfo.getOrder_id());
                        map.put("payment_event_name", "build_plat_order_result");
                        ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", map);
                        ThirdGoogle.this.plat_order_id = orderInfo.getOrder_id();
                        // The flow is launched only when buildOrder returned a non-empty order id
                        // and the SDK has a non-zero game name; otherwise BUILD_ORDER_FAILED is
                        // reported.
                        if (!TextUtils.isEmpty(ThirdGoogle.this.plat_order_id) && ElvaTorSDK.getInstance().getSdkParams().getGameName() != 0) {
                            BillingFlowParams billingFlowParams = null;
                            if (support_product_type) {
                                Logger.d("使用了新版本的api拉起付款");
                                // Subscriptions must name an offer, so the first offer's token is
                                // used; one-time products pass the details alone.
                                BillingFlowParams.ProductDetailsParams productDetailsParams = isSub
                                        ? BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken()).build()
                                        : BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build();
                                List<BillingFlowParams.ProductDetailsParams> list = new ArrayList<>();
                                list.add(productDetailsParams);
                                // Account string layout is gameName_accountId_roleId_payType; for
                                // example, game 7, account 1001, role r9 and a one-time purchase
                                // give "7_1001_r9_1". handlePurchase splits on "_" and reads index
                                // 3, so the first three parts must not contain an underscore.
                                billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(list).setObfuscatedProfileId(plat_order_id)
                                        .setObfuscatedAccountId(ElvaTorSDK.getInstance().getSdkParams().getGameName() + "_" + ElvaTorSDK.getInstance().getAccountInfo().getAccount_id() + "_" + roleId + "_" + payType).build();
                                // Records a checkout event for whichever details object describes
                                // the item before the payment sheet opens.
                                ttCheckoutEvent(null, productDetails);
                            } else {
                                Logger.d("使用了老版本的api拉起付款");
                                billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedProfileId(plat_order_id)
                                        .setObfuscatedAccountId(ElvaTorSDK.getInstance().getSdkParams().getGameName() + "_" + ElvaTorSDK.getInstance().getAccountInfo().getAccount_id() + "_" + roleId + "_" + payType).build();
                                ttCheckoutEvent(skuDetails, null);
                            }
                            // launchBillingFlow's own result is not checked; the outcome arrives
                            // later in purchaseUpdateListener.
                            if (billingClient != null) {
                                billingClient.launchBillingFlow(mActivity, billingFlowParams);
                            }
                        } else {
                            if (payListener != null) {
                                payListener.payFailed(ErrorCode.Server.BUILD_ORDER_FAILED.code, ErrorCode.Server.BUILD_ORDER_FAILED.msg);
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String msg) {
                        if (payListener != null) {
                            payListener.payFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * Sends a checkout event with description, store id, quantity 1 and currency, taken from
     * productDetails when given and otherwise from skuDetails. Any exception is only logged, so a
     * failed event never blocks the payment.
     */
    private void ttCheckoutEvent(SkuDetails skuDetails, ProductDetails productDetails) {
        try {
            String skuDetailsDescription = "";
            String skuDetailsProductId = "";
            String skuDetailsPriceCurrencyCode = "";
            if (productDetails != null) {
                skuDetailsDescription = productDetails.getDescription();
                skuDetailsProductId = productDetails.getProductId();
                // With isSub set, the currency comes from the first offer's first pricing phase;
                // otherwise from the one-time offer details.
                skuDetailsPriceCurrencyCode = isSub ? productDetails.getSubscriptionOfferDetails()
                        .get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode()
                        : productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            } else {
                skuDetailsDescription = skuDetails.getDescription();
                skuDetailsProductId = skuDetails.getSku();
                skuDetailsPriceCurrencyCode = skuDetails.getPriceCurrencyCode();
            }
            ElvaTorEvent.getInstance().ttCheckoutEvent(skuDetailsDescription, skuDetailsProductId, 1, skuDetailsPriceCurrencyCode);
        } catch (Exception e) {
            Logger.d("Google-TikTok-Checkout异常：" + e.getMessage());
        }
    }

    /**
     * Queries store details for one store id and passes its price data to buildStarOrder. Product
     * type follows isSub, and the API follows support_product_type.
     */
    private void purchase(String productId) {
        Logger.d("本次购买的商品是否是订阅：" + isSub);
        if (support_product_type) {
            Logger.d("使用了新版本的api");
            QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
            List<QueryProductDetailsParams.Product> list = new ArrayList<>();
            if (isSub) {
                list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.SUBS).build());
                queryProductDetailsParamsBuilder.setProductList(list);
            } else {
                list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
                queryProductDetailsParamsBuilder.setProductList(list);
            }
            // Cleared before the async query, so a repeated setup callback cannot start the same
            // purchase twice.
            mProductId = "";
            if (billingClient != null) {
                billingClient.queryProductDetailsAsync(queryProductDetailsParamsBuilder.build(), new ProductDetailsResponseListener() {
                    //如果该商店没有购买此商品的话，接口还是会返回code=0的，但是返回的集合里面为空
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        Logger.d(billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == 0) {
                            // A successful query with an empty list means the store has no such
                            // product, which is reported as PAY_EXCEPTION.
                            if (!productDetailsList.isEmpty()) {
                                for (int i = 0; i < productDetailsList.size(); ++i) {
                                    ProductDetails productDetails = productDetailsList.get(i);
                                    // A null entry ends the whole callback without any payListener
                                    // report.
                                    if (productDetails == null) {
                                        return;
                                    }
                                    // Only the entry whose id equals the requested store id
                                    // creates an order; the break stops after the first match.
                                    if (productDetails.getProductId().equals(productId)) {
                                        if (!isSub) {
                                            buildStarOrder(cpOrderId, serverId, roleId, cp_productId, productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(), productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros(),
                                                    productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(), productDetails, null);
                                        } else {
                                            // Subscription price, micros and currency all come
                                            // from the first offer's first pricing phase.
                                            buildStarOrder(cpOrderId, serverId, roleId, cp_productId, productDetails.getSubscriptionOfferDetails()
                                                            .get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice(),
                                                    productDetails.getSubscriptionOfferDetails()
                                                            .get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros(),
                                                    productDetails.getSubscriptionOfferDetails()
                                                            .get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode(), productDetails, null);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                Logger.d("There not found goods ");
                                if (payListener != null) {
                                    payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, billingResult.getDebugMessage());
                                }
                            }
                        } else {
                            Logger.d("query sku failed!");
                            if (payListener != null) {
                                payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }
        } else {
            Logger.d("使用了老版本的api");
            // Older path: one SkuDetails query for the single id, with type SUBS or INAPP
            // following isSub.
            SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
            List<String> list = new ArrayList<>();
            list.add(productId);
            if (isSub) {
                builder.setSkusList(list).setType(BillingClient.SkuType.SUBS);
            } else {
                builder.setSkusList(list).setType(BillingClient.SkuType.INAPP);
            }
            mProductId = "";
            if (billingClient != null) {
                billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                    //如果该商店没有购买此商品的话，接口还是会返回code=0的，但是返回的集合里面为空
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        Logger.d(billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                        if (billingResult.getResponseCode() == 0) {//请求成功
                            if (skuDetailsList.size() > 0) {
                                for (int i = 0; i < skuDetailsList.size(); ++i) {
                                    SkuDetails details = skuDetailsList.get(i);
                                    if (details == null) {
                                        return;
                                    }
                                    // Passes the localized price string, the amount in micros and
                                    // the currency code to buildStarOrder, with no ProductDetails.
                                    if (details.getSku().equals(productId)) {
                                        buildStarOrder(cpOrderId, serverId, roleId, cp_productId, details.getPrice(),
                                                details.getPriceAmountMicros(), details.getPriceCurrencyCode(), null, details);
                                        break;
                                    }
                                }
                            } else {
                                Logger.d("There not found goods ");
                                if (payListener != null) {
                                    payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, billingResult.getDebugMessage());
                                }
                            }
                        } else {
                            Logger.d("query sku failed!");
                            if (payListener != null) {
                                payListener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, billingResult.getDebugMessage());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * 确认订阅
     */
    public void ackPurchase(Purchase subPurchase) {
        // Stored before the acknowledge request, because the shared response listener reads the
        // purchase from this field.
        this.subPurchase = subPurchase;
        // Sends an acknowledge only for a PURCHASED purchase that was not yet acknowledged when it
        // was delivered; otherwise nothing is sent and checkOrder is not called from here.
        if (subPurchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!subPurchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(subPurchase.getPurchaseToken())
                                .build();
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
    }

    /**
     * Verifies through checkOrder when the acknowledge succeeds or the store answers
     * ITEM_ALREADY_OWNED; other codes are only logged.
     */
    AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Logger.d("确认订单结果code=" + billingResult.getResponseCode() + "，" + billingResult.getDebugMessage());
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                checkOrder(subPurchase);
            }
        }
    };

    /**
     * 处理购买-验证以及消耗，确认订阅的动作都在这里处理
     */
    private synchronized void handlePurchase(Purchase purchase) {
        // Handles one delivered purchase. It may start server verification, it reports payComplete
        // to the game right away and it consumes the purchase token. synchronized covers only
        // these synchronous steps; the consume callback runs later.
        Map<String, Object> map = new HashMap<>();
        map.put("purchase_token", purchase.getPurchaseToken());
        map.put("gpa_order_id", purchase.getOrderId());
        map.put("payment_event_name", "start_consume_order");
        ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", map);
        // The token identifies the purchase to the store for consumption.
        String purchaseToken = purchase.getPurchaseToken();
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String outToken) {
                // Acknowledgement is requested from the consume callback whatever the consume
                // result was, using the Purchase object as it was delivered.
                ackPurchase(purchase);
                // OK, ITEM_ALREADY_OWNED and 12 are all logged as consume success. Any other code
                // logs consume_order_failed with message and code joined by "_", for example
                // "Error_6".
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED || billingResult.getResponseCode() == 12) {
                    Logger.d("订单消耗成功：" + outToken);
                    //消耗成功
                    Map<String, Object> map = new HashMap<>();
                    map.put("purchase_token", outToken);
                    map.put("payment_event_name", "consume_order_success");
                    map.put("gpa_order_id", purchase.getOrderId());
                    ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", map);
                } else {
                    //处理消耗失败的情况
                    Logger.d("订单消耗失败：" + "code=" + billingResult.getResponseCode() + "，purchaseToken：" + outToken);
                    Map<String, Object> map = new HashMap<>();
                    map.put("purchase_token", outToken);
                    map.put("payment_event_name", "consume_order_failed");
                    map.put("gpa_order_id", purchase.getOrderId());
                    map.put("failed_message", billingResult.getDebugMessage() + "_" + billingResult.getResponseCode());
                    ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", map);
                }
            }
        };
        // Purchases started by buildStarOrder carry the packed account string. Purchases without
        // it skip this block and reach checkOrder only through the acknowledge path.
        if (purchase.getAccountIdentifiers() != null) {
            String obfuscatedAccountId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            if (!TextUtils.isEmpty(obfuscatedAccountId)) {
                String[] obfuscatedAccountIds = obfuscatedAccountId.split("_");
                Logger.d("透传数据长度为：" + obfuscatedAccountIds.length);
                // Needs at least four parts; index 3 is the payType that buildStarOrder wrote.
                if (obfuscatedAccountIds.length > 3) {
                    String scalType = obfuscatedAccountIds[3];
                    Logger.d("通过透传字段获取到商品类型为:" + scalType);
                    // Only "1", a one-time purchase, is verified here; subscriptions (26) are
                    // verified once acknowledged.
                    if ("1".equals(scalType)) {
                        checkOrder(purchase);
                    }
                }
            }
        }
        // Type 0 makes notifyPaySuccess call payComplete, which happens before and separately from
        // the paySuccess sent after server verification.
        notifyPaySuccess(purchase, cpOrderId, cp_productId, 0);
        if (billingClient != null) {
            // Every purchase passed here is sent for consumption, including subscriptions
            // delivered by querySusOrder.
            billingClient.consumeAsync(consumeParams, listener);
        }
    }

    /**
     * Sends a purchase to the platform server for verification. Purchases without an account
     * string go to loadRecommendSKU. Others are verified with the order id and store SKU, and on
     * success trigger paySuccess and, outside sandbox, revenue tracking in USD.
     */
    private void checkOrder(Purchase purchase) {
        String orderID = "";
        String jsonString = purchase.getOriginalJson();
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.has("obfuscatedProfileId")) {
                    orderID = jsonObject.optString("obfuscatedProfileId", "");
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        // Falls back to the profile id in AccountIdentifiers, and then to the plat_order_id field.
        // The field holds the last order from this session, which may belong to another payment.
        if (TextUtils.isEmpty(orderID) && accountIdentifiers != null) {
            orderID = accountIdentifiers.getObfuscatedProfileId();
        }

        if (TextUtils.isEmpty(orderID)) {
            orderID = ThirdGoogle.this.plat_order_id;
        }
        // An empty account string means buildStarOrder did not start this purchase, so it is
        // treated as a recommended product and verified with looked-up prices.
        if (accountIdentifiers == null || TextUtils.isEmpty(accountIdentifiers.getObfuscatedAccountId())) {
            Logger.d("是推荐商品订单！");
            loadRecommendSKU(purchase);
        } else { //非推荐商品
            Logger.d("不是推荐商品订单！");
            String sku_money = "";
            // The first product id of the purchase is sent, read through the API chosen by
            // support_product_type.
            if (support_product_type) {
                sku_money = purchase.getProducts().get(0);
            } else {
                sku_money = purchase.getSkus().get(0);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("cp_order_id", cpOrderId);
            map.put("g_order_plat_orderId", orderID);
            map.put("purchase_token", purchase.getPurchaseToken());
            map.put("sku", sku_money);
            map.put("original_json", purchase.getOriginalJson());
            map.put("payment_event_name", "start_check_order");
            ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", map);
            // Price micros 0 and empty currency and price strings are sent, because the platform
            // order already holds the price.
            ElvaTorSDK.getInstance().orderVerify(cpOrderId, orderID, sku_money,
                    purchase.getPurchaseToken(), purchase.getOriginalJson(), 0, "", "", new OnVerifyListener() {
                        @Override
                        public void result(VerifyResponse verifyResponse, String rawResponse, String orderId) {
                            //返回验证过程的结果数据
                            if (payListener != null && !TextUtils.isEmpty(rawResponse)) {
                                // The game gets the order id from the verify callback only when
                                // the server returned a non-empty raw response.
                                payListener.checkOrderResult(orderId);
                            }
                            if (verifyResponse != null) {
                                // Prefers the cp_order_id from the server and falls back to the
                                // last tryPay's cpOrderId. Type 1 makes notifyPaySuccess call
                                // paySuccess.
                                if (TextUtils.isEmpty(verifyResponse.getCp_order_id())) {
                                    notifyPaySuccess(purchase, cpOrderId, verifyResponse.cp_product_id, 1);
                                } else {
                                    notifyPaySuccess(purchase, verifyResponse.getCp_order_id(), verifyResponse.cp_product_id, 1);
                                }
                                // Sandbox purchases skip revenue tracking. Others report the
                                // server's USD price to ElvaTorEvent and Facebook, and any
                                // exception there is printed and ignored.
                                if (!verifyResponse.isSand_box()) {
                                    try {
                                        double money = verifyResponse.getUsd_price();
                                        ElvaTorEvent.getInstance().trackPay(mActivity, money + "", verifyResponse.getProduct_id(), verifyResponse.getProduct_id(), "", "USD", verifyResponse.getOrder_id());
                                        ThirdFB.getInstance().purchase("USD", verifyResponse.getProduct_id(), money, "", verifyResponse.getTrans_date());
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void failed(int code, String message) {
                            // Verify failures reach the game through no payListener callback; they
                            // are only recorded as a check_order_finish event.
                            Map<String, Object> map = new HashMap<>();
                            map.put("code", code);
                            map.put("message", message);
                            map.put("payment_event_name", "check_order_finish");
                            ElvaTorEvent.getInstance().trackEvent(mActivity, "sdk_payment_event", map);
                        }
                    });
        }
    }

    /**
     * 打开订阅中心
     */
    public void openSubsCenter(String productId) {
        // Opens the store's subscription page. When productId is a store id found in the products
        // list, the deep link names that item and this app's package; otherwise the general
        // subscriptions page opens.
        String SKU = null;
        for (int i = 0; i < products.size(); ++i) {
            if (products.get(i).getProduct_id().equals(productId)) {
                SKU = products.get(i).getProduct_id();
            }
        }
        // For example, productId gold_month found in products fills the template with gold_month
        // and the package name; an id not in the list, or found only in sus_products, gives the
        // plain page.
        final String url = SKU == null ? PLAY_STORE_SUBSCRIPTION_URL
                : String.format(PLAY_STORE_SUBSCRIPTION_DEEPLINK_URL,
                SKU, FacebookSdk.getApplicationContext().getPackageName());
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        mActivity.startActivity(intent);
    }

    /**
     * 验单推荐商品
     */
    private void loadRecommendSKU(Purchase purchase) {
        // Verifies a purchase that carries no account string, so no platform order exists. The
        // price is sent to the server directly, either from the cached catalog or from a fresh
        // store query.
        Logger.d("推荐商品验单！！");
        String recommend_sku_priceCurrencyCode = null;
        String recommend_sku_localPrice = null;
        long recommend_sku_priceAmountMicros = 0;
        if (starSkuDetails.size() > 0) {
            // Only the first cached entry is checked. Its productId is the game-side id, so the
            // cache is used only when that id equals the purchase's store SKU.
            if (starSkuDetails.get(0).getProductId().equals(purchase.getSkus().get(0))) {//判断保存的商品对象是否仍然是本次验单所对应的商品
                Logger.d("缓存里面有推荐商品详情");
                recommend_sku_priceCurrencyCode = starSkuDetails.get(0).getPrice_currency_code();
                recommend_sku_localPrice = starSkuDetails.get(0).getPrice();
                recommend_sku_priceAmountMicros = starSkuDetails.get(0).getPrice_amount_micros();
            }
        }
        // A non-empty cached currency means the cached price can be sent without another store
        // query.
        if (!TextUtils.isEmpty(recommend_sku_priceCurrencyCode)) {
            Logger.d("直接验单");
            String orderId = "";
            if (support_product_type) {
                Logger.d("使用了新版本的api验单");
                orderId = purchase.getProducts().get(0);
            } else {
                Logger.d("使用了老版本的api验单");
                orderId = purchase.getSkus().get(0);
            }
            // The order id argument is empty here; the server gets the SKU, token, original JSON
            // and price instead.
            ElvaTorSDK.getInstance().orderVerify(cpOrderId, "",
                    orderId, purchase.getPurchaseToken(), purchase.getOriginalJson(),
                    recommend_sku_priceAmountMicros, recommend_sku_priceCurrencyCode, recommend_sku_localPrice, new OnVerifyListener() {
                        @Override
                        public void result(VerifyResponse verifyResponse, String rawResponse, String orderId) {
                            if (payListener != null && !TextUtils.isEmpty(rawResponse)) {
                                payListener.checkOrderResult(orderId);
                            }
                            if (verifyResponse != null) {
                                if (TextUtils.isEmpty(verifyResponse.getCp_order_id())) {
                                    notifyPaySuccess(purchase, cpOrderId, verifyResponse.getCp_product_id(), 1);
                                } else {
                                    notifyPaySuccess(purchase, verifyResponse.getCp_order_id(), verifyResponse.getCp_product_id(), 1);
                                }
                                if (!verifyResponse.isSand_box()) {
                                    try {
                                        double money = verifyResponse.getUsd_price();
                                        ElvaTorEvent.getInstance().trackPay(mActivity, money + "", verifyResponse.getProduct_id(), verifyResponse.getProduct_id(), "", "USD", verifyResponse.getOrder_id());
                                        ThirdFB.getInstance().purchase("USD", verifyResponse.getProduct_id(), money, "", verifyResponse.getTrans_date());
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                            }
                        }

                        @Override
                        public void failed(int code, String message) {
                        }
                    });
        } else {
            Logger.d("获取商品详情后验单");
            // Without ProductDetails support the price comes from a SkuDetails query of type
            // INAPP, so a subscription purchase reaching this path gets no details.
            if (!support_product_type) {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                List<String> list = new ArrayList<>();
                list.add(purchase.getSkus().get(0));
                builder.setSkusList(list).setType(BillingClient.SkuType.INAPP);
                if (billingClient != null) {
                    billingClient.querySkuDetailsAsync(builder.build(), new SkuDetailsResponseListener() {
                        //如果该商店没有购买此商品的话，接口还是会返回code=0的，但是返回的集合里面为空
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            Logger.d(billingResult.getResponseCode() + "," + billingResult.getDebugMessage());
                            if (billingResult.getResponseCode() == 0) {//请求成功
                                if (skuDetailsList.size() > 0) {
                                    // Verifies once for each returned detail. A null entry, an
                                    // empty list or a failed query ends silently, with no callback
                                    // to the game.
                                    for (int i = 0; i < skuDetailsList.size(); ++i) {
                                        SkuDetails details = skuDetailsList.get(i);
                                        if (details == null) {
                                            return;
                                        }
                                        long priceAmountMicros = details.getPriceAmountMicros();
                                        String priceCurrencyCode = details.getPriceCurrencyCode();
                                        String localPrice = details.getPrice();
                                        ElvaTorSDK.getInstance().orderVerify(cpOrderId, "",
                                                purchase.getSkus().get(0), purchase.getPurchaseToken(), purchase.getOriginalJson(),
                                                priceAmountMicros, priceCurrencyCode, localPrice, new OnVerifyListener() {
                                                    @Override
                                                    public void result(VerifyResponse verifyResponse, String rawResponse, String orderId) {
                                                        if (payListener != null && !TextUtils.isEmpty(rawResponse)) {
                                                            payListener.checkOrderResult(orderId);
                                                        }
                                                        if (verifyResponse != null) {
                                                            if (TextUtils.isEmpty(verifyResponse.getCp_order_id())) {
                                                                notifyPaySuccess(purchase, cpOrderId, verifyResponse.getCp_product_id(), 1);
                                                            } else {
                                                                notifyPaySuccess(purchase, verifyResponse.getCp_order_id(), verifyResponse.getCp_product_id(), 1);
                                                            }
                                                            if (!verifyResponse.isSand_box()) {
                                                                try {
                                                                    double money = verifyResponse.getUsd_price();
                                                                    ElvaTorEvent.getInstance().trackPay(mActivity, money + "", verifyResponse.getProduct_id(), verifyResponse.getProduct_id(), "", "USD", verifyResponse.getOrder_id());
                                                                    ThirdFB.getInstance().purchase("USD", verifyResponse.getProduct_id(), money, "", verifyResponse.getTrans_date());
                                                                } catch (Throwable throwable) {
                                                                    throwable.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }

                                                    @Override
                                                    public void failed(int code, String message) {

                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                Logger.d("需要使用新api获取商品详情后验单！！");
                QueryProductDetailsParams.Builder queryProductDetailsParamsBuilder = QueryProductDetailsParams.newBuilder();
                List<QueryProductDetailsParams.Product> list = new ArrayList<>();
                // Queries the purchase's first product id as INAPP through billingClient, which is
                // not null-checked on this path.
                list.add(QueryProductDetailsParams.Product.newBuilder().setProductId(purchase.getProducts().get(0)).setProductType(BillingClient.ProductType.INAPP).build());
                queryProductDetailsParamsBuilder.setProductList(list);
                billingClient.queryProductDetailsAsync(queryProductDetailsParamsBuilder.build(), new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() == 0) {
                            if (productDetailsList.isEmpty()) {
                                return;
                            }
                            // Uses the first returned product; an empty list returns with nothing
                            // reported.
                            ProductDetails productDetails = productDetailsList.get(0);
                            ElvaTorSDK.getInstance().orderVerify(cpOrderId, "", purchase.getProducts().get(0),
                                    purchase.getPurchaseToken(), purchase.getOriginalJson(), productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros(),
                                    productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(),
                                    productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice(), new OnVerifyListener() {
                                        @Override
                                        public void result(VerifyResponse verifyResponse, String rawResponse, String orderId) {
                                            if (payListener != null && !TextUtils.isEmpty(rawResponse)) {
                                                // This branch passes checkOrderResult the raw
                                                // response text, while the other verify callbacks
                                                // pass the orderId argument.
                                                payListener.checkOrderResult(rawResponse);
                                            }
                                            if (verifyResponse != null) {
                                                if (TextUtils.isEmpty(verifyResponse.getCp_order_id())) {
                                                    notifyPaySuccess(purchase, cpOrderId, verifyResponse.getCp_product_id(), 1);
                                                } else {
                                                    notifyPaySuccess(purchase, verifyResponse.getCp_order_id(), verifyResponse.getCp_product_id(), 1);
                                                }
                                                if (!verifyResponse.isSand_box()) {
                                                    try {
                                                        double money = verifyResponse.getUsd_price();
                                                        ElvaTorEvent.getInstance().trackPay(mActivity, money + "", verifyResponse.getProduct_id(), verifyResponse.getProduct_id(), "", "USD", verifyResponse.getOrder_id());
                                                        ThirdFB.getInstance().purchase("USD", verifyResponse.getProduct_id(), money, "", verifyResponse.getTrans_date());
                                                    } catch (Throwable throwable) {
                                                        throwable.printStackTrace();
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void failed(int code, String message) {
                                        }
                                    });
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the JSON the game receives: code 20000, cp_order_id, cp_product_id, the purchase's
     * original JSON under data, and google_order_id. Nothing is sent when payListener is null, and
     * any exception is printed.
     */
    private void notifyPaySuccess(Purchase purchase, String orderId, String productId, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 20000);
            jsonObject.put("cp_order_id", orderId);
            jsonObject.put("cp_product_id", productId);
            jsonObject.put("data", purchase.getOriginalJson());
            jsonObject.put("google_order_id", purchase.getOrderId());
            if (payListener != null) {
                // type 1 marks a server-verified purchase and calls paySuccess; any other value,
                // as handlePurchase passes 0, calls payComplete.
                if (type == 1) {
                    payListener.paySuccess(jsonObject.toString());
                } else {
                    payListener.payComplete(jsonObject.toString());
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Returns the user's billing country code through listener, or null when the client is missing
     * or not ready, the call fails, or no config comes back. listener may be null.
     */
    public void getBillingConfigAsync(BillingConfigListener listener) {
        if (billingClient != null && billingClient.isReady()) {
            GetBillingConfigParams params = GetBillingConfigParams.newBuilder().build();
            billingClient.getBillingConfigAsync(params, (billingResult, billingConfig) -> {
                Logger.d("查询用户的结算配置-billingResult:" + billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                        && billingConfig != null) {
                    String countryCode = billingConfig.getCountryCode();
                    Logger.d("查询用户的结算配置-countryCode:" + countryCode);
                    if (listener != null) {
                        listener.onBillingConfigReceived(countryCode);
                    }
                } else if (listener != null) {
                    listener.onBillingConfigReceived(null);
                }
            });
        } else {
            Logger.d("BillingClient is null or not ready.");
            if (listener != null) {
                listener.onBillingConfigReceived(null);
            }
        }
    }

    /**
     * Callback for getBillingConfigAsync; countryCode is null whenever no billing config was
     * obtained.
     */
    public interface BillingConfigListener {
        void onBillingConfigReceived(String countryCode);
    }

    /**
     * Empty lifecycle hook; nothing is re-queried when the Activity resumes.
     */
    public void onResume() {

    }

}
