package com.brilalio.app;

import android.os.Bundle;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.getcapacitor.BridgeActivity;

import java.util.Locale;

public class MainActivity extends BridgeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adjuntar un WindowInsetsListener al contenedor del WebView para exponer
        // las áreas seguras al contenido web.
        // Retornamos `insets` sin consumir, dejando que el bridge también procese.
        View webViewParent = (View) getBridge().getWebView().getParent();
        ViewCompat.setOnApplyWindowInsetsListener(webViewParent, (v, insets) -> {
            applySafeAreaInsets(insets);
            return insets; // pass through — no consumir
        });

        // También aplicar los insets iniciales si ya están disponibles al hacer launch
        WindowInsetsCompat initialInsets = ViewCompat.getRootWindowInsets(webViewParent);
        if (initialInsets != null) {
            applySafeAreaInsets(initialInsets);
        }
    }

    // Convierte los insets de barras del sistema y recorte de pantalla a dp
    // y los publica como variables CSS --safe-area-inset-*.
    private void applySafeAreaInsets(WindowInsetsCompat insets) {
        // Combined mask: each side is the larger of the system bar and cutout insets.
        Insets safeArea = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout());
        float density = getResources().getDisplayMetrics().density;
        // Truncates toward zero, so fractional dp are dropped: 63 px at density 2.625 is exactly
        // 24 dp, but 64 px also gives 24.
        int topDp = (int) (safeArea.top / density);
        int rightDp = (int) (safeArea.right / density);
        int bottomDp = (int) (safeArea.bottom / density);
        int leftDp = (int) (safeArea.left / density);

        // Locale.US keeps the digits ASCII so the CSS values parse whatever the device locale; the
        // try/catch keeps a script error from reaching the console.
        final String js = String.format(Locale.US,
            "try {document.documentElement.style.setProperty('--safe-area-inset-top','%dpx');document.documentElement.style.setProperty('--safe-area-inset-right','%dpx');document.documentElement.style.setProperty('--safe-area-inset-bottom','%dpx');document.documentElement.style.setProperty('--safe-area-inset-left','%dpx');} catch(e) {}",
            topDp, rightDp, bottomDp, leftDp
        );

        // Queued on the WebView's thread instead of running inside the inset dispatch.
        getBridge().getWebView().post(() ->
            getBridge().getWebView().evaluateJavascript(js, null)
        );
    }
}
