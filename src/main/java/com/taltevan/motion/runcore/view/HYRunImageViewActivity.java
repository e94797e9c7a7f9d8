/*
 * Full-screen image preview: gotoActivity passes a uri extra, and onCreate sets the layout, then
 * the status bar, then the PhotoView. Glide fills the PhotoView from the path built by
 * HYRunImageLoadUtil. Tapping the image closes the screen, and onDestroy releases the status bar
 * helper.
 */
package com.taltevan.motion.runcore.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.taltevan.motion.runcore.utils.HYRunImageLoadUtil;
import com.taltevan.runcore.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.gyf.barlibrary.ImmersionBar;

import com.bumptech.glide.Glide;

/**
 * description: 大图预览Activity
 */
public class HYRunImageViewActivity extends AppCompatActivity{

    /**
     * Created lazily by initStatusBar and released in onDestroy.
     */
    protected ImmersionBar immersionBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        initStatusBar(R.id.top_view);
        initView();
    }

    public static void gotoActivity(Context context,String uri){
        Intent intent = new Intent(context,HYRunImageViewActivity.class);
        intent.putExtra("uri",uri);
        // No new-task flag is added, so the context should be an Activity.
        context.startActivity(intent);
    }

    private void initView() {
        String uriData = getUriData();
        // With no uri the view is left empty and no tap handler is set.
        if (TextUtils.isEmpty(uriData)) return;
        PhotoView photoView = findViewById(R.id.photo_view);
        Glide.with(this).load(HYRunImageLoadUtil.generatePath(uriData)).into(photoView);
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private String getUriData(){
        return getIntent().getStringExtra("uri");
    }

    /**
     * 初始化状态栏
     */
    protected void initStatusBar(int topViewId) {
        // initImmersionBar must run first because the chained settings below need the instance.
        if (null == immersionBar) {
            initImmersionBar();
        }
        // Ties the status bar to the top view and sets dark icons on a white bar.
        immersionBar.keyboardEnable(true)
                        .statusBarView(topViewId)
                        .statusBarDarkFont(true, 0.2f)
                        .statusBarColor(R.color.white)
                        .init();
    }

    /**
     * 初始化沉浸式状态栏
     */
    protected void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(immersionBar!=null){
            immersionBar.destroy();
        }
    }
}
