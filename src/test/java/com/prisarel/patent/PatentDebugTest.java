package com.prisarel.patent;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import com.prisarel.AppTestBase;
import com.prisarel.home.HomeActivity;
import org.junit.Test;
import java.time.Duration;

public class PatentDebugTest extends AppTestBase {
	@Test
	public void debug() {
		HomeActivity home = home();
		home.findViewById(R.id.tv_search_bar).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		EditText q = home.findViewById(R.id.et_query);
		q.setText("电池");
		q.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		PatentListActivity list = next(home, PatentListActivity.class);
		DrawerLayout d = list.findViewById(R.id.drawer);
		System.out.println("DBG size " + d.getWidth() + "x" + d.getHeight() + " child1 " + d.getChildAt(1).getWidth() + " vis " + d.getChildAt(1).getVisibility());
		click(list, R.id.tv_filter);
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			System.out.println("DBG open " + d.isDrawerOpen(GravityCompat.END) + " visible " + d.isDrawerVisible(GravityCompat.END) + " left " + d.getChildAt(1).getLeft());
		}
		System.out.println("DBG screen " + screen(list));
	}
}
