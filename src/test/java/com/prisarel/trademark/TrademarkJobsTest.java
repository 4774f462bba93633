/*
 * Exercises trademark and geographical-indication search through Robolectric. It covers Home's
 * keyword box, the trademark form with its class and similar-group pickers, image search, the
 * result list's sort, filters, layout toggle and paging, the detail tabs with collect and
 * enforcement, and geography search and detail. Tests move between activities with click, next and
 * tap from AppTestBase, and read results from each list's BaseQuickAdapter data rather than from
 * the screen. The helpers drive the main looper themselves: pickRow lays a scrolled list out again
 * so the row has a view holder, loadMore polls until the refresh layout rests, and asked skips
 * intents until the wanted screen.
 */
package com.prisarel.trademark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.prisarel.AppTestBase;
import com.prisarel.geography.GeographyDetailActivity;
import com.prisarel.geography.GeographyListActivity;
import com.prisarel.geography.GeographySearchActivity;
import com.prisarel.geography.mode.GeographyMode;
import com.prisarel.home.HomeActivity;
import com.prisarel.lawenforcement.create.EditEnforcementRecordActivity;
import com.prisarel.patent.R;
import com.prisarel.searchhistory.dao.TrademarkHistoryDao;
import com.prisarel.trademark.mode.TrademarkMode;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The trademark and geographical-indication jobs, each from the screen a user starts it on. */
public class TrademarkJobsTest extends AppTestBase {

	@Test
	public void quickSearchListsMatchesAndKeepsKeyword() {
		TrademarkListActivity list = quickSearch(home(), "商标", "星河", TrademarkListActivity.class);
		// The search finds 12 marks, and the first page holds 10 of them.
		assertTrue(screen(list), screen(list).contains("12条"));
		assertEquals(10, marks(list).size());

		// On a fresh Home the keyword box offers the earlier keyword, and tapping it runs the same
		// search again.
		HomeActivity home = home();
		keywordPop(home, "商标");
		tap(home, "星河");
		assertTrue(screen(next(home, TrademarkListActivity.class)).contains("12条"));
	}

	@Test
	public void formSearchWithNiceClassAndSimilarGroup() {
		HomeActivity home = home();
		click(home, R.id.home_item_ll_brand_search);
		TrademarkSearchActivity search = next(home, TrademarkSearchActivity.class);
		((EditText) search.findViewById(R.id.et_trademark_name)).setText("星河");
		((EditText) search.findViewById(R.id.et_applicant)).setText("星河科技");
		click(search, R.id.ibt_pick_category);
		// Row 8 is class 09, which fills the category field.
		pickRow(search.findViewById(R.id.rv_nice_class), 8);
		click(search, R.id.tv_confirm);
		assertEquals("09", ((EditText) search.findViewById(R.id.et_category)).getText().toString());

		click(search, R.id.ibt_pick_category_class);
		SimilarGroupListActivity groups = next(search, SimilarGroupListActivity.class);
		pickRow(groups.findViewById(R.id.rv_nice_class), 8);
		RecyclerView rows = groups.findViewById(R.id.rv_similar_group);
		// Class 09 has 50 groups on its first page, and the next page adds 10.
		waitFor("groups of class 09", () -> rows.getAdapter().getItemCount() == 50);
		groups.onLoadMore(groups.findViewById(R.id.srl));
		waitFor("page 2", () -> rows.getAdapter().getItemCount() == 60);
		// another class, then this one again: paging starts over
		pickRow(groups.findViewById(R.id.rv_nice_class), 41);
		waitFor("groups of class 42", () -> rows.getAdapter().getItemCount() == 3);
		pickRow(groups.findViewById(R.id.rv_nice_class), 8);
		waitFor("class 09 again", () -> rows.getAdapter().getItemCount() == 50);
		groups.onLoadMore(groups.findViewById(R.id.srl));
		waitFor("page 2 again", () -> rows.getAdapter().getItemCount() == 60);
		// a text search that finds nothing: paging it adds no groups of the class picked before
		((EditText) groups.findViewById(R.id.et_query)).setText("潜水艇");
		click(groups, R.id.tv_search);
		waitFor("no groups", () -> rows.getAdapter().getItemCount() == 0);
		loadMore(groups, groups.findViewById(R.id.srl));
		assertEquals(0, rows.getAdapter().getItemCount());
		((EditText) groups.findViewById(R.id.et_query)).setText("复印机");
		click(groups, R.id.tv_search);
		waitFor("text search", () -> rows.getAdapter().getItemCount() == 1);
		pickRow(rows, 0);
		click(groups, R.id.tv_confirm);
		// Robolectric does not route a finished activity's result to its caller, so the test hands
		// the chosen group back to the form itself.
		shadowOf(search).receiveResult(asked(search, "SimilarGroupListActivity").intent, shadowOf(groups).getResultCode(), shadowOf(groups).getResultIntent());
		assertEquals("0903", ((EditText) search.findViewById(R.id.et_category_class)).getText().toString());

		// Limiting the form to registered marks leaves a single match.
		click(search, R.id.rbt_registered);
		click(search, R.id.btn_search);
		assertEquals("[星河云]", names(next(search, TrademarkListActivity.class)).toString());

		// Reset must clear all four fields and the registered choice.
		click(search, R.id.btn_reset);
		for (int id : new int[]{R.id.et_trademark_name, R.id.et_applicant, R.id.et_category, R.id.et_category_class}) {
			assertEquals("", ((EditText) search.findViewById(id)).getText().toString());
		}
		assertFalse(((RadioButton) search.findViewById(R.id.rbt_registered)).isChecked());
	}

	@Test
	public void imageSearchRunsTheBestMatchAsASearch() throws Exception {
		HomeActivity home = home();
		click(home, R.id.home_item_ll_brand_search);
		TrademarkSearchActivity search = next(home, TrademarkSearchActivity.class);
		click(search, R.id.ibt_photo);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent pick = asked(search, "PictureSelectorActivity").intent;
		// the picture of 星河ONE, as the server shows it
		File photo = File.createTempFile("pick", ".png");
		photo.deleteOnExit();
		// The picked file holds the same bytes as a mark's image on the server, so that mark must
		// be the best match.
		Files.write(photo.toPath(), server.files.get("tm-tm05.png"));
		LocalMedia media = new LocalMedia();
		// Marking the media as compressed makes the compress path the file that is sent.
		media.setCompressed(true);
		media.setCompressPath(photo.getPath());
		List<LocalMedia> picked = new ArrayList<>();
		picked.add(media);
		shadowOf(search).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
		assertEquals("[星河ONE]", names(next(search, TrademarkListActivity.class)).toString());
	}

	@Test
	public void listFiltersSortsTogglesPagesAndSearchesAgain() {
		TrademarkListActivity list = quickSearch(home(), "商标", "星河", TrademarkListActivity.class);
		// Running the search stores its expression as the newest trademark history entry.
		assertTrue(new TrademarkHistoryDao(list).getAllDate("trademarkhistory").get(0).expression.contains("商标名称=星河"));

		sort(list, "按国际分类降序");
		waitFor("sorted", () -> names(list).get(0).equals("星河音乐"));
		sort(list, "智能排序");
		waitFor("sorted back", () -> names(list).get(0).equals("星河"));
		sort(list, "按国际分类升序");
		// In ascending class order, 星河 moves to row 5.
		waitFor("ascending", () -> names(list).get(5).equals("STAR RIVER 星河"));

		// page 2 keeps the sort
		SmartRefreshLayout srl = list.findViewById(R.id.srl);
		// Page 2 follows the current sort, so rows 10 and 11 arrive in class order.
		loadMore(list, srl);
		assertEquals("[星河优选, 星河音乐]", names(list).subList(10, 12).toString());
		// Tapping the total switches the list to a grid without changing its data.
		click(list, R.id.tv_total);
		assertTrue(((RecyclerView) list.findViewById(R.id.rv_trademark)).getLayoutManager() instanceof GridLayoutManager);
		assertEquals(12, marks(list).size());

		// a new title-bar search; its last page is full, so the page after it is empty
		EditText query = list.findViewById(R.id.et_query);
		query.setText("星河科技");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("new search", () -> screen(list).contains("10条"));
		// Loading after a full last page ends at rest with no new rows.
		loadMore(list, srl);
		assertEquals(RefreshState.None, srl.getState());
		assertEquals(10, marks(list).size());

		// The status filter keeps the registered marks of the new search, 5 of them.
		click(list, R.id.tv_status);
		tap(list, "已注册");
		waitFor("status", () -> screen(list).contains("5条"));
		// Class 09 narrows that further to three named marks.
		click(list, R.id.tv_category);
		pickRow(list.findViewById(R.id.rv_nice_class), 8);
		click(list, R.id.tv_confirm);
		waitFor("class", () -> names(list).toString().equals("[星河, 星河云, 星河小助手]"));
	}

	/** The status and class filters rewrite a clause that starts the expression (the form had only it). */
	@Test
	public void filtersRewriteTheFirstClause() {
		HomeActivity home = home();
		click(home, R.id.home_item_ll_brand_search);
		TrademarkSearchActivity search = next(home, TrademarkSearchActivity.class);
		click(search, R.id.rbt_registered);
		click(search, R.id.btn_search);
		TrademarkListActivity list = next(search, TrademarkListActivity.class);
		// The form had only the registered clause, giving 7 results; class 09 then gives 4, and
		// any status in class 09 gives 8.
		assertTrue(screen(list).contains("7条"));
		click(list, R.id.tv_category);
		pickRow(list.findViewById(R.id.rv_nice_class), 8);
		click(list, R.id.tv_confirm);
		waitFor("class 09", () -> screen(list).contains("4条"));
		click(list, R.id.tv_status);
		tap(list, "全部");
		waitFor("any status", () -> screen(list).contains("8条"));
		click(list, R.id.tv_category);
		// Row 24 is class 25, which holds a single mark.
		pickRow(list.findViewById(R.id.rv_nice_class), 24);
		click(list, R.id.tv_confirm);
		waitFor("class 25", () -> names(list).toString().equals("[星河衣橱]"));
	}

	@Test
	public void detailTabsCollectAndEnforcement() {
		TrademarkListActivity list = quickSearch(home(), "商标", "星河", TrademarkListActivity.class);
		pickRow(list.findViewById(R.id.rv_trademark), 0);
		TrademarkDetailActivity detail = next(list, TrademarkDetailActivity.class);
		String shown = screen(detail);
		// Each string must appear on the detail's first screen, covering registration, applicant,
		// services, transfer, licence and pledge.
		for (String s : new String[]{"注册号：30512007", "申请人名称：星河科技有限公司", "计算机;计算机软件;技术研究;", "转让人：星河网络有限公司",
				"被许可人：星河软件服务有限公司", "质权人：中关村银行股份有限公司"}) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		click(detail, R.id.iv_image);
		// Tapping the image adds an image viewer popup to the content view.
		assertNotNull(find(detail.findViewById(android.R.id.content), ImageViewerPopupView.class));
		tap(detail, "商标流程");
		waitFor("process", () -> screen(detail).contains("注册公告"));

		toggleCollect(detail);

		click(detail, R.id.btn_create_enforce);
		Intent create = shadowOf(detail).getNextStartedActivity();
		assertEquals(EditEnforcementRecordActivity.class.getName(), create.getComponent().getClassName());
		// Creating an enforcement record passes the registration number, name and type as extras.
		assertEquals("30512007 星河 商标", create.getStringExtra("no") + " " + create.getStringExtra("title") + " " + create.getStringExtra("type"));
	}

	@Test
	public void geographyQuickSearchPagesAndOpensDetail() {
		GeographyListActivity list = quickSearch(home(), "地理标志", "茶", GeographyListActivity.class);
		assertTrue(screen(list).contains("12条"));
		SmartRefreshLayout srl = list.findViewById(R.id.srl);
		// Loading more brings in the 2 remaining entries, giving 12 in all.
		loadMore(list, srl);
		assertEquals(12, geographies(list).size());
		// a new title-bar search starts again from its first page
		EditText query = list.findViewById(R.id.et_query);
		query.setText("阳澄湖");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("new search", () -> geographies(list).size() == 1);
		assertTrue(screen(list).contains("公告时间：2005.06.30"));

		pickRow(list.findViewById(R.id.rv_geographies), 0);
		GeographyDetailActivity detail = next(list, GeographyDetailActivity.class);
		// The detail's first tab shows the product name and announcement date.
		assertTrue(screen(detail), screen(detail).contains("产品名称：阳澄湖大闸蟹") && screen(detail).contains("公告日：2005.06.30"));
		tap(detail, "核准企业");
		waitFor("approvals", () -> screen(detail).contains("企业名称：苏州阳澄湖大闸蟹有限公司"));
		assertTrue(screen(detail).contains("公告日期：2006年06月30日"));
		toggleCollect(detail);
	}

	@Test
	public void geographyFormSearchAndReset() {
		HomeActivity home = home();
		click(home, R.id.home_item_ll_geography_search);
		GeographySearchActivity search = next(home, GeographySearchActivity.class);
		EditText area = search.findViewById(R.id.et_area);
		EditText enterprise = search.findViewById(R.id.et_approved_enterprise);
		area.setText("安徽");
		enterprise.setText("茶");
		click(search, R.id.btn_search);
		GeographyListActivity list = next(search, GeographyListActivity.class);
		List<String> names = new ArrayList<>();
		for (GeographyMode g : geographies(list)) {
			names.add(g.getPron());
		}
		// Two entries match both the area and the enterprise text.
		assertEquals("[黄山毛峰, 六安瓜片]", names.toString());
		click(search, R.id.btn_reset);
		assertEquals("", area.getText().toString() + enterprise.getText());
	}

	// ---- helpers

	private static <T extends Activity> T quickSearch(HomeActivity home, String tab, String keyword, Class<T> listType) {
		// Opens the tab's keyword box, types the keyword, submits it with the search action, and
		// returns the list activity that opens.
		EditText query = keywordPop(home, tab);
		query.setText(keyword);
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return next(home, listType);
	}

	/** Opens the keyword box of a Home tab. */
	private static EditText keywordPop(HomeActivity home, String tab) {
		// The pager page on show is the child whose left edge equals the pager's scroll position;
		// only that page's search bar is clicked. The popup it opens is added last to the content
		// view, and its et_query is returned.
		tap(home.findViewById(R.id.indicator), tab);
		ViewPager pager = home.findViewById(R.id.view_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).findViewById(R.id.tv_search_bar).performClick();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = home.findViewById(android.R.id.content);
		return content.getChildAt(content.getChildCount() - 1).findViewById(R.id.et_query);
	}

	private static void sort(TrademarkListActivity list, String order) {
		click(list, R.id.tv_sort);
		tap(list, order);
	}

	/** Pulls the list up past its end, as a user does, and lets the answer arrive. */
	private static void loadMore(Activity a, SmartRefreshLayout srl) {
		// autoLoadMore must accept the request. The loop then advances the looper 50 ms at a time
		// and sleeps 20 ms of real time so the network answer can arrive, for at most 5 s.
		assertTrue(srl.autoLoadMore());
		long end = System.currentTimeMillis() + 5000;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep();
		} while (srl.getState() != RefreshState.None && System.currentTimeMillis() < end);
	}

	private static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// An interrupt is wrapped so callers need no checked exception.
			throw new IllegalStateException(e);
		}
	}

	/** Taps a row of a list, scrolled into view first. */
	private static void pickRow(RecyclerView rv, int position) {
		// Measuring and laying the list out again at its own size binds the row scrolled to, so a
		// view holder exists for it.
		rv.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		rv.measure(View.MeasureSpec.makeMeasureSpec(rv.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rv.getHeight(), View.MeasureSpec.EXACTLY));
		rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());
		RecyclerView.ViewHolder row = rv.findViewHolderForAdapterPosition(position);
		assertNotNull("no row " + position, row);
		row.itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Collects and un-collects (in the order the server's state calls for) from the detail's title bar. */
	private static void toggleCollect(Activity detail) {
		// The loading dialog must close first, because the first tap's effect depends on the
		// collection state the detail fetched.
		waitFor("collection state", () -> !dialogText().contains("加载中"));
		List<String> toasts = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			ShadowToast.reset();
			click(detail, R.id.tv_one);
			waitFor("toggled", () -> ShadowToast.getTextOfLatestToast() != null);
			toasts.add(ShadowToast.getTextOfLatestToast());
		}
		// Sorting lets the two toasts come in either order; one must say collected and the other
		// cancelled.
		Collections.sort(toasts);
		assertEquals("[已取消收藏, 已收藏]", toasts.toString());
	}

	/** The screen the activity asked for a result from. */
	private static ShadowActivity.IntentForResult asked(Activity a, String screen) {
		// Pops started-for-result intents until one's class name ends with the given screen,
		// discarding any before it.
		ShadowActivity.IntentForResult asked;
		do {
			asked = shadowOf(a).getNextStartedActivityForResult();
		} while (!asked.intent.getComponent().getClassName().endsWith("." + screen));
		return asked;
	}

	@SuppressWarnings("unchecked")
	private static List<TrademarkMode> marks(TrademarkListActivity list) {
		// The cast reads the adapter's data list of marks.
		return ((BaseQuickAdapter<TrademarkMode, ?>) ((RecyclerView) list.findViewById(R.id.rv_trademark)).getAdapter()).getData();
	}

	private static List<String> names(TrademarkListActivity list) {
		List<String> out = new ArrayList<>();
		for (TrademarkMode m : marks(list)) {
			// The mark name is read from getMno.
			out.add(m.getMno());
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static List<GeographyMode> geographies(GeographyListActivity list) {
		// The cast reads the adapter's data list of geography entries.
		return ((BaseQuickAdapter<GeographyMode, ?>) ((RecyclerView) list.findViewById(R.id.rv_geographies)).getAdapter()).getData();
	}
}
