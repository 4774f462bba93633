/*
 * Collects trademark search criteria from a form, joins the non-empty ones into one query
 * expression, and runs it through a background task whose result opens the trademark list screen.
 * A second path lets the user pick or photograph one image. The first match from the image-search
 * task is turned back into a text expression by the same builder and sent down the first path. The
 * category field is filled from a right-side popup, and the similar-group field from a screen that
 * returns a result. Each task is stored in a field so that onPostExecute can tell which one
 * finished by comparing against those fields.
 */
package com.prisarel.trademark;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.welravio.framework.base.Impl;
import com.welravio.framework.base.UiUtils;
import com.prisarel.collection.MyCollectionActivity;
import com.prisarel.engine.GlideEngine;
import com.prisarel.patent.R;
import com.prisarel.searchhistory.SearchHistoryActivity;
import com.prisarel.trademark.impl.TrademarkImpl;
import com.prisarel.trademark.mode.TrademarkDetailMode;
import com.prisarel.trademark.mode.TrademarkImageSearchMode;
import com.prisarel.trademark.mode.TrademarkMode;
import com.prisarel.trademark.mode.TrademarkSimilarGroupMode;
import com.prisarel.trademark.mode.TrademarksMode;
import com.prisarel.trademark.view.NiceClassPopView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupPosition;

import java.io.File;
import java.util.List;

public class TrademarkSearchActivity extends Activity {

    /**
     * Request code for the similar-group picker; in onActivityResult the Integer is unboxed when
     * compared with the int request code.
     */
    private final Integer REQUEST_SIMILAR_GROUP = 100;

    private EditText etTrademarkName;
    private ImageButton ibtPhoto;
    private EditText etId;
    private EditText etApplicant;
    private EditText etAgency;
    private EditText etCategory;
    private ImageButton ibtPickCategory;
    private EditText etCategoryClass;
    private ImageButton ibtPickCategoryClass;
    private RadioGroup rgStatus;

    /**
     * Each field holds the most recent task of its kind and is replaced on every new request, so
     * onPostExecute matches only the latest instance.
     */
    private TrademarkImpl.LoadTrademarksTask loadTrademarksTask;
    private TrademarkImpl.LoadTrademarkTask loadTrademarkTask;
    private TrademarkImpl.LoadTrademarkByImgTask loadTrademarkByImgTask;
    /**
     * Created once in initUi and reused every time the category picker button opens the popup.
     */
    private NiceClassPopView niceClassPopView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trademark_search);
        initUi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two results are handled: a similar group chosen in SimilarGroupListActivity, and an
        // image chosen through the picker launched in selectPhoto; any other result is ignored.
        if (requestCode == REQUEST_SIMILAR_GROUP && resultCode == RESULT_OK) {
            // The "selected" extra is cast to TrademarkSimilarGroupMode, and its group code
            // becomes the similar-group criterion.
            TrademarkSimilarGroupMode selected = (TrademarkSimilarGroupMode) data.getSerializableExtra("selected");
            etCategoryClass.setText(selected.getGroup_code());
        } else if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
            // selectPhoto sets single selection with min and max of one, so the first entry is the
            // chosen image; an empty list would throw here.
            LocalMedia localMedia = localMedias.get(0);
            loadTrademarkByImgTask = new TrademarkImpl.LoadTrademarkByImgTask(this);
            // Prefers the compressed copy; otherwise it uses the Android Q copy only when SDK_INT
            // is exactly Q, and the real path on every other version.
            File imgFile = FileUtils.getFileByPath(localMedia.isCompressed() ? localMedia.getCompressPath() :
                    Build.VERSION.SDK_INT == Build.VERSION_CODES.Q ? localMedia.getAndroidQToPath() : localMedia.getRealPath());
            // The task's result comes back through onPostExecute, in the loadTrademarkByImgTask
            // branch.
            loadTrademarkByImgTask.execute(imgFile);
        }
    }

    @Override
    protected void initUi() {
        super.initUi();
        NormalTitleBar titleBar = findViewById(R.id.title_bar);
        etTrademarkName = findViewById(R.id.et_trademark_name);
        ibtPhoto = findViewById(R.id.ibt_photo);
        etId = findViewById(R.id.et_id);
        LinearLayout llApplicationId = findViewById(R.id.ll_application_id);
        etApplicant = findViewById(R.id.et_applicant);
        LinearLayout llApplicant = findViewById(R.id.ll_applicant);
        etAgency = findViewById(R.id.et_agency);
        LinearLayout llAgency = findViewById(R.id.ll_agency);
        etCategory = findViewById(R.id.et_category);
        ibtPickCategory = findViewById(R.id.ibt_pick_category);
        LinearLayout llCategory = findViewById(R.id.ll_category);
        etCategoryClass = findViewById(R.id.et_category_class);
        ibtPickCategoryClass = findViewById(R.id.ibt_pick_category_class);
        LinearLayout llCategoryClass = findViewById(R.id.ll_category_class);
        TextView tvLabel = findViewById(R.id.tv_label);
        RadioButton rbtVerifying = findViewById(R.id.rbt_verifying);
        RadioButton rbtValid = findViewById(R.id.rbt_valid);
        RadioButton rbtRejected = findViewById(R.id.rbt_rejected);
        RadioButton rbtRegistered = findViewById(R.id.rbt_registered);
        RadioButton rbtDead = findViewById(R.id.rbt_dead);
        rgStatus = findViewById(R.id.rg_status);
        Button btnSearch = findViewById(R.id.btn_search);
        Button btnReset = findViewById(R.id.btn_reset);

        niceClassPopView = new NiceClassPopView(this, getApp());
        // Confirming in the popup overwrites the category field with the selection string, which
        // later feeds the Nice-class criterion and niceClassCodesLength.
        niceClassPopView.setOnBtnClickListener(new NiceClassPopView.OnBtnClickListener() {
            @Override
            public void onConfirmClick(String selectNiceClass) {
                etCategory.setText(selectNiceClass);
            }
        });

        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onBtnOneClick() {
                Intent intent = new Intent(TrademarkSearchActivity.this, SearchHistoryActivity.class);
                // Both the history and collection screens receive "current" = 1; how it is read is
                // up to those screens.
                intent.putExtra("current", 1);
                startActivity(intent);
            }

            @Override
            public void onBtnTwoClick() {
                Intent intent = new Intent(TrademarkSearchActivity.this, MyCollectionActivity.class);
                intent.putExtra("current", 1);
                startActivity(intent);
            }
        });
        // The photo button gets its own listener instead of the shared onClick switch and goes
        // through the permission check first.
        ibtPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickQueryByPhoto();
            }
        });
        // These four views share the activity's onClick, which dispatches on view id.
        ibtPickCategory.setOnClickListener(this);
        ibtPickCategoryClass.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibt_pick_category:
                // Shows the same niceClassPopView instance each time, anchored to the right
                // without a status-bar shadow.
                new XPopup.Builder(this)
                        .popupPosition(PopupPosition.Right)//右边
                        .hasStatusBarShadow(false)
                        .asCustom(niceClassPopView)
                        .show();
                break;
            case R.id.ibt_pick_category_class:
                Intent intent = new Intent(this, SimilarGroupListActivity.class);
                // The chosen group comes back in onActivityResult under REQUEST_SIMILAR_GROUP.
                startActivityForResult(intent, REQUEST_SIMILAR_GROUP);
                break;
            case R.id.btn_reset:
                etTrademarkName.setText(null);
                etId.setText(null);
                etApplicant.setText(null);
                etAgency.setText(null);
                etCategory.setText(null);
                etCategoryClass.setText(null);
                // Clears every text criterion and the status selection, so the next search sends
                // only what is typed afterward.
                rgStatus.check(0);
                break;
            case R.id.btn_search:
                Editable etTrademarkNameValue = etTrademarkName.getText();
                Editable etIdValue = etId.getText();
                Editable etApplicantValue = etApplicant.getText();
                Editable etAgencyValue = etAgency.getText();
                Editable etCategoryValue = etCategory.getText();
                Editable etCategoryClassValue = etCategoryClass.getText();
                // With no status checked, getCheckedRadioButtonId returns -1 and findViewById
                // yields null, so the status criterion is left out.
                RadioButton rbtStatus = rgStatus.findViewById(rgStatus.getCheckedRadioButtonId());
                // Empty fields become null so generateExpression skips them; the status value is
                // the visible label of the checked radio button, not an id.
                loadTrademarks(generateExpression(!TextUtils.isEmpty(etTrademarkNameValue) ? etTrademarkNameValue.toString() : null,
                        !TextUtils.isEmpty(etIdValue) ? etIdValue.toString() : null,
                        !TextUtils.isEmpty(etApplicantValue) ? etApplicantValue.toString() : null,
                        !TextUtils.isEmpty(etAgencyValue) ? etAgencyValue.toString() : null,
                        !TextUtils.isEmpty(etCategoryValue) ? etCategoryValue.toString() : null,
                        !TextUtils.isEmpty(etCategoryClassValue) ? etCategoryClassValue.toString() : null,
                        rbtStatus != null ? rbtStatus.getText().toString() : null));
                break;
        }
    }

    private void loadTrademarks(String expression) {
        // An empty expression means every criterion was blank, so an alert is shown and no request
        // is made.
        if (expression.equals("")) {
            UiUtils.getAlertDialog(this, R.string.txt_no_search_input).show();
            return;
        }
        loadTrademarksTask = new TrademarkImpl.LoadTrademarksTask(this);
        // The expression is sent with the fixed arguments 1, 10 and null; onPostExecute expects it
        // back as param[1].
        loadTrademarksTask.execute(expression, 1, 10, null);
    }

    /**
     * Appends each non-empty argument as "label=value" in a fixed order (trademark name,
     * application number, applicant, agent, Nice class, similar group, rights status), joined by "
     * and ". For example, name "Sun" with class "25" gives "商标名称=Sun and 尼斯分类=25". If all
     * arguments are empty, it returns "".
     */
    private String generateExpression(String tmName, String regNum, String appName, String agency, String classNo, String groupNo, String statusName) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(tmName)) {
            sb.append("商标名称=");
            sb.append(tmName);
        }
        if (!TextUtils.isEmpty(regNum)) {
            // The separator is added only when an earlier criterion has already been written, so
            // the expression never starts with " and ".
            if (!TextUtils.isEmpty(sb)) {
                sb.append(" and ");
                sb.append("申请号=");
                sb.append(regNum);
            } else {
                sb.append("申请号=");
                sb.append(regNum);
            }
        }
        if (!TextUtils.isEmpty(appName)) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append(" and ");
                sb.append("申请人名称=");
                sb.append(appName);
            } else {
                sb.append("申请人名称=");
                sb.append(appName);
            }
        }
        if (!TextUtils.isEmpty(agency)) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append(" and ");
                sb.append("代理人名称=");
                sb.append(agency);
            } else {
                sb.append("代理人名称=");
                sb.append(agency);
            }
        }
        if (!TextUtils.isEmpty(classNo)) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append(" and ");
                sb.append("尼斯分类=");
                sb.append(classNo);
            } else {
                sb.append("尼斯分类=");
                sb.append(classNo);
            }
        }
        if (!TextUtils.isEmpty(groupNo)) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append(" and ");
                sb.append("类似群号=");
                sb.append(groupNo);
            } else {
                sb.append("类似群号=");
                sb.append(groupNo);
            }
        }
        if (!TextUtils.isEmpty(statusName)) {
            if (!TextUtils.isEmpty(sb)) {
                sb.append(" and ");
                sb.append("当前权利状态=");
                sb.append(statusName);
            } else {
                sb.append("当前权利状态=");
                sb.append(statusName);
            }
        }
        return sb.toString();
    }

    @Override
    public void onPreExecute(Impl.Task<?, ?> task) {
        // The progress bar is shared by all three tasks; onPostExecute stops it before branching.
        startProgressBar();
    }

    @Override
    public void onPostExecute(Impl.Task<?, ?> task, Object... param) {
        stopProgressBar();
        // Tasks are told apart by comparing them with the stored fields, so a finished task that
        // is no longer referenced by any field is ignored.
        if (task.equals(loadTrademarksTask)) {
            TrademarksMode trademarksMode = (TrademarksMode) param[0];
            String expression = (String) param[1];
            String errorCode = trademarksMode.getErrorCode();
            String errorDesc = trademarksMode.getErrorDesc();
            String total = trademarksMode.getTotal();
            // Only error code "000000" counts as success; any other code shows the server's
            // errorDesc.
            if (errorCode.equals("000000")) {
                TrademarksMode.ContextMode context = trademarksMode.getContext();
                if (context != null) {
                    List<TrademarkMode> records = context.getRecords();
                    // An empty total becomes 0; a non-numeric total would throw
                    // NumberFormatException from parseInt.
                    goTrademarkList(expression, TextUtils.isEmpty(total) ? 0 : Integer.parseInt(total), records);
                } else {
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                }
            } else {
                UiUtils.getAlertDialog(this, errorDesc).show();
            }
        } else if (task.equals(loadTrademarkByImgTask)) {
            TrademarkImageSearchMode trademarkImageSearchMode = (TrademarkImageSearchMode) param[0];
            if (trademarkImageSearchMode != null) {
                // Status 0 counts as success; otherwise the server's message is shown as a short
                // toast instead of a dialog.
                if (trademarkImageSearchMode.getStatus() == 0) {
                    List<TrademarkImageSearchMode.DataMode.RecordsMode> records =
                            trademarkImageSearchMode.getData().getRecords();
                    if (records != null && records.size() > 0) {
                        TrademarkImageSearchMode.DataMode.RecordsMode recordsMode = records.get(0);
                        // Only the first match is used: its name, registration number, first
                        // applicant's Chinese name, agent and rights status. Class and group are
                        // null, so they are left out of the expression.
                        String expression = generateExpression(recordsMode.getTm_name(), recordsMode.getReg_num(),
                                recordsMode.getApplicant_infos().get(0).getApp_name_cn(),
                                recordsMode.getAgent_name(), null, null, recordsMode.getRights_status());
                        // Re-enters the text search, so an image query also ends on the list
                        // screen, through the loadTrademarksTask branch above.
                        loadTrademarks(expression);
                    } else {
                        UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                    }
                } else {
                    ToastUtils.showShort(trademarkImageSearchMode.getMessage());
                }
            } else {
                UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
            }
        } else if (task.equals(loadTrademarkTask)) {
            TrademarkDetailMode trademarkDetailMode = (TrademarkDetailMode) param[0];
            String errorCode = trademarkDetailMode.getErrorCode();
            String errorDesc = trademarkDetailMode.getErrorDesc();
            if (errorCode.equals("000000")) {
                TrademarkDetailMode.ContextMode contextDetail = trademarkDetailMode.getContext();
                if (contextDetail != null) {
                    List<TrademarkDetailMode.ContextMode.DetailMode> recordsDetail = contextDetail.getRecords();
                    // Uses the first detail record, cancels any pending list search, then opens
                    // the detail screen.
                    TrademarkDetailMode.ContextMode.DetailMode detail = recordsDetail.get(0);
                    stopAllTask();
                    goTrademarkDetail(detail);
                } else {
                    UiUtils.getAlertDialog(this, R.string.txt_no_data).show();
                }
            } else {
                UiUtils.getAlertDialog(this, errorDesc).show();
            }
        }
    }

    /**
     * Cancels the list search before starting the detail lookup, so the two do not race to open
     * screens.
     */
    private void loadTrademark(String regNo) {
        stopAllTask();
        loadTrademarkTask = new TrademarkImpl.LoadTrademarkTask(this);
        loadTrademarkTask.execute(regNo);
    }

    private void goTrademarkDetail(TrademarkDetailMode.ContextMode.DetailMode detail) {
        Intent intent = new Intent(this, TrademarkDetailActivity.class);
        // The detail object is passed as a JSON string, so the receiving screen must parse it back
        // into the same type.
        intent.putExtra("detail", JSON.toJSONString(detail));
        startActivity(intent);
    }

    private void goTrademarkList(String expression, int total, List<TrademarkMode> records) {
        Intent intent = new Intent(this, TrademarkListActivity.class);
        intent.putExtra("trademarks", JSON.toJSONString(records));
        intent.putExtra("total", total);
        intent.putExtra("expression", expression);
        // Passes the character count of the category text, for example 2 for "25", or 0 when the
        // field is empty.
        intent.putExtra("niceClassCodesLength", !TextUtils.isEmpty(etCategory.getText()) ?
                etCategory.getText().length() : 0);
        startActivity(intent);
    }

    @Override
    protected void stopAllTask() {
        // Cancels the list-search task if one has been created; it is called before a detail
        // lookup and before opening the detail screen.
        if (loadTrademarksTask != null) {
            loadTrademarksTask.cancel(true);
        }
    }

    private void onClickQueryByPhoto() {
        // When both storage and camera permissions are granted, the picker opens directly;
        // otherwise a confirm dialog explains why access is needed, and its positive button opens
        // the picker.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.CAMERA) ==
                        PackageManager.PERMISSION_GRANTED) {
            selectPhoto();
        } else {
            UiUtils.getConfirmDialog(this,
                    "获取拍摄权限和相册访问权限用以查询商标",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            selectPhoto();
                        }
                    },
                    null).show();
        }
    }

    private void selectPhoto() {
        // Configures a single-image picker that allows the camera and crops the image. It
        // compresses the image at quality 20 and returns under PictureConfig.CHOOSE_REQUEST, which
        // onActivityResult handles.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .theme(R.style.picture_QQ_style)
                .isSingleDirectReturn(true)
                .imageEngine(GlideEngine.createGlideEngine())
                .isEnableCrop(true)
                .maxSelectNum(1)
                .minSelectNum(1)
                .isCamera(true)
                .isPreviewEggs(true)
                .isPreviewImage(true)
                .compressQuality(20)
                .isCompress(true)
                .freeStyleCropEnabled(true)
                .rotateEnabled(false)
                .scaleEnabled(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

}
