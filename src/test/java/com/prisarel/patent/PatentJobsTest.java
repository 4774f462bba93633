/*
 * Drives the patent screens from the home page: keyword search with kept keywords, field search
 * with saved fields and sources, result-list sorting, filtering and paging, the detail tabs and
 * collection toggle, image searches and setting persistence. Result checks read the list adapter's
 * PatentMode data through patents() and titles(), not the views. Field inputs are found by their
 * hint under the search-condition layout. settle() pumps simulated frames so that drawers and
 * pickers finish sliding before their items are tapped. picture() writes a one-colour PNG that the
 * image searches use as the user's photo.
 */
package com.prisarel.patent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.prisarel.AppTestBase;
import com.prisarel.home.HomeActivity;
import com.prisarel.patent.mode.PatentMode;
import com.prisarel.searchhistory.dao.PatentHistoryDao;
import com.prisarel.system.data.Setting;
import com.prisarel.system.dataaccess.SettingDataAccess;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/** The patent jobs, each from the screen a user starts it on, against the stand-in server. */
public class PatentJobsTest extends AppTestBase {

	@Test
	public void quickSearchListsMatchesAndKeepsKeywords() {
		HomeActivity home = home();
		EditText query = openKeywordPop(home);
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// An empty query is refused with a toast, and no list screen opens.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());

		PatentListActivity list = search(home, "电池");
		// The header shows the total of 12 matches while the first page holds 10.
		assertTrue(screen(list), screen(list).contains("12条"));
		assertEquals(10, patents(list).size());

		// the keyword is kept: after a restart it is offered again, and tapping it searches
		home = home();
		openKeywordPop(home);
		tap(home, "电池");
		assertTrue(screen(next(home, PatentListActivity.class)).contains("12条"));
		openKeywordPop(home);
		// tv_delete clears the kept keywords. After the next start the keyword is no longer
		// offered.
		click(home, R.id.tv_delete);
		home = home();
		openKeywordPop(home);
		assertNull(find(home.getWindow().getDecorView(), "电池"));
	}

	@Test
	public void fieldSearchWithSavedFieldsAndSources() {
		HomeActivity home = home();
		click(home, R.id.home_item_ll_patent_search);
		PatentSearchActivity search = next(home, PatentSearchActivity.class);
		// The publication-number input appears only after that field is picked in the field
		// chooser.
		assertNull(input(search, "输入公布号"));
		click(search, R.id.tv_one);
		settle(search);
		tap(search, "公布号");
		settle(search);
		assertTrue(((CheckBox) find(search.findViewById(R.id.rv_search_fields), "公布号")).isChecked());
		click(search, R.id.tv_confirm_fields);
		// Retried with settle, because the input is added only after the drawer closes and the
		// screen rebuilds.
		waitFor("公布号 field", () -> {
			settle(search);
			return input(search, "输入公布号") != null;
		});
		click(search, R.id.tv_two);
		settle(search);
		tap(search, "外观设计");
		settle(search);
		// Tapping a checked source unchecks it. The design source is left out of later searches.
		assertFalse(((CheckBox) find(search.findViewById(R.id.rv_search_libraries), "外观设计")).isChecked());
		click(search, R.id.tv_confirm_libraries);

		// after a restart the saved fields and sources hold
		home = home();
		click(home, R.id.home_item_ll_patent_search);
		PatentSearchActivity again = next(home, PatentSearchActivity.class);
		// Reopening shows the input and the unchecked source, so both choices were saved.
		assertNotNull(input(again, "输入公布号"));
		click(again, R.id.tv_two);
		settle(again);
		assertFalse(((CheckBox) find(again.findViewById(R.id.rv_search_libraries), "外观设计")).isChecked());
		input(again, "输入名称").setText("电池");
		input(again, "输入申请人").setText("明澜");
		click(again, R.id.btn_search);
		PatentListActivity list = next(again, PatentListActivity.class);
		// 明澜's battery designs are left out with their source
		assertEquals("[便携式电池充电座]", titles(list).toString());
	}

	@Test
	public void fieldSearchByOneDigitOfTheApplicationNumber() {
		HomeActivity home = home();
		click(home, R.id.home_item_ll_patent_search);
		PatentSearchActivity search = next(home, PatentSearchActivity.class);
		input(search, "输入申请号").setText("5");
		click(search, R.id.btn_search);
		PatentListActivity list = next(search, PatentListActivity.class);
		assertFalse(patents(list).isEmpty());
		for (PatentMode p : patents(list)) {
			// Every match's application number holds the digit, so a single digit matches anywhere
			// in the number.
			assertTrue(p.getAno(), p.getAno().contains("5"));
		}
	}

	@Test
	public void resultListSortsFiltersPagesAndSearchesAgain() {
		PatentListActivity list = search(home(), "电池");
		List<PatentHistoryDao.PatentHistory> history = new PatentHistoryDao(list).getAllDate("patenthistory");
		// The search is written to history as an expression naming the title field and the
		// keyword.
		assertTrue(history.get(0).expression.contains("名称=电池"));

		click(list, R.id.tv_sort);
		tap(list, "申请日正序");
		// Ascending application date puts this patent first.
		waitFor("sorted", () -> titles(list).get(0).equals("固态电池电解质薄膜"));

		list.onLoadMore(list.findViewById(R.id.srl));
		waitFor("page 2", () -> patents(list).size() == 12);
		// A third page does not exist. The second call adds nothing and the list stays at 12.
		list.onLoadMore(list.findViewById(R.id.srl));
		assertEquals(12, patents(list).size());

		click(list, R.id.tv_filter);
		settle(list);
		waitFor("statistics", () -> find(list.findViewById(R.id.rv_lsscn), "有权") != null);
		assertNotNull(find(list.findViewById(R.id.rv_apply_year), "2017"));
		tap(list.findViewById(R.id.rv_pdt), "发明");
		tap(list.findViewById(R.id.rv_lsscn), "有权");
		click(list, R.id.tv_confirm);
		waitFor("filtered", () -> screen(list).contains("3条"));
		// Sorted before comparing, so the check does not depend on the order the server returns.
		assertEquals("[一种锂离子电池正极材料及其制备方法, 固态电池电解质薄膜, 钠离子电池负极材料]", sorted(titles(list)));
		click(list, R.id.tv_filter);
		settle(list);
		click(list, R.id.tv_reset);
		click(list, R.id.tv_confirm);
		waitFor("reset", () -> screen(list).contains("12条"));

		EditText query = list.findViewById(R.id.et_query);
		query.setText("折叠椅");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("new search", () -> titles(list).toString().equals("[一种折叠椅]"));
		// the drawer offers the new search's applicants, and a new search text drops the filter
		settle(list);
		click(list, R.id.tv_filter);
		settle(list);
		// The applicant statistics now come from the new search, so this applicant is offered.
		waitFor("new statistics", () -> find(list.findViewById(R.id.rv_apo), "张建国") != null);
		tap(list.findViewById(R.id.rv_apo), "张建国");
		click(list, R.id.tv_confirm);
		query.setText("明");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The new text runs without the applicant filter and finds 10 matches.
		waitFor("filter dropped", () -> screen(list).contains("10条"));

		// exactly 10 matches: the page after them is empty, and the footer stops all the same
		SmartRefreshLayout srl = list.findViewById(R.id.srl);
		assertTrue(srl.autoLoadMore());
		// Gives the load-more request time to start before polling the footer's state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		waitFor("footer stops", () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return srl.getState() == RefreshState.None;
		});
		// The empty page adds nothing, so the 10 first-page patents are all that is shown.
		assertEquals(10, patents(list).size());
	}

	@Test
	public void detailShowsItsFourTabsAndPdf() throws Exception {
		PatentListActivity list = search(home(), "电池");
		tap(list.findViewById(R.id.rv_patent), "一种锂离子电池正极材料及其制备方法");
		PatentDetailActivity detail = next(list, PatentDetailActivity.class);
		waitFor("law and fees", () -> screen(detail).contains("实质审查的生效") && screen(detail).contains("2500元"));
		String shown = screen(detail);
		assertTrue(shown, shown.contains("费用种类：实质审查费") && shown.contains("缴费人：宁远新能源科技有限公司"));
		assertTrue(shown, shown.contains("申请号：CN201810123401.2"));

		WebView claims = detail.findViewById(R.id.wv_calo);
		String claimsUrl = shadowOf(claims).getLastLoadedUrl();
		// The claims tab loads a URL; reading it over HTTP shows the claim text the page holds.
		assertTrue(new String(new java.net.URL(claimsUrl).openStream().readAllBytes(), "UTF-8").contains("磷酸铁锂"));
		WebView drawings = detail.findViewById(R.id.wv_img);
		// The drawings tab is HTML built in the app, holding the drawing's image file name.
		assertTrue(shadowOf(drawings).getLastLoadDataWithBaseURL().data.contains("patent-P01-2.png"));
		click(detail, R.id.btn_directory);
		assertNotNull(find(detail.getWindow().getDecorView(), "说明书附图"));

		click(detail, R.id.btn_pdf);
		waitFor("pdf view", () -> detail.findViewById(R.id.pv_pdf) != null);

		((RecyclerView) detail.findViewById(R.id.rv)).scrollToPosition(6);
		shadowOf(Looper.getMainLooper()).idle();
		tap(detail, "申请人：宁远新能源科技有限公司");
		PatentListActivity byApplicant = next(detail, PatentListActivity.class);
		// Tapping the applicant searches for their patents: 4 are listed.
		assertEquals(4, patents(byApplicant).size());
	}

	@Test
	public void detailCollectToggle() {
		PatentListActivity list = search(home(), "电池");
		tap(list.findViewById(R.id.rv_patent), "电池管理系统及其均衡控制方法");
		PatentDetailActivity detail = next(list, PatentDetailActivity.class);
		TextView collect = detail.findViewById(R.id.tv_one);
		// this patent is in the collection data already (personal/personal.json)
		waitFor("collected", () -> collect.getText().toString().equals("已收藏"));
		collect.performClick();
		waitFor("removed", () -> collect.getText().toString().equals("收藏"));
		collect.performClick();
		waitFor("collected again", () -> collect.getText().toString().equals("已收藏"));
	}

	@Test
	public void imageSearchListsPatentsWithSimilarDrawings() throws Exception {
		HomeActivity home = home();
		click(home, R.id.home_item_ll_query_patent_by_photo);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
		LocalMedia media = new LocalMedia();
		media.setCompressed(true);
		media.setCompressPath(picture(0x2E86C1).getPath());
		// The picker's answer carries one compressed LocalMedia. Its compress path is the test's
		// PNG, which the search uploads.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
		PatentListActivity list = next(home, PatentListActivity.class);
		assertEquals("[一种防爆电池外壳, 电池模组散热结构, 电池盒]", titles(list).toString());

		// no statistics exist for an image search: the filter drawer's buttons do nothing
		click(list, R.id.tv_filter);
		click(list, R.id.tv_reset);
		click(list, R.id.tv_confirm);
		// The buttons do nothing, and the 3 results stay as they were.
		assertEquals(3, patents(list).size());
	}

	/**
	 * Native graphics so the picture's pixels are decoded for real rather than by Robolectric's
	 * legacy graphics shadows.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dataCodeSearchListsMatchesAndOpensDetail() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
		// The screen takes the picture's file path in the "imgString" extra.
		intent.putExtra("imgString", picture(0xF1C40F).getPath());
		SearchResultActivity result = open(SearchResultActivity.class, intent);
		ListView rows = result.findViewById(R.id.search_result_list);
		waitFor("matches", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
		tap(result, "移动电源（电池款）");
		PatentDetailActivity detail = next(result, PatentDetailActivity.class);
		waitFor("detail", () -> screen(detail).contains("设计要点在于形状"));
	}

	/** Saved settings must read back on the next start, whatever their texts and categories hold. */
	@Test
	public void savedSettingsParseAgain() throws Exception {
		SettingDataAccess settings = new SettingDataAccess(RuntimeEnvironment.getApplication());
		// The text holds XML-special characters and the char argument is '\0', both of which the
		// stored form must carry through.
		settings.save(new Setting("x", "A&B <c>", "true", true, '\0', "patentSearchField"));
		settings.submit();
		// A new access object reads from storage, not from the one that saved.
		Setting back = new SettingDataAccess(RuntimeEnvironment.getApplication()).load("x");
		assertEquals("A&B <c>", back.getText());
	}

	// ---- helpers

	private static EditText openKeywordPop(HomeActivity home) {
		home.findViewById(R.id.tv_search_bar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return home.findViewById(R.id.et_query);
	}

	private static PatentListActivity search(HomeActivity home, String keyword) {
		EditText query = openKeywordPop(home);
		query.setText(keyword);
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return next(home, PatentListActivity.class);
	}

	@SuppressWarnings("unchecked")
	private static List<PatentMode> patents(PatentListActivity list) {
		RecyclerView rv = list.findViewById(R.id.rv_patent);
		return ((BaseQuickAdapter<PatentMode, ?>) rv.getAdapter()).getData();
	}

	private static List<String> titles(PatentListActivity list) {
		List<String> out = new ArrayList<>();
		for (PatentMode p : patents(list)) {
			out.add(p.getTio());
		}
		return out;
	}

	private static String sorted(List<String> l) {
		Collections.sort(l);
		return l.toString();
	}

	private static EditText input(Activity a, String hint) {
		// Only focusable views below the search-condition layout are checked. A missing hint reads
		// as "null" and matches no real hint.
		for (View v : a.findViewById(R.id.ll_search_condition).getFocusables(View.FOCUS_DOWN)) {
			if (v instanceof EditText && hint.equals(String.valueOf(((EditText) v).getHint()))) {
				return (EditText) v;
			}
		}
		return null;
	}

	/** Lets drawers finish moving: frames pass, and each view scrolls on as it would when drawn. */
	private static void settle(Activity a) {
		// 20 rounds of 50 ms give drawers one simulated second to finish moving.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			frame(a.getWindow().getDecorView());
		}
	}

	private static void frame(View v) {
		// computeScroll lets each view step its scroller, as a drawn frame would.
		v.computeScroll();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			frame(((ViewGroup) v).getChildAt(i));
		}
	}

	/** A picture file of one colour. */
	private static File picture(int rgb) throws Exception {
		// Every pixel of a 60 by 40 image gets the one colour. The PNG goes to a temp file that is
		// deleted when the JVM exits.
		BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 60; x++) {
			for (int y = 0; y < 40; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		File f = File.createTempFile("pick", ".png");
		f.deleteOnExit();
		ImageIO.write(img, "png", f);
		return f;
	}
}
