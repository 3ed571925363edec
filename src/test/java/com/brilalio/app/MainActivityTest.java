/*
 * Robolectric tests for MainActivity: each test uses launch() to build the activity and get its
 * WebView, then checks either the first URL it loads or the CSS inset variables it sets through
 * evaluated JavaScript once window insets reach its parent view.
 */
package com.brilalio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.ShadowServiceWorkerController.class)
public class MainActivityTest {

    // With the package set in launch(), stands in for the device's WebView.
    @Implements(ServiceWorkerController.class)
    public static class ShadowServiceWorkerController {
        @Implementation
        protected static ServiceWorkerController getInstance() {
            // Each call returns a new stub whose settings getter yields null and whose client
            // setter ignores its argument.
            return new ServiceWorkerController() {
                public ServiceWorkerWebSettings getServiceWorkerWebSettings() { return null; }
                public void setServiceWorkerClient(ServiceWorkerClient client) {}
            };
        }
    }

    private WebView launch() {
        PackageInfo webView = new PackageInfo();
        webView.packageName = "com.google.android.webview";
        webView.versionName = "120";
        // Set before the activity is built, since setup() runs create, start and resume at once.
        ShadowWebView.setCurrentWebViewPackage(webView);
        return Robolectric.buildActivity(MainActivity.class).setup().get().getBridge().getWebView();
    }

    @Test
    public void loadsBundledWebApp() {
        // Only the most recent load is checked, so this holds only if nothing else loads after the
        // start URL.
        assertEquals("https://localhost", shadowOf(launch()).getLastLoadedUrl());
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void publishesLargerOfSystemBarsAndCutoutInDp() {
        WebView webView = launch();
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 63, 0, 0))
            .setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(110, 40, 0, 0))
            .build();
        // Insets go to the WebView's parent and must come back unchanged, meaning the handler does
        // not consume them.
        assertEquals(insets, ViewCompat.dispatchApplyWindowInsets((View) webView.getParent(), insets));
        // Runs tasks queued on the main looper so any evaluation posted by the insets handler has
        // happened before the script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // At density 2.625, 63 px is 24 dp and 110 px is 41.9 dp, truncated.
        for (String side : new String[] {"top','24", "right','0", "bottom','0", "left','41"}) {
            // Each side takes the larger inset: top is max(63, 40) = 63 px. Passing js as the
            // message prints the whole script on failure.
            assertTrue(js, js.contains("'--safe-area-inset-" + side + "px'"));
        }
    }
}
