/*
 * Collects an enforcement-exposure report (product name, application number from the launching
 * intent's "an" extra, description, unit, enforcer, location text and place type) with up to six
 * photos, and submits it in two stages. send validates the form and posts the text fields with
 * AsyncHttpClient; the "ruuid" that findValue pulls out of the reply ties the later photo uploads
 * to that report. When photos exist, sendPictures starts a worker thread that shrinks each one,
 * writes it to a scratch album folder and uploads it through the hand-built multipart post. Each
 * outcome goes into threadResults, and a final message 0 to handler reports failures or closes the
 * screen. pictureViewBeans holds the thumbnails with the add-button bean kept last, and
 * showAddButtonViews rebuilds both rows from it after every change. Latitude and longitude arrive
 * asynchronously from the location client started in onCreate.
 */
package com.prisarel.patent;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.prisarel.home.HomeActivity;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.system.ShowImageActivity;
import com.prisarel.system.bean.PictureViewBean;
import com.prisarel.system.util.Net;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * @ClassName: LawExposureActivity
 * @Description: 行政执法曝光功能页面
 */
public class LawExposureActivity extends Activity {

    protected static final String TAG = "LawExposureActivity";
    private String productname;
    /**
     * Filled from the intent in getIntentParams, then overwritten with the edited field text in
     * send.
     */
    private String an;
    /**
     * lat and lon stay null until the location listener fires, and send posts whatever they hold
     * at that moment.
     */
    private String lat;
    private String lon;
    private String locality;
    private String addr;
    private String unit;
    private String enforcer;
    private String description;
    /**
     * Report id taken from the text-post reply; every picture upload sends it so the server can
     * attach the image to that report.
     */
    private String ruuid;
    /**
     * Device identifier from getIMEI; it is an empty string while the phone-state permission is
     * missing and is re-read once the permission is granted.
     */
    private String did;
    private EditText et_productname;
    private EditText et_an;
    private EditText et_desc;
    private EditText et_unit;
    private EditText et_enforcer;
    private EditText et_loaction;
    private ProgressBar pb_loading;
    private TextView tv_localetype;
    private String localetype;
    private LocationClient locationClient;

    private Uri photoUri;
    private int indexOfLook; // 要查看的图片位置
    private final int referenceSize = 150; // 参考大小
    /**
     * createImageView may raise this once on wide screens; showAddButtonViews uses it to split
     * thumbnails between the two rows.
     */
    private int countPerLine = 3; // 每行图片数量
    /**
     * Shared by createImageView and the upload thread, each of which stores its latest MediaStore
     * query here.
     */
    private Cursor actualimagecursor;

    /**
     * Six photos plus the add-button bean let the list reach seven entries; at that size the add
     * button is not placed in either row.
     */
    private final int maxPictures = 6; // 最多图片数量

    private LinearLayout ll_pictures_1;
    private LinearLayout ll_pictures_2;
    /**
     * Thumbnail models in display order, with the add-button bean always at the end because new
     * photos are inserted at size - 1.
     */
    private List<PictureViewBean> pictureViewBeans = new ArrayList<PictureViewBean>();

    String PATH = ServerUrl.of("http://api.exposure-service.example:8080");
    String picUrl = PATH + "/pss-mp/paeepa"; // 上传图片到服务器
    String url = PATH + "/pss-mp/paeera"; // 上传信息到服务器
    ArrayList<String> listfile = new ArrayList<String>();

    /**
     * Entries look like "3-success" or "3-error", where the number is the 1-based upload sequence
     * of the picture.
     */
    private List<String> threadResults = new ArrayList<String>();
    private AsyncHttpResponseHandler responseHandler; // loopj 1.4.4 holds its handler only weakly
    /**
     * Handles the single message 0 sent after the upload thread has finished its loop. For
     * example, the results "2-error" and "4-error" build failFiles "2、4、", which becomes a toast
     * naming pictures 2、4. The screen closes only when every upload succeeded; otherwise it stays
     * open for another attempt.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                pb_loading.setVisibility(View.INVISIBLE);
                boolean isAllSuccess = true;
                String failFiles = "";
                Iterator<String> threadResultIt = threadResults.iterator();
                while (threadResultIt.hasNext()) {
                    String threadResult = threadResultIt.next();
                    if (threadResult.contains("error")) {
                        // Splitting at "-" keeps only the sequence number, and "、" is used as the
                        // list separator.
                        failFiles += threadResult.split("-")[0] + "、";
                        isAllSuccess = false;
                    }
                }
                String info = "";
                if (!isAllSuccess) {
                    // Dropping the last character removes the trailing separator; failFiles is
                    // non-empty here because a failure must have been appended.
                    info = "第"
                            + failFiles.substring(0, failFiles.length() - 1)
                            + "张图片上传失败！";
                } else {
                    info = "上传成功！";
                }
                Toast.makeText(LawExposureActivity.this, info,
                        Toast.LENGTH_LONG).show();
                if (isAllSuccess) {
                    LawExposureActivity.this.finish();
                }
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getIntentParams must run before init because init copies an into its field, and init
        // must create the add-button bean before showAddButtonViews lays out the rows.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_exposure);

        getIntentParams();
        locationClient = new LocationClient(this); // 定位：随曝光上传
        locationClient.registerLocationListener(new BDAbstractLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // The listener may fire several times, and each fix overwrites the previous one.
                lat = bdLocation.getLatitude() + "";
                lon = bdLocation.getLongitude() + "";
            }
        });
        locationClient.start();
        init();
        showAddButtonViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient != null) {
            locationClient.stop();
        }
        if (Build.VERSION.SDK_INT < 14) {
            actualimagecursor.close();
        }
    }

    private void getIntentParams() {
        // The launching intent must carry extras; a missing "an" leaves the field empty, and send
        // then rejects the form.
        an = getIntent().getExtras().getString("an");
        did = getIMEI();
    }

    private void init() {
        pb_loading = findViewById(R.id.progress_bar);
        ll_pictures_1 = findViewById(R.id.ll_lel_pictures_1);
        ll_pictures_2 = findViewById(R.id.ll_lel_pictures_2);
        et_productname = findViewById(R.id.et_le_productname);
        et_an = findViewById(R.id.et_le_an);
        et_desc = findViewById(R.id.et_le_description);
        et_unit = findViewById(R.id.et_le_unit);
        et_enforcer = findViewById(R.id.et_le_enforcer);
        et_loaction = findViewById(R.id.et_le_location);
        tv_localetype = findViewById(R.id.tv_lel_localetype);
        et_an.setText(an);

        // The add-button bean is built from a null uri, so it shows the placeholder drawable and
        // never gets a picture path.
        PictureViewBean addButtonBean = new PictureViewBean();
        addButtonBean.setAdd(true);
        addButtonBean.setImage(createImageView(null));
        pictureViewBeans.add(addButtonBean);
    }

    // *****************************************显示加号按钮*****************************************************
    private void showAddButtonViews() {
        // 清空已有图片后重新添加
        ll_pictures_1.removeAllViews();
        ll_pictures_2.removeAllViews();

        // j is the index of the last entry, the add button. With two photos, size is 3: indexes 0
        // and 1 open the viewer as picture 1 or 2 of 2, and index 2 opens the source dialog. When
        // size exceeds maxPictures, the last entry receives a viewer listener instead, but i <
        // maxPictures keeps it out of both rows.
        for (int i = 0, size = pictureViewBeans.size(), j = size - 1; i < size; i++) {
            final PictureViewBean bean = pictureViewBeans.get(i);
            ImageView image = bean.getImage();

            // num is 1-based for the viewer's display; total counts only photos, excluding the add
            // button.
            final int num = i + 1;
            final int total = size - 1;
            if (i == j && size <= maxPictures) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(
                                LawExposureActivity.this, R.style.MyDialog);
                        dialog.setContentView(R.layout.dialog);
                        Button photograph = (Button) dialog
                                .findViewById(R.id.bt_dialog_photograph);
                        Button selectFromAlbum = (Button) dialog
                                .findViewById(R.id.bt_dialog_selectFromAlbum);
                        Button cancel = (Button) dialog
                                .findViewById(R.id.bt_dialog_cancel);
                        photograph.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getImageFromCamera();
                                dialog.dismiss();
                            }
                        });
                        selectFromAlbum.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembers which bean to remove if the viewer reports a deletion under
                        // request code 100.
                        indexOfLook = num - 1;
                        Intent intent = new Intent(LawExposureActivity.this,
                                ShowImageActivity.class);
                        intent.putExtra("path",
                                bean.getPicPath());
                        intent.putExtra("num", num + "");
                        intent.putExtra("total", total + "");
                        intent.putExtra("isDelete", true);
                        startActivityForResult(intent, 100);
                    }
                });
            }
            if (i < maxPictures) {
                // Indexes below countPerLine go to the first row and the rest to the second; with
                // countPerLine 6 all six photos fit in the first row.
                if (i < countPerLine) {
                    ll_pictures_1.addView(image);
                } else {
                    ll_pictures_2.addView(image);
                }
            }
        }
    }

    // *****************************************从相机获取图片************************************************
    private void getImageFromCamera() {
        // The camera writes into a new MediaStore row whose uri is kept in photoUri, so the 102
        // result reads that uri instead of the returned intent.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String fileName = getPhotoFileName();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            photoUri = getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); // 指定拍摄照片的存储路径
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(intent, 102);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 100 is the image viewer, 101 a single gallery pick, 102 the camera, and
        // 200 a multi-file pick that reports success with result code 201.
        switch (requestCode) {
            case 100: // ShowImageActivity返回结果
                if (resultCode == RESULT_OK
                        && data.getBooleanExtra("isDelete",
                        false)) {
                    // indexOfLook was set when the viewer opened, so it removes the bean that was
                    // being viewed before the rows are rebuilt.
                    pictureViewBeans.remove(indexOfLook);
                    showAddButtonViews();
                }
                break;
            case 101: // 从相册获得图片
                if (resultCode == RESULT_OK && data != null) {
                    String selectedImage = data.getData().toString();
                    if (selectedImage == null
                            || selectedImage.equals("null")
                            || selectedImage.length() <= 0) {
                        Toast.makeText(LawExposureActivity.this,
                                "选取相册图片失败，请重新操作！", Toast.LENGTH_LONG).show();
                    } else {
                        ImageView imageView = createImageView(selectedImage);
                        // createImageView returns null when the file cannot be decoded, and then
                        // nothing is added.
                        if (imageView == null) {
                            Toast.makeText(LawExposureActivity.this, "图片已失效！",
                                    Toast.LENGTH_LONG).show();
                            break;
                        }
                        PictureViewBean bean = new PictureViewBean();
                        bean.setAdd(false);
                        bean.setImage(imageView);
                        bean.setPicPath(selectedImage);
                        // Inserting at size - 1 places the photo just before the add button,
                        // keeping the add button last.
                        int index = pictureViewBeans.size() - 1;
                        pictureViewBeans.add(index, bean);
                        showAddButtonViews();
                    }
                } else {
                    Toast.makeText(LawExposureActivity.this,
                            "选取相册图片失败，请重新操作！", Toast.LENGTH_LONG).show();
                }
                break;
            case 102: // 拍照获取图片
                // The camera result carries no data here; the image is read from photoUri, which
                // getImageFromCamera set before launching the camera.
                if (resultCode == RESULT_OK && photoUri != null) {
                    ImageView imageView = createImageView(photoUri.toString());
                    if (imageView == null) {
                        Toast.makeText(LawExposureActivity.this, "图片已失效！",
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    PictureViewBean bean = new PictureViewBean();
                    bean.setAdd(false);
                    bean.setImage(imageView);
                    bean.setPicPath(photoUri.toString());
                    int index = pictureViewBeans.size() - 1;
                    pictureViewBeans.add(index, bean);
                    showAddButtonViews();
                } else {
                    Toast.makeText(LawExposureActivity.this, "拍照失败，请重新拍照！",
                            Toast.LENGTH_LONG).show();
                }
                break;
            case 200: // 返回多张图片
                if (resultCode == 201 && data != null) {
                    listfile = data.getStringArrayListExtra("files");
                    // Files are validated one at a time: an unreadable one only produces a toast,
                    // and the rest are still added before a single redraw.
                    for (String file : listfile) {
                        if (file != null && !file.equals("null") && file.length() > 0) {
                            ImageView imageView = createImageView(file);
                            if (imageView == null) {
                                Toast.makeText(LawExposureActivity.this, "部分图片已失效！",
                                        Toast.LENGTH_LONG).show();
                                continue;
                            }
                            PictureViewBean bean = new PictureViewBean();
                            bean.setAdd(false);
                            bean.setImage(imageView);
                            bean.setPicPath(file);
                            int index = pictureViewBeans.size() - 1;
                            pictureViewBeans.add(index, bean);
                        }
                    }
                    showAddButtonViews();
                } else {
                    Toast.makeText(LawExposureActivity.this,
                            "选取相册图片失败，请重新操作！", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    // ************************************创建本地图片ImageView**************************************************
    private ImageView createImageView(String uri) {
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Subtracts fixed padding and margins from the screen width. For example, 1080 px gives
        // 1000 available and a raw size of 333, which exceeds 150, so on the first call
        // countPerLine becomes 1000 / 150 = 6 and every cell is 150 px. A 480 px screen gives 400
        // available, 133 px cells and three per row.
        int availableWidth = dm.widthPixels - 40 - 20 * 2;
        int imageSize = (int) Math.floor(availableWidth / 3);
        if (imageSize > referenceSize) {
            if (countPerLine == 3) {
                countPerLine = (int) Math.floor(availableWidth / referenceSize);
            }
            imageSize = referenceSize;
        }
        ImageView imageView = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                imageSize, imageSize);
        // The 20 px right and bottom margins match the 20 * 2 subtracted from the usable width.
        params.setMargins(0, 0, 20, 20);
        imageView.setLayoutParams(params);
        if (uri == null) {
            imageView.setImageResource(R.drawable.add_pictures_bg);
        } else {
            // BitmapFactory.decodeFile needs a file path, so content uris are first resolved
            // through the MediaStore DATA column.
            if (uri.contains("content")) {
                Uri selectedImage = Uri.parse(uri);
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                actualimagecursor = managedQuery(selectedImage,
                        filePathColumn, null, null, null);
                int actual_image_column_index = actualimagecursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                uri = actualimagecursor.getString(actual_image_column_index);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(uri);
            if (bitmap == null) {
                return null;
            }
            // The thumbnail is a 100 px centred square, which FIT_CENTER then stretches to the
            // cell size; the full bitmap is released only when a separate copy was produced.
            Bitmap smallBitmap = centerSquareScaleBitmap(bitmap, 100);
            if (smallBitmap != bitmap) {
                bitmap.recycle();
            }
            if (smallBitmap != null) {
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(smallBitmap);
            } else {
                imageView.setImageResource(R.drawable.add_pictures_bg);
            }
        }
        return imageView;
    }

    /**
     * ================================图片缩放====================================
     * <p>
     * 将图片缩放后截取正中间的正方形部分（边长为-1或超过短边时取短边长度）
     *
     * @return Bitmap
     */
    private Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        // An edgeLength of 0 yields null; -1, or any value larger than the shorter side, is
        // clamped to the shorter side.
        if (null == bitmap || edgeLength == 0) {
            return null;
        }

        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        int shorterEdge = widthOrg <= heightOrg ? widthOrg : heightOrg;
        if (edgeLength == -1 || edgeLength > shorterEdge) {
            edgeLength = shorterEdge;
        }

        // 压缩到一个最小长度是edgeLength的bitmap
        int longerEdge = (edgeLength * Math.max(widthOrg, heightOrg) / Math
                .min(widthOrg, heightOrg));
        // Example: a 400x300 bitmap with edge 100 gives longerEdge = 100 * 400 / 300 = 133, so it
        // is scaled to 133x100 with the short side equal to the edge.
        int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
        int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
        Bitmap scaledBitmap;

        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth,
                    scaledHeight, true);
        } catch (Exception e) {
            return null;
        }

        // 从图中截取正中间的正方形部分。
        int xTopLeft = (scaledWidth - edgeLength) / 2;
        int yTopLeft = (scaledHeight - edgeLength) / 2;

        // Continuing the example, the crop starts at x = (133 - 100) / 2 = 16 and y = 0, keeping
        // the central 100x100 square; failures while scaling or cropping return null.
        try {
            Bitmap result = Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft,
                    edgeLength, edgeLength);
            // createBitmap can hand back the same object, so the scaled copy is recycled only when
            // a new one was made.
            if (result != scaledBitmap) {
                scaledBitmap.recycle();
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The quoted IMG in the pattern is literal text; the result is used only as the MediaStore
     * title of the camera row.
     */
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'IMG'_yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date) + ".jpg";
    }

    // *****************************************发送信息到服务器*****************************************************
    public void send(View v) {
        // Fields are checked in form order, and the first failure shows its toast and stops the
        // send. Product name, application number, description and location are required;
        // description may not exceed 255 characters, and unit and enforcer may be empty but not
        // exceed 100.
        productname = et_productname.getText().toString().trim();
        if (productname == null || productname.length() < 1) {
            Toast.makeText(this, "请输入商品名称！", Toast.LENGTH_LONG).show();
            return;
        }
        an = et_an.getText().toString().trim();
        if (an == null || an.length() < 1) {
            Toast.makeText(this, "请输入专利申请号！", Toast.LENGTH_LONG).show();
            return;
        }
        description = et_desc.getText().toString().trim();
        if (description == null || description.length() < 1) {
            Toast.makeText(this, "请输入描述信息！", Toast.LENGTH_LONG).show();
            return;
        }
        if (description.length() > 255) {
            Toast.makeText(this, "描述内容超过255个字符！", Toast.LENGTH_LONG).show();
            return;
        }
        unit = et_unit.getText().toString().trim();
        if (unit.length() > 100) {
            Toast.makeText(this, "执法单位超过100个字符！", Toast.LENGTH_LONG).show();
            return;
        }
        enforcer = et_enforcer.getText().toString().trim();
        if (enforcer.length() > 100) {
            Toast.makeText(this, "执法人员超过100个字符！", Toast.LENGTH_LONG).show();
            return;
        }
        addr = et_loaction.getText().toString().trim();
        if (addr == null || addr.length() < 1)// 当获取位置为空的时候，点击发送时位置还是为空
        {
            Toast.makeText(this, "获取位置失败，请手动输入！", Toast.LENGTH_LONG).show();
            return;
        }

        if (Net.isNetworkConnected(this)) {
            pb_loading.setVisibility(View.VISIBLE);
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("productname", productname);
            // The text "点击选择" means no place type was picked, so the parameter is left out rather
            // than sent as that text.
            localetype = tv_localetype.getText().toString().trim();
            if (!(localetype).equals("点击选择")) {
                params.put("localetype", localetype);
            }
            params.put("did", did);
            params.put("an", an);
            // These are still null if no location fix has arrived yet.
            params.put("lat", lat);
            params.put("lon", lon);

            params.put("locality", locality);
            params.put("addr", addr);
            params.put("unit", unit);
            params.put("enforcer", enforcer);
            params.put("description", description);

            client.post(url, params, responseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String arg0) {
                    // findValue returns the string "null" when the key or its value is missing, so
                    // both checks catch a reply without a usable id.
                    ruuid = findValue("ruuid", arg0, 0);
                    if (ruuid == null || ruuid.equals("null")) {
                        Toast.makeText(LawExposureActivity.this,
                                "发送失败，请重新发送！", Toast.LENGTH_LONG).show();
                        pb_loading.setVisibility(View.INVISIBLE);
                    } else {
                        // More than one bean means at least one real photo besides the add button;
                        // otherwise the report is complete after the text post.
                        if (pictureViewBeans.size() > 1) {
                            sendPictures();
                        } else {
                            Toast.makeText(LawExposureActivity.this, "发送成功！",
                                    Toast.LENGTH_LONG).show();
                            pb_loading.setVisibility(View.INVISIBLE);
                            LawExposureActivity.this.finish();
                        }
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {
                    pb_loading.setVisibility(View.INVISIBLE);
                    Log.e(TAG, arg0.toString());
                    Toast.makeText(LawExposureActivity.this, "发送失败，请重新发送！",
                            Toast.LENGTH_LONG).show();
                }
            });

        } else {
            Toast.makeText(this, "网络错误，请检查网络配置！", Toast.LENGTH_LONG)
                    .show();
        }
    }

    protected void sendPictures() {
        // Clears earlier results and deletes then recreates the scratch folder, so files from
        // earlier uploads are gone before new ones are written.
        threadResults.clear();
        final String albumPath = Environment.getExternalStorageDirectory().toString() + "/patentAlbum/";
        deleteFile(new File(albumPath));
        File albumFolder = new File(albumPath);
        if (!albumFolder.exists()) {
            albumFolder.mkdirs();
        }

        new Thread(new Runnable() {
            public void run() {
                // i is incremented before use, so sequence numbers and result keys run from 1 in
                // display order; entries without a path are skipped.
                for (int i = 0; i < pictureViewBeans.size(); ) {
                    String picPath = pictureViewBeans.get(i).getPicPath();
                    i++;
                    if (picPath != null && picPath.length() > 0) {
                        if (picPath.contains("content://media")) {
                            Uri selectedImage = Uri.parse(picPath);
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            actualimagecursor = managedQuery(selectedImage,
                                    filePathColumn, null, null, null);
                            int actual_image_column_index = actualimagecursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            picPath = actualimagecursor.getString(actual_image_column_index);
                        }

                        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                        if (bitmap == null) {
                            // An undecodable picture is recorded as a failure under its number,
                            // and the loop moves on to the next one.
                            threadResults.add(i + "-error");
                            continue;
                        }
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();

                        // Caps the longer side at 800 px. For example, 3000x2000 scales by
                        // 800/3000 to about 800x533, 600x900 scales by 800/900 to about 533x800,
                        // and 500x400 keeps a scale of 1.
                        float scale = 1;
                        if (width > height && width > 800) {
                            scale = 800.0f / width;
                        } else if (height >= width && height > 800) {
                            scale = 800.0f / height;
                        }
                        Matrix matrix = new Matrix();
                        matrix.postScale(scale, scale);
                        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        String dateString = sDateFormat.format(new java.util.Date());
                        // Prefixing the sequence number keeps names distinct even when several
                        // pictures are written within the same second.
                        String fileName = i + "_" + dateString + ".jpg";
                        File file = new File(albumPath, fileName);
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            bitmap2.compress(Bitmap.CompressFormat.JPEG, 90, out);
                            out.flush();
                            out.close();
                            Log.i(TAG, "已经保存");
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        bitmap2.recycle();
                        bitmap.recycle();

                        Map<String, String> strMap = new HashMap<String, String>();
                        strMap.put("did", did); // UNIQUE DEVICE IDENTIFICATION
                        strMap.put("ruuid", ruuid); // uuid
                        strMap.put("sequence", i + ""); // PICTURE SEQUENCE
                        // NUMBER (starts
                        // from 1, and ends
                        // with the number
                        // of pictures.
                        if (i == 1) {
                            strMap.put("thumb", "1");
                        }

                        Map<String, File> fileMap = new HashMap<String, File>();
                        fileMap.put("file", file);
                        try {
                            // post returns the literal "error" for any non-200 status, so this
                            // check catches HTTP failures as well as reply bodies that contain the
                            // word.
                            String result = post(picUrl, strMap, fileMap);
                            if (result.contains("error")) {
                                threadResults.add(i + "-error");
                            } else {
                                threadResults.add(i + "-success");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            threadResults.add(i + "-error");
                        }
                    }
                }
                // Sent only after every picture has been processed, so the main-thread handler
                // sees the full result list.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Builds a multipart/form-data body by hand: one part for each text field, then one part for
     * each file, then the closing boundary. A random UUID serves as the boundary, so it is
     * unlikely to occur inside the data.
     */
    private String post(String urlpath, Map<String, String> strParamMap, Map<String, File> fileParamMap) throws IOException {
        String strBoundary = UUID.randomUUID().toString();
        URL url = new URL(urlpath);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10000);
        conn.setDoInput(true);// 允许输入
        conn.setDoOutput(true);// 允许输出
        conn.setUseCaches(false); // Post 请求不能使用缓存
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type",
                "multipart/form-data;boundary=" + strBoundary);

        StringBuilder strSb = new StringBuilder();
        Iterator<?> iterator = strParamMap.entrySet().iterator();
        while (iterator.hasNext()) {
            @SuppressWarnings("unchecked")
            Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();

            // Each text part is the boundary line, a Content-Disposition header, a blank line,
            // then the value followed by CRLF.
            strSb.append("--").append(strBoundary).append("\r\n");
            strSb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
            strSb.append("\r\n");
            strSb.append(entry.getValue());
            strSb.append("\r\n");
        }
        DataOutputStream output = new DataOutputStream(conn.getOutputStream());
        try {
        output.write(strSb.toString().getBytes());

        if (fileParamMap != null) {
            iterator = fileParamMap.entrySet().iterator();
            while (iterator.hasNext()) {
                @SuppressWarnings("unchecked")
                Map.Entry<String, File> entry = (Map.Entry<String, File>) iterator.next();

                // Every file part uses the form name "file" whatever its map key, with the file's
                // own name as the filename.
                String fileDataString = "Content-Disposition: form-data; name=\"file\"; filename=\""
                        + entry.getValue().getName() + "\"\r\n";
                output.write(("--" + strBoundary + "\r\n" + fileDataString
                        + "Content-Type: multipart/form-data; charset=" + "UTF-8" + "\r\n" + "\r\n")
                        .getBytes());

                InputStream input = new FileInputStream(entry.getValue());
                try {
                    byte[] bufferOut = new byte[1024];
                    int bytes = 0;
                    // Copies the file to the request body in 1 KB chunks, and the input is closed
                    // even if a read fails.
                    while ((bytes = input.read(bufferOut)) != -1) {
                        output.write(bufferOut, 0, bytes);
                    }
                } finally {
                    input.close();
                }

                //extra "\r\n" at the end of file data
                output.write("\r\n".getBytes());
            }
        }
        // The boundary followed by "--" marks the end of the multipart body.
        output.write(("--" + strBoundary + "--\r\n").getBytes());
        output.flush();

        // Reading the status code completes the request; each read is limited to 10 seconds by the
        // read timeout.
        int responseCode = conn.getResponseCode();
        String responseResultString = "error";
        Log.e(TAG, "response code:" + responseCode);
        // Only a 200 reply is read, decoded as UTF-8 and returned; any other status returns the
        // literal "error".
        if (responseCode == 200) {
            InputStream input = conn.getInputStream();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int iCount = 0;
            while ((iCount = input.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, iCount);
            }

            input.close();
            byte[] dataBytes = byteArrayOutputStream.toByteArray();
            byteArrayOutputStream.close();

            responseResultString = new String(dataBytes, "UTF-8");

        } else {
            output.close();
            conn.disconnect();
        }
        return responseResultString;
        } finally {
            // The finally block closes the stream and disconnects on every path, including
            // exceptions.
            output.close();
            conn.disconnect();
        }
    }

    private String findValue(String str_key, String str, int num) {
        // Finds the key starting from position num, skips exactly two characters after it, and
        // reads up to the next double quote. For example, in ruuid="7f3" the key is at 0, reading
        // starts at 0 + 5 + 2 = 7, and the next quote is at 10, so the result is 7f3. A missing
        // key, a missing closing quote or an empty value gives the string "null".
        int n_K = str.indexOf(str_key, num);
        if (n_K < 0) {
            return "null";
        }
        int n_A = n_K + str_key.length() + 2;
        int n_B = str.indexOf("\"", n_A);
        if (n_B < 0) {
            return "null";
        }
        String q_result = str.substring(n_A, n_B);
        if (q_result == null || q_result.length() < 1) {
            q_result = "null";
        }
        return q_result;
    }

    public void deleteFile(File file) {
        // Deletes depth-first: a directory's contents go first, so the final delete call removes
        // an empty directory.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    /**
     * Bound from the layout; closes the form without sending anything.
     */
    public void cancel(View v) {
        this.finish();
    }

    // *****************************************行政执法曝光点击“点击选择”按钮调出popupwindow**************************************
    private String[] localeTypeStrs = new String[]{"商场", "超市", "药店", "批发市场", "其他",};
    private MyFilterAdapter filterAdapter;
    private PopupWindow popuWindow;

    /**
     * Bound from the layout to the place-type label; the chosen entry is written into
     * tv_localetype, which send then reads.
     */
    public void onClick(View v) {
        initPopupWindow(v);
    }

    private void initPopupWindow(View v) {
        View contentView = getLayoutInflater().inflate(R.layout.pop_window,
                null);
        ListView filterList = (ListView) contentView
                .findViewById(R.id.lv_filter_list);
        filterAdapter = new MyFilterAdapter();
        filterList.setAdapter(filterAdapter);
        filterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (popuWindow != null) {
                    popuWindow.dismiss();
                }
                tv_localetype.setText(localeTypeStrs[position]);
            }
        });
        // The popup is 30 px wider than the anchor. Setting a background together with outside
        // touch lets a tap outside close it, and focus lets it receive list clicks.
        popuWindow = new PopupWindow(contentView, v.getWidth() + 30,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popuWindow.setFocusable(true);
        popuWindow.setBackgroundDrawable(new ColorDrawable(0));
        popuWindow.setOutsideTouchable(true);
        popuWindow.showAsDropDown(v);
    }

    /**
     * Rows come straight from localeTypeStrs; getItem and getItemId return placeholders because
     * the click listener indexes the array by position.
     */
    public class MyFilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return localeTypeStrs.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Reuses a recycled row when the list offers one and inflates a new one otherwise.
            if (convertView == null) {
                view = View.inflate(LawExposureActivity.this,
                        R.layout.pop_window_item, null);
            } else {
                view = convertView;
            }
            TextView tv_pop_item_name = (TextView) view
                    .findViewById(R.id.tv_popupwindow_item_name);
            tv_pop_item_name.setText(localeTypeStrs[position]);
            return view;
        }
    }


    //获取手机IMEI
    public String getIMEI() {
        // Without the phone-state permission it requests it under code 1001, shows a toast and
        // returns an empty string. With it granted, it uses getImei on API 26 and above and
        // getDeviceId below that, and a SecurityException also yields an empty string.
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    1001);
            Toast.makeText(this, "获取不到设备码，无法使用软件。", Toast.LENGTH_SHORT).show();
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (null != tm) {
            String imei = "";
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    imei = telephonyManager.getImei();
                } else {
                    imei = telephonyManager.getDeviceId();
                }
            } catch (SecurityException e) {
                imei = "";
            }
            return imei;
        }
        return "";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Re-reads the identifier only when the 1001 request was granted, so a report sent after
        // the grant carries it.
        if (requestCode == 1001 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            did = getIMEI();
        }
    }

    public void toHome(View v) {
        // Opens the home screen and finishes this one, so Back does not return to the form.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    public void toBack(View v) {
        finish();
    }
}
