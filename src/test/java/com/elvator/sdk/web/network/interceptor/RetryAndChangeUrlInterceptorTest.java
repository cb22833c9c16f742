/*
 * Checks RetryAndChangeUrlInterceptor against local servers. A failed request on the first base
 * URL is sent again, with the same path, to the second. A slow first attempt, with the main-thread
 * clock pushed ahead, still ends on the second. When both URLs are unreachable, the call fails
 * with the ConnectException from the last one.
 */
package com.elvator.sdk.web.network.interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetryAndChangeUrlInterceptorTest {
    /**
     * The first URL is passed both as the starting base and as the first of the two candidate
     * bases.
     */
    private static OkHttpClient retrying(String firstUrl, String secondUrl) {
        return new OkHttpClient.Builder()
                .addInterceptor(new RetryAndChangeUrlInterceptor(firstUrl, new String[] {firstUrl, secondUrl}))
                .build();
    }

    @Test
    public void failedFirstBaseUrlIsRetriedOnTheSecond() throws Exception {
        try (MockWebServer first = new MockWebServer(); MockWebServer second = new MockWebServer()) {
            // The failure here is a 500 with a body, not a dropped connection, so an error status
            // alone must trigger the switch.
            first.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
            second.enqueue(new MockResponse().setBody("from second"));
            String firstUrl = first.url("/").toString();
            String secondUrl = second.url("/").toString();
            OkHttpClient client = retrying(firstUrl, secondUrl);
            try (Response response = client.newCall(new Request.Builder().url(firstUrl + "api/ping").build()).execute()) {
                assertEquals("from second", response.body().string());
            }
            // The second server must see the full original path, so only the base is swapped:
            // first-host/api/ping becomes second-host/api/ping.
            assertEquals("/api/ping", second.takeRequest().getPath());
        }
    }

    @Test
    public void aSlowFirstAttemptStillLeavesTheRetryOnTheSecondBaseUrl() throws Exception {
        try (MockWebServer first = new MockWebServer(); MockWebServer second = new MockWebServer()) {
            // The 500 arrives only after two seconds, keeping the first attempt in flight while
            // the main clock is advanced.
            first.enqueue(new MockResponse().setResponseCode(500).setHeadersDelay(2, TimeUnit.SECONDS));
            second.enqueue(new MockResponse().setBody("from second"));
            String firstUrl = first.url("/").toString();
            String secondUrl = second.url("/").toString();
            OkHttpClient client = retrying(firstUrl, secondUrl);
            CompletableFuture<String> body = new CompletableFuture<>();
            client.newCall(new Request.Builder().url(firstUrl + "api/ping").build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    body.completeExceptionally(e);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    body.complete(response.body().string());
                }
            });
            // Blocks until the first server has received the request, so the clock moves only once
            // the first attempt is underway.
            first.takeRequest();
            // More than fifteen seconds pass on the main thread while the first attempt waits.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
            // The wait is bounded by ten seconds of real time; a failure completes the future
            // exceptionally, and get rethrows it.
            assertEquals("from second", body.get(10, TimeUnit.SECONDS));
        }
    }

    private static String closedUrl() throws IOException {
        // Port 0 asks the system for a free port; the try closes the socket on return, leaving
        // that port with no listener, so connections to it are expected to be refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://localhost:" + socket.getLocalPort() + "/";
        }
    }

    @Test
    public void withEveryBaseUrlClosedTheCallFailsWithTheLastConnectError() throws Exception {
        String firstUrl = closedUrl();
        String secondUrl = closedUrl();
        OkHttpClient client = retrying(firstUrl, secondUrl);
        Request request = new Request.Builder().url(firstUrl + "api/ping").build();
        try {
            client.newCall(request).execute().close();
            fail("answered");
        } catch (ConnectException expected) {
            // The last attempt was on the second base URL.
            assertTrue(expected.getMessage(), expected.getMessage().contains(secondUrl.substring("http://localhost".length(), secondUrl.length() - 1)));
        }
        // An exception escaping on OkHttp's thread would reach onFailure as "canceled due to" it.
        CompletableFuture<IOException> failure = new CompletableFuture<>();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failure.complete(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // A response is not expected here; it is closed, and the future then times out
                // after ten seconds and fails the test.
                response.close();
            }
        });
        assertTrue(failure.get(10, TimeUnit.SECONDS) instanceof ConnectException);
    }
}
