/*
 * Shows a door-access QR code for the chosen area, rebuilt on a countdown, plus buttons that open
 * web pages through WebAppInterface. Token, city, area, enterprise, access ids and the unread
 * count come from the TOKEN_STR preferences. onResume picks the visible views and starts a
 * LoadBatchQRCode task, which builds the code text and its hash off the UI thread, resets the
 * shared seconds counter and creates the timer once; onPostExecute draws the bitmap. The timer
 * counts down on the UI thread and starts the next load at zero, onPause and onDestroy cancel
 * pending loads, and "notify" broadcasts raise the badge count.
 */
package com.welvoria.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welvoria.R;
import com.welvoria.activity.WebAppInterface;
import com.welvoria.model.QRCode;
import com.welvoria.util.LogUtil;
import com.welvoria.util.Md5util;
import com.welvoria.view.BadgeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 门禁模块
 */
public class FragmentAccess extends Fragment {

    private ImageView qrcode_view;
    /**
     * Login token read once in onCreateView and appended to every page URL opened from this
     * screen.
     */
    private String token;
    private RelativeLayout change_city;
    private RelativeLayout password_access;
    private TextView desc;
    private TextView selected_area;
    private TextView duration_tips;
    private Button btn_refresh;
    private Button btn_check;
    private RelativeLayout head;
    private RelativeLayout qrCode;
    /**
     * Screen height minus twice the header height; the QR container gets half of it.
     */
    private int height;
    private RelativeLayout msg;
    /**
     * Selection ids reloaded from preferences on each onResume and placed into the page URLs.
     */
    private String cityid;
    private String areaid;
    private String accessIds;
    /**
     * Side of the square QR image in pixels, 90% of the container height; the bitmap is encoded at
     * exactly this size.
     */
    private int qrcodeWidth;
    private int qrcodeHeight;
    private TextView visitor;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Current code-building task; null after onPause or onDestroy, which also keeps the timer from
     * starting new loads.
     */
    private LoadBatchQRCode loadBatchQRCode;
    private String entId;
    /**
     * Unread badge drawn on the msg layout; its count is mirrored as text in the "first"
     * preference.
     */
    private BadgeView badge;
    /**
     * Each "notify" broadcast received while registered raises the badge count by one.
     */
    private BroadcastReceiver notifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            setIcon();
        }
    };
    /**
     * Adds one to the badge, shows it top-right and stores the new count as text under "first" so
     * onResume can restore it; e.g. a count of 2 becomes 3 and "3" is written.
     */
    private void setIcon() {
        int first = badge.increment(1);
        badge.setBadgeMargin(0, 0);
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge.show();
        SharedPreferences sharedata = getActivity().getSharedPreferences("TOKEN_STR", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedata.edit();
        edit.putString("first", first + "");
        edit.commit();

    }
    @Override
    public void onDestroyView() {
        // Undoes the registration made in onStart.
        getActivity().unregisterReceiver(notifyReceiver);
        super.onDestroyView();
    }
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();

        // Only the plain "notify" action is matched.
        filter.addAction("notify");

        getActivity().registerReceiver(notifyReceiver, filter);
    }

    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE).cacheInMemory(true)
            .cacheOnDisk(true).build();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    @SuppressLint({"SetJavaScriptEnabled", "InflateParams"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_1, null);
        change_city = (RelativeLayout) view.findViewById(R.id.change_city);
        password_access = (RelativeLayout) view.findViewById(R.id.password_access);
        msg = (RelativeLayout) view.findViewById(R.id.msg);
        desc = (TextView) view.findViewById(R.id.text_desc);
        visitor = (TextView) view.findViewById(R.id.visitor);
        selected_area = (TextView) view.findViewById(R.id.selected_area);
        qrcode_view = (ImageView) view.findViewById(R.id.qrcode);
        btn_refresh = (Button) view.findViewById(R.id.btn_refresh);
        btn_check = (Button) view.findViewById(R.id.btn_check);
        duration_tips = (TextView) view.findViewById(R.id.duration_tips);
        qrCode = (RelativeLayout) view.findViewById(R.id.qrcode_layout);
        head = (RelativeLayout) view.findViewById(R.id.head);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenHeight = dm.heightPixels;
        // Worked example: a 1920 px screen with a 120 px header gives 1920 - 240 = 1680, a QR
        // container of 840 px and a QR side of (int)(840 * 0.9) = 756 px.
        height = mScreenHeight - head.getLayoutParams().height * 2;

        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) qrCode.getLayoutParams();
        linearParams.height = height / 2;
        qrCode.setLayoutParams(linearParams);

        // height / 2 is integer division done before the 0.9 factor, so an odd height such as 1681
        // still gives 840 * 0.9 = 756.
        qrcodeWidth = (int) (height / 2 * 0.9);
        qrcodeHeight = qrcodeWidth;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(qrcodeWidth, qrcodeWidth);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 控制上一层间距
        layoutParams.setMargins(0, 10, 0, 0);
        qrcode_view.setScaleType(ImageView.ScaleType.FIT_XY);
        qrcode_view.setLayoutParams(layoutParams);
        // An empty token means no login: the user is told to log in and logout is called, yet the
        // view is still built and returned.
        token = getActivity().getSharedPreferences("TOKEN_STR", Context.MODE_PRIVATE).getString("token", "");
        if (TextUtils.isEmpty(token)) {
            Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_LONG).show();
            WebAppInterface waif = new WebAppInterface(getActivity());
            waif.logout();
        }
        // The badge must exist before onResume, which sets or hides it.
        badge = new BadgeView(getActivity(), msg);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The click handlers below disable their view to block repeated taps; each resume makes
        // them clickable again.
        change_city.setClickable(true);
        password_access.setClickable(true);
        msg.setClickable(true);
        SharedPreferences sharedata = getActivity().getSharedPreferences("TOKEN_STR", Context.MODE_PRIVATE);

        cityid = sharedata.getString("current_cityid", "");
        String cityName = sharedata.getString("current_cityname", "");
        areaid = sharedata.getString("current_areaid", "");
        String areaName = sharedata.getString("current_areaname", "");

        entId = sharedata.getString("current_entId", "");
        String entName = sharedata.getString("current_entName", "");

        accessIds = sharedata.getString("access_ids", "");
        String first = sharedata.getString("first", "");
        // "first" holds the unread count as text; an empty, blank or "0" value hides the badge and
        // resets its text to "0".
        if(!("0".equals(first)) && !(first.trim().length()==0)) {
            badge.setText(first);
            badge.setBadgeMargin(0, 0);
            badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
            badge.show();
        } else {

            badge.hide();
            badge.setText("0");
        }
        // Opens the area selection page for the current city, passing the token.
        change_city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                change_city.setClickable(false);

                WebAppInterface waif = new WebAppInterface(getActivity());
                waif.open("https://www.doorhub.example/mobile/home/sel-area.action?isAppCallWeb=1&curCityId=" + cityid
                        + "&token=" + token, "0");
            }
        });

        msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the unread count before opening the notice list for the current area.
                msg.setClickable(false);

                cleanNotify(msg);

                WebAppInterface waif = new WebAppInterface(getActivity());
                waif.open("https://www.doorhub.example/mobile/home/annunciate/my-annunciate-list.action?isAppCallWeb=1&curAreaId="
                        + areaid + "&token=" + token, "0");
            }
        });

        // Unlike the other handlers, this one leaves its button clickable after a tap.
        btn_check.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebAppInterface waif = new WebAppInterface(getActivity());
                waif.open("https://www.doorhub.example/mobile/home/check/check-zoneArea-info.action?isAppCallWeb=1&house.areaId="
                        + areaid + "&token=" + token, "0");
            }
        });

        password_access.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                password_access.setClickable(false);

                WebAppInterface waif = new WebAppInterface(getActivity());
                waif.open("https://www.doorhub.example/mobile/home/open-door-psw.action?isAppCallWeb=1&curAreaId=" + areaid
                        + "&token=" + token, "0");
            }
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Refresh needs both a token and an area; otherwise the tap does nothing.
                if (TextUtils.isEmpty(token)) {
                    return;
                }

                if (TextUtils.isEmpty(areaid)) {
                    return;
                }

                duration_tips.setText("更新二维码中...");

                // An unfinished earlier load is cancelled first so only one task produces the
                // displayed code.
                if (null != loadBatchQRCode && loadBatchQRCode.getStatus() != AsyncTask.Status.FINISHED) {
                    loadBatchQRCode.cancel(true);
                    loadBatchQRCode = null;
                }
                loadBatchQRCode = new LoadBatchQRCode();
                loadBatchQRCode.execute();
            }
        });

        // QR views show and a load starts only when token, area id and access ids are all present;
        // otherwise the description and check button take their place.
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(areaid) && !TextUtils.isEmpty(accessIds)) {
            btn_check.setVisibility(View.GONE);
            desc.setVisibility(View.GONE);
            btn_refresh.setVisibility(View.VISIBLE);
            qrcode_view.setVisibility(View.VISIBLE);
            duration_tips.setVisibility(View.VISIBLE);
            visitor.setVisibility(View.VISIBLE);
            msg.setVisibility(View.VISIBLE);

            if (null != loadBatchQRCode && loadBatchQRCode.getStatus() != AsyncTask.Status.FINISHED) {
                loadBatchQRCode.cancel(true);
                loadBatchQRCode = null;
            }
            loadBatchQRCode = new LoadBatchQRCode();
            loadBatchQRCode.execute();
        } else {
            btn_check.setVisibility(View.VISIBLE);
            desc.setVisibility(View.VISIBLE);
            visitor.setVisibility(View.GONE);
            msg.setVisibility(View.GONE);
            btn_refresh.setVisibility(View.GONE);
            qrcode_view.setVisibility(View.GONE);
            duration_tips.setVisibility(View.GONE);
        }

        // While no area is chosen, the city selection page opens on every resume.
        if(areaid == null || areaid.trim().length()==0) {
            chooseAreaId();
        }

        // An enterprise id other than empty or "0" puts the enterprise name in the label,
        // otherwise the area name; each needs its city data too, and the label is left unchanged
        // when anything is missing.
        if(!TextUtils.isEmpty(entId) && !"0".equals(entId)) {
            if(!TextUtils.isEmpty(cityid) && !TextUtils.isEmpty(cityName)&& !TextUtils.isEmpty(entName)) {
                selected_area.setText(entName);
            }
        } else {
            if(!TextUtils.isEmpty(cityid) && !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(areaid) && !TextUtils.isEmpty(areaName)) {
                selected_area.setText(areaName);
            }
        }
    }

    /**
     * Hides the badge and stores an empty "first" value, which onResume treats as no unread items.
     */
    private void cleanNotify(View view) {
        badge.hide();
        badge.setText("0");
        SharedPreferences sharedata = getActivity().getSharedPreferences("TOKEN_STR", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedata.edit();
        edit.putString("first", "");
        edit.commit();

    }

    /**
     * Starts the area choice by opening the city selection page with the token.
     */
    private void chooseAreaId() {
        WebAppInterface waif = new WebAppInterface(getActivity());
        waif.open("https://www.doorhub.example/mobile/home/sel-city.action?token=" + token + "&isAppCallWeb=1", "0");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending load and stops the timer; a cancelled Timer accepts no further
        // tasks.
        if (null != loadBatchQRCode) {
            loadBatchQRCode.cancel(true);
            loadBatchQRCode = null;
        }
        if (null != timer) {
            timer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulling the task also stops automatic reloads, since the timer reloads only when a task
        // exists; onResume creates a new one.
        if (null != loadBatchQRCode) {
            loadBatchQRCode.cancel(true);
            loadBatchQRCode = null;
        }
    }

    /**
     * Builds the QR code text in the background and renders it on the UI thread.
     */
    private class LoadBatchQRCode extends AsyncTask<String, Void, QRCode> {
        // taken where the task is made, on the UI thread: the fragment may be detached before it runs
        private final Context context = getActivity().getApplicationContext();

        @Override
        protected QRCode doInBackground(String... params) {

            SharedPreferences sharedata = context.getSharedPreferences("TOKEN_STR", Context.MODE_PRIVATE);

            String loginId = sharedata.getString("loginId", "");

            String accessIds = sharedata.getString("access_ids", "");

            String active_time = sharedata.getString("active_time", "");

            String timeout = sharedata.getString("timeout", "");

            // Countdown length in seconds before the next automatic reload.
            String duration_seconds = "60";

            QRCode qrcode = new QRCode();
            // Unix time in seconds, shifted by the stored date and timeout when both are
            // non-blank; e.g. now 1000 with date 30 and timeout 60 gives 1090. Both must parse as
            // longs, or Long.valueOf throws NumberFormatException.
            long current_time = new Date().getTime()/1000;
            String date = sharedata.getString("date","");
            if( date != null && date.trim().length() > 0 && timeout != null && timeout.trim().length() > 0) {
                current_time = current_time + Long.valueOf(date) + Long.valueOf(timeout);
            }

            // Code text is time|loginId|accessIds, then &qcode= and the uppercase MD5 of the same
            // triple with a fixed suffix appended; e.g. 1090, u1 and 3,4 give "1090|u1|3,4&qcode="
            // followed by that hash.
            String code = current_time + "|" + loginId + "|" + accessIds + "&qcode="
                    + Md5util.GetMD5Code(current_time + "|" + loginId + "|" + accessIds + "QRCODE_SALT_PLACEHOLDER").toUpperCase();
            qrcode.setCode(code);

            qrcode.setDurationSeconds(Integer.parseInt(duration_seconds));

            // Resets the shared countdown that the timer task reads on the UI thread.
            seconds.set(qrcode.getDurationSeconds());

            // Only the first load creates the timer, which then ticks every second from now until
            // onDestroy cancels it.
            if (null == timer) {
                timer = new Timer();
                timer.schedule(task, 0, 1000);
            }

            return qrcode;
        }

        @Override
        protected void onCancelled() {

        }

        /**
         * Runs instead of onPostExecute when cancel was requested, so a cancelled load never
         * replaces the shown image.
         */
        @Override
        protected void onCancelled(QRCode result) {
            LogUtil.e("Batch cancel", "here string");
        }

        @Override
        protected void onPostExecute(QRCode result) {
            Log.i("time===", new Date().getTime() + "");
            // A null bitmap from createQRImage clears the image view.
            Bitmap bitmap = createQRImage(result.getCode());
            Log.i("time===", new Date().getTime() + "");

            qrcode_view.setImageBitmap(bitmap);
            super.onPostExecute(result);
        }

    }

    // set by the background load, counted down on the UI thread
    private final AtomicInteger seconds = new AtomicInteger();
    /**
     * Created lazily by the first load and shared by all later loads.
     */
    private Timer timer;

    /**
     * Runs on the timer thread once per second; ticks while the fragment has no activity are
     * skipped.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (FragmentAccess.this.getActivity() == null) {
                return;
            }
            FragmentAccess.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // With seconds at 60 the text shows 60 and the counter drops to 59; the
                    // display reads 1 as the counter reaches 0.
                    if (seconds.get() > 0) {
                        duration_tips.setText((seconds.decrementAndGet() + 1) + "秒后更新");
                    } else {
                        // At zero a reload starts only while resumed, and only if the last task
                        // was neither nulled by onPause nor cancelled.
                        if (!isResumed()) {
                            return;
                        }

                        if (null != loadBatchQRCode && !loadBatchQRCode.isCancelled()) {
                            duration_tips.setText("更新二维码中...");
                            // The new task sets seconds back to 60 when its background step runs.
                            loadBatchQRCode = new LoadBatchQRCode();
                            loadBatchQRCode.execute();
                        }
                    }
                }
            });
        }
    };

    /**
     * Renders text into a square black-and-white QR bitmap of qrcodeWidth by qrcodeHeight pixels,
     * or returns null for empty text or an encoding failure.
     */
    private Bitmap createQRImage(String url) {
        try {
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // Quiet zone of one module around the symbol.
            hints.put(EncodeHintType.MARGIN, "1");

            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, qrcodeWidth, qrcodeHeight, hints);
            int width = qrcodeWidth;
            int height = qrcodeHeight;

            // 二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];

            // Row-major fill: pixel (x, y) lands at y * width + x, e.g. (10, 2) at 2 * 756 + 10 =
            // 1522 for a 756 px code; set modules become opaque black, the rest opaque white.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            // Stride equals width because each row in pixels holds exactly width entries.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            LogUtil.e("width", matrix.getWidth() + "");
            LogUtil.e("height", matrix.getHeight() + "");
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }
}
