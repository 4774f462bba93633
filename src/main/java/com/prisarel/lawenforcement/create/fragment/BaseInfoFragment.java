/*
 * Shows and saves the basic details of a law-enforcement record stored in Realm. When the view is
 * built, it either loads an existing record by the id in its arguments and fills the form, or
 * starts a new record. A new record takes its type, title and number from the arguments, uses the
 * current time, and starts a location lookup if permissions are held. The record type decides
 * whether the title and number rows show and what labels they carry. A location client fills the
 * address and collects nearby POIs, which the location button offers in a popup. Saving writes the
 * record in an async Realm transaction and posts EventBus events, which this fragment also
 * receives to pick up a newly created id.
 */
package com.prisarel.lawenforcement.create.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welravio.framework.android.view.Fragment;
import com.welravio.framework.base.UiUtils;
import com.welravio.framework.event.Event;
import com.prisarel.App;
import com.prisarel.lawenforcement.create.EditEnforcementRecordActivity;
import com.prisarel.lawenforcement.create.mode.EnforcementMode;
import com.prisarel.patent.R;
import com.prisarel.system.adapter.AddressAdapter;
import com.prisarel.system.util.DateUtils;

import io.realm.Realm;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Builds its views lazily through the framework's onCreateViewLazy and tears the location client
 * down in onDestroyViewLazy, while the EventBus registration follows onCreate and onDestroy.
 */
public class BaseInfoFragment extends Fragment {

  /**
   * Request code sent with the coarse-location permission request and matched again in
   * onRequestPermissionsResult.
   */
  private static final int BAIDU_READ_PHONE_STATE = 100;

  /**
   * Host activity, used for permission checks, dialogs, the location client and finishing on
   * cancel.
   */
  private EditEnforcementRecordActivity activity;

  /**
   * Id of the record being edited: it comes from the arguments, is replaced by a fresh UUID when a
   * save has to create the record, and is replaced again by a SaveEnforcementSuccessEvent.
   */
  private String enforcementId;
  /**
   * Live Realm object, or null when no record with the id exists; it is read only while the form
   * is being filled.
   */
  private EnforcementMode enforcement;

  private TextView tvType;
  private EditText etSuspect;
  private EditText etLegalRepresentative;
  private EditText etContactPhone;
  private EditText etEnforceAddress;
  private ImageView ibtLocation;
  private EditText etEnforceTime;
  private EditText etProductTitle;
  private LinearLayout llTitle;
  private TextView tvTitleLabel;
  private EditText etTitle;
  private LinearLayout llNo;
  private TextView tvNoLabel;
  private EditText etNo;
  private EditText etEnforcementDescription;
  private EditText etEnforcementOfficers;
  private TextView btnCancel;
  private TextView btnSave;

  /**
   * Null whenever no client is running; startLocation creates one only in that state and
   * onDestroyViewLazy resets it.
   */
  public LocationClient mLocationClient = null;
  private MyLocationListener myLocationListener = new MyLocationListener();
  /**
   * Null until the first location result arrives; the location button uses this to choose between
   * starting a lookup and opening the popup.
   */
  private List<Poi> poiList;
  private ListView lvPopWindowList;
  private PopupWindow mPopupWindow;

  public BaseInfoFragment() {
  }

  /**
   * The framework can re-create fragments through the no-argument constructor, so onAttach also
   * sets activity from the attaching context.
   */
  public BaseInfoFragment(EditEnforcementRecordActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    if (context instanceof EditEnforcementRecordActivity) {
      activity = (EditEnforcementRecordActivity) context;
    }
  }

  @Override
  protected void onCreateViewLazy(Bundle savedInstanceState) {
    super.onCreateViewLazy(savedInstanceState);
    setContentView(R.layout.fragment_base_info);

    tvType = findViewById(R.id.tv_type);
    etSuspect = findViewById(R.id.et_suspect);
    etLegalRepresentative = findViewById(R.id.et_legal_representative);
    etContactPhone = findViewById(R.id.et_contact_phone);
    etEnforceAddress = findViewById(R.id.et_enforce_address);
    ibtLocation = findViewById(R.id.ibt_location);
    etEnforceTime = findViewById(R.id.et_enforce_time);
    etProductTitle = findViewById(R.id.et_product_title);
    llTitle = findViewById(R.id.ll_title);
    tvTitleLabel = findViewById(R.id.tv_title_label);
    etTitle = findViewById(R.id.et_title);
    llNo = findViewById(R.id.ll_no);
    tvNoLabel = findViewById(R.id.tv_no_label);
    etNo = findViewById(R.id.et_no);
    etEnforcementDescription = findViewById(R.id.et_enforcement_description);
    etEnforcementOfficers = findViewById(R.id.et_enforcement_officers);
    btnCancel = findViewById(R.id.btn_cancel);
    btnSave = findViewById(R.id.btn_save);

    // The button asks only for coarse location; once that is granted it starts a lookup if no POIs
    // are known yet, or otherwise shows the POI popup under the button.
    ibtLocation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (ActivityCompat.checkSelfPermission(activity,
            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
          requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
              BAIDU_READ_PHONE_STATE);
        } else {
          if (poiList == null) {
            startLocation();
          } else {
            showPopWindow(view);
          }
        }
      }
    });

    // Without arguments the id stays null, the query below finds nothing, and the form is set up
    // as a new record with no type.
    Bundle arguments = getArguments();
    enforcementId = arguments != null ? arguments.getString("enforcementId") : null;
    // Realm's findFirst returns null when no row matches, which selects the new-record branch
    // below.
    enforcement = App.getRealm().where(EnforcementMode.class).equalTo("id", enforcementId)
        .sort("recordTime", Sort.DESCENDING).findFirst();
    if (enforcement != null) {
      String recordType = enforcement.getRecordType();
      tvType.setText(recordType);
      etSuspect.setText(enforcement.getSuspect());
      etLegalRepresentative.setText(enforcement.getRepresentative());
      etContactPhone.setText(enforcement.getContact());
      etEnforceAddress.setText(enforcement.getAddress());
      etEnforceTime.setText(DateUtils.timestampToDate(enforcement.getRecordTime(), "yyyy-MM-dd HH:mm"));
      etProductTitle.setText(enforcement.getProductName());
      // The patent, trademark and geographical-indication types show the title row, and every
      // other type hides it.
      switch (recordType) {
        case "专利":
        case "商标":
        case "地理标志":
          llTitle.setVisibility(View.VISIBLE);
          break;
        default:
          llTitle.setVisibility(View.GONE);
          break;
      }
      // Patent and trademark also show the number row with matching labels, geographical
      // indication shows only the title, and any other type clears both rows so no stale text is
      // saved.
      switch (recordType) {
        case "专利":
          tvTitleLabel.setText("专利名称");
          etTitle.setHint("专利名称");
          etTitle.setText(enforcement.getTitle());
          llNo.setVisibility(View.VISIBLE);
          tvNoLabel.setText("专利号");
          etNo.setHint("专利号");
          etNo.setText(enforcement.getNo());
          break;
        case "商标":
          tvTitleLabel.setText("商标名称");
          etTitle.setHint("商标名称");
          etTitle.setText(enforcement.getTitle());
          llNo.setVisibility(View.VISIBLE);
          tvNoLabel.setText("商标号");
          etNo.setHint("商标号");
          etNo.setText(enforcement.getNo());
          break;
        case "地理标志":
          tvTitleLabel.setText("地理标志名称");
          etTitle.setHint("地理标志名称");
          etTitle.setText(enforcement.getTitle());
          llNo.setVisibility(View.GONE);
          tvNoLabel.setText(null);
          etNo.setHint(null);
          etNo.setText(null);
          break;
        default:
          tvTitleLabel.setText(null);
          etTitle.setHint(null);
          etTitle.setText(null);
          llNo.setVisibility(View.GONE);
          tvNoLabel.setText(null);
          etNo.setHint(null);
          etNo.setText(null);
          break;
      }
      etEnforcementDescription.setText(enforcement.getCaseIntroduction());
      etEnforcementOfficers.setText(enforcement.getOfficers());
    } else {
      // A new record takes its type, title and number from the arguments and uses the same
      // visibility and label rules as an existing record.
      String type = null;
      if (arguments != null) {
        type = arguments.getString("type");
      }
      tvType.setText(type);
      if (!TextUtils.isEmpty(type)) {
        switch (type) {
          case "专利":
          case "商标":
          case "地理标志":
            llTitle.setVisibility(View.VISIBLE);
            break;
          default:
            llTitle.setVisibility(View.GONE);
            break;
        }
        switch (type) {
          case "专利":
            tvTitleLabel.setText("专利名称");
            etTitle.setHint("专利名称");
            etTitle.setText(arguments.getString("title"));
            llNo.setVisibility(View.VISIBLE);
            tvNoLabel.setText("专利号");
            etNo.setHint("专利号");
            etNo.setText(arguments.getString("no"));
            break;
          case "商标":
            tvTitleLabel.setText("商标名称");
            etTitle.setHint("商标名称");
            etTitle.setText(arguments.getString("title"));
            llNo.setVisibility(View.VISIBLE);
            tvNoLabel.setText("商标号");
            etNo.setHint("商标号");
            etNo.setText(arguments.getString("no"));
            break;
          case "地理标志":
            tvTitleLabel.setText("地理标志名称");
            etTitle.setHint("地理标志名称");
            etTitle.setText(arguments.getString("title"));
            llNo.setVisibility(View.GONE);
            tvNoLabel.setText(null);
            etNo.setHint(null);
            etNo.setText(null);
            break;
          default:
            tvTitleLabel.setText(null);
            etTitle.setHint(null);
            etTitle.setText(null);
            llNo.setVisibility(View.GONE);
            tvNoLabel.setText(null);
            etNo.setHint(null);
            etNo.setText(null);
            break;
        }
      } else {
        llTitle.setVisibility(View.GONE);
        tvTitleLabel.setText(null);
        etTitle.setHint(null);
        etTitle.setText(null);
        llNo.setVisibility(View.GONE);
        tvNoLabel.setText(null);
        etNo.setHint(null);
        etNo.setText(null);
      }
      // Uses the same pattern that save parses back, so the field must keep the form yyyy-MM-dd
      // HH:mm.
      etEnforceTime.setText(DateUtils.timestampToDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm"));
      // The lookup starts automatically only when every listed permission is granted; otherwise a
      // confirm dialog offers to request coarse location, and a grant then starts the lookup
      // through onRequestPermissionsResult.
      if (ActivityCompat.checkSelfPermission(activity,
          Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
          ActivityCompat.checkSelfPermission(activity,
              Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
          ActivityCompat.checkSelfPermission(activity,
              Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
          ActivityCompat.checkSelfPermission(activity,
              Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS) == PackageManager.PERMISSION_GRANTED &&
          ActivityCompat.checkSelfPermission(activity,
              Manifest.permission.CHANGE_WIFI_STATE) == PackageManager.PERMISSION_GRANTED) {
        startLocation();
      } else {
        UiUtils.getConfirmDialog(
            activity, "获取位置权限用以快捷输入",
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
                    BAIDU_READ_PHONE_STATE);
              }
            }, null
        ).show();
      }
    }
    // Save requires a type, a time and an address, and stops with a toast at the first one that is
    // empty.
    btnSave.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        CharSequence tvTypeText = tvType.getText();
        if (TextUtils.isEmpty(tvTypeText)) {
          ToastUtils.showShort("请选择执法记录类型");
          return;
        }
        Editable etEnforceTimeText = etEnforceTime.getText();
        if (TextUtils.isEmpty(etEnforceTimeText)) {
          ToastUtils.showShort("请填写案发时间");
          return;
        }
        Editable etEnforceAddressText = etEnforceAddress.getText();
        if (TextUtils.isEmpty(etEnforceAddressText)) {
          ToastUtils.showShort("请填写案发地点");
          return;
        }
        // All field text is read here on the main thread before the async transaction runs;
        // optional fields that are empty become null instead of empty strings.
        final String recordType = tvTypeText.toString();
        final String suspect =
            !TextUtils.isEmpty(etSuspect.getText()) ? etSuspect.getText().toString() : null;
        final String representative = !TextUtils.isEmpty(etLegalRepresentative.getText())
            ? etLegalRepresentative.getText().toString() : null;
        final String contact = !TextUtils.isEmpty(etContactPhone.getText()) ?
            etContactPhone.getText().toString() : null;
        final String address = etEnforceAddressText.toString();
        final String enforceTime = etEnforceTimeText.toString();
        final String productName = !TextUtils.isEmpty(etProductTitle.getText()) ?
            etProductTitle.getText().toString() : null;
        final String title = !TextUtils.isEmpty(etTitle.getText()) ?
            etTitle.getText().toString() : null;
        final String no = !TextUtils.isEmpty(etNo.getText()) ?
            etNo.getText().toString() : null;
        final String caseIntroduction = !TextUtils.isEmpty(etEnforcementDescription.getText()) ?
            etEnforcementDescription.getText().toString() : null;
        final String officers = !TextUtils.isEmpty(etEnforcementOfficers.getText()) ?
            etEnforcementOfficers.getText().toString() : null;
        App.getRealm().executeTransactionAsync(
            new Realm.Transaction() {
              @Override
              public void execute(Realm realm) {
                // The record is looked up again inside the transaction's own Realm instance,
                // because the object loaded earlier belongs to the UI thread's instance.
                EnforcementMode enforcement = realm.where(EnforcementMode.class)
                    .equalTo("id", enforcementId).sort("recordTime", Sort.DESCENDING).findFirst();
                // When nothing matches, a record is created under a new UUID, and the id field is
                // updated at the same time. The success event then carries that id, and a later
                // save updates the same record instead of creating another.
                if (enforcement == null) {
                  enforcement = realm.createObject(EnforcementMode.class,
                      enforcementId = UUID.randomUUID().toString());
                }
                enforcement.setUserId(App.strImei);
                enforcement.setRecordType(recordType);
                enforcement.setSuspect(suspect);
                enforcement.setRepresentative(representative);
                enforcement
                    .setContact(contact);
                enforcement.setAddress(address);
                // Parsing with minute precision means the stored time never keeps seconds or
                // milliseconds, even for a record created with the current time.
                enforcement.setRecordTime(DateUtils.dateToTimestamp(enforceTime, "yyyy-MM-dd HH:mm"));
                enforcement.setProductName(productName);
                enforcement.setTitle(title);
                enforcement.setNo(no);
                enforcement.setCaseIntroduction(caseIntroduction);
                enforcement.setOfficers(officers);
                // Both upload flags are cleared on every save, so the edited record counts as not
                // yet uploaded when UploadEnforcementEvent is posted in onSuccess.
                enforcement.setBaseUploaded(false);
                enforcement.setAllUploaded(false);
              }
            },
            new Realm.Transaction.OnSuccess() {
              @Override
              public void onSuccess() {
                // The first event lets subscribers, including this fragment, pick up the saved id;
                // the second asks for an upload pass.
                ToastUtils.showShort("保存成功");
                EventBus.getDefault().post(new Event.SaveEnforcementSuccessEvent(enforcementId));
                EventBus.getDefault().post(new Event.UploadEnforcementEvent());
              }
            },
            new Realm.Transaction.OnError() {
              @Override
              public void onError(Throwable error) {
                // A failed transaction is rolled back by Realm, and its message is logged and
                // shown as a toast.
                LogUtils.e(error);
                ToastUtils.showShort(error.getMessage());
              }
            }
        );
      }
    });
    // Cancel closes the host activity without writing anything.
    btnCancel.setOnClickListener(view -> activity.finish());
  }

  @Override
  protected void onDestroyViewLazy() {
    super.onDestroyViewLazy();

    // Unregisters the listener and stops the client so no callback writes to destroyed views, then
    // clears the field so a new view can start a fresh client.
    if (mLocationClient != null) {
      mLocationClient.unRegisterLocationListener(myLocationListener);
      mLocationClient.stop();
      mLocationClient = null;
    }
  }

  /**
   * Called from the location listener after each result, so it rebuilds the popup and its adapter
   * around the newest POI list.
   */
  private void initPopupWindow() {
    final View inflate = LayoutInflater.from(activity).inflate(R.layout.pop_window_address, null);
    lvPopWindowList = inflate.findViewById(R.id.select);
    lvPopWindowList.setDivider(null);
    lvPopWindowList.setVerticalScrollBarEnabled(false);
    lvPopWindowList.setAdapter(new AddressAdapter(getContext(), poiList));
    lvPopWindowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking an entry closes the popup first, then copies that POI's name into the address
        // field, replacing any address already there.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
          mPopupWindow.dismiss();
        }
        etEnforceAddress.setText(poiList.get(position).getName());
      }
    });
    // Passing true makes the popup focusable, and together with the background drawable set below
    // this lets a touch outside close it.
    mPopupWindow = new PopupWindow(inflate,
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    // 设置PopupWindow外部区域是否可触摸
    mPopupWindow.setOutsideTouchable(true);
    // 需要设置一下此参数，点击外边可消失。
    mPopupWindow.setBackgroundDrawable(new ColorDrawable());
    mPopupWindow.setFocusable(true);
  }

  /**
   * 展示popWindow
   */
  public void showPopWindow(View v) {
    // The click handler only reaches this after poiList is set, and the listener builds the popup
    // right after setting poiList.
    View contentView = mPopupWindow.getContentView();
    //测量contentView的大小
    contentView.measure(0, 0);

    // Centers the popup under the anchor: an anchor 200 px wide and a popup 120 px wide give (200
    // - 120) / 2 = 40, and a popup wider than the anchor gives a negative offset that shifts it
    // left.
    int offsetX = (v.getWidth() - contentView.getMeasuredWidth()) / 2;//X轴的偏移量
    mPopupWindow.showAsDropDown(v, offsetX, 0);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Both request sites ask only for coarse location, so only the first result is checked.
    if (requestCode == BAIDU_READ_PHONE_STATE) {
      //如果用户取消，grantResults可能为空.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        startLocation();
      } else {
        Toast.makeText(getContext(), "获取位置权限失败，请手动开启", Toast.LENGTH_SHORT).show();
      }
    }
  }

  public void startLocation() {
    // The client is built and started only once per view. Later calls, from the button or a
    // permission grant, return without doing anything until the view is destroyed.
    if (mLocationClient == null) {
      //声明LocationClient类
      mLocationClient = new LocationClient(activity);

      // Asks the client to return a street address and a POI list with each location result.
      LocationClientOption option = new LocationClientOption();
      option.setIsNeedAddress(true);
      option.setIsNeedLocationPoiList(true);
      //保存option配置
      mLocationClient.setLocOption(option);
      // 注册监听函数
      mLocationClient.registerLocationListener(myLocationListener);
      //开始定位
      mLocationClient.start();
    }
  }

  /**
   * Runs for each location result, overwriting the address field with the reported address and
   * storing the POI list for the popup.
   */
  public class MyLocationListener extends BDAbstractLocationListener {

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
      // getAddrStr may return null, which leaves the address field empty and makes save report a
      // missing address.
      String address = bdLocation.getAddrStr();
      etEnforceAddress.setText(address);
      poiList = bdLocation.getPoiList();
      initPopupWindow();
    }
  }

  /**
   * Formats a date with SimpleDateFormat in the default locale; it builds a new formatter on every
   * call because SimpleDateFormat keeps mutable state.
   */
  public static String dateToString(Date date, String template) {
    SimpleDateFormat sf = new SimpleDateFormat(template);
    return sf.format(date);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    // Registration lasts for the whole fragment lifetime, so save events are still received while
    // the view is destroyed.
    super.onCreate(savedInstanceState);
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the register call in onCreate so that EventBus keeps no reference to a destroyed
    // fragment.
    EventBus.getDefault().unregister(this);
  }

  /**
   * Delivered on the main thread, so the query below runs against the UI thread's Realm instance.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onSaveEnforcementSuccessEvent(Event.SaveEnforcementSuccessEvent event) {
    // Adopts the id from the event, including this fragment's own posts, and reloads the record,
    // so later saves and reads use the stored record.
    enforcementId = event.getId();
    enforcement = App.getRealm().where(EnforcementMode.class).equalTo("id", enforcementId).findFirst();
  }
}
