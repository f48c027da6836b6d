/*
 * Static helpers whose only shared state is the two tap timestamps, which every screen shares.
 * Money and rate text is built with Locale.US, so the decimal separator is always a point, and the
 * text parsers fall back to 0.00 or to the input instead of throwing. encrypt and decrypt share
 * one fixed key and return their input unchanged on any failure. The device, view and web helpers
 * call straight into the Android framework with the Context or view they are given.
 */
package com.belnodex.wallet.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnodex.wallet.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Formatting, input checks, the parameter cipher, logout and small device/view helpers.
 */
public class Utils {
    /**
     * AES needs a 16, 24 or 32 byte key. Any other length makes cipher.init fail, and both cipher
     * helpers then return their input.
     */
    private static final byte[] AES_KEY = "BelnodexWalletK1".getBytes(StandardCharsets.UTF_8);
    private static final long CLICK_INTERVAL = 500;
    private static final long DEPOSIT_CLICK_INTERVAL = 1000;
    /**
     * Static, so one debounce window covers taps on every screen. Deposit taps keep their own
     * timestamp and a longer window.
     */
    private static long lastClickTime;
    private static long lastDepositClickTime;

    // 金额与利率格式
    public static String NumTwoFormat(double value) {
        // %.2f rounds to two places with no grouping: 1234.567 gives 1234.57 and 1.5 gives 1.50.
        return String.format(Locale.US, "%.2f", value);
    }

    /** Text that is not a number shows as 0.00. */
    public static String NumTwoFormat(String value) {
        try {
            // A null string also makes parseDouble throw, so null gives 0.00 as well.
            return NumTwoFormat(Double.parseDouble(value));
        } catch (Exception e) {
            return NumTwoFormat(0);
        }
    }

    public static String FormatFloatToStr(double value) {
        return NumTwoFormat(value);
    }

    /** Amounts with thousands separators, e.g. 1,234.50. */
    public static DecimalFormat formatNumber() {
        // Builds a new formatter on each call, so callers never share one. The 0 before the point
        // makes 0.5 show as 0.50.
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
    }

    /** A rate to two decimals; text that is not a number comes back unchanged. */
    public static String formatRate(String rate) {
        try {
            return NumTwoFormat(Double.parseDouble(rate));
        } catch (Exception e) {
            // Unlike NumTwoFormat(String), text that is not a number is shown as given rather than
            // as 0.00.
            return rate;
        }
    }

    /** Shows the first and last four characters of an ID or card number, the rest as '*'. */
    public static String cardNumFormat(String cardNum) {
        // Eight or fewer characters leave nothing between the two kept ends, so they come back
        // unmasked; null comes back null.
        if (cardNum == null || cardNum.length() <= 8) {
            return cardNum;
        }
        StringBuilder sb = new StringBuilder(cardNum.substring(0, 4));
        // Example: a 16-character number keeps 4 + 4 characters with 8 stars between them; 9
        // characters give one star.
        for (int i = 4; i < cardNum.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(cardNum.substring(cardNum.length() - 4)).toString();
    }

    // 输入检查
    public static boolean checkPhone(String phone) {
        // matches needs the whole text to fit: 11 digits in all, the first being 1. Spaces or a
        // country prefix make it fail.
        return phone != null && phone.matches("1\\d{10}");
    }

    public static boolean isMobileNO(String mobile) {
        return checkPhone(mobile);
    }

    public static boolean isEmail(String email) {
        // The domain needs at least one dot-separated part after the first label, so a domain with
        // no dot fails.
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    /** True for a tap that comes a positive time after the previous one, but too closely. */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        // Taps at 1000, 1300 and 1600 ms: the first passes and stores 1000. The second comes 300
        // ms later and is blocked without being stored. The third is 600 ms after 1000 and passes.
        // Blocked taps never move the window, and a clock value not above the stored one always
        // passes.
        if (now > lastClickTime && now - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isDepositFastDoubleClick() {
        // Same rule as isFastDoubleClick, with its own timestamp and a 1000 ms window.
        long now = SystemClock.elapsedRealtime();
        if (now > lastDepositClickTime && now - lastDepositClickTime < DEPOSIT_CLICK_INTERVAL) {
            return true;
        }
        lastDepositClickTime = now;
        return false;
    }

    // 敏感参数加解密 (AES/ECB/PKCS5Padding, Base64)
    public static String encrypt(String s) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            // NO_WRAP keeps the Base64 free of line breaks. A null input throws inside the try and
            // comes back as null.
            return Base64.encodeToString(cipher.doFinal(s.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return s;
        }
    }

    /** Returns the input unchanged when it is not a value encrypt() made. */
    public static String decrypt(String s) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
            // Text that is not valid Base64, or that fails the padding check after decryption,
            // ends in the catch and comes back unchanged.
            return new String(cipher.doFinal(Base64.decode(s, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return s;
        }
    }

    /** 掉线：清除本地登录状态 */
    public static void doWhenOutLine(Context context) {
        // The user name and gesture data stay stored; only the token, the online flag and the real
        // name are reset.
        PreferenceUtil.saveUserToken(context, "");
        PreferenceUtil.setOnlineState(context, false);
        PreferenceUtil.saveRealName(context, "");
    }

    // 设备信息
    public static String getUserSSID(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // No Wi-Fi service, no connection info or no SSID all give "".
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Both version getters turn a missing PackageInfo into "" or 0.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean getCallPermissionStatus(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // The network must be connected, not merely available; with no connectivity service the
        // device counts as offline.
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds instead of truncating: 3 dp at density 1.5 is 4.5, and adding 0.5
        // gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the status bar in pixels, as the activity's window shows it (0 when it shows none). */
    public static int getBarHeight(Context context) {
        Rect frame = new Rect();
        ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The cast needs an Activity, so any other Context throws ClassCastException. Before the
        // window is laid out the frame is empty, so the result is 0.
        return frame.top;
    }

    // 视图
    public static void hideSoftInputForEditText(EditText editText) {
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void setTextBoldStyle(TextView textView, boolean bold) {
        textView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    /** The icon font is not shipped, so its back-arrow glyph is drawn as '‹'. */
    public static void setTextViewFontIcon(Context context, TextView textView, String text) {
        textView.setText(text.replace("\ue6b6", "\u2039"));
    }

    /** Colour of a funds-flow row's state: "1" done, "0" in progress, anything else failed. */
    public static int setStateColor(Context context, String status) {
        int color;
        // TextUtils.equals accepts null, so a null status gets the failed colour.
        if (TextUtils.equals(status, "1")) {
            color = R.color.c1;
        } else if (TextUtils.equals(status, "0")) {
            color = R.color.color_common_blue;
        } else {
            color = R.color.color_common_red;
        }
        return context.getResources().getColor(color);
    }

    /** No drawable (an image not loaded yet) gives null, and Bitmap2Bytes passes it on, so callers can wait for it. */
    public static Bitmap drawable2Bitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
        // each side is at least 1 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** Saves the image the view shows to the gallery under the given name. */
    public static void saveImageViewRes(Context context, ImageView imageView, String fileName) {
        if (imageView.getDrawable() != null) {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    drawable2Bitmap(imageView.getDrawable()), fileName, null);
        }
    }

    // 网页
    public static void showWebView(WebView webView, String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    /** The bank pages are opened by posting their parameters to the page URL. */
    public static void showXiaMenWebView(WebView webView, String url, String param) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // A null param posts an empty body. The bytes are posted exactly as given, so any form
        // encoding must be done by the caller.
        webView.postUrl(url, (param == null ? "" : param).getBytes(StandardCharsets.UTF_8));
    }
}
