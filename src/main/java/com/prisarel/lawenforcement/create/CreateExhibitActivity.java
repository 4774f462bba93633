/*
 * Screen that fills in one exhibit item and saves it into Realm, either editing an existing
 * ExhibitMode or attaching a new one to an EnforcementMode record. The launching intent decides
 * the mode: an exhibitId means edit, otherwise enforcementId, type, no and title describe the
 * record to attach to or create. initView binds the form and, when editing, loads the stored
 * values. onClick checks the name and runs one asynchronous Realm transaction, then on success
 * returns the record id to the caller and closes. Each save clears the uploaded flag of the owning
 * record.
 */
package com.prisarel.lawenforcement.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welravio.framework.android.view.Activity;
import com.welravio.framework.android.view.NormalTitleBar;
import com.prisarel.App;
import com.prisarel.lawenforcement.create.mode.EnforcementMode;
import com.prisarel.lawenforcement.create.mode.ExhibitMode;
import com.prisarel.patent.R;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import io.realm.Realm;
import io.realm.Sort;

import java.util.UUID;

/**
 * 创建物品
 */
public class CreateExhibitActivity extends Activity {


    private NormalTitleBar titleBar;
    private EditText etName;
    private EditText etSpec;
    private EditText etQuantity;
    private EditText etPrice;
    private EditText etAddress;
    private TextView tvType;
    private Button btnSave;
    /**
     * Id of the record the exhibit belongs to. It is replaced with the exhibit's own record id
     * when editing and with a fresh id when a new record is created, and it is sent back in the
     * result intent.
     */
    private String enforcementId;

    /**
     * Values for a new EnforcementMode, used only when no record with enforcementId exists.
     */
    private String type, no, title;
    /**
     * Non-empty only when an existing exhibit is being edited; it selects the edit path in both
     * initView and onClick.
     */
    private String currentExhibitId;
    private ExhibitMode exhibitMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_exhibit);
        enforcementId = getIntent().getStringExtra("enforcementId");
        type = getIntent().getStringExtra("type");
        no = getIntent().getStringExtra("no");
        title = getIntent().getStringExtra("title");
        currentExhibitId = getIntent().getStringExtra("exhibitId");
        initView();

    }

    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        etName = findViewById(R.id.et_name);
        etSpec = findViewById(R.id.et_spec);
        etQuantity = findViewById(R.id.et_quantity);
        etPrice = findViewById(R.id.et_price);
        etAddress = findViewById(R.id.et_address);
        tvType = findViewById(R.id.tv_type);
        btnSave = findViewById(R.id.btn_save);

        tvType.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        titleBar.setTitleBarListener(new NormalTitleBar.TitleBarListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onBtnOneClick() {

            }

            @Override
            public void onBtnTwoClick() {

            }
        });


        // Edit mode copies the stored exhibit into the form, so saving writes back the same values
        // unless the user changes them.
        if (!TextUtils.isEmpty(currentExhibitId)) {
            exhibitMode = App.getRealm().where(ExhibitMode.class).equalTo("id", currentExhibitId).findFirst();

            etName.setText(!TextUtils.isEmpty(exhibitMode.getExhibitName()) ? exhibitMode.getExhibitName() : "");
            etSpec.setText(!TextUtils.isEmpty(exhibitMode.getExhibitSpecification()) ? exhibitMode.getExhibitSpecification() : "");
            // String.valueOf turns a null quantity into the text null, so that text is also
            // treated as empty and the box is left blank.
            etQuantity.setText(!TextUtils.isEmpty(String.valueOf(exhibitMode.getExhibitQuantity()))&&!TextUtils.equals("null", String.valueOf(exhibitMode.getExhibitQuantity())) ? String.valueOf(exhibitMode.getExhibitQuantity()) : "");
            // Same null-text check as for the quantity above.
            etPrice.setText(!TextUtils.isEmpty(String.valueOf(exhibitMode.getExhibitPrice()))&&!TextUtils.equals("null", String.valueOf(exhibitMode.getExhibitPrice())) ? String.valueOf(exhibitMode.getExhibitPrice()) : "");
            etAddress.setText(!TextUtils.isEmpty(exhibitMode.getExhibitAddress()) ? exhibitMode.getExhibitAddress() : "");
            tvType.setText(!TextUtils.isEmpty(exhibitMode.getExhibitType()) ? exhibitMode.getExhibitType() : "");
            // Points enforcementId at the exhibit's owning record, so the save marks that record
            // as not uploaded.
            enforcementId = exhibitMode.getRecordId();
        }


    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_save:
                Editable etNameText = etName.getText();
                // Name is the only required field; the other fields are saved as null when blank.
                if (TextUtils.isEmpty(etNameText)) {
                    ToastUtils.showShort("请填写物品名称");
                    return;
                }
                // The transaction body runs off the main thread, and onSuccess or onError is
                // called back afterwards; the form is closed only when the write succeeded.
                App.getRealm().executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Three paths: edit the stored exhibit, add a new exhibit to an existing
                        // record, or create both a record and its exhibit.
                        if (!TextUtils.isEmpty(currentExhibitId)) {
                            ExhibitMode managedSource = realm.where(ExhibitMode.class).equalTo("id", currentExhibitId).findFirst();
                            ExhibitMode exhibitMode = realm.copyToRealmOrUpdate(managedSource);
                            exhibitMode.setExhibitName(etNameText.toString());
                            exhibitMode.setExhibitSpecification(!TextUtils.isEmpty(etSpec.getText()) ? etSpec.getText().toString() : null);
                            exhibitMode.setExhibitQuantity(!TextUtils.isEmpty(etQuantity.getText()) ? etQuantity.getText().toString() : null);
                            exhibitMode.setExhibitPrice(!TextUtils.isEmpty(etPrice.getText()) ? etPrice.getText().toString() : null);
                            exhibitMode.setExhibitAddress(!TextUtils.isEmpty(etAddress.getText()) ? etAddress.getText().toString() : null);
                            exhibitMode.setExhibitType(!TextUtils.isEmpty(tvType.getText()) ? tvType.getText().toString() : null);
                            // An edit is sent again with the next upload.
                            exhibitMode.setUploaded(false);
                            // The parent record is flagged too, so an edited exhibit marks its
                            // whole record as not uploaded.
                            realm.where(EnforcementMode.class).equalTo("id", enforcementId).findFirst().setAllUploaded(false);
                        } else {
                            // Looks up the record by id; sorting by recordTime newest first only
                            // decides which row findFirst returns if more than one matches.
                            EnforcementMode existingRecord = realm.where(EnforcementMode.class).equalTo("id", enforcementId).sort("recordTime", Sort.DESCENDING).findFirst();
                            if (existingRecord != null) {
                                EnforcementMode managedSource = realm.copyToRealmOrUpdate(existingRecord);
                                managedSource.setAllUploaded(false);
                                // The new exhibit gets a random UUID as its key and stores the
                                // owning record id. It is also added to the record's exhibit list,
                                // so both links exist.
                                ExhibitMode exhibitMode = realm.createObject(ExhibitMode.class, UUID.randomUUID().toString());
                                exhibitMode.setRecordId(existingRecord.getId());
                                exhibitMode.setExhibitName(etNameText.toString());
                                exhibitMode.setExhibitSpecification(!TextUtils.isEmpty(etSpec.getText()) ? etSpec.getText().toString() : null);
                                exhibitMode.setExhibitQuantity(!TextUtils.isEmpty(etQuantity.getText()) ? etQuantity.getText().toString() : null);
                                exhibitMode.setExhibitPrice(!TextUtils.isEmpty(etPrice.getText()) ? etPrice.getText().toString() : null);
                                exhibitMode.setExhibitAddress(!TextUtils.isEmpty(etAddress.getText()) ? etAddress.getText().toString() : null);
                                exhibitMode.setExhibitType(!TextUtils.isEmpty(tvType.getText()) ? tvType.getText().toString() : null);
                                // Creation time is set only for new exhibits; edits keep the
                                // original time.
                                exhibitMode.setExhibitTime(System.currentTimeMillis());
                                managedSource.getExhibitList().add(exhibitMode);
                            } else {
                                // The assignment inside the call stores the generated id in
                                // enforcementId, so onSuccess returns the id of this new record.
                                EnforcementMode newRecord = realm.createObject(EnforcementMode.class, enforcementId= UUID.randomUUID().toString());
                                newRecord.setRecordType(type);
                                // Record type, number and title come from the launching intent
                                // extras read in onCreate.
                                newRecord.setUserId(App.strImei);
                                newRecord.setNo(no);
                                newRecord.setTitle(title);
                                newRecord.setRecordTime(System.currentTimeMillis());
                                ExhibitMode exhibitMode = realm.createObject(ExhibitMode.class, UUID.randomUUID().toString());
                                exhibitMode.setRecordId(newRecord.getId());
                                exhibitMode.setExhibitName(etNameText.toString());
                                exhibitMode.setExhibitSpecification(!TextUtils.isEmpty(etSpec.getText()) ? etSpec.getText().toString() : null);
                                exhibitMode.setExhibitQuantity(!TextUtils.isEmpty(etQuantity.getText()) ? etQuantity.getText().toString() : null);
                                exhibitMode.setExhibitPrice(!TextUtils.isEmpty(etPrice.getText()) ? etPrice.getText().toString() : null);
                                exhibitMode.setExhibitAddress(!TextUtils.isEmpty(etAddress.getText()) ? etAddress.getText().toString() : null);
                                exhibitMode.setExhibitType(!TextUtils.isEmpty(tvType.getText()) ? tvType.getText().toString() : null);
                                exhibitMode.setExhibitTime(System.currentTimeMillis());
                                newRecord.getExhibitList().add(exhibitMode);
                            }

                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showShort("保存成功");
                        // Hands the record id back through the original intent, so the caller
                        // learns which record holds the exhibit, including a newly created one.
                        setResult(RESULT_OK, getIntent().putExtra("enforcementId", enforcementId));
                        finish();
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        // On failure the screen stays open with its input, so the user can try
                        // again.
                        LogUtils.e(error);
                        ToastUtils.showShort(error.getMessage());
                    }
                });

                break;
            case R.id.tv_type:
                // Offers three fixed types; the chosen text is shown in tvType and is what the
                // save stores as the exhibit type.
                new XPopup.Builder(this)
                        .asBottomList("选择类型", new String[]{"查封", "扣押", "其他"},
                                null, 0,
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {
                                        tvType.setText(text);
                                    }
                                })
                        .show();
                break;
        }
    }
}
