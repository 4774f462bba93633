/*
 * Shows one image full screen in a zoomable PhotoView, loaded by Glide from the imageUrl extra,
 * with a button that closes the screen; getLocalBitmap is a static helper that decodes a local
 * file into a Bitmap.
 */
package com.prisarel.system;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.prisarel.patent.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        Button button = findViewById(R.id.return_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageActivity.this.finish();
            }
        });


        String imageUrl = getIntent().getStringExtra("imageUrl");
        PhotoView imageView = findViewById(R.id.imageView);
        /**
         * PhotoView 的使用注意
         */
        //根据图片比例调整边界
       imageView.setAdjustViewBounds(true);
        //允许缩放
         imageView.enable();
        //设置背景
        imageView.setBackgroundResource(R.color.transparent);

        // Glide loads the image off the main thread and ties the request to this activity's
        // lifecycle.
        Glide.with(this).load(imageUrl).into(imageView);
    }




    /**
     * 加载本地图片
     * @param url 本地图片路径
     * @return 图片，文件不存在时为null
     */
    public static Bitmap getLocalBitmap(String url) {
        // The stream is closed in finally even when decoding fails, and a close failure is only
        // logged; decodeStream returns null for data it cannot decode, so null comes back for that
        // as well as for a missing file.
        try {
            FileInputStream fis = new FileInputStream(url);
            try {
                return BitmapFactory.decodeStream(fis);
            } finally {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
