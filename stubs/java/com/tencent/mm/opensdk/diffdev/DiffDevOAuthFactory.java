/*
 * Stand-in for the WeChat SDK's QR code sign-in, whose service can't be reached here. It takes the
 * place of the SDK's DiffDevOAuthFactory (the build leaves the SDK's class out); the SDK's
 * IDiffDevOAuth, OAuthListener and OAuthErrCode stay. auth() asks the replacement server
 * (stubs/server/ApiServer.java, at the setting wx.api.url) for a QR sign-in session, hands the
 * listeners a QR code image (PNG) of the session id, then asks the server every second until a
 * phone has confirmed the session: onQrcodeScanned, then onAuthFinish(WechatAuth_Err_OK, code)
 * with the code the server gave. A session not confirmed within five minutes ends with
 * WechatAuth_Err_Timeout, an unreachable server with WechatAuth_Err_NetworkErr. Listeners are
 * called on the main thread; stopAuth ends the asking without a call.
 */
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DiffDevOAuthFactory {
    private static final IDiffDevOAuth OAUTH = new QrCodeOAuth();

    public static IDiffDevOAuth getDiffDevOAuth() {
        return OAUTH;
    }

    private static final class QrCodeOAuth implements IDiffDevOAuth {
        private static final String WX_API = "https://api.weixin.qq.com";
        private static final int ASK_EVERY_MILLIS = 1000, ASKS = 300, QR_SIZE = 240;

        private final List<OAuthListener> listeners = new CopyOnWriteArrayList<>();
        private volatile Thread asking;

        @Override
        public boolean auth(String appId, String scope, String nonce, String timestamp, String signature,
                            OAuthListener listener) {
            stopAuth();
            addListener(listener);
            String query = "appid=" + encode(appId) + "&scope=" + encode(scope) + "&noncestr=" + encode(nonce)
                    + "&timestamp=" + encode(timestamp) + "&signature=" + encode(signature);
            Thread thread = new Thread(() -> ask(query));
            asking = thread;
            thread.start();
            return true;
        }

        private void ask(String query) {
            Thread self = Thread.currentThread();
            try {
                String uuid = get("/connect/qrconnect?" + query).get("uuid").getAsString();
                byte[] png = qrCode(uuid);
                onMain(self, false, () -> {
                    for (OAuthListener listener : listeners) listener.onAuthGotQrcode(uuid + ".png", png);
                });
                for (int i = 0; i < ASKS && asking == self; i++) {
                    Thread.sleep(ASK_EVERY_MILLIS);
                    JsonObject state = get("/connect/qrstate?uuid=" + encode(uuid));
                    if ("confirmed".equals(state.get("state").getAsString())) {
                        String code = state.get("code").getAsString();
                        onMain(self, true, () -> {
                            for (OAuthListener listener : listeners) {
                                listener.onQrcodeScanned();
                                listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, code);
                            }
                        });
                        return;
                    }
                }
                finish(self, OAuthErrCode.WechatAuth_Err_Timeout);
            } catch (InterruptedException stopped) {
                // stopAuth
            } catch (IOException | RuntimeException | WriterException e) {
                finish(self, OAuthErrCode.WechatAuth_Err_NetworkErr);
            }
        }

        private void finish(Thread self, OAuthErrCode error) {
            onMain(self, true, () -> {
                for (OAuthListener listener : listeners) listener.onAuthFinish(error, null);
            });
        }

        /** Runs the call on the main thread unless the asking thread was stopped or replaced since. */
        private void onMain(Thread self, boolean last, Runnable call) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (asking != self) return;
                if (last) asking = null;
                call.run();
            });
        }

        private static JsonObject get(String path) throws IOException {
            URL url = new URL(System.getProperty("wx.api.url", WX_API) + path);
            try (Reader in = new InputStreamReader(url.openStream(), "UTF-8")) {
                JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                if (json.has("errcode") && json.get("errcode").getAsInt() != 0) {
                    throw new IOException(json.get("errmsg").getAsString());
                }
                return json;
            }
        }

        private static byte[] qrCode(String content) throws WriterException {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            int[] pixels = new int[QR_SIZE * QR_SIZE];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = matrix.get(i % QR_SIZE, i / QR_SIZE) ? Color.BLACK : Color.WHITE;
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, png);
            return png.toByteArray();
        }

        private static String encode(String value) {
            try {
                return URLEncoder.encode(value == null ? "" : value, "UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean stopAuth() {
            Thread thread = asking;
            asking = null;
            if (thread != null) thread.interrupt();
            return true;
        }

        @Override
        public void addListener(OAuthListener listener) {
            if (listener != null && !listeners.contains(listener)) listeners.add(listener);
        }

        @Override
        public void removeListener(OAuthListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void removeAllListeners() {
            listeners.clear();
        }

        @Override
        public void detach() {
            stopAuth();
            removeAllListeners();
        }
    }
}
