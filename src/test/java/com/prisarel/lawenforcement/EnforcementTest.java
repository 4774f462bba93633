/*
 * Drives the law-enforcement screens through Robolectric the way a person would: home, then the
 * records list, then the record screen with its base-info, evidence, document and exhibit
 * fragments, and on into settings and the upload service. Each test checks three kinds of result:
 * list rows and toasts on screen, intents the app starts, and the test server's lists read back
 * over HTTP POST. Results from pickers and the exhibit form are handed back to the record screen
 * by hand. records() stores the list it opens in lastList, which later steps reuse after the
 * screens opened from it are finished. The upload service controller is built once per test and
 * destroyed after it.
 */
package com.prisarel.lawenforcement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.impl.InputConfirmPopupView;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.prisarel.AppTestBase;
import com.prisarel.SettingActivity;
import com.prisarel.home.HomeActivity;
import com.prisarel.lawenforcement.create.CreateExhibitActivity;
import com.prisarel.lawenforcement.create.EditEnforcementRecordActivity;
import com.prisarel.lawenforcement.create.fragment.BaseInfoFragment;
import com.prisarel.lawenforcement.create.fragment.DocumentListFragment;
import com.prisarel.lawenforcement.create.fragment.EvidenceListFragment;
import com.prisarel.lawenforcement.create.fragment.ExhibitListFragment;
import com.prisarel.lawenforcement.record.LawEnforcementRecordsActivity;
import com.prisarel.lawenforcement.record.fragment.PatentEnforcementListFragment;
import com.prisarel.lawenforcement.record.fragment.TrademarkEnforcementListFragment;
import com.prisarel.lawenforcement.upload.UploadEnforcementService;
import com.prisarel.patent.R;
import com.prisarel.personal.PersonalCenterActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** Law-enforcement records: list, create and edit, evidence, documents, exhibits, delete, upload. */
public class EnforcementTest extends AppTestBase {
	/**
	 * Built by the first startUpload call of a test and reused by later calls, so every start
	 * reaches the same service instance; it stays null in tests that never upload.
	 */
	private ServiceController<UploadEnforcementService> upload;

	/**
	 * Destroys the upload service after any test that started it, so its work cannot carry over
	 * into the next test.
	 */
	@After
	public void stopUpload() {
		if (upload != null) {
			upload.destroy();
		}
	}

	/**
	 * One record saved on the device joins the server's patent records. The first page shows 11
	 * rows, including the device row marked 未上传. 无线鼠标 appears only after a second page loads,
	 * which brings the count to 12. Another user's records never show, and the second indicator
	 * tab lists the one trademark record.
	 */
	@Test
	public void tabsListDeviceAndServerRecordsOfTheirType() {
		HomeActivity home = home();
		EditEnforcementRecordActivity edit = create(home, "西溪银泰", "自行车尾灯");
		edit.finish();
		// Opens a fresh list from home after the edit screen is finished.
		LawEnforcementRecordsActivity list = records(home);
		RecyclerView patents = view(fragment(list, PatentEnforcementListFragment.class), R.id.rv_enforcement);
		waitFor("first page", () -> count(patents) == 11);
		String shown = rows(patents);
		assertTrue(shown, shown.contains("自行车尾灯") && shown.contains("折叠式婴儿推车") && shown.contains("未上传"));
		assertFalse(shown, shown.contains("无线鼠标") || shown.contains("其他用户的记录"));
		SmartRefreshLayout more = view(fragment(list, PatentEnforcementListFragment.class), R.id.srl);
		// autoLoadMore returns whether it started loading, so waitFor repeats the call until the
		// first page has rows and the call succeeds.
		waitFor("loading more", () -> count(patents) > 0 && more.autoLoadMore());
		waitFor("second page", () -> rows(patents).contains("无线鼠标"));
		assertEquals(12, count(patents));

		((ViewGroup) list.findViewById(R.id.indicator)).getChildAt(1).performClick();
		// The trademark fragment is looked up by class once its tab is clicked.
		RecyclerView marks = view(fragment(list, TrademarkEnforcementListFragment.class), R.id.rv_enforcement);
		waitFor("trademark tab", () -> rows(marks).contains("稻香村"));
		assertEquals(1, count(marks));
	}

	@Test
	public void pagesLoadAfterASaveAndTheListCloses() {
		HomeActivity home = home();
		// 新建 → save → back to the list → pull up for page 2: first its record is new to the device,
		// the second time it is stored already
		for (String title : new String[]{"自行车尾灯", "自行车头灯"}) {
			create(home, "西溪银泰", title).finish();
			LawEnforcementRecordsActivity list = lastList;
			RecyclerView patents = view(fragment(list, PatentEnforcementListFragment.class), R.id.rv_enforcement);
			SmartRefreshLayout more = view(fragment(list, PatentEnforcementListFragment.class), R.id.srl);
			waitFor("loading more", () -> count(patents) > 0 && more.autoLoadMore());
			waitFor("second page", () -> rows(patents).contains("无线鼠标"));
			// The click is repeated inside waitFor until the list reports it is finishing, so a
			// click that lands too early is simply tried again.
			waitFor("back closes the list", () -> {
				click(list, R.id.tv_title);
				return list.isFinishing();
			});
		}
	}

	/**
	 * Saving checks the case time before the place. With the time empty, the toast asks for the
	 * time; with a time but no place, it asks for the place. After a save, the row reopens with
	 * the typed fields, and an edited suspect survives a second save and reopen.
	 */
	@Test
	public void recordIsCreatedCheckedAndEdited() {
		HomeActivity home = home();
		EditEnforcementRecordActivity edit = open(home);
		BaseInfoFragment base = fragment(edit, BaseInfoFragment.class);
		assertEquals("专利", this.<TextView>view(base, R.id.tv_type).getText().toString());
		this.<EditText>view(base, R.id.et_enforce_time).setText("");
		view(base, R.id.btn_save).performClick();
		assertEquals("请填写案发时间", toast());
		this.<EditText>view(base, R.id.et_enforce_time).setText("2024-05-20 09:30");
		view(base, R.id.btn_save).performClick();
		assertEquals("请填写案发地点", toast());
		type(base, R.id.et_enforce_address, "西溪银泰");
		type(base, R.id.et_suspect, "杭州某灯具店");
		type(base, R.id.et_title, "自行车尾灯");
		save(base);
		edit.finish();

		// open(home) went through records(), so lastList is the list this record was created from.
		LawEnforcementRecordsActivity list = lastList;
		RecyclerView patents = view(fragment(list, PatentEnforcementListFragment.class), R.id.rv_enforcement);
		row(patents, "自行车尾灯").performClick();
		edit = next(list, EditEnforcementRecordActivity.class);
		base = fragment(edit, BaseInfoFragment.class);
		assertEquals("西溪银泰|杭州某灯具店|2024-05-20 09:30", text(base, R.id.et_enforce_address) + "|"
				+ text(base, R.id.et_suspect) + "|" + text(base, R.id.et_enforce_time));
		type(base, R.id.et_suspect, "杭州某车灯店");
		save(base);
		edit.finish();
		// The same RecyclerView still works here because it belongs to lastList, which stays alive
		// while the edit screens open and finish.
		row(patents, "自行车尾灯").performClick();
		base = fragment(next(list, EditEnforcementRecordActivity.class), BaseInfoFragment.class);
		assertEquals("杭州某车灯店", text(base, R.id.et_suspect));
	}

	/**
	 * On the server record, the evidence 现场照片 loads and a picked tag.jpg is added. That picture is
	 * renamed through the input popup and opened in the image viewer. Deleting 现场照片 then removes
	 * it from the screen and from the server's evidence list for recordId=1, while the renamed row
	 * stays.
	 */
	@Test
	public void evidenceIsPickedRenamedViewedAndDeleted() throws IOException {
		EditEnforcementRecordActivity edit = serverRecord(home());
		EvidenceListFragment evidence = fragment(edit, EvidenceListFragment.class);
		RecyclerView rv = view(evidence, R.id.rv_evidence);
		waitFor("server evidence", () -> rows(rv).contains("现场照片"));
		pickPicture(edit, evidence, "tag.jpg");
		waitFor("picked evidence", () -> rows(rv).contains("tag.jpg"));

		row(rv, "tag.jpg").findViewById(R.id.ibt_edit).performClick();
		// The rename popup is found in the decor view by type, then its EditText is found inside
		// it.
		EditText input = find(find(edit.getWindow().getDecorView(), InputConfirmPopupView.class), EditText.class);
		input.setText("吊牌照片");
		clickText(edit, "确定");
		waitFor("renamed", () -> rows(rv).contains("吊牌照片"));

		row(rv, "吊牌照片").findViewById(R.id.iv_evidence).performClick();
		assertNotNull(find(edit.getWindow().getDecorView(), ImageViewerPopupView.class));

		row(rv, "现场照片").findViewById(R.id.ibt_delete).performClick();
		clickText(edit, "确定");
		waitFor("deleted", () -> !rows(rv).contains("现场照片"));
		assertTrue(rows(rv).contains("吊牌照片"));
		// recordId=1 is the id this test queries for the record that serverRecord opens.
		assertFalse(post("/zlt/evidence/list", "recordId=1").contains("现场照片"));
	}

	/**
	 * Documents of the server record open with ACTION_VIEW after a download, and ibt_print shares
	 * them through an ACTION_CHOOSER. A picked report.txt is added and handled the same way.
	 * Content is checked by reading the file behind each FileProvider URI.
	 */
	@Test
	public void documentsAreAddedOpenedAndShared() throws IOException {
		// a device with its storage mounted and free; storage as the user grants it, internet as the system does
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// registerStats takes the path, block count, free blocks and available blocks, so external
		// storage gets 1000 blocks, all free.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
		EditEnforcementRecordActivity edit = serverRecord(home());
		DocumentListFragment documents = fragment(edit, DocumentListFragment.class);
		RecyclerView rv = view(documents, R.id.rv_document);
		waitFor("server document", () -> rows(rv).contains("现场检查笔录"));
		// while the server has lost the file the download fails: the progress closes and says so
		byte[] kept = server.files.remove("enforcement/31/inspection.txt");
		row(rv, "现场检查笔录").performClick();
		waitFor("failure told", () -> "下载失败".equals(toast()));
		// An empty dialog text means the progress dialog has closed.
		assertEquals("", dialogText());
		server.files.put("enforcement/31/inspection.txt", kept);
		row(rv, "现场检查笔录").performClick();
		// started() throws away any started activity with another action until an ACTION_VIEW
		// intent appears.
		Intent opened = started(edit, Intent.ACTION_VIEW);
		assertEquals("现场检查笔录：货架上陈列涉嫌侵权推车12台。", read(opened.getData()));
		// a second time the document is already on the device: opened and shared again
		row(rv, "现场检查笔录").performClick();
		assertEquals("现场检查笔录：货架上陈列涉嫌侵权推车12台。", read(started(edit, Intent.ACTION_VIEW).getData()));
		row(rv, "现场检查笔录").findViewById(R.id.ibt_download).performClick();
		assertEquals("现场检查笔录：货架上陈列涉嫌侵权推车12台。", read(started(edit, Intent.ACTION_VIEW).getData()));
		row(rv, "现场检查笔录").findViewById(R.id.ibt_print).performClick();
		// The chooser carries the real intent in EXTRA_INTENT, and the file URI sits in that inner
		// intent's EXTRA_STREAM.
		Intent shared = started(edit, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("现场检查笔录：货架上陈列涉嫌侵权推车12台。", read(shared.getParcelableExtra(Intent.EXTRA_STREAM)));
		assertEquals("", dialogText());

		pickFile(edit, documents, "report.txt");
		waitFor("added document", () -> rows(rv).contains("report.txt"));
		row(rv, "report.txt").findViewById(R.id.ibt_download).performClick();
		// file() wrote "report of report.txt" into the picked file, so the opened copy must read
		// the same.
		assertEquals("report of report.txt", read(started(edit, Intent.ACTION_VIEW).getData()));
		row(rv, "report.txt").findViewById(R.id.ibt_print).performClick();
		Intent send = started(edit, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("report of report.txt", read(send.getParcelableExtra(Intent.EXTRA_STREAM)));
	}

	/**
	 * A save without a name is refused with a toast. saveExhibit then fills spec RL-2 and quantity
	 * 30. Editing changes the name and the type, and the row count stays at 1, so the edit
	 * replaced the row rather than adding one. Delete plus confirm empties the list.
	 */
	@Test
	public void exhibitsAreAddedEditedAndDeleted() {
		EditEnforcementRecordActivity edit = open(home());
		ExhibitListFragment exhibits = fragment(edit, ExhibitListFragment.class);
		RecyclerView rv = view(exhibits, R.id.rv_exhibit);
		CreateExhibitActivity create = addExhibit(edit, exhibits);
		click(create, R.id.btn_save);
		assertEquals("请填写物品名称", toast());
		saveExhibit(edit, create, "尾灯", "扣押");
		waitFor("added exhibit", () -> rows(rv).contains("物品名称：尾灯"));
		String shown = rows(rv);
		assertTrue(shown, shown.contains("规格型号：RL-2") && shown.contains("数量：30") && shown.contains("类型：扣押"));

		row(rv, "尾灯").findViewById(R.id.ibt_edit).performClick();
		create = next(edit, CreateExhibitActivity.class);
		assertEquals("尾灯", text(create, R.id.et_name));
		saveExhibit(edit, create, "自行车尾灯", "查封");
		waitFor("edited exhibit", () -> rows(rv).contains("物品名称：自行车尾灯") && rows(rv).contains("类型：查封"));
		assertEquals(1, count(rv));

		row(rv, "自行车尾灯").findViewById(R.id.ibt_delete).performClick();
		clickText(edit, "确定");
		waitFor("deleted exhibit", () -> count(rv) == 0);
	}

	/**
	 * tv_one and the confirm dialog delete the server record: its screen closes, its row leaves
	 * lastList while LED护眼台灯 stays, and the server's patent list drops it.
	 */
	@Test
	public void recordIsDeletedHereAndOnTheServer() throws IOException {
		EditEnforcementRecordActivity edit = serverRecord(home());
		click(edit, R.id.tv_one);
		confirm();
		waitFor("screen closed", edit::isFinishing);
		RecyclerView patents = view(fragment(lastList, PatentEnforcementListFragment.class), R.id.rv_enforcement);
		waitFor("row gone", () -> !rows(patents).contains("折叠式婴儿推车"));
		assertTrue(rows(patents).contains("LED护眼台灯"));
		// The list is queried with an empty userId and the URL-encoded type 专利, the same form the
		// upload test uses.
		assertFalse(post("/zlt/lawEnforcementRecord/list", "userId=&patentType=" + URLEncoder.encode("专利", "UTF-8"))
				.contains("折叠式婴儿推车"));
	}

	/**
	 * Prepares a renamed evidence on the server record and a new record with evidence, a document
	 * and an exhibit. The first net_switch click starts an upload that leaves the new record off
	 * the server for 1.5 s. The second click starts an upload after which every row reads 已上传, and
	 * the server holds the record, its rows and the rename. A later exhibit edit on the server
	 * record reaches the server as well.
	 */
	@Test
	public void uploadSendsRecordsWithTheirRowsUnlessWifiOnlyWithoutWifi() throws IOException {
		HomeActivity home = home();
		// evidence of a record already on the server, renamed
		EditEnforcementRecordActivity known = serverRecord(home);
		RecyclerView evidence = view(fragment(known, EvidenceListFragment.class), R.id.rv_evidence);
		waitFor("server evidence", () -> rows(evidence).contains("现场照片"));
		row(evidence, "现场照片").findViewById(R.id.ibt_edit).performClick();
		find(find(known.getWindow().getDecorView(), InputConfirmPopupView.class), EditText.class).setText("货架全景");
		clickText(known, "确定");

		EditEnforcementRecordActivity edit = create(home, "西溪银泰", "自行车尾灯");
		BaseInfoFragment base = fragment(edit, BaseInfoFragment.class);
		type(base, R.id.et_no, "ZL202320000001.5");
		type(base, R.id.et_enforcement_description, "销售仿冒尾灯");
		save(base);
		pickPicture(edit, fragment(edit, EvidenceListFragment.class), "tag.jpg");
		pickFile(edit, fragment(edit, DocumentListFragment.class), "report.txt");
		saveExhibit(edit, addExhibit(edit, fragment(edit, ExhibitListFragment.class)), "尾灯", "扣押");
		// Waits until the exhibit row shows before moving on to settings.
		waitFor("rows kept", () -> count(view(fragment(edit, ExhibitListFragment.class), R.id.rv_exhibit)) == 1);

		click(home, R.id.home_item_ll_about);
		PersonalCenterActivity personal = next(home, PersonalCenterActivity.class);
		click(personal, R.id.tv_setting);
		SettingActivity settings = next(personal, SettingActivity.class);
		// Clears started services so the next one startUpload reads is the one the switch asked
		// for.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		click(settings, R.id.net_switch);
		startUpload();
		// This is a wall-clock deadline: waitFor keeps polling until 1.5 s have passed, giving the
		// service time in which it could have reached the server.
		long later = System.currentTimeMillis() + 1500;
		waitFor("a moment", () -> System.currentTimeMillis() > later);
		String list = "userId=&patentType=" + URLEncoder.encode("专利", "UTF-8");
		assertFalse(post("/zlt/lawEnforcementRecord/list", list).contains("自行车尾灯"));

		click(settings, R.id.net_switch);
		startUpload();
		RecyclerView patents = view(fragment(lastList, PatentEnforcementListFragment.class), R.id.rv_enforcement);
		waitFor("uploaded", () -> rows(patents).contains("已上传") && !rows(patents).contains("未上传"));
		String record = post("/zlt/lawEnforcementRecord/list", list);
		assertTrue(record, record.contains("自行车尾灯") && record.contains("西溪银泰"));
		// The first entry of the result array is taken as the uploaded record. Its an and
		// caseIntroduction hold what was typed into et_no and et_enforcement_description, and its
		// id keys the child lists.
		com.alibaba.fastjson.JSONObject sent = com.alibaba.fastjson.JSON.parseObject(record).getJSONArray("result").getJSONObject(0);
		assertEquals("ZL202320000001.5|销售仿冒尾灯", sent.getString("an") + "|" + sent.getString("caseIntroduction"));
		String id = sent.getString("id");
		assertTrue(post("/zlt/evidence/list", "recordId=" + id).contains("tag.jpg"));
		assertTrue(post("/zlt/document/list", "recordId=" + id).contains("report.txt"));
		assertTrue(post("/zlt/items/list", "recordId=" + id).contains("RL-2"));
		assertTrue(post("/zlt/evidence/list", "recordId=1").contains("货架全景"));

		// an uploaded exhibit edited goes with the next upload
		RecyclerView exhibits = view(fragment(known, ExhibitListFragment.class), R.id.rv_exhibit);
		row(exhibits, "婴儿推车").findViewById(R.id.ibt_edit).performClick();
		saveExhibit(known, next(known, CreateExhibitActivity.class), "折叠婴儿推车", "查封");
		// post throws only unchecked exceptions, which is what lets it run inside this waitFor
		// condition, polling until the edit arrives.
		waitFor("edited exhibit uploaded", () -> post("/zlt/items/list", "recordId=1").contains("折叠婴儿推车"));
	}

	/**
	 * Both the list and the record screen are rebuilt by recreate, as on a rotation, and
	 * afterwards still show the server records, the type 专利 and the server evidence.
	 */
	@Test
	public void listAndRecordComeBackWhenTheScreenTurns() {
		HomeActivity home = home();
		click(home, R.id.home_item_ll_enforce_history);
		// The list is started through turned rather than next, so the test holds its controller
		// and the list has already been recreated.
		ActivityController<LawEnforcementRecordsActivity> list = turned(home, LawEnforcementRecordsActivity.class);
		RecyclerView patents = view(fragment(list.get(), PatentEnforcementListFragment.class), R.id.rv_enforcement);
		waitFor("server records", () -> rows(patents).contains("折叠式婴儿推车"));

		// The click goes to the recreated list, from list.get(); turned then builds the record
		// screen that this list asked for.
		row(patents, "折叠式婴儿推车").performClick();
		ActivityController<EditEnforcementRecordActivity> edit = turned(list.get(), EditEnforcementRecordActivity.class);
		assertEquals("专利", text(fragment(edit.get(), BaseInfoFragment.class), R.id.tv_type));
		RecyclerView evidence = view(fragment(edit.get(), EvidenceListFragment.class), R.id.rv_evidence);
		waitFor("server evidence", () -> rows(evidence).contains("现场照片"));
	}

	/**
	 * A picture, a file and an exhibit added to the server record but not uploaded show again
	 * beside the server rows when the record is reopened from lastList.
	 */
	@Test
	public void rowsNotYetUploadedShowWhenTheRecordIsOpenedAgain() throws IOException {
		EditEnforcementRecordActivity edit = serverRecord(home());
		pickPicture(edit, fragment(edit, EvidenceListFragment.class), "tag.jpg");
		pickFile(edit, fragment(edit, DocumentListFragment.class), "report.txt");
		saveExhibit(edit, addExhibit(edit, fragment(edit, ExhibitListFragment.class)), "尾灯", "扣押");
		edit.finish();

		row(view(fragment(lastList, PatentEnforcementListFragment.class), R.id.rv_enforcement), "折叠式婴儿推车").performClick();
		EditEnforcementRecordActivity again = next(lastList, EditEnforcementRecordActivity.class);
		RecyclerView evidence = view(fragment(again, EvidenceListFragment.class), R.id.rv_evidence);
		RecyclerView documents = view(fragment(again, DocumentListFragment.class), R.id.rv_document);
		RecyclerView exhibits = view(fragment(again, ExhibitListFragment.class), R.id.rv_exhibit);
		waitFor("server rows", () -> rows(evidence).contains("现场照片") && rows(documents).contains("现场检查笔录")
				&& rows(exhibits).contains("婴儿推车"));
		assertTrue(rows(evidence), rows(evidence).contains("tag.jpg"));
		assertTrue(rows(documents), rows(documents).contains("report.txt"));
		assertTrue(rows(exhibits), rows(exhibits).contains("物品名称：尾灯"));
	}

	// ---- the screens as a person goes through them -------------------------------------------

	private LawEnforcementRecordsActivity lastList;

	/**
	 * Opens the records list from home and keeps it in lastList for steps that run after the
	 * screens opened from it are finished.
	 */
	private LawEnforcementRecordsActivity records(HomeActivity home) {
		click(home, R.id.home_item_ll_enforce_history);
		return lastList = next(home, LawEnforcementRecordsActivity.class);
	}

	/** 新建 on the patent tab. */
	private EditEnforcementRecordActivity open(HomeActivity home) {
		// Each call opens a new list from home before pressing btn_create.
		LawEnforcementRecordsActivity list = records(home);
		click(list, R.id.btn_create);
		return next(list, EditEnforcementRecordActivity.class);
	}

	/**
	 * Only the place and title are filled in; the save passes because the screen starts with a
	 * case time already set, whereas an empty time is refused.
	 */
	private EditEnforcementRecordActivity create(HomeActivity home, String address, String title) {
		EditEnforcementRecordActivity edit = open(home);
		BaseInfoFragment base = fragment(edit, BaseInfoFragment.class);
		type(base, R.id.et_enforce_address, address);
		type(base, R.id.et_title, title);
		save(base);
		return edit;
	}

	/** The server's newest patent record of this user, opened from its row. */
	private EditEnforcementRecordActivity serverRecord(HomeActivity home) {
		LawEnforcementRecordsActivity list = records(home);
		RecyclerView patents = view(fragment(list, PatentEnforcementListFragment.class), R.id.rv_enforcement);
		// The list fills asynchronously, so the server row must show before it can be clicked.
		waitFor("server records", () -> rows(patents).contains("折叠式婴儿推车"));
		row(patents, "折叠式婴儿推车").performClick();
		return next(list, EditEnforcementRecordActivity.class);
	}

	private static void save(BaseInfoFragment base) {
		// Resets the toast shadow first, so a 保存成功 left over from an earlier save cannot end this
		// wait before the new save answers.
		ShadowToast.reset();
		view(base, R.id.btn_save).performClick();
		waitFor("saved", () -> "保存成功".equals(toast()));
	}

	/** 添加, the notice, then PictureSelector answers with one picture. */
	private static void pickPicture(Activity edit, EvidenceListFragment evidence, String name) throws IOException {
		view(evidence, R.id.btn_add).performClick();
		// The notice dialog must be accepted before the picker is started.
		confirm();
		Intent picker = shadowOf(edit).getNextStartedActivity();
		assertEquals(PictureSelectorActivity.class.getName(), picker.getComponent().getClassName());
		LocalMedia media = new LocalMedia();
		media.setFileName(name);
		media.setMimeType("image/jpeg");
		media.setRealPath(file(name).getPath());
		media.setPath(media.getRealPath());
		// The picker activity never runs. Its static result listener is called directly with one
		// LocalMedia whose path and real path both point at a file written by file().
		PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
		// Runs the main-looper work the result posts, so callers see the new row.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 添加, then the file picker answers with one file. */
	private static void pickFile(Activity edit, DocumentListFragment documents, String name) throws IOException {
		view(documents, R.id.btn_add).performClick();
		Intent picker = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file(name))));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static CreateExhibitActivity addExhibit(Activity edit, ExhibitListFragment exhibits) {
		// The add button starts the exhibit form from the record screen, and next returns it.
		view(exhibits, R.id.btn_add).performClick();
		return next(edit, CreateExhibitActivity.class);
	}

	/** Fills the exhibit, picks its type, saves, and hands the result back to the record screen. */
	private static void saveExhibit(Activity edit, CreateExhibitActivity create, String name, String type) {
		((EditText) create.findViewById(R.id.et_name)).setText(name);
		((EditText) create.findViewById(R.id.et_spec)).setText("RL-2");
		((EditText) create.findViewById(R.id.et_quantity)).setText("30");
		((EditText) create.findViewById(R.id.et_price)).setText("25");
		((EditText) create.findViewById(R.id.et_address)).setText("店内仓库");
		// tv_type opens the type choices, and clickText picks the one whose text equals type.
		click(create, R.id.tv_type);
		clickText(create, type);
		click(create, R.id.btn_save);
		// A successful save finishes the form, which sets its result.
		waitFor("exhibit saved", create::isFinishing);
		// The form ran as its own activity, so its result code and data are delivered to the
		// record screen by hand, keyed by the form's own starting intent.
		shadowOf(edit).receiveResult(create.getIntent(), shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen the activity asked for, then turns the device so that the screen is made again. */
	private static <T extends Activity> ActivityController<T> turned(Activity from, Class<T> type) {
		// A one-element array lets the polling lambda keep the intent it found.
		Intent[] asked = new Intent[1];
		waitFor(type.getSimpleName() + " to start", () -> (asked[0] = shadowOf(from).getNextStartedActivity()) != null);
		// setup brings the new screen through create to resumed and visible.
		ActivityController<T> screen = Robolectric.buildActivity(type, asked[0]).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate rebuilds the activity as a configuration change would; the controller then
		// points at the new instance, so callers must use get().
		screen.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Starts the upload service as the host does, once the app asked for it. */
	private void startUpload() {
		// Takes the service intent the app started; the class assertion fails if something else
		// was started first.
		Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(UploadEnforcementService.class.getName(), asked.getComponent().getClassName());
		if (upload == null) {
			upload = Robolectric.buildService(UploadEnforcementService.class, asked).create();
		}
		// Each call delivers the latest intent through startCommand with flags 0 and start id 1.
		upload.withIntent(asked).startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// ---- reading and touching views ----------------------------------------------------------

	private static File file(String name) throws IOException {
		// Writes "report of " plus the name into files/picked, creating the folder if needed;
		// calling again with the same name overwrites the file.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked/" + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), ("report of " + name).getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** The file behind a FileProvider URI of the app (its files, or external storage). */
	private static String read(Uri uri) throws IOException {
		assertEquals("com.prisarel.patent.provider", uri.getAuthority());
		// The first path segment names the provider root.
		String root = uri.getPathSegments().get(0);
		// "files" maps to the app's files directory, "root" to the filesystem root, and anything
		// else to external storage.
		File base = "files".equals(root) ? RuntimeEnvironment.getApplication().getFilesDir()
				: "root".equals(root) ? new File("/") : Environment.getExternalStorageDirectory();
		// The root segment and its two slashes are stripped: for "/files/picked/report.txt", root
		// "files" has length 5, so substring(7) leaves "picked/report.txt" under filesDir.
		return new String(Files.readAllBytes(new File(base, uri.getPath().substring(root.length() + 2)).toPath()), StandardCharsets.UTF_8);
	}

	private static Intent started(Activity activity, String action) {
		Intent[] found = new Intent[1];
		// Each poll takes one started activity; intents with other actions are dropped and do not
		// come back.
		waitFor(action, () -> {
			Intent i = shadowOf(activity).getNextStartedActivity();
			if (i != null && action.equals(i.getAction())) {
				found[0] = i;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * POSTs the form body to the test server's base URL plus path and returns the response body as
	 * UTF-8.
	 */
	private String post(String path, String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.base + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// IOException is rethrown unchecked, so post can be called inside lambda conditions.
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * Returns the first attached support fragment of the given class, and fails the test when
	 * there is none.
	 */
	private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@SuppressWarnings("unchecked")
	private static <V extends View> V view(Fragment fragment, int id) {
		// The cast is unchecked, so a wrong view type only fails where the caller uses the result.
		return (V) fragment.requireView().findViewById(id);
	}

	private static void type(Fragment fragment, int id, String text) {
		((EditText) view(fragment, id)).setText(text);
	}

	private static String text(Fragment fragment, int id) {
		return ((TextView) view(fragment, id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Lays the list out as the screen would (a tall screen shows every row). */
	private static void layout(RecyclerView rv) {
		// Idling 20 ms runs posted and briefly delayed work. The exact 720×20000 size then makes
		// the list lay out and bind every row as a child, so row() can find it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		rv.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
		rv.layout(0, 0, 720, 20000);
	}

	/**
	 * Counts adapter items, not laid-out children.
	 */
	private static int count(RecyclerView rv) {
		layout(rv);
		return rv.getAdapter().getItemCount();
	}

	private static String rows(RecyclerView rv) {
		layout(rv);
		return texts(rv);
	}

	/**
	 * Matches a row by substring over all its texts, returning the first child that matches, so
	 * "尾灯" also matches a row showing "自行车尾灯".
	 */
	private static View row(RecyclerView rv, String text) {
		layout(rv);
		for (int i = 0; i < rv.getChildCount(); i++) {
			if (texts(rv.getChildAt(i)).contains(text)) {
				return rv.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text + " in\n" + texts(rv));
	}

	private static TextView withText(View root, String text) {
		// Only a shown TextView whose whole text equals the given text counts.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		TextView found = null;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView v = withText(((ViewGroup) root).getChildAt(i), text);
			// Later children overwrite earlier matches, so the match drawn last, which is on top,
			// wins.
			found = v != null ? v : found;
		}
		return found;
	}

	/** Clicks what shows the text on top (a popup's button or list item). */
	private static void clickText(Activity activity, String text) {
		// Searches the decor view, which holds popups attached to the window as well as the
		// screen's own views.
		TextView v = withText(activity.getWindow().getDecorView(), text);
		assertNotNull("nothing shows " + text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the latest toast says (ToastUtils shows its text in a view of its own). */
	private static String toast() {
		// Returns "" when no toast has appeared, so equality checks inside waitFor never meet a
		// null.
		return ShadowToast.getLatestToast() == null ? "" : texts(ShadowToast.getLatestToast().getView()).trim();
	}

	/** The positive button of the dialog on top. */
	private static void confirm() {
		// The latest dialog may be an AndroidX or a platform AlertDialog; either way, its positive
		// button is clicked and the main looper is idled.
		Dialog d = ShadowDialog.getLatestDialog();
		View ok = d instanceof androidx.appcompat.app.AlertDialog
				? ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE)
				: ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
