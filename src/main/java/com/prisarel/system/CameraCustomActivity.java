/*
 * Opens the device camera into a landscape preview and saves each shot as a JPEG on external
 * storage. The SurfaceHolder callback runs the camera's life: surfaceCreated opens it and binds
 * the preview, surfaceChanged sets the JPEG format and starts the preview, and surfaceDestroyed
 * stops and releases it. The capture button and the camera and search keys call takePic. Its
 * picture callback restarts the preview and hands the bytes to SavePictureTask, which writes the
 * file on a worker thread and reports back through the handler.
 */
package com.prisarel.system;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.prisarel.patent.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

public class CameraCustomActivity extends Activity {

    private Camera camera;//相机类
    private SurfaceHolder surfaceHolder;//SurfaceHolder接口是抽象出来的一个接口，用作显示媒体的接口
    private SurfaceView surfaceView;//viewfinder预览界面
    private ImageButton btnSave;// 保存按钮

    private static final String TAG = "CameraActivity";
    private static final int SAVE_IMG_SUCCESS = 1;
    private static final int SAVE_IMG_FAILED = 2;
    private File picture;


    /**
     * Created while the activity is constructed on the main thread, so it is bound to the main
     * looper and its toasts run there even though the messages come from the background save.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SAVE_IMG_SUCCESS:
                    Toast.makeText(CameraCustomActivity.this, "图片保存成功", Toast.LENGTH_SHORT).show();
                    break;
                case SAVE_IMG_FAILED:
                    Toast.makeText(CameraCustomActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    //相机参数的初始化设置
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //固定横屏显示
        setRequestedOrientation(0);
        //去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_camera_custom);
        setupViews();
    }


    /**
     * 创建View
     */
    private void setupViews() {
        surfaceView = this.findViewById(R.id.camera_preview);
        surfaceHolder = surfaceView.getHolder();//获取SurfaceHolder对象
        surfaceHolder.addCallback(surfaceCallback);//添加Callback
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);//设置Surface类型

        btnSave = this.findViewById(R.id.button_capture);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                takePic();
            }
        });
    }


    /**
     * 处理键盘事件，使用此方法后，单击Camera,Search键能保存图片
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the camera and search keys are consumed, returning true; every other key goes to
        // the default handling, so back and volume keys keep working.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_SEARCH:
                takePic();
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * 保存图片
     */
    private void takePic() {
        // Relies on the camera opened in surfaceCreated; the field is null before the surface
        // exists, after it is destroyed, and when binding the preview failed.
        camera.takePicture(null, null, pictureCallback);//调用takePicture()方法拍照
    }
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Log.i(TAG, "surfaceCallback====");
            camera = Camera.open();//"打开"相机

            try {
                //通过SurfaceView显示取景画面
                camera.setPreviewDisplay(holder);//SurfaceView为可视窗口

            } catch (IOException e) {
                // Releasing and clearing the field on failure makes surfaceChanged and
                // surfaceDestroyed return early instead of using a camera with no preview display.
                Log.e(TAG, "setPreviewDisplay failed", e);
                camera.release();
                camera = null;
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Log.i(TAG, "====surfaceChanged");
            if (camera == null) {
                return;
            }
            // Changes to the parameters take effect only once passed back through setParameters,
            // and startPreview comes last so the preview runs with the JPEG format already set.
            Camera.Parameters params = camera.getParameters();
            params.setPictureFormat(PixelFormat.JPEG);//设置相机照片的格式
            camera.setDisplayOrientation(0);//设置相机预览的角度
            camera.setParameters(params);//添加到camera对象
            camera.startPreview();//将拍照画面显示到SurfaceView
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.i(TAG, "====surfaceDestroyed");
            if (camera == null) {
                return;
            }
            camera.stopPreview();//停止预览并释放camera
            camera.release();
            camera = null;
        }
    };

    //拍照时的方法回调
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            new SavePictureTask().execute(data);//AsyncTask,Android提供的轻量级的异步类。可以直接继承AsyncTask，在类中实现异步操作，并提供接口反馈当前异步执行的程度（可以通过接口实现UI进度更新等回调），最后反馈执行的结果给UI主线程。
            // The camera stops its preview after taking a picture, so it is restarted here for the
            // next shot while the save runs in the background; this camera is the callback's
            // argument, not the field.
            camera.startPreview();//完成，继续预览
        }
    };

    class SavePictureTask extends AsyncTask<byte[], String, String> {
        //异步消息处理线程
        @Override
        protected String doInBackground(final byte[]... params) {

            // Pictures are grouped in one folder per day, named by the yyyyMMdd date, under
            // zhifaquzheng on external storage.
            String dateFolderPath = DateFormat.format("yyyyMMdd", new Date()).toString();

            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/zhifaquzheng/" + dateFolderPath + "/";
            File storageDir = new File(dirPath);
            if (!storageDir.exists()) {
                storageDir.mkdirs();
            }
            //照片的命名，目标文件夹下，以当前时间数字串为名称
            String fname = DateFormat.format("yyyyMMddkkmmss", new Date()).toString();
            // kk is the 1 to 24 hour field and the name stops at seconds, so two shots in the same
            // second get the same path and the later write replaces the earlier file.
            fname += ".jpg";
            Log.i(TAG, "fname=" + fname + "; dir=" + Environment.getExternalStorageDirectory());
            picture = new File(dirPath, fname);
            try {
                //在指定路径创建图片文件
                FileOutputStream fos = new FileOutputStream(picture.getPath());//文件输出流
                // The finally block closes the stream even if the write throws; any exception from
                // opening, writing or closing skips the success message and sends the failure one
                // instead.
                try {
                    fos.write(params[0]);//写入sd卡中
                } finally {
                    fos.close();
                }
                handler.sendEmptyMessage(SAVE_IMG_SUCCESS);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(SAVE_IMG_FAILED);
            }
            return null;
        }


    }

    /**
     * Closes this screen; the View parameter gives it the signature of a layout onClick handler.
     */
    public void back(View view) {
        finish();
    }

}
