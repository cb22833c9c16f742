/*
 * Connects the AppCoins (Catappult) billing client to the ElvaTor platform backend for in-app
 * purchases and product listings. A payment runs through several async callbacks in turn: the
 * platform maps the game sku to a store product id, the store returns localized price details, the
 * platform creates an order, and then the billing flow launches. Purchases reported by the client,
 * or found unconsumed in onResume, are consumed and sent to the platform for verification. The
 * results go to the pay listener and to revenue tracking. The singleton keeps the current
 * activity, listener, order ids and product list. onCreate must run first to build the client.
 */
package com.star.union.starunion.third;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.appcoins.sdk.billing.AppcoinsBillingClient;
import com.appcoins.sdk.billing.BillingFlowParams;
import com.appcoins.sdk.billing.Purchase;
import com.appcoins.sdk.billing.PurchasesResult;
import com.appcoins.sdk.billing.PurchasesUpdatedListener;
import com.appcoins.sdk.billing.ResponseCode;
import com.appcoins.sdk.billing.SkuDetails;
import com.appcoins.sdk.billing.SkuDetailsParams;
import com.appcoins.sdk.billing.helpers.CatapultBillingAppCoinsFactory;
import com.appcoins.sdk.billing.listeners.AppCoinsBillingStateListener;
import com.appcoins.sdk.billing.listeners.ConsumeResponseListener;
import com.appcoins.sdk.billing.listeners.SkuDetailsResponseListener;
import com.appcoins.sdk.billing.types.SkuType;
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
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.OnBuildOrderListener;
import com.star.union.network.plugin.interfaces.OnPayListener;
import com.star.union.network.plugin.interfaces.OnQuerySkuListener;
import com.star.union.network.plugin.interfaces.OnVerifyListener;
import com.star.union.network.utils.Logger;
import com.star.union.starunion.Utils.StarUnionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * One shared instance serves every payment, so each startPay call replaces the activity, listener
 * and order ids that earlier callbacks will read.
 */
public class ThirdIBT {
    /**
     * Created lazily by getInstance.
     */
    private static ThirdIBT instance;
    /**
     * Filled from application meta-data in onCreate and handed to the billing factory.
     */
    public String publicKey = "";
    /**
     * Stays null until onCreate finds the billing library. startPay, queryAllSkuDetails and
     * onResume each check for null before using it.
     */
    private AppcoinsBillingClient appcoinsBillingClient;
    /**
     * Set only by startPay. It is used to launch the billing flow and for trackPay, so in onResume
     * it is null if no payment has been started in this process.
     */
    private Activity activity;
    /**
     * The listener from the latest startPay. It receives payFailed from the order step and
     * paySuccess or payComplete from notifyPaySuccess.
     */
    private OnPayListener payListener;
    /**
     * Order id and game sku of the latest startPay. They are only overwritten by the next
     * startPay, so purchasesUpdatedListener pairs any purchase it sees with them.
     */
    private String cpOrder_id;
    private String cProduct_id;
    /**
     * Only logs the setup result. Readiness is checked later through isReady rather than tracked
     * here.
     */
    AppCoinsBillingStateListener appCoinsBillingStateListener = new AppCoinsBillingStateListener() {
        // Invoked once the AppCoins Billing Client is done setting up.
        @Override
        public void onBillingSetupFinished(int responseCode) {
            if (responseCode != ResponseCode.OK.getValue()) {
                Logger.d("Problem setting up in-app billing: " + responseCode);
            } else {
                Logger.d("appCoinsBilling onBillingSetupFinished");
            }
        }

        // Invoked when the service gets disconnected from the client.
        @Override
        public void onBillingServiceDisconnected() {
        }
    };

    /**
     * Registered with the client in onCreate. It receives the outcome of launchBillingFlow.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
            // Only an OK code with a non-null list is handled. Other codes, such as a failed or
            // cancelled purchase, are ignored here.
            if (responseCode == ResponseCode.OK.getValue() && purchases != null) {
                if (!purchases.isEmpty()) {
                    for (final Purchase purchase : purchases) {
                        final String token = purchase.getToken();
                        // A payComplete notice (flag 2) goes out first with the ids stored by
                        // startPay, before the server check. Verification then sends paySuccess
                        // (flag 1) with the ids the server returns. One purchase can therefore
                        // reach the listener twice.
                        if (!TextUtils.isEmpty(cpOrder_id) && !TextUtils.isEmpty(cProduct_id)) {
                            notifyPaySuccess(purchase, cpOrder_id, cProduct_id, 2);
                        }
                        // Consumption starts right away, alongside verification, without waiting
                        // for the verify result.
                        appcoinsBillingClient.consumeAsync(token, consumeResponseListener);
                        // The platform checks the sku and purchase token. A null response or a
                        // failed call produces no notice.
                        ElvaTorSDK.getInstance().coinsVerify(purchase.getSku(), purchase.getToken(), new OnVerifyListener() {
                            @Override
                            public void result(VerifyResponse response, String thirdId, String psign) {
                                if (response != null) {
                                    notifyPaySuccess(purchase, response.getCp_order_id(), response.getCp_product_id(), 1);
                                    // Sandbox purchases are confirmed to the listener but left out
                                    // of revenue reporting.
                                    if (!response.isSand_box()) {
                                        try {
                                            //上报成功的订单
                                            double price = response.getUsd_price();
                                            ElvaTorEvent.getInstance().trackPay(activity, price + "", response.getProduct_id(), response.getProduct_id(), "", "USD", response.getOrder_id());
                                            //上报成功的订单FB
                                            ThirdFB.getInstance().purchase("USD", response.getProduct_id(), price, "", response.getTrans_date());
                                        } catch (Throwable e) {
                                            // Throwable is caught so a tracking error cannot
                                            // escape the verify callback. The success notice has
                                            // already been sent by then.
                                            Logger.e("trackPay exception: " + (null != e.getMessage() ? e.getMessage() : e.toString()) + '\n' + Log.getStackTraceString(e));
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
    };
    /**
     * Consume results are logged whatever their response code.
     */
    private final ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(int responseCode, String purchaseToken) {
            Logger.d("订单token：" + purchaseToken);
        }
    };

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized ThirdIBT getInstance() {
        if (instance == null) {
            instance = new ThirdIBT();
        }
        return instance;
    }

    /**
     * Checks that the client exists and is ready, then stores the order ids. It asks the platform
     * for the store product matching the sku and queries the store for its localized price. It
     * then creates a platform order, and its success launches the billing flow. Every failure
     * along this chain reports through payFailed with PAY_EXCEPTION.
     */
    public void startPay(final Activity activity, final String server_id, final String role_id, final String sku, String payParams, final String cp_order_id, OnPayListener listener) {
        this.activity = activity;
        this.payListener = listener;
        // Null when onCreate was never called or the billing library was not found.
        if (appcoinsBillingClient == null) {
            if (null != listener) {
                listener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "appcoinsBilling service has exception");
            }
            return;
        }
        final AppcoinsBillingClient final_appcoinsBillingClient = appcoinsBillingClient;
        // A client whose connection from onCreate is still setting up is not ready, so a payment
        // started too early fails here.
        if (!final_appcoinsBillingClient.isReady()) {
            Logger.d("Billing service is not ready yet to make purchases.");
            if (null != listener) {
                listener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "appcoinsBilling service has exception");
            }
            return;
        }
        // Saved only after both checks pass, so an early failure leaves the previous payment's ids
        // in place.
        this.cpOrder_id = cp_order_id;
        this.cProduct_id = sku;
        //向平台发起请求，请求游戏与平台合作的商品ID
        ElvaTorSDK.getInstance().loadSkuIds(sku, "Catappult", new OnQuerySkuListener() {
            @Override
            public void result(PidResponse response) {
                if (null == response) return;
                List<Product> product_ids = response.getProduct_ids();
                if (product_ids != null && !product_ids.isEmpty()) {
                    boolean matched = false;
                    // Picks the first entry whose cp_product_id equals the sku. For entries [A→a1,
                    // B→b1] and sku "B", A is skipped and b1 is queried. The break after the first
                    // match keeps this to one store query.
                    for (int i = 0; i < product_ids.size(); i++) {
                        final Product product = product_ids.get(i);
                        if (!sku.equals(product.getCp_product_id())) {
                            continue;
                        }
                        matched = true;
                        //查询本地化信息,先向第三方服务器请求该商品是否上架的
                        SkuDetailsParams params = new SkuDetailsParams();
                        // Exactly one in-app item is requested, so the store returns at most that
                        // product's details.
                        params.setItemType(SkuType.inapp.toString());
                        List<String> skus = new ArrayList<>();
                        skus.add(product.getProduct_id());
                        params.setMoreItemSkus(skus);
                        //参数1：查询的参数；参数2：查询商品时的回调接口
                        appcoinsBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                if (responseCode != ResponseCode.OK.getValue()) {
                                    Logger.d("获取商品本地化失败，responseCode: " + responseCode);
                                    if (null != listener)
                                        listener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "query sku details failed, code: " + responseCode);
                                    return;
                                }
                                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                                    Logger.d("商品本地化列表为空，商品可能未在商店上架");
                                    if (null != listener)
                                        listener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "product not found in store");
                                    return;
                                }
                                // Only the first entry is read because just one sku was requested.
                                SkuDetails skuDetails = skuDetailsList.get(0);
                                if (null == skuDetails) {
                                    if (null != listener)
                                        listener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "sku details is null");
                                    return;
                                }
                                Logger.d("商品本地化信息：" + skuDetails.getPrice() + "," + skuDetails.getPriceCurrencyCode() + "," + skuDetails.getPriceAmountMicros());
                                //这里需要发起购买订单请求，从平台端获取下单接口返回交易单号
                                buildStarOrder(cp_order_id, server_id, role_id, product.getCp_product_id(), product.getProduct_id(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(), skuDetails.getPriceCurrencyCode());
                            }
                        });
                        break;
                    }
                    // Reached without a match only when no entry carried the requested sku.
                    if (!matched) {
                        if (null != listener)
                            listener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat has no matching goods id for sku: " + sku);
                    }
                } else {
                    if (null != listener)
                        listener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat has no goods Ids");
                }
            }

            @Override
            public void failed(int code, String msg) {
                // The platform's own code and message are replaced by PAY_EXCEPTION and a fixed
                // text.
                if (null != listener)
                    listener.payFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat server not found goods ids");
            }
        });
    }

    //将获取的第三方订单id及Catappult的商品ID，一并传入下面的函数
    private void runAppCoinsPay(final String product_id, String uidAsDeveloperPayload) {
        //从第三方支付App获取的商品ID，通渠道平台，进行平台化，生成的商店商品id，必须放在首位
        BillingFlowParams aptoideFlowParams = new BillingFlowParams(
                product_id,
                SkuType.inapp.toString(),
                null,
                uidAsDeveloperPayload,
                "BDS"
        );
        // The flow params carry the store product id and, as developer payload, the platform order
        // id from buildStarOrder. A new single-thread executor runs launchBillingFlow off the
        // calling callback's thread. Its result comes back later through purchasesUpdatedListener.
        Executor executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            //activity 调用艾伯特支付的activity实例
            final int responseCode = appcoinsBillingClient.launchBillingFlow(activity, aptoideFlowParams);
            // A non-OK launch code is only logged. The pay listener is not told.
            if (responseCode != ResponseCode.OK.getValue()) {
                Logger.d("responseCode:" + responseCode);
            }
        });
    }


    /**
     * Must run before any payment or sku query. When the billing class check fails it returns
     * early, the client stays null, and the other methods fail or return early.
     */
    public void onCreate(Application application) {
        if (!StarUnionUtil.isPresent("com.appcoins.sdk.billing.AppcoinsBillingClient")) {
            return;
        }
        //设置应用中AppCoins的公钥
        publicKey = StarUnionUtil.readMetaDataFromApplication(application, "com.appcoins.sdk.billing.key");
        // The factory ties the client to the key and to purchasesUpdatedListener, so every
        // purchase result arrives there.
        appcoinsBillingClient = CatapultBillingAppCoinsFactory.BuildAppcoinsBilling(application, publicKey, purchasesUpdatedListener);
        // The connection completes asynchronously. Until then isReady stays false and startPay
        // fails.
        appcoinsBillingClient.startConnection(appCoinsBillingStateListener);
    }

    // 一次性获取所有商品数据
    public void queryAllSkuDetails(String cp_skuIds) {
        // Loads store details for the platform products tied to the given sku ids. It returns
        // nothing: outcomes reach ElvaTorSDK listeners through loadSkuSuccess or
        // notifyLoadSkuFailed.
        Logger.d("获取艾伯特渠道商品信息数据：" + cp_skuIds);
        if (TextUtils.isEmpty(cp_skuIds)) {
            Logger.d("传入的商品参数不能为空！！");
            return;
        }
        // Unlike startPay, a missing or unready client is reported as a load failure and not
        // through a pay listener.
        if (appcoinsBillingClient == null || !appcoinsBillingClient.isReady()) {
            ElvaTorSDK.getInstance().notifyLoadSkuFailed(ErrorCode.Server.PAY_EXCEPTION.code, "appcoinsBilling service not ready", "Catappult");
            return;
        }
        ElvaTorSDK.getInstance().loadSkuIds(cp_skuIds, "Catappult", new OnQuerySkuListener() {
            @Override
            public void result(PidResponse response) {
                if (null == response) return;
                // Stored in the field because buildSkuDetails reads it when the store answers. The
                // list in place at that moment is the one matched.
                products = response.getProduct_ids();
                if (products != null && !products.isEmpty()) {
                    //查询本地化信息,先向第三方服务器请求该商品是否上架的
                    SkuDetailsParams params = new SkuDetailsParams();
                    params.setItemType(SkuType.inapp.toString());
                    List<String> skus = new ArrayList<>();
                    // One store id per platform product, in platform order. Duplicates are passed
                    // through as they are.
                    for (Product product : products) {
                        skus.add(product.getProduct_id());//从为接入艾伯特平台的第三方平台购买的商品，通动行平台化，得到商店商品id
                    }
                    params.setMoreItemSkus(skus);
                    //参数1：查询的参数；参数2：查询商品时的回调接口
                    appcoinsBillingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
                            if (responseCode != ResponseCode.OK.getValue()) {
                                Logger.d("获取商品本地化失败，responseCode: " + responseCode);
                                // Literal codes 204 and 205 mark store-side failures here, while
                                // platform-side failures use PAY_EXCEPTION or the platform's code.
                                ElvaTorSDK.getInstance().notifyLoadSkuFailed(204, "query sku details failed, code: " + responseCode, "Catappult");
                                return;
                            }
                            if (skuDetails == null || skuDetails.isEmpty()) {
                                Logger.d("商品本地化列表为空");
                                ElvaTorSDK.getInstance().notifyLoadSkuFailed(205, "product not found in store", "Catappult");
                                return;
                            }
                            buildSkuDetails(skuDetails);
                        }
                    });
                } else {
                    ElvaTorSDK.getInstance().notifyLoadSkuFailed(ErrorCode.Server.PAY_EXCEPTION.code, "plat has no goods Ids", "Catappult");
                }
            }

            @Override
            public void failed(int code, String msg) {
                // The platform's code and message are forwarded unchanged.
                ElvaTorSDK.getInstance().notifyLoadSkuFailed(code, msg, "Catappult");
            }
        });
    }

    // 订单创建时上报信息、调取艾伯特支付
    private void buildStarOrder(String cp_order_id, String server_id, String user_id, String cp_product_id, String product_id, String localPrice, long priceAmountMicros, String currencyCode) {
        // Registers the order on the platform with the store's localized price. On success, the
        // returned order id becomes the billing payload. A null orderInfo ends the payment with no
        // callback.
        ElvaTorSDK.getInstance().buildOrder(cp_order_id, server_id, user_id, cp_product_id, 1, "CATAPPULT", localPrice, priceAmountMicros, currencyCode, new OnBuildOrderListener() {
            @Override
            public void success(OrderInfo orderInfo) {
                if (orderInfo == null) return;
                String data = orderInfo.getOrder_id();
                // 这里的逻辑实现需要根据艾伯特渠道支付SDK要求及各厂商的对接模式进行相应的调整
                runAppCoinsPay(product_id, data); //购买商品
            }

            @Override
            public void failed(int code, String error) {
                // Uses the stored payListener, which is the one from the startPay that began this
                // order unless another payment has started since.
                if (payListener != null) payListener.payFailed(code, error);
            }
        });
    }

    // 返回支付成功信息
    private void notifyPaySuccess(Purchase purchase, String cp_order_id, String cp_product_id, int flag) {
        // Builds {"code":20000,"cp_order_id":…,"cp_product_id":…,"data":…}. data holds the
        // purchase's original JSON as a string value, not a nested object. Flag 1 calls paySuccess
        // and any other flag calls payComplete.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 20000);
            jsonObject.put("cp_order_id", cp_order_id);
            jsonObject.put("cp_product_id", cp_product_id);
            String json = purchase.getOriginalJson();
            jsonObject.put("data", json);
            if (payListener != null) {
                if (flag == 1) {
                    payListener.paySuccess(jsonObject.toString());  //通知支付结果
                } else {
                    payListener.payComplete(jsonObject.toString());  //通知支付结果
                }
            }
        } catch (Throwable e) {
            // Logs errors from building the JSON or from the listener call, so they do not reach
            // the billing or verify callback.
            Logger.e("notifyPaySuccess exception: " + (null != e.getMessage() ? e.getMessage() : e.toString()) + '\n' + Log.getStackTraceString(e));
        }
    }

    /**
     * Picks up in-app purchases left unconsumed, for example when the app stopped before
     * verification. Each one is consumed and verified. Unlike the live purchase path, only
     * paySuccess is sent, and only after the server returns an order id.
     */
    public void onResume() {
        if (!StarUnionUtil.isPresent("com.appcoins.sdk.billing.AppcoinsBillingClient")) {
            return;
        }
        if (appcoinsBillingClient == null) return;
        // A synchronous query. A null result or a non-OK code ends the check silently.
        PurchasesResult allPurchasesResult = appcoinsBillingClient.queryPurchases(SkuType.inapp.toString());
        if (allPurchasesResult == null || allPurchasesResult.getResponseCode() != ResponseCode.OK.getValue()) {
            return;
        }
        List<Purchase> allPurchaseItems = allPurchasesResult.getPurchases();
        if (null != allPurchaseItems && !allPurchaseItems.isEmpty()) {
            for (final Purchase purchaseItem : allPurchaseItems) {
                String itemToken = purchaseItem.getToken();
                appcoinsBillingClient.consumeAsync(itemToken, consumeResponseListener);
                ElvaTorSDK.getInstance().coinsVerify(purchaseItem.getSku(), purchaseItem.getToken(), new OnVerifyListener() {
                    @Override
                    public void result(VerifyResponse response, String thirdId, String sign) {
                        // Stricter than the live path: a response without a cp_order_id sends
                        // nothing.
                        if (response != null && !TextUtils.isEmpty(response.getCp_order_id())) {
                            notifyPaySuccess(purchaseItem, response.getCp_order_id(), response.getCp_product_id(), 1);
                            if (!response.isSand_box()) {
                                try {
                                    //上报成功的订单
                                    double price = response.getUsd_price();
                                    // The activity comes from the last startPay and may be null
                                    // here.
                                    ElvaTorEvent.getInstance().trackPay(activity, price + "", response.getProduct_id(), response.getProduct_id(), "", "USD", response.getOrder_id());
                                    //上报成功的订单FB
                                    ThirdFB.getInstance().purchase("USD", response.getProduct_id(), price, "", response.getTrans_date());
                                } catch (Throwable e) {
                                    Logger.e("onResume trackPay exception: " + (null != e.getMessage() ? e.getMessage() : e.toString()) + '\n' + Log.getStackTraceString(e));
                                }
                            }
                        }
                    }

                    @Override
                    public void failed(int code, String error) {

                    }
                });
            }
        }
    }

    /**
     * Results of the latest buildSkuDetails, cleared on every call.
     */
    private final List<StarSkuDetail> starSkuDetails = new ArrayList<>();
    /**
     * The platform product list from the latest queryAllSkuDetails.
     */
    private List<Product> products = new ArrayList<>();
    /**
     * Keeps platform order and, for each product, takes the first store entry with the same sku.
     * Products with no store entry are dropped. For products [p1, p2] and details [p2], only p2 is
     * sent. The list is wrapped in a SkuInfos with code 20000, serialized with Gson, and sent to
     * every registered listener.
     */
    private void buildSkuDetails(List<SkuDetails> skusInfo) {
        try {
            starSkuDetails.clear();
            if (skusInfo == null || products == null) return;
            for (Product product : products) {
                for (SkuDetails skuDetails : skusInfo) {
                    if (skuDetails == null) continue;
                    // A null product id throws here. The catch below then turns it into a 205
                    // failure.
                    if (product.getProduct_id().equals(skuDetails.getSku())) {
                        StarSkuDetail starSkuDetail = getStarSkuDetail(product, skuDetails);
                        starSkuDetails.add(starSkuDetail);
                        break;
                    }
                }
            }
            SkuInfos result = new SkuInfos();
            result.setCode(20000);
            result.setData(starSkuDetails);
            result.setMessage("ok");
            Gson gson = new Gson();
            String jsonStr = gson.toJson(result);
            List<IStarUnionListener> listeners = ElvaTorSDK.getInstance().getElvaTorListeners();
            // Iterates while holding the list's own monitor, so this loop does not run at the same
            // time as other code that locks the same list.
            synchronized (listeners) {
                for (IStarUnionListener listener : listeners) {
                    if (null == listener) continue;
                    listener.loadSkuSuccess(jsonStr, "Catappult");
                }
            }
        } catch (Throwable e) {
            // Any error, including one thrown by a listener, becomes a 205 "other error".
            // Listeners called earlier in the loop then receive both a success and a failure.
            ElvaTorSDK.getInstance().notifyLoadSkuFailed(205, "other error", "Catappult");
        }
    }

    /**
     * Copies the store's price, title, description and type, but sets the product id to the game's
     * cp_product_id. Callers therefore see their own ids, not store skus.
     */
    private static StarSkuDetail getStarSkuDetail(Product product, SkuDetails skuDetails) {
        StarSkuDetail starSkuDetail = new StarSkuDetail();
        starSkuDetail.setDescription(skuDetails.getDescription());
        starSkuDetail.setPrice(skuDetails.getPrice());
        starSkuDetail.setPrice_amount_micros(skuDetails.getPriceAmountMicros());
        starSkuDetail.setPrice_currency_code(skuDetails.getPriceCurrencyCode());
        starSkuDetail.setTitle(skuDetails.getTitle());
        starSkuDetail.setType(skuDetails.getType());
        starSkuDetail.setProductId(product.getCp_product_id());
        return starSkuDetail;
    }
}
