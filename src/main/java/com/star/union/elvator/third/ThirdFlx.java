/*
 * Connects the app's purchase flow to the FLX billing SDK through a lazily created singleton. init
 * stores the activity and failure listener and starts FLX. startPay packs the order fields into a
 * comma-separated developer payload and launches a purchase, and queryPurchasesAsync consumes
 * purchases the service still reports as owned. loadProductDetail fetches product data and hands
 * it to ElvaTorSDK listeners as JSON. All of these share one billingService field, and every
 * consumed purchase has its payload split back into fields for ElvaTorSDK.verify_flexion_order;
 * init must run first because the other methods read mActivity.
 */
package com.star.union.elvator.third;

import android.app.Activity;

import com.flexionmobile.ddpx.listener.ConnectionStateListener;
import com.flexionmobile.ddpx.model.BillingResult;
import com.flexionmobile.ddpx.model.BillingResults;
import com.flexionmobile.ddpx.model.ProductDetails;
import com.flexionmobile.ddpx.model.Purchase;
import com.flexionmobile.ddpx.model.params.BillingFlowParams;
import com.flexionmobile.ddpx.model.params.ConsumeParams;
import com.flexionmobile.ddpx.model.params.ProductDetailsParams;
import com.flexionmobile.ddpx.model.params.QueryPurchasesParams;
import com.flexionmobile.ddpx.service.BillingService;
import com.flexionmobile.fdk.FLX;
import com.google.gson.Gson;
import com.star.union.network.ElvaTorSDK;
import com.star.union.network.entity.response.SkuInfos;
import com.star.union.network.entity.response.StarSkuDetail;
import com.star.union.network.listener.IStarUnionListener;
import com.star.union.network.plugin.interfaces.OnPayListener;
import com.star.union.network.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ThirdFlx {

    /**
     * Reused buffer filled by buildProductDetails; it is cleared at the start of each build and
     * serialized right away, so it holds only the latest query's products.
     */
    private final List<StarSkuDetail> starSkuDetails = new ArrayList<>();
    /**
     * Shared by every billing method. Its purchase callback is bound when it is created: startPay
     * and queryPurchasesAsync bind one that consumes and verifies, while loadProductDetail binds
     * an empty one. startPay replaces the service on every call.
     */
    private BillingService billingService;
    private Activity mActivity;
    private static ThirdFlx instance;
    /**
     * Set only by init; every use is null-checked, so calls made before init skip failure
     * reporting.
     */
    private OnPayListener onPayListener;

    /**
     * Synchronized so that concurrent first calls create a single instance; the instance gets its
     * activity and listener only through init.
     */
    public static  synchronized ThirdFlx getInstance() {
        if (instance == null){
            instance = new ThirdFlx();
        }
        return instance;
    }

    public void init(Activity mActivity, OnPayListener onPayListener) {
        this.mActivity = mActivity;
        this.onPayListener = onPayListener;
        // The callback receives a code i and message s. A nonzero code is passed to payFailed, and
        // the code then goes on to showFlexionScreens whatever the code was.
        FLX.init(mActivity, (i, s) -> {
            Logger.d("初始化结果：code="+i+",message="+s);
            //初始化结果 当返回值不是0时 失败
            if(i!=0){
                if(this.onPayListener!=null){
                    this.onPayListener.payFailed(i,"Flx init failed："+s);
                }
            }
            //展示 Flexion 界面
            FLX.showFlexionScreens(this.mActivity, (i1, s1) -> {
                Logger.d("onShowScreensResult："+"code="+i1+",message="+s1);
                if(i1!=0){
                    if(this.onPayListener!=null){
                        this.onPayListener.payFailed(i1,"onShowScreensResult failed:"+s1);
                    }
                }
            });
        });
    }

    /**
     * The six order fields travel inside the purchase's developer payload. For example, sdkOid
     * "A1", sdkuid "U9", product_id "p100", notify_url "n", serverid "s3" and amount 4.99 give
     * "A1,U9,p100,n,s3,4.99", and the amount is written with Java's default double formatting.
     */
    public void startPay(String itemId,String itemType,String sdkOid,String sdkuid,String product_id,String notify_url,String serverid,double amount){
        //以逗号拼接的订单信息，消耗后拆分用于校验订单
        String payLoad = sdkOid+","+sdkuid+","+product_id+","+notify_url+","+serverid+","+amount;
        // Creates a new service on each call and binds this listener. Only response code 3000
        // leads to consuming the purchase token; any other code is only logged here.
        billingService = FLX.createBillingService(mActivity, (billingResult, purchase) -> {
            int responseCode = billingResult.getResponseCode();
            Logger.d("FLX支付结果：" + "responseCode=" + responseCode + ",message=" +billingResult.getDebugMessage());
            if (responseCode == 3000) {
                //消耗订单
                ConsumeParams consumeParams = new ConsumeParams(purchase.getToken());
                // Verification runs inside the consume callback, and billingResult1 is not read,
                // so it runs for any consume result. The payload is indexed as [0] sdkOid, [1]
                // sdkuid, [2] product_id, [3] notify_url, [4] serverid and [5] amount. These are
                // reordered into the verify call as uid, oid, product, server, parsed amount and
                // notify URL.
                billingService.consumeAsync(consumeParams, billingResult1 -> {
                    try {
                        String payload = purchase.getDeveloperPayload();
                        // Wraps the purchase JSON and its signature under the keys "json" and
                        // "signature" as one string for verification.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("json",purchase.getPurchaseJson());
                        jsonObject.put("signature",purchase.getSignature());
                        ElvaTorSDK.getInstance().verify_flexion_order("",purchase.getOrderId(), jsonObject.toString(),payload.split(",")[1],payload.split(",")[0],payload.split(",")[2],payload.split(",")[4],Double.parseDouble(payload.split(",")[5]),payload.split(",")[3]);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                });
            }
        });
        Logger.d("billingService服务状态："+billingService.isReady());

        // When the service is not ready, the purchase is launched from onBillingSetupFinished
        // after the connection completes. The setup result code is logged there but does not
        // decide whether the launch happens.
        if(!billingService.isReady()){
            billingService.startConnection(mActivity, new ConnectionStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    Logger.d("billingService onBillingServiceDisconnected!!");
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    Logger.d("billingService onBillingSetupFinished:"+billingResult.getResponseCode()+","+billingResult.getDebugMessage());
                    BillingFlowParams params = new BillingFlowParams(itemId, itemType, payLoad);
                    Logger.d("billingService status："+billingService.isReady());
                    // A launch result other than 3000 goes to payFailed. The purchase outcome
                    // itself arrives later through the listener bound at creation.
                    BillingResult result = billingService.launchBillingFlow(mActivity, params);
                    Logger.d("payment result："+result.getResponseCode()+",message:"+result.getDebugMessage());
                    if(onPayListener!=null) {
                        if(result.getResponseCode()!=3000){
                            onPayListener.payFailed(result.getResponseCode(),result.getDebugMessage());
                        }
                    }
                }
            });
        }else{
            // If the service is already connected, the flow launches at once and failures are
            // handled the same way.
            BillingFlowParams params = new BillingFlowParams(itemId, itemType, payLoad);
            BillingResult launchBillingFlowResult = billingService.launchBillingFlow(mActivity, params);
            Logger.d("支付返回码："+launchBillingFlowResult.getResponseCode()+"message:"+launchBillingFlowResult.getDebugMessage());
            if(onPayListener!=null) {
                if(launchBillingFlowResult.getResponseCode()!=3000){
                    onPayListener.payFailed(launchBillingFlowResult.getResponseCode(),launchBillingFlowResult.getDebugMessage());
                }
            }
        }
    }

    /**
     * Consumes and verifies each in-app purchase the service returns from a purchases query,
     * decoding the payload the same way as startPay.
     */
    public void queryPurchasesAsync(){
        Logger.d("开始查询Flexion未消耗的订单！");
        // Reuses an existing service if there is one, so its purchase callback is whichever was
        // bound when that service was created.
        if (billingService==null){
            billingService = FLX.createBillingService(mActivity, (billingResult, purchase) -> {
                int responseCode = billingResult.getResponseCode();
                Logger.d("FLX支付结果：" + "responseCode=" + responseCode + ",message=" +billingResult.getDebugMessage());
                if (responseCode == 3000) {
                    //消耗订单
                    ConsumeParams consumeParams = new ConsumeParams(purchase.getToken());
                    billingService.consumeAsync(consumeParams, billingResult1 -> {
                        try {
                            String payload = purchase.getDeveloperPayload();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("json",purchase.getPurchaseJson());
                            jsonObject.put("signature",purchase.getSignature());
                            ElvaTorSDK.getInstance().verify_flexion_order("",purchase.getOrderId(), jsonObject.toString(),payload.split(",")[1],payload.split(",")[0],payload.split(",")[2],payload.split(",")[4],Double.parseDouble(payload.split(",")[5]),payload.split(",")[3]);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    });
                }
            });
        }
        if(!billingService.isReady()){
            billingService.startConnection(mActivity, new ConnectionStateListener() {
                @Override
                public void onBillingServiceDisconnected() {

                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The query is issued only after setup finishes. Each returned purchase is
                    // consumed and verified in its own callback with its own try block, so one
                    // failing payload does not stop the others.
                    billingService.queryPurchasesAsync(new QueryPurchasesParams("inapp"), (result, list) -> {
                        if(result.getResponseCode()==BillingResults.QUERY_PURCHASES_SUCCESS.getResponseCode()){
                            Logger.d("查询Flexion未消耗的订单成功！"+list.size());
                            for (int i = 0; i < list.size(); i++) {
                                // The index is copied into finalI because a lambda can capture
                                // only effectively final locals; the purchase is read from the
                                // list inside the callback.
                                int finalI = i;
                                billingService.consumeAsync(new ConsumeParams(list.get(finalI).getToken()), billingResult1 -> {
                                    Purchase purchase = list.get(finalI);
                                    try {
                                        String payload = purchase.getDeveloperPayload();
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("json",purchase.getPurchaseJson());
                                        jsonObject.put("signature",purchase.getSignature());
                                        ElvaTorSDK.getInstance().verify_flexion_order("",purchase.getOrderId(), jsonObject.toString(),payload.split(",")[1],payload.split(",")[0],payload.split(",")[2],payload.split(",")[4],Double.parseDouble(payload.split(",")[5]),payload.split(",")[3]);
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                });
                            }
                        }else{
                            // A query failure is only logged with its code, and nothing is
                            // consumed.
                            Logger.d("查询Flexion未消耗的订单失败！！"+result.getResponseCode());
                        }
                    });
                }
            });
        }else{
            billingService.queryPurchasesAsync(new QueryPurchasesParams("inapp"), (result, list) -> {
                if(result.getResponseCode()==BillingResults.QUERY_PURCHASES_SUCCESS.getResponseCode()){
                    Logger.d("查询Flexion未消耗的订单成功！"+list.size());
                    for (int i = 0; i < list.size(); i++) {
                        // Here the purchase is read before consumeAsync and captured directly,
                        // which gives the same result as the finalI lookup in the branch above.
                        Purchase purchase = list.get(i);
                        billingService.consumeAsync(new ConsumeParams(list.get(i).getToken()), billingResult1 -> {
                            try {
                                String payload = purchase.getDeveloperPayload();
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("json",purchase.getPurchaseJson());
                                jsonObject.put("signature",purchase.getSignature());
                                ElvaTorSDK.getInstance().verify_flexion_order("",purchase.getOrderId(), jsonObject.toString(),payload.split(",")[1],payload.split(",")[0],payload.split(",")[2],payload.split(",")[4],Double.parseDouble(payload.split(",")[5]),payload.split(",")[3]);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        });
                    }
                }else{
                    Logger.d("查询Flexion未消耗的订单失败！！"+result.getResponseCode());
                }
            });
        }
    }

    /**
     * Product details are mapped to ElvaTor SKU objects and passed to the listeners as JSON.
     */
    public void loadProductDetail(List<String> productIdArray) {
        // Created with an empty purchase callback, so purchases reported to this service are not
        // consumed through this path.
        if (billingService==null){
            billingService = FLX.createBillingService(mActivity, (billingResult, purchase) -> {

            });
        }
        if(!billingService.isReady()){
            billingService.startConnection(mActivity, new ConnectionStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                }
            });
        }
        // Queries in-app products for the given ids; the ids are passed through as given.
        ProductDetailsParams productDetailsParams = new ProductDetailsParams("inapp", productIdArray);
        billingService.queryProductDetailsAsync(productDetailsParams, (result, productDetails) -> {
            // Only response code 4000 counts as success. Any other code is sent to
            // notifyLoadSkuFailed with that code and a fixed message.
            if (result.getResponseCode() != 4000) {
                ElvaTorSDK.getInstance().notifyLoadSkuFailed(result.getResponseCode(), "BillingServiceDisconnected", "");
            } else {
                // 获取商品信息成功 构建 StarUnion的商品信息
                buildProductDetails(productDetails);
            }
        });
    }

    /**
     * Converts the SDK's products into StarSkuDetail objects. It wraps them in a SkuInfos envelope
     * and gives the same JSON string to every registered listener.
     */
    private void buildProductDetails(List<ProductDetails> productDetails) {
        try {
            starSkuDetails.clear();
            for (int i = 0; i < productDetails.size(); i++) {
                // Null entries are skipped, so the SKU list can be shorter than the input list.
                if (productDetails.get(i) != null) {
                    StarSkuDetail starSkuDetail = new StarSkuDetail();
                    starSkuDetail.setDescription(productDetails.get(i).getDescription());
                    starSkuDetail.setPrice(productDetails.get(i).getPrice());
                    // Copies the micros price as given with no unit conversion, next to the
                    // formatted price string and the currency code.
                    starSkuDetail.setPrice_amount_micros(productDetails.get(i).getPriceAmountMicros());
                    starSkuDetail.setPrice_currency_code(productDetails.get(i).getPriceCurrencyCode());
                    starSkuDetail.setTitle(productDetails.get(i).getTitle());
                    starSkuDetail.setType(productDetails.get(i).getType());
                    starSkuDetail.setProductId(productDetails.get(i).getId());
                    starSkuDetails.add(starSkuDetail);
                }
            }
            SkuInfos skuInfos = new SkuInfos();
            // The success envelope always carries code 20000 and the message "ok", whatever the
            // product count, including an empty list.
            skuInfos.setCode(20000);
            skuInfos.setData(starSkuDetails);
            skuInfos.setMessage("ok");
            String responseStarDetailStr = new Gson().toJson(skuInfos);
            List<IStarUnionListener> elvaTorListeners = ElvaTorSDK.getInstance().getElvaTorListeners();
            // Synchronizes on the listener list object while it is indexed, so that other code
            // locking the same list cannot change it during delivery.
            synchronized (elvaTorListeners) {
                for (int i = 0; i < elvaTorListeners.size(); i++) {
                    IStarUnionListener elvaTorListener = elvaTorListeners.get(i);
                    elvaTorListener.loadSkuSuccess(responseStarDetailStr, "");
                }
            }
        } catch (Throwable throwable) {
            // Any exception during mapping, serialization or a listener call is reported as code
            // 205. Listeners that had already received the success call are not told about it.
            ElvaTorSDK.getInstance().notifyLoadSkuFailed(205, "other error", "");
        }
    }
}
