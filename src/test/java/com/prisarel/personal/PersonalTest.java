/*
 * Drives the personal centre through Robolectric. Each test reaches it from Home's about tile and
 * follows one job: the pages the centre opens, the unauthorised-device dialog, collection paging
 * and removal, search-history order and rerun, feedback checks and upload, scan-to-login, and
 * settings. Tests move between screens with click and next from AppTestBase, then compare against
 * what the server recorded in its request handlers and stored files. The helpers below read the
 * RecyclerView of whichever fragment is resumed, so the same ids work on every tab, and poll while
 * moving the main looper's clock. One test sets the static App.strImei and puts it back in a
 * finally block.
 */
package com.prisarel.personal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.zxing.client.android.Intents;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.prisarel.App;
import com.prisarel.AppTestBase;
import com.prisarel.ContactUsActivity;
import com.prisarel.FeedbackActivity;
import com.prisarel.SettingActivity;
import com.prisarel.collection.MyCollectionActivity;
import com.prisarel.home.HomeActivity;
import com.prisarel.lawenforcement.upload.UploadEnforcementService;
import com.prisarel.patent.PatentDetailActivity;
import com.prisarel.patent.PatentListActivity;
import com.prisarel.patent.PatentSearchActivity;
import com.prisarel.patent.R;
import com.prisarel.patent.ScanWebViewActivity;
import com.prisarel.searchhistory.SearchHistoryActivity;
import com.prisarel.searchhistory.dao.PatentHistoryDao;
import com.prisarel.searchhistory.dao.TrademarkHistoryDao;
import com.prisarel.stub.StubServer;
import com.prisarel.system.MyMachineCodeActivity;
import com.prisarel.system.MySynopsisActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** The personal centre's jobs, from Home's 我的 tile on the stand-in server. */
public class PersonalTest extends AppTestBase {

	@Test
	public void centreShowsUserAndOpensItsPages() throws Exception {
		PersonalCenterActivity pc = centre();
		// The centre fills in the user after an asynchronous load, so the test waits for the name
		// rather than reading the screen at once.
		waitFor("the user name", () -> screen(pc).contains("测试执法员"));
		click(pc, R.id.tv_my_machine_coed);
		// The machine-code page must show both the 已过期 status and the V1.0 version text.
		String code = screen(next(pc, MyMachineCodeActivity.class));
		assertTrue(code, code.contains("已过期") && code.contains("V1.0"));
		// Each row pairs a view id with the activity its click must start, and next is given that
		// class to check.
		Object[][] rows = {{R.id.tv_my_synopsis, MySynopsisActivity.class}, {R.id.tv_contact_us, ContactUsActivity.class},
				{R.id.tv_feedback, FeedbackActivity.class}, {R.id.tv_setting, SettingActivity.class},
				{R.id.ll_my_collection, MyCollectionActivity.class}, {R.id.ll_search_history, SearchHistoryActivity.class}};
		for (Object[] row : rows) {
			click(pc, (Integer) row[0]);
			// This cast is unchecked because the array holds plain Objects.
			next(pc, (Class<? extends Activity>) row[1]);
		}
		TextView terms = pc.findViewById(R.id.tv_service_permission);
		// The terms text carries clickable spans; the test relies on the first one opening the
		// service agreement and the second one opening the privacy policy.
		ClickableSpan[] spans = ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class);
		spans[0].onClick(terms);
		assertTrue(screen(next(pc, ServiceDocActivity.class)).contains("用户使用协议"));
		spans[1].onClick(terms);
		WebView web = next(pc, ScanWebViewActivity.class).findViewById(R.id.web_view);
		String url = shadowOf(web).getLastLoadedUrl();
		// The privacy page loads from the server's base URL, so the expected URL is built from
		// server.base.
		assertEquals(server.base + "/m/privacypolicy.html", url);
		// Fetching the same URL directly shows that the server really serves the page the web view
		// was pointed at.
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("隐私政策"));
	}

	@Test
	public void unknownDeviceGetsTheAuthorisationDialog() {
		HomeActivity home = home();
		// An Android ID the server does not know makes the licence check refuse, and the dialog
		// must quote that code.
		App.strImei = "0123456789abcdef";
		try {
			click(home, R.id.home_item_ll_about);
			next(home, PersonalCenterActivity.class);
			waitFor("the dialog", () -> dialogText().contains("未授权") && dialogText().contains(App.strImei));
		} finally {
			// The reset runs even when an assertion fails, because the field is static and would
			// otherwise carry over into later tests.
			App.strImei = "";
		}
	}

	@Test
	public void collectionsPageOpenAndRemove() {
		PersonalCenterActivity pc = centre();
		click(pc, R.id.ll_my_collection);
		MyCollectionActivity mc = next(pc, MyCollectionActivity.class);
		// The first page holds 10 patent collections; the chair entry is not on it.
		settle("page 1", () -> count(mc, R.id.rv_collection) == 10);
		assertEquals("一种锂离子电池正极材料及其制备方法", name(mc, 0));
		assertFalse(screen(mc).contains("一种折叠椅"));
		tab(mc, 1);
		settle("the trademark tab", () -> count(mc, R.id.rv_collection) == 1 && name(mc, 0).equals("星河"));
		tab(mc, 0);
		// After a long press removes the first row, the list still counts 10 and starts with the
		// former second name. Page 2 then adds only one row, making 11.
		row(mc, R.id.rv_collection, 0).performLongClick();
		settle("the list without it", () -> count(mc, R.id.rv_collection) == 10 && name(mc, 0).equals("电池管理系统及其均衡控制方法"));
		pullUp(mc);
		settle("page 2", () -> count(mc, R.id.rv_collection) == 11);
		assertEquals("电池回收中的锂提取工艺", name(mc, 10));
		// every collection is shown: pulling up again asks the server for nothing
		List<String> asked = new ArrayList<>();
		// From here on the handler only records the pageNum of any further request and answers
		// with an empty result.
		server.on("/zlt/collection/list", c -> {
			asked.add(c.param("pageNum"));
			return StubServer.Reply.json("{\"status\":\"ok\",\"result\":[]}");
		});
		pullUp(mc);
		// The wait ends as soon as a request arrives or after 1.5 s, so an empty list afterwards
		// proves that no request was made.
		long end = System.currentTimeMillis() + 1500;
		settle("the pull-up", () -> !asked.isEmpty() || System.currentTimeMillis() > end);
		assertEquals(Collections.emptyList(), asked);
		// Clicking a patent collection opens its detail page.
		row(mc, R.id.rv_collection, 0).performClick();
		next(mc, PatentDetailActivity.class);
	}

	@Test
	public void searchHistoryNewestFirstAndRerun() {
		PatentHistoryDao patents = new PatentHistoryDao(App.getInstance());
		// The two patent searches are 500000 ms apart, so the later one (名称=一种) must be listed
		// first.
		patents.insertPatentHistory("patenthistory", patent("名称=自行车", "1700000000000"));
		patents.insertPatentHistory("patenthistory", patent("名称=一种", "1700000500000"));
		TrademarkHistoryDao.TrademarkHistory tm = new TrademarkHistoryDao.TrademarkHistory();
		tm.setExpression("商标名称=示例牌");
		tm.setDate("1700000000000");
		new TrademarkHistoryDao(App.getInstance()).insertTrademarkHistory("trademarkhistory", tm);
		PersonalCenterActivity pc = centre();
		click(pc, R.id.ll_search_history);
		SearchHistoryActivity sh = next(pc, SearchHistoryActivity.class);
		settle("the patent searches", () -> count(sh, R.id.rv_history) == 2);
		assertTrue(texts(row(sh, R.id.rv_history, 0)).startsWith("名称=一种"));
		tab(sh, 1);
		settle("the trademark searches", () -> count(sh, R.id.rv_history) == 1);
		assertTrue(texts(row(sh, R.id.rv_history, 0)).startsWith("商标名称=示例牌"));
		tab(sh, 2);
		// Tab 2 has no entries. The list can be null until that tab's fragment resumes, so the
		// check guards against null before reading the empty view's text.
		settle("the empty view", () -> list(sh, R.id.rv_history) != null && texts(list(sh, R.id.rv_history)).contains("暂无数据"));
		tab(sh, 0);
		// Clicking a history row reruns the search, passing its expression to PatentListActivity.
		row(sh, R.id.rv_history, 0).performClick();
		PatentListActivity list = next(sh, PatentListActivity.class);
		assertEquals("名称=一种", list.getIntent().getStringExtra("expression"));
	}

	@Test
	public void feedbackNeedsItsFieldsAndSendsPictures() throws Exception {
		PersonalCenterActivity pc = centre();
		click(pc, R.id.tv_feedback);
		FeedbackActivity fb = next(pc, FeedbackActivity.class);
		click(fb, R.id.btn_submit);
		// An empty submit is rejected first for the missing problem text, then, once the fields
		// are filled, for the missing screenshot.
		assertEquals("请填写问题", toast());
		((EditText) fb.findViewById(R.id.et_problem)).setText("检索结果打不开");
		((EditText) fb.findViewById(R.id.et_contact)).setText("张三 13800000000");
		click(fb, R.id.btn_submit);
		assertEquals("请上传问题截图", toast());
		File shot = null;
		// Both picks go into the same iv_one slot, so only the second file must reach the server.
		for (String name : new String[] {"first.png", "shot.png"}) { // the second pick replaces the first in the same slot
			click(fb, R.id.iv_one);
			confirm();
			// Picking an image first asks for permission, then starts the picture selector.
			assertTrue(shadowOf(fb).getNextStartedActivity().getComponent().getClassName().contains("PictureSelector"));
			shot = new File(fb.getCacheDir(), name);
			try (FileOutputStream out = new FileOutputStream(shot)) {
				// A real 4x4 PNG gives the upload actual bytes, which are compared with what the
				// server stored.
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			LocalMedia media = new LocalMedia();
			media.setPath(shot.getPath());
			media.setRealPath(shot.getPath());
			// The picker's result is delivered through its static listener, just as the selector
			// would deliver it.
			PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
			Thread.sleep(900); // the picker ignores an open within 800 ms of the last; a person is slower
		}
		click(fb, R.id.btn_submit);
		waitFor("提交成功", () -> "提交成功".equals(toast()) && fb.isFinishing());
		// Exactly one stored file under feedback/ must exist, named after shot.png and byte-equal
		// to it.
		List<String> kept = server.files.keySet().stream().filter(k -> k.startsWith("feedback/")).collect(Collectors.toList());
		assertEquals(1, kept.size());
		assertTrue(kept.get(0), kept.get(0).endsWith("shot.png"));
		assertArrayEquals(Files.readAllBytes(shot.toPath()), server.files.get(kept.get(0)));
	}

	@Test
	public void scanToLoginOnceForAWaitingCode() {
		PersonalCenterActivity pc = centre();
		// The same code is scanned twice: the first scan logs in, the second finds the code
		// already used.
		for (String expect : new String[] {"已登录", "二维码已失效"}) {
			click(pc, R.id.tv_scan_to_login);
			confirm();
			ShadowActivity.IntentForResult scan = shadowOf(pc).getNextStartedActivityForResult();
			assertEquals(ScanToLoginActivity.class.getName(), scan.intent.getComponent().getClassName());
			// The scan screen was started for a result, so the test hands back the code as if the
			// scanner had read it.
			shadowOf(pc).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "a3f2c9e0-login-0001"));
			// The outcome may appear as a toast or as a dialog, so both are checked.
			waitFor(expect, () -> toast().equals(expect) || dialogText().contains(expect));
		}
	}

	@Test
	public void settingsKeepWifiOnlyAndOpenSearchSettings() {
		PersonalCenterActivity pc = centre();
		click(pc, R.id.tv_setting);
		SettingActivity st = next(pc, SettingActivity.class);
		Switch wifiOnly = st.findViewById(R.id.net_switch);
		assertFalse(wifiOnly.isChecked());
		// Clearing the services first means the next started service can only come from the
		// toggle.
		shadowOf(App.getInstance()).clearStartedServices();
		wifiOnly.performClick();
		// Switching Wi-Fi-only on stores the only_wifi_upload preference and starts the upload
		// service.
		assertTrue(SPUtils.getInstance().getBoolean("only_wifi_upload"));
		assertEquals(UploadEnforcementService.class.getName(), shadowOf(App.getInstance()).getNextStartedService().getComponent().getClassName());
		click(st, R.id.tv_filter);
		next(st, PatentSearchActivity.class);
		// The filter entry and the data-source entry both open PatentSearchActivity.
		click(st, R.id.tv_datasource);
		next(st, PatentSearchActivity.class);
	}

	private PersonalCenterActivity centre() {
		HomeActivity home = home();
		click(home, R.id.home_item_ll_about);
		return next(home, PersonalCenterActivity.class);
	}

	/**
	 * Every seeded history row uses the same fixed data-source list; only the expression and
	 * timestamp vary.
	 */
	private static PatentHistoryDao.PatentHistory patent(String expression, String date) {
		PatentHistoryDao.PatentHistory h = new PatentHistoryDao.PatentHistory();
		h.setExpression(expression);
		h.setDataSource("FMZL,SYXX,WGZL,FMSQ");
		h.setDate(date);
		return h;
	}

	/** Waits with the main looper's clock moving, since the refresh layouts animate. */
	private static void settle(String what, BooleanSupplier condition) {
		// Each poll moves the looper's clock 100 ms before testing, so posted work and animations
		// keep advancing while waitFor retries.
		waitFor(what, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** Presses OK in the permission question. */
	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work that the OK click posted, such as starting the next screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		String text = ShadowToast.getTextOfLatestToast();
		// Returns "" when there is no toast. Otherwise it prefers the toast's text and falls back
		// to the text of its custom view, so toasts that use a custom layout still compare.
		return t == null ? "" : text != null ? text : t.getView() == null ? "" : texts(t.getView()).trim();
	}

	private static void tab(Activity a, int index) {
		((ViewGroup) a.findViewById(R.id.indicator)).getChildAt(index).performClick();
		// Idling lets the tab's fragment switch and resume before the caller reads its list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list of the tab on show. */
	private static RecyclerView list(Activity a, int id) {
		// Returns the first resumed fragment's view with the id, or null when none is resumed yet.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (f.isResumed() && f.getView() != null && f.getView().findViewById(id) != null) {
				return f.getView().findViewById(id);
			}
		}
		return null;
	}

	private static int count(Activity a, int id) {
		RecyclerView rv = list(a, id);
		// Returns -1 while the list or its adapter is missing, so a count condition fails and
		// retries instead of throwing.
		return rv == null || rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
	}

	private static SmartRefreshLayout refresh(Activity a) {
		// This assumes the collection list's direct parent is the SmartRefreshLayout.
		return (SmartRefreshLayout) list(a, R.id.rv_collection).getParent();
	}

	/** Pulls the list up once it is at rest. */
	private static void pullUp(Activity a) {
		// Waiting for the None state means a load is only triggered from rest, never while an
		// earlier refresh or load is still finishing.
		settle("the list at rest", () -> refresh(a).getState() == RefreshState.None);
		refresh(a).autoLoadMore();
	}

	private static android.view.View row(Activity a, int id, int position) {
		RecyclerView rv = list(a, id);
		// Scrolling and then idling lays the row out; without that,
		// findViewHolderForAdapterPosition returns null and the next call throws.
		rv.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		return rv.findViewHolderForAdapterPosition(position).itemView;
	}

	private static String name(Activity a, int position) {
		return ((TextView) row(a, R.id.rv_collection, position).findViewById(R.id.tv_name)).getText().toString();
	}

	@Test
	public void collectedItemWithoutDetailShowsNoData() {
		// A detail answer with no records must make the trademark collection show the no-data
		// dialog instead of a detail page.
		server.on("/di/trademark/detail", c -> StubServer.Reply.json("{\"errorCode\":\"000000\",\"errorDesc\":\"成功\",\"context\":{\"records\":[]}}"));
		PersonalCenterActivity pc = centre();
		click(pc, R.id.ll_my_collection);
		MyCollectionActivity mc = next(pc, MyCollectionActivity.class);
		tab(mc, 1);
		settle("the trademark tab", () -> count(mc, R.id.rv_collection) == 1 && name(mc, 0).equals("星河"));
		row(mc, R.id.rv_collection, 0).performClick();
		settle("the answer", () -> dialogText().contains("没有查询到相关数据"));
	}
}
