package com.elvator.sdk.web.network.interceptor;

import static org.junit.Assert.assertEquals;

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
    @Test
    public void failedFirstBaseUrlIsRetriedOnTheSecond() throws Exception {
        try (MockWebServer first = new MockWebServer(); MockWebServer second = new MockWebServer()) {
            first.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
            second.enqueue(new MockResponse().setBody("from second"));
            String firstUrl = first.url("/").toString();
            String secondUrl = second.url("/").toString();
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new RetryAndChangeUrlInterceptor(firstUrl, new String[] {firstUrl, secondUrl}))
                    .build();
            try (Response response = client.newCall(new Request.Builder().url(firstUrl + "api/ping").build()).execute()) {
                assertEquals("from second", response.body().string());
            }
            assertEquals("/api/ping", second.takeRequest().getPath());
        }
    }
}
