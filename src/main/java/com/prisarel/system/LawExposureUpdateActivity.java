/*
 * Edits an existing enforcement exposure record: the fields and the server picture list arrive in
 * the launching Intent, are shown in the form, and thumbnails are built on a background thread and
 * laid out in two rows ending with an "add" tile. Tapping a picture opens a viewer that can return
 * a delete request; server pictures are then deleted through OkHttp and the XML reply is parsed.
 * Submitting validates the form, posts the text fields with AsyncHttpClient, and then, if any tile
 * path is not a server picture, sendPictures compresses each local image to a JPEG file and
 * uploads it with a hand-built multipart POST. Background threads report back through handler
 * message codes: 101 when thumbnails are ready, 0 when uploads finish, and SUCCESS, FAILURE or
 * EXCEPTION for a delete.
 */
package com.prisarel.system;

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
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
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

import com.prisarel.home.HomeActivity;
import com.welravio.framework.net.ServerUrl;
import com.prisarel.patent.R;
import com.prisarel.system.bean.Picture;
import com.prisarel.system.bean.PictureViewBean;
import com.prisarel.system.util.ImageUtil;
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
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 执法曝光信息修改界面
 */
public class LawExposureUpdateActivity extends Activity {

    private ProgressBar pb_loading;
    private LinearLayout ll_pictures_1, ll_pictures_2;
    private Button bt_location;
    private TextView tv_lat, tv_lon, tv_localetype;
    private EditText et_an, et_description, et_unit, et_enforcer, et_productname, et_location;

    /**
     * Reassigned by every content-URI lookup in loadImage and sendPictures, so it holds only the
     * most recent cursor; onDestroy closes that one below API 14.
     */
    private Cursor actualimagecursor;  //图片信息的游标
    /**
     * Shared output of loadImage, read by createImageView straight after the call. It is written
     * both from the thumbnail thread started in show() and from the UI thread in onActivityResult.
     */
    private Bitmap bitmap;
    private final int referenceSize = 150;  //标准图片尺寸
    /**
     * Number of tiles in the first row. It starts at 3 and createImageView may raise it once, e.g.
     * on a 1080px-wide screen (1080 - 80) / 150 = 6, so all six possible pictures go in row one.
     */
    private int countPerLine = 3;
    private final int maxPictures = 6; //最大可添加的图片数量
    /**
     * Position in pictureViewBeans of the tile last opened in the viewer; it is read back when
     * request 100 returns, because the result arrives later in onActivityResult.
     */
    private int indexOfLook;  //查看图片标记
    /**
     * MediaStore row created before the camera starts; the camera writes into it, and case 102
     * reads this field instead of the result Intent.
     */
    private Uri photoUri;

    /**
     * Filled from the Intent, overwritten with the edited values by update(), and used by
     * autoLocation to restore the original location.
     */
    private String an, description, unit, enforcer, addr, lat, lon;

    private String did; //设备号
    private String ruuid;
    private String productname, localetype;

    /**
     * Pictures already stored on the server. isNetImage uses it to tell server paths from local
     * ones. Server pictures occupy the first indexes of pictureViewBeans in the same order, so one
     * index addresses both lists.
     */
    private List<Picture> pictures;
    /**
     * Tiles in display order. Once show() has run, the add tile is last, and every new picture is
     * inserted at size() - 1 so it stays last.
     */
    private List<PictureViewBean> pictureViewBeans = new ArrayList<PictureViewBean>();
    /**
     * One "n-success" or "n-error" entry per uploaded picture, where n is the 1-based tile
     * position; filled by the upload thread and read by handler case 0.
     */
    private List<String> threadResults = new ArrayList<String>();

    /**
     * isUpdate becomes true once the text update is accepted and is returned to the caller;
     * isAutoLocation records which state the location button is in.
     */
    private boolean isAutoLocation, isUpdate = false;
    private String newaddr, newlat, newlon;

    /**
     * picUrl receives the picture uploads in sendPictures; url receives the text fields in
     * update().
     */
    private String picUrl = ServerUrl.of("http://api.service.example:8080/pss-mp/paeepa");
    private String url = ServerUrl.of("http://api.service.example:8080/pss-mp/paeeru");
    /**
     * Message codes for the delete outcome, chosen apart from 0 (uploads done) and 101 (thumbnails
     * ready), which the same handler also uses.
     */
    private static final int SUCCESS = 8;
    private static final int FAILURE = 9;
    private static final int EXCEPTION = 10;
    protected static final String TAG = "LawExposureUpdateActivity";
    /**
     * Path list returned with request 200; replaced on every such result.
     */
    ArrayList<String> listfile = new ArrayList<String>();

    private PopupWindow popuWindow;
    private MyFilterAdapter filterAdapter;
    private String locality;
    /**
     * Choices of the locale-type dropdown; the adapter rows and the click listener both index this
     * array by list position.
     */
    private String[] localeTypeStrs = {"商场", "超市", "药店", "批发市场", "其他"};
    private AsyncHttpResponseHandler responseHandler; // loopj 1.4.4 holds its handler only weakly

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_law_exposure_update);
        // Views must be bound before show() writes into them, and getIntentParams must fill the
        // fields before show() reads them.
        init();
        getIntentParams();
        show();
    }

    private void init() {
        pb_loading = findViewById(R.id.progress_bar);
        ll_pictures_1 = findViewById(R.id.ll_leul_pictures_1);
        ll_pictures_2 = findViewById(R.id.ll_leul_pictures_2);
        et_an = findViewById(R.id.et_leul_an);
        et_description = findViewById(R.id.et_leul_description);
        et_unit = findViewById(R.id.et_leul_unit);
        et_enforcer = findViewById(R.id.et_leul_enforcer);
        bt_location = findViewById(R.id.btn_leul_location);
        et_location = findViewById(R.id.et_leul_location);
        tv_lat = findViewById(R.id.tv_leul_latitude);
        tv_lon = findViewById(R.id.tv_leul_longitude);
        et_productname = findViewById(R.id.et_le_productname);
        tv_localetype = findViewById(R.id.tv_lel_localetype);
    }

    private void getIntentParams() {
        Intent intent = getIntent();
        // Every extra is read through getExtras(), so the launching Intent has to carry extras.
        pictures = (ArrayList<Picture>) intent.getExtras().getSerializable("pictures");
        ruuid = intent.getExtras().getString("ruuid");
        did = intent.getExtras().getString("did");
        an = intent.getExtras().getString("an");
        lat = intent.getExtras().getString("lat");
        lon = intent.getExtras().getString("lon");
        addr = intent.getExtras().getString("addr");
        unit = intent.getExtras().getString("unit");
        enforcer = intent.getExtras().getString("enforcer");
        description = intent.getExtras().getString("description");
        productname = intent.getExtras().getString("productname");
        localetype = intent.getExtras().getString("localetype");
    }

    private void show() {
        et_an.setText(an);
        et_description.setText(description);
        et_unit.setText(unit);
        et_enforcer.setText(enforcer);
        et_location.setText(addr);
        tv_lat.setText(lat);
        tv_lon.setText(lon);
        et_productname.setText(productname);

        // A null or empty type shows the placeholder text, which update() treats as no selection
        // and leaves out of the request.
        if (localetype != null && localetype.length() >= 1) {
            tv_localetype.setText(localetype);
        } else {
            tv_localetype.setText("点击选择");
        }

        // Thumbnails are built off the UI thread because createImageView may download server
        // images. They are attached to the layout later through message 101. When pictures is
        // null, no tiles are built at all, not even the add tile.
        if (pictures != null) {
            pb_loading.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                public void run() {
                    for (Picture picture : pictures) {
                        PictureViewBean pvb = new PictureViewBean();
                        pvb.setAdd(false);
                        ImageView iv = createImageView(picture.getSmallPath());
                        pvb.setImage(iv);
                        pvb.setPicPath(picture.getPath());
                        pictureViewBeans.add(pvb);
                    }
                    // The add tile is appended last with a null path, so createImageView gives it
                    // the placeholder drawable.
                    PictureViewBean pvb = new PictureViewBean();
                    pvb.setAdd(true);
                    pvb.setImage(createImageView(null));
                    pictureViewBeans.add(pvb);
                    handler.sendEmptyMessage(101);
                }
            }).start();
        }
    }

    /**
     * Rebuilds both rows from pictureViewBeans from scratch, so it is called after every change to
     * that list.
     */
    private void showImageViews() {
        ll_pictures_1.removeAllViews();
        ll_pictures_2.removeAllViews();

        // total excludes the last tile, so the viewer is given the count of picture tiles only.
        final int size = pictureViewBeans.size();
        for (int i = 0; i < size; i++) {
            final PictureViewBean pvb = pictureViewBeans.get(i);
            ImageView iv = pvb.getImage();
            final int num = i + 1;
            final int total = size - 1;

            // The last tile acts as the add button only while size <= 6, which allows up to five
            // pictures plus the add tile. With six pictures the size is 7: index 6 gets a view
            // listener, but the check below never adds it to a row.
            if (i == (size - 1) && size <= maxPictures) { //添加
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(LawExposureUpdateActivity.this, R.style.MyDialog);
                        dialog.setContentView(R.layout.dialog);
                        Button bt_photograph = dialog.findViewById(R.id.bt_dialog_photograph);
                        Button bt_fromAlbum = dialog.findViewById(R.id.bt_dialog_selectFromAlbum);
                        Button bt_cancel = dialog.findViewById(R.id.bt_dialog_cancel);
                        bt_photograph.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getImageFromCamera();
                                dialog.dismiss();
                            }
                        });
                        bt_fromAlbum.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        bt_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            } else { //查看
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Saved because the viewer's answer comes back asynchronously through
                        // onActivityResult with request code 100.
                        indexOfLook = num - 1;
                        Intent intent = new Intent(LawExposureUpdateActivity.this, ShowImageActivity.class);
                        intent.putExtra("path", pvb.getPicPath());
                        intent.putExtra("num", num + "");
                        intent.putExtra("total", total + "");
                        // The viewer may offer deletion only when the record's device id equals
                        // this device's id; getIMEI returns "" when the permission is missing, and
                        // then no match is possible.
                        if (did.equals(getIMEI())) {
                            intent.putExtra("isDelete", true);
                        } else {
                            intent.putExtra("isDelete", false);
                        }
                        startActivityForResult(intent, 100);
                    }
                });
            }
            // Only the first six tiles are shown: indexes below countPerLine go to row one, the
            // rest to row two.
            if (i < maxPictures) {
                if (i < countPerLine) {
                    ll_pictures_1.addView(iv);
                } else {
                    ll_pictures_2.addView(iv);
                }
            }
        }
    }

    /**
     * The result comes back as request 101, where the returned URI is turned into a new tile.
     */
    public void getImageFromAlbum() {// 从相册中取图片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, 101);
    }

    /**
     * 拍照获取图片
     */
    private void getImageFromCamera() {
        // Capture requires mounted external storage. An empty MediaStore row is inserted first and
        // passed as EXTRA_OUTPUT, so the camera stores the full image there and case 102 loads it
        // from photoUri.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {//判断是否已经加载了SD卡
            Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String fileName = getPhotoFileName();//设置图片文件名称
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, fileName);
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            startActivityForResult(getImageByCamera, 102);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 对不同的请求码进行不同的处理
        switch (requestCode) {
            case 100:
                // -1 is RESULT_OK.
                if (resultCode == -1) {
                    if (data.getBooleanExtra("isDelete", false)) {
                        // A server picture gets a delete request and is also dropped from
                        // pictures, which keeps its indexes aligned with pictureViewBeans. A local
                        // picture is only removed from the tile list.
                        if (isNetImage(pictureViewBeans.get(indexOfLook).getPicPath())) {
                            deletePic(indexOfLook);
                            pictures.remove(indexOfLook);
                        }
                        pictureViewBeans.remove(indexOfLook);
                        showImageViews();
                    }
                }
                break;
            case 101:
                if (resultCode == Activity.RESULT_OK && null != data) {
                    String path = data.getData().toString();
                    // Rejects an empty URI string and the literal text "null" before trying to
                    // load the image.
                    if (path != null && !path.equals("null") && path.length() > 0) {
                        ImageView iv = createImageView(path);
                        if (iv == null) {
                            Toast.makeText(this, "图片已失效！", Toast.LENGTH_LONG).show();
                            break;
                        }
                        PictureViewBean pvb = new PictureViewBean();
                        pvb.setAdd(false);
                        pvb.setImage(iv);
                        pvb.setPicPath(path);
                        // Inserting at size() - 1 keeps the add tile in the last slot.
                        pictureViewBeans.add(pictureViewBeans.size() - 1, pvb);
                        showImageViews();
                        break;
                    }
                }
                // Reached whenever the result is not OK, the Intent is missing, or the path is
                // rejected; a successful pick leaves through the break above.
                Toast.makeText(this, "选取相册图片失败，请重新操作！", Toast.LENGTH_LONG).show();
                break;
            case 102:
                // 照相
                if (RESULT_OK == resultCode && null != photoUri) {
                    ImageView iv = createImageView(photoUri.toString());
                    if (iv == null) {
                        Toast.makeText(this, "图片已失效！", Toast.LENGTH_LONG).show();
                        break;
                    }
                    PictureViewBean pvb = new PictureViewBean();
                    pvb.setAdd(false);
                    pvb.setImage(iv);
                    pvb.setPicPath(photoUri.toString());
                    pictureViewBeans.add(pictureViewBeans.size() - 1, pvb);
                    showImageViews();
                    break;
                }
                Toast.makeText(this, "拍照失败，请重新拍照！", Toast.LENGTH_LONG).show();
                break;
            case 200:
                // Request 200 succeeds with result code 201 and a "files" path list. Unreadable
                // paths are skipped with a toast, the rest are inserted before the add tile, and
                // the rows are redrawn once at the end.
                if (resultCode == 201 && null != data) {
                    listfile = data.getStringArrayListExtra("files");
                    for (String part : listfile) {
                        String path = part;
                        if (path != null && !path.equals("null") && path.length() > 0) {
                            ImageView iv = createImageView(path);
                            if (iv == null) {
                                Toast.makeText(this, "部分图片已失效！", Toast.LENGTH_LONG).show();
                                continue;
                            }
                            PictureViewBean pvb = new PictureViewBean();
                            pvb.setAdd(false);
                            pvb.setImage(iv);
                            pvb.setPicPath(path);
                            pictureViewBeans.add(pictureViewBeans.size() - 1, pvb);
                        }
                    }

                    showImageViews();
                    break;
                }
                Toast.makeText(this, "选取相册图片失败，请重新操作！", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * 删除图片
     *
     * @param position 图片编号
     */
    private void deletePic(final int position) {
        // Without a connection nothing is sent. Otherwise the spinner stays up until the handler
        // gets SUCCESS, FAILURE or EXCEPTION.
        if (Net.isNetworkConnected(this)) {
            pb_loading.setVisibility(View.VISIBLE);
            // 调用方随后会移除该图片，需先取出编号
            final String puuid = pictures.get(position).getPuuid();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final OkHttpClient client = new OkHttpClient();
                    FormBody formBody = new FormBody.Builder().add("puuid", puuid).build();

                    Request request = new Request.Builder().url(ServerUrl.of("http://api.service.example:8080/pss-mp/paeepd")).post(formBody).build();

                    Call call = client.newCall(request);

                    // enqueue runs the call on OkHttp's own thread, so both callbacks reach the UI
                    // only through handler messages.
                    call.enqueue(new Callback() { //开启异步线程

                        @Override
                        public void onFailure(Call call, IOException e) {
                            handler.sendEmptyMessage(FAILURE);
                        }

                        public void onResponse(Call call, Response response) throws IOException {
                            String responsestr = response.body().string();
                            // The reply body is XML; parseXMLWithPull turns it into a handler
                            // message.
                            parseXMLWithPull(responsestr);
                        }
                    });

                }
            }).start();
        } else {
            Toast.makeText(LawExposureUpdateActivity.this, "无网络连接！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 解析Xml
     *
     * @param xml
     */
    private void parseXMLWithPull(String xml) {
        // Walks the pull events. A Response start tag posts SUCCESS when its status attribute is
        // "0" and FAILURE otherwise, an error start tag posts FAILURE, and a parse or read failure
        // posts EXCEPTION. Each matching tag sends its own message.
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(new StringReader(xml));
            int eventType = xmlPullParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                    // 开始解析某个节点
                    case XmlPullParser.START_TAG: {
                        if ("Response".equals(nodeName)) {  //解析标签
                            String status = xmlPullParser.getAttributeValue(null, "status");
                            if (status.equals("0")) {
                                handler.sendEmptyMessage(SUCCESS);
                            } else {
                                handler.sendEmptyMessage(FAILURE);
                            }
                        } else if ("error".equals(nodeName)) {
                            handler.sendEmptyMessage(FAILURE);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        break;
                    }
                    case XmlPullParser.TEXT: {
                        break;
                    }
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(EXCEPTION);
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(EXCEPTION);
        }
    }

    /**
     * Exact string comparison against every server picture path; true means the image already
     * exists on the server.
     */
    private boolean isNetImage(String path) {
        for (Picture picture : pictures) {
            if (picture.getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tile edge is 150px unless a third of the screen width minus 80 is smaller. For a 380px
     * screen, (380 - 80) / 3 = 100, so tiles are 100px. It returns null when a given path cannot
     * be decoded, and callers treat that as an expired image.
     */
    private ImageView createImageView(String path) {
        int size = referenceSize;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm); //获取手机屏幕参数
        int count;
        if ((dm.widthPixels - 80) / 3 > referenceSize) { //屏幕宽度除3与150（标准尺寸）进行比较，若150小于这个值
            // The guard lets countPerLine change only while it is still 3, so later calls keep the
            // first computed value.
            if (countPerLine == 3) {
                count = (dm.widthPixels - 80) / referenceSize;
                countPerLine = count;
            }
        } else {
            size = (dm.widthPixels - 80) / 3;
        }

        ImageView iv = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        // Right and bottom margins of 20px separate neighbouring tiles.
        params.setMargins(0, 0, 20, 20);
        iv.setLayoutParams(params);
        if (path == null) {
            iv.setImageResource(R.drawable.add_pictures_bg);
        } else {
            // loadImage leaves its result in the bitmap field instead of returning it.
            loadImage(path);
            if (bitmap == null) {
                return null;
            }
            // Crops to a 100px centre square; the ImageView then fits that square into the tile
            // size.
            bitmap = centerSquareScaleBitmap(bitmap, 100);  //缩为100px
            if (bitmap != null) {
                iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                iv.setImageBitmap(bitmap);
            } else {
                iv.setImageResource(R.drawable.add_pictures_bg);
            }
        }
        return iv;
    }

    private void loadImage(String path) {
        // Any path containing "http" is fetched over the network; anything else is treated as a
        // content URI or a file path.
        if (path.contains("http")) {  //网络图片
            try {
                URL url = new URL(ServerUrl.of(path));
                HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();  //打开网络连接
                try {
                    // A non-200 reply clears bitmap, so createImageView returns null.
                    if (httpConn.getResponseCode() == 200) {
                        InputStream is = httpConn.getInputStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(is);
                        } finally {
                            is.close();
                        }
                    } else {
                        bitmap = null;
                    }
                } finally {
                    httpConn.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                bitmap = null;
            }
        } else {
            // Content URIs are resolved through the MediaStore DATA column to a file path before
            // decoding.
            if (path.contains("content")) {
                // 由内容地址查出本地图片路径
                String[] proj = {MediaStore.Images.Media.DATA};
                actualimagecursor = managedQuery(Uri.parse(path), proj, null, null, null);
                int index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                actualimagecursor.moveToFirst();
                path = actualimagecursor.getString(index);
            }

            // 解压缩
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Two-pass decode: the first pass reads only the bounds, from which
            // ImageUtil.computeSampleSize picks a sample size using the 256 * 1024 limit passed
            // here, and the second pass decodes at that size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = ImageUtil.computeSampleSize(options, -1, 256 * 1024);
            options.inJustDecodeBounds = false;
            try {
                Bitmap bm = BitmapFactory.decodeFile(path, options);
                bitmap = bm;
            } catch (OutOfMemoryError e) {
                // Ignore any possible Java OOM exception
                bitmap = null;
            }
        }
    }

    // 图片裁剪
    private Bitmap centerSquareScaleBitmap(Bitmap bitmap, int edgeLength) {
        // Returns null for a null bitmap or a zero edge, and also when either Bitmap call throws.
        if (null == bitmap || edgeLength == 0) {
            return null;
        }

        int widthOrg = bitmap.getWidth();
        int heightOrg = bitmap.getHeight();
        int shorterEdge = Math.min(widthOrg, heightOrg);
        // 边长为-1或大于短边时取短边
        if (edgeLength == -1 || edgeLength > shorterEdge) {
            edgeLength = shorterEdge;
        }

        // 压缩到一个最小长度是edgeLength的bitmap
        int longerEdge = edgeLength * Math.max(widthOrg, heightOrg) / Math.min(widthOrg, heightOrg);
        int scaledWidth = widthOrg > heightOrg ? longerEdge : edgeLength;
        int scaledHeight = widthOrg > heightOrg ? edgeLength : longerEdge;
        Bitmap scaledBitmap;

        try {
            scaledBitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true);
        } catch (Exception e) {
            return null;
        }

        // 从图中截取正中间的正方形部分。
        int xTopLeft = (scaledWidth - edgeLength) / 2;
        int yTopLeft = (scaledHeight - edgeLength) / 2;

        try {
            return Bitmap.createBitmap(scaledBitmap, xTopLeft, yTopLeft, edgeLength, edgeLength);
        } catch (Exception e) {
            return null;
        }
    }

    // 使用系统当前日期加以调整作为照片的名称
    private String getPhotoFileName() {
        // The quoted IMG is emitted literally, followed by the date and time and ".jpg"; the
        // result is used only as the MediaStore TITLE of the camera row.
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 提交修改
     *
     * @param view
     */
    public void update(View view) {
        // Fields are checked in order, and the first failure shows its toast and stops. Product
        // name, application number, description and address are required; the description may hold
        // at most 255 characters, and unit and enforcer at most 100 each.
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

        description = et_description.getText().toString().trim();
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

        addr = et_location.getText().toString().trim();
        if (addr == null || addr.length() < 1) {
            Toast.makeText(this, "获取位置失败，请手动输入！", Toast.LENGTH_LONG).show();
            return;
        }

        // Latitude and longitude are taken as displayed and are not validated.
        lat = tv_lat.getText().toString().trim();
        lon = tv_lon.getText().toString().trim();

        if (Net.isNetworkConnected(this)) {
            pb_loading.setVisibility(View.VISIBLE);
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            params.put("productname", productname);
            // The placeholder text means no type was picked, so the parameter is left out.
            localetype = tv_localetype.getText().toString();
            if (!localetype.equals("点击选择"))
                params.put("localetype", localetype);
            params.put("ruuid", ruuid);
            params.put("did", did);
            params.put("an", an);
            params.put("lat", lat);
            params.put("lon", lon);
            // locality is sent only when it holds a non-empty value.
            if (locality != null && locality.length() > 0)
                params.put("locality", locality);
            params.put("addr", addr);
            params.put("unit", unit);
            params.put("enforcer", enforcer);
            params.put("description", description);

            // The handler is kept in a field while the request is in flight. Any reply containing
            // "error" counts as a failed update.
            asyncHttpClient.post(url, params, responseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String error) {
                    if (!error.contains("error")) {
                        boolean hasNewPic = false;
                        // Any tile whose path is not one of the server paths counts as a new
                        // picture that must be uploaded.
                        for (PictureViewBean pvb : pictureViewBeans) {
                            if (!isNetImage(pvb.getPicPath())) {
                                hasNewPic = true;
                            }
                        }
                        if (hasNewPic) {
                            sendPictures();
                            isUpdate = true;
                        } else {
                            Toast.makeText(LawExposureUpdateActivity.this, "发送成功！", Toast.LENGTH_LONG).show();
                            isUpdate = true;
                            pb_loading.setVisibility(View.INVISIBLE);
                            // The caller receives isUpdate = true in the result before this screen
                            // closes.
                            setResult(Activity.RESULT_OK, new Intent().putExtra("isUpdate", isUpdate));
                            finish();
                        }
                    } else {
                        Toast.makeText(LawExposureUpdateActivity.this, "发送失败，请重新发送！", Toast.LENGTH_LONG).show();
                        pb_loading.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailure(Throwable arg0, String arg1) {//请求失败
                    pb_loading.setVisibility(View.INVISIBLE);
                    Toast.makeText(LawExposureUpdateActivity.this, "发送失败，请重新发送！", Toast.LENGTH_LONG).show();
                }

            });
        } else {
            Toast.makeText(this, "网络错误，请检查网络配置！", Toast.LENGTH_LONG).show();
        }

    }

    protected void sendPictures() {
        // The patentAlbum folder on external storage is emptied and recreated before the worker
        // thread writes the compressed copies into it.
        final String strImgPath = Environment.getExternalStorageDirectory()
                .toString() + "/patentAlbum/";//sd路径
        deleteFile(new File(strImgPath));//清空压缩文件夹
        File file = new File(strImgPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        new Thread(new Runnable() {
            public void run() {
                // Cleared at the start of each run so that handler case 0 sees only this run's
                // results.
                threadResults.clear();
                for (int i = 0; i < pictureViewBeans.size(); i++) {
                    String path = pictureViewBeans.get(i).getPicPath();
                    // Server pictures are not sent again.
                    if (isNetImage(path)) {  //即网络图片不需要发送
                        continue;
                    }
                    // num is the 1-based tile position, so the failure toast names pictures as the
                    // user sees them.
                    int num = i + 1;
                    if (path != null && path.length() > 0) {
                        if (path.contains("content://media")) { // content://media/external/images/media/38350开头
                            Uri myUri = Uri.parse(path);
                            String[] proj = {MediaStore.Images.Media.DATA};
                            actualimagecursor = managedQuery(myUri, proj, null, null, null);
                            int index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            path = actualimagecursor.getString(index);
                        }
                        // 压缩
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        options.inSampleSize = ImageUtil.computeSampleSize(options, -1, 256 * 1024);
                        options.inJustDecodeBounds = false;
                        Bitmap resizeBitmap;
                        try {
                            resizeBitmap = BitmapFactory.decodeFile(path, options);
                        } catch (OutOfMemoryError e) {
                            // A decode that runs out of memory or yields null is recorded as an
                            // error for this picture, and the loop moves on.
                            threadResults.add(num + "-error");
                            continue;
                        }
                        if (resizeBitmap == null) {
                            threadResults.add(num + "-error");
                            continue;
                        }
                        // 进一步压缩
                        Bitmap bitmap = resizeBitmap;
                        // The longer side is scaled down to at most 800px. For 3000x2000 the rate
                        // is 800 / 3000 ≈ 0.267, giving about 800x533; images already within 800px
                        // keep rate 1.
                        float maxsize = 800; //压缩像素大小
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        float scaleRate = 1;

                        if (width > height && width > maxsize) {
                            scaleRate = maxsize / (float) width;
                        } else if (height >= width && height > maxsize) {
                            scaleRate = maxsize / (float) height;
                        }
                        Matrix matrix = new Matrix();
                        matrix.postScale(scaleRate, scaleRate);
                        resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

                        SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
                        String date = TIME_FORMAT.format(new java.util.Date());
                        // The file name is the tile position plus a yyyyMMddHHmmss timestamp, e.g.
                        // 2_ followed by fourteen digits and .jpg.
                        String paramfile = num + "_" + date + ".jpg";
                        File photofile = new File(strImgPath, paramfile);

                        try {
                            FileOutputStream fileOutputStream = new FileOutputStream(photofile);
                            // Written as JPEG at quality 90; the scaled bitmap is recycled once
                            // the file is written.
                            resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        resizeBitmap.recycle();

                        // Each upload carries did and ruuid as text parts and the JPEG as the file
                        // part.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("did", did);
                        params.put("ruuid", ruuid);
                        Map<String, File> files = new HashMap<String, File>();
                        files.put("file", photofile);

                        try {
                            String error = post(picUrl, params, files);
                            // A reply containing "error", including the "error" that post returns
                            // for a non-200 status, marks the picture as failed.
                            if (error.contains("error")) {
                                threadResults.add(num + "-error");
                            } else {
                                threadResults.add(num + "-success");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            threadResults.add(num + "-error");
                        }
                    }
                }
                // Sent once after every tile has been processed, so case 0 sees the complete
                // result list.
                handler.sendEmptyMessage(0);
            }
        }).start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread and
     * may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    pb_loading.setVisibility(View.INVISIBLE);
                    String single = "";
                    String mutiple = "";
                    boolean isSuccess = true;
                    // Collects the numbers of failed pictures. For "2-error" and "4-error",
                    // mutiple becomes "2、4、", and the trailing separator is cut off to give
                    // 第2、4张图片上传失败！.
                    for (String result : threadResults) {
                        if (result.contains("error")) {
                            isSuccess = false;
                            single = result.split("-")[0] + "、";
                            mutiple += single;
                        }
                    }
                    if (isSuccess) {
                        mutiple = "更新成功！";
                    } else {
                        mutiple = "第" + mutiple.substring(0, mutiple.length() - 1) + "张图片上传失败！";
                    }
                    Toast.makeText(LawExposureUpdateActivity.this, mutiple, Toast.LENGTH_LONG).show();
                    // The screen closes with the result only when every upload succeeded; after a
                    // failure it stays open for another try.
                    if (isSuccess) {
                        Intent intent = new Intent();
                        intent.putExtra("isUpdate", isUpdate);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                    break;
                // Thumbnails built in show() are attached here on the UI thread.
                case 101:
                    pb_loading.setVisibility(View.INVISIBLE);
                    showImageViews();
                    break;
                case SUCCESS:
                    pb_loading.setVisibility(View.INVISIBLE);
                    Toast.makeText(LawExposureUpdateActivity.this, "删除图片成功!", Toast.LENGTH_LONG).show();
                    break;
                case FAILURE:
                    pb_loading.setVisibility(View.INVISIBLE);
                    Toast.makeText(LawExposureUpdateActivity.this, "删除图片失败!", Toast.LENGTH_LONG).show();
                    break;
                case EXCEPTION:
                    pb_loading.setVisibility(View.INVISIBLE);
                    Toast.makeText(LawExposureUpdateActivity.this, "删除图片失败!", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @param postUrl  请求地址
     * @param params   发送字段
     * @param formFile 上传文件
     * @return 服务器返回内容，失败时为"error"
     */
    private String post(String postUrl, Map<String, String> params, Map<String, File> formFile) throws IOException {
        // A random UUID boundary separates the parts; each text field becomes its own form-data
        // part.
        String boundary = UUID.randomUUID().toString();
        String endline = "--" + boundary + "\r\n";
        URL url = new URL(postUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setReadTimeout(10 * 1000); // 读取超时
        conn.setDoInput(true);// 允许输入
        conn.setDoOutput(true);// 允许输出
        conn.setUseCaches(false); // 不允许使用缓存
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        conn.setRequestProperty("Charsert", "UTF-8");
        conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + boundary);

        //发送字段
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append("--");
            sb.append(boundary);
            sb.append("\r\n");
            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n");
            sb.append("\r\n");
            sb.append(entry.getValue());
            sb.append("\r\n");
        }
        // Opening the output stream starts the request, so the text parts go out before any file
        // bytes.
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        dos.write(sb.toString().getBytes());

        //发送文件
        if (formFile != null) {
            /**
             * 当文件不为空，把文件包装并且上传
             */
            for (Map.Entry<String, File> entry : formFile.entrySet()) {
                // Every file part is named "file", whatever its map key, and uses the file's own
                // name as filename.
                String contenttype = "Content-Disposition: "
                        + "form-data; name=\"file\"; filename=\""
                        + entry.getValue().getName() + "\"\r\n";
                sb = new StringBuilder();
                sb.append(endline);
                sb.append(contenttype);
                sb.append("Content-Type: multipart/form-data; charset="
                        + "UTF-8" + "\r\n");
                sb.append("\r\n");
                dos.write(sb.toString().getBytes());
                // The file is copied in 1024-byte chunks, and each part ends with CRLF before the
                // next boundary.
                InputStream in = new FileInputStream(entry.getValue());
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = in.read(buffer)) != -1) {
                    dos.write(buffer, 0, len);
                }
                in.close();
                dos.write("\r\n".getBytes());
            }
        }
        // The closing boundary ends the multipart body.
        dos.write(("--" + boundary + "--\r\n").getBytes());//数据结束标志

        dos.flush();
        // On status 200 the whole reply is read and decoded as UTF-8; any other status returns
        // "error".
        if (conn.getResponseCode() == 200) {
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int len = 0;
            byte[] bytes = new byte[1024];
            while ((len = is.read(bytes)) != -1) {
                bos.write(bytes, 0, len);
            }
            is.close();
            byte[] data = bos.toByteArray();
            bos.close();
            return new String(data, "UTF-8");
        } else {
            dos.close();
            conn.disconnect();
        }
        return "error";
    }

    /**
     * 清空SD上的压缩图片
     */
    public void deleteFile(File file) {
        // Deletes recursively: for a directory, every child is removed first and then the
        // directory itself.
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    public void cancel(View view) {
        finish();
    }

    public void autoLocation(View view) {
        // Toggles the button. The second press restores the address and coordinates that arrived
        // in the Intent; the first press only disables the button and shows the locating text.
        if (isAutoLocation) {
            isAutoLocation = false;
            bt_location.setText("重新定位");
            et_location.setText(addr);
            tv_lat.setText(lat);
            tv_lon.setText(lon);
        } else {
            isAutoLocation = true;
            bt_location.setClickable(false);
            bt_location.setText("定位中...");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the most recent lookup cursor, but only below API 14.
        if (Build.VERSION.SDK_INT < 14) {
            actualimagecursor.close();
        }
    }

    /**
     * Opens the locale-type dropdown anchored under the tapped view.
     */
    public void onClick(View v) {
        initPopupWindow(v);
    }

    private void initPopupWindow(View v) {
        //1、加载布局成View
        View contentView = getLayoutInflater().inflate(R.layout.pop_window, null);
        //2、初始化View的组件
        ListView lv_filter_list = contentView.findViewById(R.id.lv_filter_list);
        // A new adapter and popup are created on every tap, and the popup field always refers to
        // the latest one, which the item listener dismisses.
        filterAdapter = new MyFilterAdapter();
        lv_filter_list.setAdapter(filterAdapter);

        //listview添加监听
        lv_filter_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                //说明切换了条目
                //判断popuWindow是否被初始化了
                if (popuWindow != null) {
                    //消失
                    popuWindow.dismiss();
                }
                //2、切换之后：popuWindow条目的名称 修改
                tv_localetype.setText(localeTypeStrs[position]);
            }
        });
        //3、设置PopupWindow的窗体大小
        popuWindow = new PopupWindow(contentView, v.getWidth() + 30,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //4、设置PopupWindow的重点事件（焦点事件）
        popuWindow.setFocusable(true);
        //5、设置PopWindow的背景颜色
        popuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //6、设置点击外侧，可以消失
        popuWindow.setOutsideTouchable(true);
        //7、设置显示的位置，相对于VIEW，出现在其正下方
        popuWindow.showAsDropDown(v);
    }

    //1.创建Adapter对象 继承BaseAdapter
    public class MyFilterAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Row count follows the option array. getItem and getItemId are not used, because the
            // click listener indexes localeTypeStrs by position directly.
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
            //复用convertView
            View view;
            // Recycled row views are reused, and only their text is rewritten.
            if (convertView == null) {
                view = View.inflate(LawExposureUpdateActivity.this, R.layout.pop_window_item, null);
            } else {
                view = convertView;
            }
            //赋值
            TextView tv = view.findViewById(R.id.tv_popupwindow_item_name);
            tv.setText(localeTypeStrs[position]);
            return view;
        }
    }

    /**
     * Returns the IMEI on API 26 and above, the device id below that, then ANDROID_ID, and finally
     * "". Without READ_PHONE_STATE it requests the permission and returns "" at once, so the
     * caller's device comparison fails.
     */
    public String getIMEI() {
        String device = null;

        //实例化TelephonyManager对象
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        //getDeviceId()方法返回设备的唯一标识。比如，GSM网络的IMEI编号，CDMA网络的MEID编码

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE}, 1001);
            Toast.makeText(this, "获取不到设备码，无法使用软件。", Toast.LENGTH_SHORT).show();
            return "";
        }
        if (telephonyManager != null) {
            try {
                if (Build.VERSION.SDK_INT >= 26) {
                    device = telephonyManager.getImei();
                } else {
                    device = telephonyManager.getDeviceId();
                }
            } catch (SecurityException e) {
                device = null;
            }
            if (device != null && device != "") {
                return device;
            }

            //若为空,则采用ANDROID_ID
            device = android.provider.Settings.System.getString(getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            if (device != null && !device.equals("")) {
                return device;
            }
        } else {
            device = android.provider.Settings.System.getString(getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

            if (device != null && !device.equals("")) {
                return device;
            }
        }

        return "";
    }

    /**
     * 返回首页
     */
    public void toHome(View view) {
        // HomeActivity is opened and this screen finishes without setting a result.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);

        finish();
    }

    public void toBack(View view) {
        // Closes without a result, so the caller does not receive isUpdate.
        finish();
    }

}
