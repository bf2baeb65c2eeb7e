/*
 * Shows the splash screen. onCreate builds a rounded-corner background bitmap, reads whether the
 * page is only being viewed, and routes online-config updates into applyOnlineConfig. On each
 * resume a Timer fades the mask image in alpha steps of 0.05 posted to the UI thread. Once the
 * alpha reaches zero, the timer cancels itself and posts scheduleNavigation to the handler.
 * Guarded by navigationScheduled, scheduleNavigation refreshes online config and posts one 500 ms
 * delayed call that opens MainActivity and finishes this screen, while onPause cancels the running
 * timer.
 */
package com.veltadex.mentor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.veltadex.mentor.R;
import com.veltadex.mentor.activity.MainActivity;
import com.veltadex.mentor.core.config.OnlineConfigManager;
import com.veltadex.mentor.core.manager.ActivityStackManager;
import com.veltadex.mentor.util.DisplayUtil;
import com.veltadex.mentor.util.Logger;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.testin.agent.TestinAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * APP 启动页类
 * 显示启动页
 */
public class StartActivity extends Activity {

    RelativeLayout startLayout;
    Handler handler; // 启动延时监听句柄
    boolean navigationScheduled; // 是否已安排跳转
    /**
     * Filled from the "view_start_page" intent extra; when true, scheduleNavigation skips its
     * first-start branch.
     */
    boolean viewStartPage; // 是否要查看启动页面
    ImageView maskImage;// 遮罩图
    
    private final int initialDelay = 100;
    private ImageView backImage;
    int retryCount;
    private Timer fadeTimer; // 当前遮罩淡出定时器


    @Override
    protected void onCreate(Bundle icicle) {
    	Logger.debug(this," onCreate ");
        super.onCreate(icicle);
        ActivityStackManager.getInstance().addActivity(this);
        TestinAgent.init(this);

        setContentView(R.layout.activity_start);
        retryCount = 0;
        // 初始化UI控件
        // 初始化启动页面
        startLayout = (RelativeLayout) findViewById(R.id.relativelayout_start);
        navigationScheduled = false;

        // 初始化遮罩图像
        maskImage = (ImageView)findViewById(R.id.mask_image);
        backImage = (ImageView)findViewById(R.id.back_image);
        
        // 绘制圆角背景图
        Bitmap mModifyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.start_page_back);
        // The corner radius and the fixed 360x640 dp output size are converted to pixels, and the
        // result bitmap is always built at that size whatever the source size is.
        float radius = DisplayUtil.dpToPx(this, 3.0F);
        int targetWidth = DisplayUtil.dpToPx(this, 360.0F);
        int targetHeight = DisplayUtil.dpToPx(this, 640.0F);
        int width = mModifyBitmap.getWidth();
        int height = mModifyBitmap.getHeight();
        float minSize = radius * 2.0F;
        Bitmap sourceBitmap;
        // Only a source smaller than twice the radius on either side is redrawn; e.g. with a 6 px
        // radius minSize is 12, so a 10x8 image is scaled by 12/10 = 1.2 from its larger side onto
        // a targetWidth by targetHeight canvas.
        if (!(width < minSize) && !(height < minSize)) {
            sourceBitmap = mModifyBitmap;
        } else {
            // 图片过小时先缩放
            sourceBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
            float scale = minSize / (width <= height ? height : width);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            new Canvas(sourceBitmap).drawBitmap(mModifyBitmap, matrix, new Paint());
        }
        Bitmap mResultBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mResultBitmap);
        Rect rect = new Rect(0, 0, targetWidth, targetHeight);
        RectF rectF = new RectF(rect);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        // Clearing to fully transparent keeps the corners outside the rounded rectangle empty.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        // With SRC_IN the next draw keeps source pixels only where the rounded rectangle was
        // painted, which gives the rounded corners; the rectangle's own color is replaced by the
        // source.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect is used as source and destination, so the source is copied at its own
        // pixel scale and any part beyond targetWidth by targetHeight is cropped.
        canvas.drawBitmap(sourceBitmap, rect, rect, paint);
        backImage.setImageBitmap(mResultBitmap);

        // 是否仅查看启动页
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, viewStartPage keeps its default of false.
        if (bundle != null) {
            // 变量设置
            viewStartPage = bundle.getBoolean("view_start_page", false);
        }

        // Created on the UI thread in onCreate, so runnables the timer thread posts to it run on
        // the UI thread.
        handler = new Handler();

        MobclickAgent.updateOnlineConfig(StartActivity.this);
        MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

            @Override
            public void onDataReceived(JSONObject data) {
                // 更新参数
                applyOnlineConfig(data);
            }
        });
    }

    /**
     * 遮罩图未完全透明时继续淡出
     */
    private void fadeOutMask() {
        // Runs on the timer thread; the alpha change itself is posted to the view so it happens on
        // the UI thread.
        if (maskImage.getAlpha() != 0.0F) {
            maskImage.post(new Runnable() {

                @Override
                public void run() {
                    // Clamping at zero lets the exact comparison with 0 in the timer task become
                    // true; from alpha 1.0 about 20 steps of 0.05 are needed.
                    maskImage.setAlpha(Math.max(0.0F, maskImage.getAlpha() - 0.05F));
                }
            });
        }
    }

    /**
     * 根据是否首次启动安排跳转
     */
    private void scheduleNavigation() {
        // Both branches check and set navigationScheduled, so only one delayed start is posted.
        if (!navigationScheduled && PreferenceStore.getInstance().getBoolean("isfirststart", false) && !viewStartPage) {
            OnlineConfigManager.update(this);
            MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

                @Override
                public void onDataReceived(JSONObject data) {
                    applyOnlineConfig(data);
                }
            });
            // MainActivity opens 500 ms after the mask has become fully transparent.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startMainActivity();
                }
            }, 500L);
            navigationScheduled = true;
        } else if (!navigationScheduled) {
            PreferenceStore.getInstance();
            PreferenceStore.sync();
            OnlineConfigManager.update(this);
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    startMainActivity();
                }
            }, 500L);
            navigationScheduled = true;
        }
    }

    /**
     * 进入主界面并关闭启动页
     */
    private void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));
        // The transition is set right after startActivity so it applies to this switch.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        finish();
    }

    /**
     * 当活动可见时调用
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 启动遮罩淡出定时器
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Each onResume creates a new Timer. The Timer is cancelled once the mask is fully
        // transparent or when the activity pauses.
        Timer timer = new Timer();
        // Kept in a field so onPause can cancel it.
        fadeTimer = timer;
        // The first tick comes after initialDelay (100 ms) and then every 20 ms, so at 0.05 per
        // tick a fully opaque mask clears in roughly 100 + 20 × 20 = 500 ms.
        timer.schedule(new TimerTask() {
            // The task's own reference to the timer that scheduled it, set through setTimer before
            // scheduling, so the task can stop itself even after fadeTimer is replaced or cleared.
            private Timer timer;

            public TimerTask setTimer(Timer timer) {
                this.timer = timer;
                return this;
            }

            @Override
            public void run() {
                if (maskImage.getAlpha() != 0.0F) {
                    fadeOutMask();
                } else {
                    timer.cancel();
                    retryCount = 0;
                    // scheduleNavigation is posted to run on the UI thread rather than on the
                    // timer thread.
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            scheduleNavigation();
                        }
                    });
                }
            }
        }.setTimer(timer), initialDelay, 20);
    }

    /**
     * 停止遮罩淡出定时器
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops further fade ticks; the mask keeps its current alpha, and the next
        // onResume starts a new timer from that value.
        if (fadeTimer != null) {
            fadeTimer.cancel();
            fadeTimer = null;
        }
    }

    /**
     * 应用友盟的在线参数
     *
     * @param jsonValue
     */
    public static void applyOnlineConfig(JSONObject jsonValue) {
        OnlineConfigManager.apply(jsonValue);
    }

    /**
     * 当活动退出的时候
     */
    @Override
    public void finish() {
        // viewStartPage is reset each time this activity finishes, including the finish called
        // from startMainActivity.
        super.finish();
        // 初始化变量
        viewStartPage = false;
    }

}
