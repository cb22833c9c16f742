package com.elvator.sdk.web.network.interceptor;

import com.elvator.sdk.web.network.StarBuildRequest;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * On a failed or null response, resends the request against each other base URL in turn, unless
 * its tag carries the no-switch marker. When no attempt gave a response, the call fails with the
 * last attempt's exception.
 */
public class RetryAndChangeUrlInterceptor implements Interceptor {
    private int retryCount;
    private String defaultBaseUrl;
    private String[] AllBaseUrl;
    /**
     * 15 000 ms. The connect, read and write timeouts of each attempt, not of the whole retry
     * sequence.
     */
    private final long timeoutMillis = 15 * 1000;
    /** Per calling thread, the exception of the last attempt that gave no response. */
    private final ThreadLocal<IOException> lastFailure = new ThreadLocal<>();

    public RetryAndChangeUrlInterceptor(String defaultBaseUrl, String[] allBaseUrl) {
        this.defaultBaseUrl = defaultBaseUrl;
        if (allBaseUrl  != null) {
            this.AllBaseUrl = allBaseUrl;
            // retryCount is the number of base URLs. With a null array it stays 0, so the retry
            // loop never runs.
            this.retryCount = allBaseUrl.length;
        }
        logE("拦截器：defaultBaseUrl:" + defaultBaseUrl);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        logE("tags:" + request.tag());
        Object tag = request.tag();

        Response response = doRequest(chain,request);

        // 请求带有禁止切换线路的标识时，直接返回结果，不进行重试与切换
        if (tag != null && tag.toString().contains(StarBuildRequest.tagDisablingRouteSwitchover)){
            return  answered(response);
        }
        String currentRequestUrl = request.url().toString();
        logE("拦截器当前请求：url:"+currentRequestUrl+"\n"+"isSuccessful:"+response);
        int repeatCount = 0;
        // 请求返回异常或请求超时，且重试次数小于当前域名配置数组数量减一时，次数自增，切换URL下标后，重新发起请求
        while (!(response != null && response.isSuccessful()) && repeatCount < retryCount - 1){
            // With 3 base URLs there are at most 2 retries, 3 attempts in all: the first swaps
            // AllBaseUrl[0] for [1], the next swaps [1] for [2].
            repeatCount++;
            if (response != null) response.close();
            // String.replace leaves the URL unchanged when it does not contain the previous base
            // URL.
            currentRequestUrl = switchServer(currentRequestUrl, (repeatCount-1)%AllBaseUrl.length, repeatCount%AllBaseUrl.length);
            logE(">>>拦截器-切换地址：url:" +currentRequestUrl);
            Request newRequest = request.newBuilder()
                    .url(currentRequestUrl)
                    .addHeader("sign_version", "1.0.1")
                    .build();
            response = doRequest(chain,newRequest);
            logE(repeatCount + ">>>拦截器-进入循环：response:" + response );
        }
        return answered(response);
    }

    private Response answered(Response response) throws IOException {
        if (response == null) throw lastFailure.get();
        return response;
    }

    /**
     * 发起请求
     */
    private  Response doRequest(Chain chain,Request request){
        Response response;
        logE(">>>拦截器-开始请求");
        // The timeouts hold for this attempt alone: cancelling the call would also fail every later
        // retry.
        logE("开启超时拦截");
        try {
            response = chain.withConnectTimeout((int) timeoutMillis, TimeUnit.MILLISECONDS)
                    .withReadTimeout((int) timeoutMillis, TimeUnit.MILLISECONDS)
                    .withWriteTimeout((int) timeoutMillis, TimeUnit.MILLISECONDS)
                    .proceed(request);
        } catch (Exception e){
            logE(">>>拦截器-响应异常：" + e.getMessage());
            // A thrown exception becomes a null response, which the retry loop treats as a
            // failure.
            response = null;
            lastFailure.set(e instanceof IOException ? (IOException) e : new IOException(e));
        }
        return response;
    }

    /**
     * 替换URL
     */
    private String switchServer(String currentRequestUrl, int pastOrder, int currentOrder) {
        return ((currentOrder < AllBaseUrl.length) || (pastOrder < AllBaseUrl.length)) ?
                currentRequestUrl.replace(AllBaseUrl[pastOrder], AllBaseUrl[currentOrder]) : currentRequestUrl;
    }

    private void logE(String msg) {
    }
}
