/*
 * Drives the app's news, laws, book reader and law-exposure screens under Robolectric. Each test
 * starts where a user would tap and asserts what the server's replies put on screen. Most list
 * helpers first call layout(), which measures a list at 720 by 20000 pixels so that every adapter
 * row becomes a child view; rows, row, products, tap and scrollToEnd all depend on this. Exposure
 * tests begin with exposures(), which sets the IMEI and external storage state and registers the
 * Media provider before opening the list. takePhoto writes the JPEG that Media then returns for
 * every query.
 */
package com.prisarel.misc;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.prisarel.AppTestBase;
import com.prisarel.dynamicinfo.DynamicInfoActivity;
import com.prisarel.dynamicinfo.DynamicInfoDetailActivity;
import com.prisarel.home.HomeActivity;
import com.prisarel.patent.LawExposureActivity;
import com.prisarel.patent.R;
import com.prisarel.reader.BookSearchActivity;
import com.prisarel.reader.ReaderActivity;
import com.prisarel.system.LawExposureDetailActivity;
import com.prisarel.system.LawExposureListActivity;
import com.prisarel.system.LawExposureSearchActivity;
import com.prisarel.system.LawExposureUpdateActivity;
import com.prisarel.system.ShowImageActivity;
import com.prisarel.system.laws.LawDetailActivity;
import com.prisarel.system.laws.LawIndexActivity;
import com.prisarel.system.laws.LawListActivity;
import com.prisarel.system.laws.mode.LawMode;
import com.prisarel.stub.StubServer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;

/** News, laws, reader and law-exposure jobs, each from the screen a user starts it on, against the stand-in server. */
public class MiscJobsTest extends AppTestBase {
	/**
	 * The IMEI that exposures() gives the telephony shadow. The exposure tests' expectations about
	 * which reports are the user's own ("我的分享", hidden like button, visible update button) are
	 * written for this value.
	 */
	private static final String IMEI = "860000000000001";

	@Test
	public void newsListPagesAndOpensDetail() {
		HomeActivity home = home();
		click(home, R.id.home_item_ll_news);
		DynamicInfoActivity news = next(home, DynamicInfoActivity.class);
		ListView list = news.findViewById(R.id.lv_di_listview);
		// The first reply fills 6 rows. Scrolling to the end at rest asks for the next page, which
		// adds 2 rows, for 8 in all.
		waitFor("first page", () -> list.getCount() == 6);
		scrollToEnd(list);
		waitFor("second page", () -> list.getCount() == 8);
		List<String> rows = rows(list);
		assertTrue(rows.get(0), rows.get(0).contains("全市开展知识产权保护专项检查") && rows.get(0).contains("2024-05-20 市场监管局"));
		// Row 5 is the last row of the first page (indices 0 to 5).
		assertTrue(rows.get(5), rows.get(5).contains("无标题") && rows.get(5).contains("2024-04-12 执法支队"));

		tap(list, 1);
		DynamicInfoDetailActivity detail = next(news, DynamicInfoDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("专利快速预审通道开通"));
		assertTrue(screen(detail).contains("2024-05-18 10:30:00 知识产权保护中心"));
		// The body is not a TextView. The WebView shadow records the HTML passed to
		// loadDataWithBaseURL, so the body text is checked there.
		String page = shadowOf((WebView) detail.findViewById(R.id.wv_di_detail_content)).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("符合条件的企业可通过保护中心提交专利快速预审申请。"));
	}

	@Test
	public void lawsOpenFromIndexAndListSearchesAndPages() throws Exception {
		HomeActivity home = home();
		click(home, R.id.home_item_ll_laws);
		LawIndexActivity index = next(home, LawIndexActivity.class);
		click(index, R.id.tv_patent_one);
		String asset = loadedUrl(next(index, LawDetailActivity.class));
		assertEquals("file:///android_asset/中华人民共和国专利法(2020年修正).html", asset);
		// The file name is the text after the last '/'. It must be one of the root assets, so the
		// URL points at a page the APK really ships.
		assertTrue(Arrays.asList(index.getAssets().list("")).contains(asset.substring(asset.lastIndexOf('/') + 1)));

		click(index, R.id.tv_trademark_two);
		LawDetailActivity fixed = next(index, LawDetailActivity.class);
		assertTrue(screen(fixed).contains("中华人民共和国商标法实施条例"));
		// Unlike the asset above, this law's URL is fetched with java.net.URL through get(), and
		// its body is checked.
		assertTrue(get(loadedUrl(fixed)).contains("条例规定商标注册申请、审查和使用管理的具体事项。"));

		click(index, R.id.tv_more_patent_laws);
		LawListActivity list = next(index, LawListActivity.class);
		RecyclerView rv = list.findViewById(R.id.rv_result);
		// The first page holds 5 laws. loadMore adds a second page of 2, for 7, and the law
		// checked at index 6 comes from that page.
		assertEquals(5, titles(rv).size());
		loadMore(list, rv);
		waitFor("page 2", () -> titles(rv).size() == 7);
		assertEquals("专利代理管理办法", titles(rv).get(6));

		((EditText) list.findViewById(R.id.et_query)).setText("管理");
		click(list, R.id.tv_search);
		// Waiting on the first title, not the count, because the count is already 5 before the
		// search reply replaces the list.
		waitFor("five found", () -> titles(rv).get(0).equals("专利优先审查管理办法"));
		assertEquals(5, titles(rv).size());
		loadMore(list, rv); // there is no second page: the list keeps what it shows
		waitFor("no more", () -> dialogText().contains("没有查询到相关数据"));
		assertEquals(5, titles(rv).size());

		((EditText) list.findViewById(R.id.et_query)).setText("办法");
		click(list, R.id.tv_search);
		waitFor("search", () -> titles(rv).get(0).equals("专利实施许可合同备案办法"));
		assertEquals(5, titles(rv).size());
		loadMore(list, rv); // the new search goes on from its own first page, after the empty one
		waitFor("search page 2", () -> titles(rv).size() == 7);
		assertEquals("地理标志专用标志使用管理办法", titles(rv).get(6));

		// Child 6 exists only because titles() laid the list out at full height. It is the seventh
		// law, from the search's second page.
		rv.getChildAt(6).performClick();
		LawDetailActivity detail = next(list, LawDetailActivity.class);
		assertTrue(get(loadedUrl(detail)).contains("办法规定地理标志专用标志的使用条件和监督管理。"));
	}

	@Test
	public void readerFindsDownloadsAndShelvesBooks() throws Exception {
		// With storage mounted and the write permission granted, the download can write its file
		// under external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		HomeActivity home = home();
		click(home, R.id.home_item_ll_read);
		BookSearchActivity search = next(home, BookSearchActivity.class);
		ListView books = search.findViewById(R.id.lv_search_result);
		// 10 books on the first page. Scrolling to the end at rest brings the second page of 3,
		// for 13.
		waitFor("first page", () -> books.getCount() == 10);
		scrollToEnd(books);
		waitFor("second page", () -> books.getCount() == 13);

		((EditText) search.findViewById(R.id.et_query)).setText("专利");
		ListView prompts = search.findViewById(R.id.lv_search_history);
		// Typing alone fills the suggestion list with 7 entries; no search is pressed yet.
		waitFor("suggestions", () -> prompts.getCount() == 7);
		assertTrue(rows(prompts).toString().contains("技术合同与专利许可"));
		click(search, R.id.tv_search);
		waitFor("matches", () -> books.getCount() == 7);

		row(books, "专利检索与分析").performClick();
		// The progress bar shows as soon as the row is tapped, before the download ends. That is
		// why back is pressed next.
		assertEquals(View.VISIBLE, search.findViewById(R.id.download_progress).getVisibility());
		// back during the download asks first, and staying keeps the screen
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(search.isFinishing());
		// Cancel in the confirm dialog keeps the screen, and the download goes on to finish.
		ShadowDialog.getLatestDialog().findViewById(R.id.xdialog_cancel).performClick();
		// The download's path: the fswDownload folder under external storage, named by the book
		// title plus .pdf.
		File file = new File(Environment.getExternalStorageDirectory(), "fswDownload/专利检索与分析.pdf");
		Intent opened = started(search);
		// Comparing with getUriForFile ties the viewer's content URI to that exact file under this
		// provider authority.
		assertEquals(FileProvider.getUriForFile(search, "com.prisarel.patent.provider", file), opened.getData());
		// The file holds exactly the bytes the server sent, read back as UTF-8.
		assertEquals("%PDF-1.4\n专利检索与分析\n刘洋，陈静\n讲解专利文献检索的方法。\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertTrue(texts(row(books, "专利检索与分析")).contains("已下载"));

		// The shelf is opened by itself. next() then finds the search screen it starts on its own.
		ReaderActivity shelf = open(ReaderActivity.class, new Intent(RuntimeEnvironment.getApplication(), ReaderActivity.class));
		BookSearchActivity again = next(shelf, BookSearchActivity.class);
		ListView listed = again.findViewById(R.id.lv_search_result);
		waitFor("shown as downloaded", () -> listed.getCount() == 10 && texts(row(listed, "专利检索与分析")).contains("已下载"));
		GridView grid = shelf.findViewById(R.id.main_gv);
		// The grid shows 2 cells while the books field read below holds 1 entry, so the grid count
		// is not the number of shelved books.
		waitFor("shelf", () -> grid.getCount() == 2);
		tap(grid, 0);
		assertEquals(opened.getData(), started(shelf).getData());
		// Reflection reads the shelf's private "books" list. The wait lets the shelf reread its
		// storage after the viewer was started.
		List<?> shelved = ReflectionHelpers.getField(shelf, "books");
		waitFor("the shelf read again", () -> shelved.size() == 1);

		// Manage mode, select the first cell, delete, and confirm. The grid drops to 1 and the PDF
		// is removed from storage.
		click(shelf, R.id.main_btn_manage);
		tap(grid, 0);
		click(shelf, R.id.main_btn_delete);
		ShadowDialog.getLatestDialog().findViewById(R.id.xdialog_ok).performClick();
		assertEquals(1, grid.getCount());
		assertFalse(file.exists());
	}

	@Test
	public void exposureListFiltersSortsPagesAndSearches() {
		LawExposureListActivity list = exposures();
		ListView rows = list.findViewById(R.id.lv_lll_listview);
		// exposures() has already waited for the first 10 reports. The first page's first product
		// is checked before paging.
		assertEquals("折叠式婴儿推车", products(rows).get(0));
		scrollToEnd(rows);
		// Paging at the end adds a single report, for 11.
		waitFor("second page", () -> rows.getCount() == 11);

		choose(list, R.id.ll_lll_area, "宁波市");
		waitFor("area", () -> rows.getCount() == 3);
		choose(list, R.id.ll_lll_sort, "点赞");
		waitFor("by likes", () -> products(rows).equals(asList("充电宝", "电热水壶", "保温杯")));
		choose(list, R.id.ll_lll_all, "我的分享");
		// Area Ningbo plus "my shares" leaves nothing, so the list is replaced by the empty
		// message.
		waitFor("none of mine there", () -> screen(list).contains("抱歉，没有检索结果！"));
		choose(list, R.id.ll_lll_area, "全部区域");
		// rows.isShown() is checked because the list was hidden behind the empty message. Clearing
		// the area brings back the user's own 2 reports.
		waitFor("mine", () -> rows.isShown() && products(rows).equals(asList("折叠式婴儿推车", "儿童水杯")));

		clickText(list, "搜索");
		LawExposureSearchActivity search = next(list, LawExposureSearchActivity.class);
		((EditText) search.findViewById(R.id.et_lsl_query)).setText("尾灯");
		clickText(search, "查询");
		// Without the isVIP flag in the "actconfig" preferences, the keyword search is refused
		// with this toast and stays on the search screen.
		assertEquals("对不起，只有VIP用户才能使用该服务！", ShadowToast.getTextOfLatestToast());
		// the licence stand-in never grants VIP: only this test sets the flag, to reach the VIP path
		search.getSharedPreferences("actconfig", Context.MODE_PRIVATE).edit().putBoolean("isVIP", true).commit();
		clickText(search, "查询");
		// A VIP search opens a new list screen for the keyword instead of refreshing the first
		// one.
		ListView found = next(search, LawExposureListActivity.class).findViewById(R.id.lv_lll_listview);
		waitFor("keyword", () -> products(found).equals(Collections.singletonList("自行车尾灯")));
	}

	@Test
	public void exposureDetailIsLikedAndItsPictureAndItDeleted() {
		LawExposureListActivity list = exposures();
		ListView rows = list.findViewById(R.id.lv_lll_listview);
		// the screen opens while the server is still answering: the request is not on the main thread
		CountDownLatch answer = new CountDownLatch(1);
		AtomicBoolean waitedOut = new AtomicBoolean();
		// The route's own handler is kept so the wrapper can answer with it once the latch opens.
		StubServer.Handler report = server.route("/pss-mp/paeeds");
		server.on("/pss-mp/paeeds", c -> {
			// Waits up to 5 seconds for the test to open the latch. If the request ran on the main
			// thread, next() could not return until this wait timed out, and waitedOut would be
			// true.
			waitedOut.set(!answer.await(5, TimeUnit.SECONDS));
			return report.handle(c);
		});
		tap(rows, 1);
		LawExposureDetailActivity other = next(list, LawExposureDetailActivity.class);
		// Opened only after the detail screen exists, so the reply can arrive only after the
		// screen is shown.
		answer.countDown();
		waitFor("details", () -> screen(other).contains("市场内销售涉嫌侵犯外观设计专利的尾灯。"));
		assertFalse(waitedOut.get());
		click(other, R.id.btn_ldl_like);
		// The like is counted by the server and shown as "13次". A second like of the same report
		// is refused and the count stays.
		waitFor("liked", () -> text(other, R.id.tv_ldl_like).equals("13次"));
		click(other, R.id.btn_ldl_like);
		waitFor("refused", () -> "点赞失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13次", text(other, R.id.tv_ldl_like));

		tap(rows, 0);
		LawExposureDetailActivity mine = next(list, LawExposureDetailActivity.class);
		// The user's own report has no like button.
		assertEquals(View.GONE, mine.findViewById(R.id.btn_ldl_like).getVisibility());
		// pager() is null until the picture reply arrives and the ViewPager is added to its
		// container.
		waitFor("pictures", () -> pager(mine) != null && pager(mine).getAdapter().getCount() == 2);
		pager(mine).getChildAt(0).performClick();
		// Tapping the first page opens the image viewer. Its delete answer drops the report to 1
		// picture.
		deleteShown(mine, next(mine, ShowImageActivity.class));
		waitFor("picture deleted", () -> "删除图片成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, pager(mine).getAdapter().getCount());

		click(mine, R.id.btn_ldl_delete);
		confirm();
		waitFor("deleted", mine::isFinishing);
		// Restarting the list makes it reload. It shows 10 reports again, without the one just
		// deleted.
		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(list);
		waitFor("gone from the list", () -> rows.getCount() == 10 && !products(rows).contains("折叠式婴儿推车"));
	}

	@Test
	public void newReportWithPhotoIsListed() throws Exception {
		Location here = new Location(LocationManager.GPS_PROVIDER); // the device stands in Wenzhou
		here.setLatitude(28.1);
		here.setLongitude(120.7);
		here.setTime(System.currentTimeMillis());
		// The simulated fix gives the new report a position, which the distance sort relies on.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		LawExposureListActivity list = exposures();
		clickText(list, "新增");
		LawExposureActivity create = next(list, LawExposureActivity.class);
		type(create, R.id.et_le_productname, "蓝牙耳机");
		type(create, R.id.et_le_an, "CN202230012345.6");
		type(create, R.id.et_le_description, "耳机包装标注的专利号不存在。");
		type(create, R.id.et_le_enforcer, "钱进");
		type(create, R.id.et_le_location, "杭州市萧山区市心路");
		click(create, R.id.tv_lel_localetype);
		ListView types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_filter_list);
		// Position 1 of the popup's place-type list. Its label shows up in the detail as "超市".
		types.performItemClick(null, 1, 0);
		// The first picture row holds only the add tile, and it becomes the report's one photo.
		takePhoto(create, create.findViewById(R.id.ll_lel_pictures_1));
		clickText(create, "提交");
		waitFor("sent", create::isFinishing);
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

		InstrumentationRegistry.getInstrumentation().callActivityOnRestart(list);
		ListView rows = list.findViewById(R.id.lv_lll_listview);
		// After the restart the new report is listed first.
		waitFor("listed", () -> products(rows).indexOf("蓝牙耳机") == 0);
		choose(list, R.id.ll_lll_sort, "距离"); // nearest first: the new report where the device is, then the two nearby
		waitFor("by distance", () -> products(rows).toString().startsWith("[蓝牙耳机, 电动牙刷, 太阳镜,"));
		tap(rows, 0);
		LawExposureDetailActivity detail = next(list, LawExposureDetailActivity.class);
		// The place type picked in the popup and the typed address both come back from the server.
		waitFor("details", () -> screen(detail).contains("超市") && screen(detail).contains("杭州市萧山区市心路"));
		assertEquals(1, pager(detail).getAdapter().getCount());
		// Update is offered because the new report is the user's own.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_ldl_update).getVisibility());
	}

	@Test
	public void ownReportIsEditedWithPicturesAddedAndRemoved() throws Exception {
		LawExposureListActivity list = exposures();
		// Row 4 is one of the user's reports. It has no pictures, hence the "无图" prompt.
		tap(list.findViewById(R.id.lv_lll_listview), 4);
		LawExposureDetailActivity detail = next(list, LawExposureDetailActivity.class);
		assertEquals("无图", text(detail, R.id.tv_ldl_wait_prompt));

		LawExposureUpdateActivity update = edit(detail);
		assertEquals("商场专柜的水杯标注已失效专利。", text(update, R.id.et_leul_description));
		type(update, R.id.et_leul_description, "专柜水杯标注的专利已终止。");
		LinearLayout pictures = update.findViewById(R.id.ll_leul_pictures_1);
		// At first the picture row holds only the add tile.
		waitFor("add tile", () -> pictures.getChildCount() == 1);
		takePhoto(update, pictures);
		// takePhoto adds the photo in front of the add tile, so the row has 2 children.
		assertEquals(2, pictures.getChildCount());
		saved(detail, update);
		waitFor("reloaded", () -> text(detail, R.id.tv_lawexposure_detail_description).equals("专柜水杯标注的专利已终止。"));
		// The saved edit went to the server: the reloaded detail shows its single picture.
		assertEquals(1, pager(detail).getAdapter().getCount());

		LawExposureUpdateActivity again = edit(detail);
		LinearLayout shown = again.findViewById(R.id.ll_leul_pictures_1);
		// Reopened for edit, the row shows the saved photo plus the add tile.
		waitFor("pictures", () -> shown.getChildCount() == 2);
		shown.getChildAt(0).performClick();
		deleteShown(again, next(again, ShowImageActivity.class));
		waitFor("picture deleted", () -> "删除图片成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Deleting the photo leaves only the add tile. Saving then brings the "无图" prompt back on
		// the detail.
		assertEquals(1, shown.getChildCount());
		saved(detail, again);
		waitFor("reloaded without picture", () -> text(detail, R.id.tv_ldl_wait_prompt).equals("无图"));
	}

	// ---- helpers

	/** The device's media store as the camera leaves it: every picture taken is the file the test wrote. */
	public static class Media extends ContentProvider {
		/**
		 * Set by takePhoto before the camera answer. query() reads it and fails if no photo was
		 * written yet.
		 */
		static File photo;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One row with the DATA column for any URI, projection or selection, so every lookup
			// in the media store resolves to the test's photo.
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			c.addRow(new Object[]{photo.getPath()});
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert appends id 1 to the given URI. The caller gets a well-formed item URI,
			// but nothing is stored.
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The exposure list as it opens from its intent, on a device whose IMEI is IMEI and whose camera works. */
	private static LawExposureListActivity exposures() {
		Application app = RuntimeEnvironment.getApplication();
		// The phone-state permission is granted so the IMEI can be read.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(IMEI);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered under the media store authority, so media-store calls made by the screens
		// reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		LawExposureListActivity list = open(LawExposureListActivity.class, new Intent(app, LawExposureListActivity.class));
		ListView rows = list.findViewById(R.id.lv_lll_listview);
		// The first page of reports is 10. Waiting for it lets every caller start from a loaded
		// list.
		waitFor("reports", () -> rows.getCount() == 10);
		return list;
	}

	/** Taps the add tile (the last picture), takes a photo and gives the screen the camera's answer. */
	private static void takePhoto(Activity activity, LinearLayout pictures) throws IOException {
		// A 64 by 48 RGB image with a filled rectangle, written as JPEG into the activity's cache,
		// so it is a real decodable picture.
		Media.photo = new File(activity.getCacheDir(), "photo.jpg");
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		image.getGraphics().fillRect(8, 8, 32, 24);
		ImageIO.write(image, "jpg", Media.photo);
		// The last child is the add tile. The index is getChildCount() - 1, whatever photos come
		// before it.
		pictures.getChildAt(pictures.getChildCount() - 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_photograph).performClick();
		// The shadow records the camera intent instead of starting a camera. The intent is checked
		// to be an image capture.
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The answer is RESULT_OK with no data intent. Only the OK code reaches the screen, and
		// the media-store lookup supplies the picture.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
	}

	private static void choose(LawExposureListActivity list, int filter, String item) {
		click(list, filter);
		ListView options = list.findViewById(R.id.lv_lll_zi_listview);
		// Each row's text is matched whole with a trailing newline, so only a row showing exactly
		// item matches. An absent item gives -1.
		tap(options, rows(options).indexOf(item + "\n"));
	}

	/** Deletes the picture ShowImageActivity shows and hands its answer to the screen that opened it. */
	private static void deleteShown(Activity owner, ShowImageActivity show) {
		// tv_one on the viewer starts the delete, and the confirm dialog must be accepted before
		// it finishes.
		click(show, R.id.tv_one);
		confirm();
		assertTrue(show.isFinishing());
		// Robolectric does not pass results between activities by itself. The viewer's result code
		// and intent are handed to the opener by hand.
		shadowOf(owner).receiveResult(show.getIntent(), shadowOf(show).getResultCode(), shadowOf(show).getResultIntent());
		// Runs the main-looper work the result starts, so the caller can read the updated views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static LawExposureUpdateActivity edit(LawExposureDetailActivity detail) {
		click(detail, R.id.btn_ldl_update);
		return next(detail, LawExposureUpdateActivity.class);
	}

	/** Submits the update screen and hands its answer to the detail screen that opened it. */
	private static void saved(LawExposureDetailActivity detail, LawExposureUpdateActivity update) {
		clickText(update, "提交");
		waitFor("saved", update::isFinishing);
		shadowOf(detail).receiveResult(update.getIntent(), shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ViewPager pager(LawExposureDetailActivity detail) {
		// The ViewPager is the container's first child. The cast fails if the picture reply put
		// anything else there.
		return (ViewPager) ((ViewGroup) detail.findViewById(R.id.viewpager)).getChildAt(0);
	}

	/** Lays a list out as a tall screen would, so that every row is a child view. */
	private static void layout(View v) {
		// Lets 20 ms of posted work run first, so the adapter's latest data is in the list before
		// it is measured.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// An exact 720 by 20000 size is tall enough for all the rows these tests load to be laid
		// out as children.
		v.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(20000, MeasureSpec.EXACTLY));
		v.layout(0, 0, 720, 20000);
	}

	private static List<String> rows(ViewGroup list) {
		layout(list);
		List<String> rows = new ArrayList<>();
		// Only laid-out children count, so this is every row only while all rows fit in the
		// 20000-pixel height.
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(texts(list.getChildAt(i)));
		}
		return rows;
	}

	private static View row(ViewGroup list, String text) {
		List<String> rows = rows(list);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).contains(text)) {
				return list.getChildAt(i);
			}
		}
		// Fails the test with every row's text, so a missing row shows what was there instead.
		throw new AssertionError("no row shows " + text + " in " + rows);
	}

	private static void tap(AdapterView<?> list, int position) {
		layout(list);
		// The row's child view, its position and the position again as id go to the item click
		// listener. The main looper is then drained so screens it starts are recorded.
		list.performItemClick(list.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Scrolls a list to its last row and lets it come to rest there. */
	private static void scrollToEnd(AbsListView list) {
		layout(list);
		// The list's own scroll listener is read by reflection. Reporting the idle state right
		// after a layout that shows the last row makes that listener's end-of-list check ask for
		// the next page.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static List<String> products(ListView rows) {
		List<String> names = new ArrayList<>();
		layout(rows);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Reads each row's product name by view id. This holds only for rows built from the
			// exposure item layout.
			names.add(((TextView) rows.getChildAt(i).findViewById(R.id.iv_lawexposure_item_productname)).getText().toString());
		}
		return names;
	}

	private static List<String> titles(RecyclerView rv) {
		layout(rv);
		List<String> titles = new ArrayList<>();
		// Reads the adapter's data, not the views, so the titles are complete even while rows are
		// off screen.
		for (Object law : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
			titles.add(((LawMode) law).getLato());
		}
		return titles;
	}

	private static void loadMore(LawListActivity list, RecyclerView rv) {
		SmartRefreshLayout srl = list.findViewById(R.id.srl);
		// autoLoadMore returns false while the footer is still busy. The wait retries, laying the
		// list out each time, until a load really starts.
		waitFor("the footer at rest", () -> {
			layout(rv);
			return srl.autoLoadMore();
		});
	}

	private static String loadedUrl(LawDetailActivity detail) {
		return shadowOf((WebView) detail.findViewById(R.id.wv_detail)).getLastLoadedUrl();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static TextView withText(View root, String text) {
		// Matches only a visible TextView whose whole text equals text. Hidden and partly matching
		// views are skipped.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
			return (TextView) root;
		}
		// Depth-first through child groups. The first visible match in view order is used.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView v = withText(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	private static void clickText(Activity activity, String text) {
		TextView v = withText(activity.getWindow().getDecorView(), text);
		assertNotNull("nothing shows " + text, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The viewer the activity starts for a file (App.read). */
	private static Intent started(Activity activity) {
		Intent[] found = new Intent[1];
		waitFor("a viewer", () -> {
			Intent i = shadowOf(activity).getNextStartedActivity();
			// Each call takes the next recorded start and skips any that is not ACTION_VIEW. A
			// viewer found earlier is kept while later polls return other intents or null.
			found[0] = i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : found[0];
			return found[0] != null;
		});
		return found[0];
	}

	private static String get(String url) throws IOException {
		// The whole body is read and decoded as UTF-8. The stream is closed by try-with-resources.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void newsDetailOfAWithdrawnItemOpensEmpty() {
		DynamicInfoDetailActivity detail = open(DynamicInfoDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), DynamicInfoDetailActivity.class).putExtra("id", "899"));
		WebView page = detail.findViewById(R.id.wv_di_detail_content);
		waitFor("the reply", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		// The page is still loaded once the reply comes, but without any paragraph tag.
		assertFalse(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("<p>"));
	}

	@Test
	public void lawSearchWithoutMatchesEmptiesTheList() {
		HomeActivity home = home();
		click(home, R.id.home_item_ll_laws);
		LawIndexActivity index = next(home, LawIndexActivity.class);
		click(index, R.id.tv_more_trademark_laws);
		LawListActivity list = next(index, LawListActivity.class);
		RecyclerView rv = list.findViewById(R.id.rv_result);
		// The trademark list opens with these 3 laws. No search is needed for them.
		assertEquals(asList("中华人民共和国商标法实施条例", "驰名商标认定和保护规定", "商标印制管理办法"), titles(rv));

		((EditText) list.findViewById(R.id.et_query)).setText("著作权");
		click(list, R.id.tv_search);
		waitFor("no match", () -> dialogText().contains("没有查询到相关数据"));
		assertEquals(Collections.emptyList(), titles(rv)); // the trademark laws found before are not the search's result
	}
}
