/*
 * Publishes, edits and deletes a notice through NewsActivity and GonggaoEditActivity. After each
 * step it checks how many rows the list shows, and after publishing and editing it checks the
 * status the server stored: 新增 for a new notice, 修改 after an edit.
 */
package com.taldavan.yongche;

import static org.junit.Assert.assertEquals;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.domain.News;
import com.telvalix.manager.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NewsActivityTest extends BackendTest {
	/**
	 * Waits until the list shows count rows, then returns the same screen so a call can wrap
	 * setupActivity or next.
	 */
	private static NewsActivity loaded(NewsActivity list, int count) throws InterruptedException {
		waitFor(() -> rows(list, R.id.lv).getCount() == count);
		return list;
	}

	private static GonggaoEditActivity open(NewsActivity list, int position)
			throws InterruptedException {
		((ListView) list.findViewById(R.id.lv)).performItemClick(null, position, position);
		return next(list, GonggaoEditActivity.class);
	}

	@Test
	public void aNoticeIsPublishedEditedAndDeleted() throws Exception {
		// The list starts with one notice, titled "notice one" as the final check shows.
		NewsActivity list = loaded(Robolectric.setupActivity(NewsActivity.class), 1);
		list.add(null);
		GonggaoEditActivity form = next(list, GonggaoEditActivity.class);
		type(form, R.id.content, "body");
		form.publish(null);
		// A notice with no title is refused.
		waitForToast("请填写标题");
		type(form, R.id.title, "new notice");
		form.publish(null);
		list = loaded(next(form, NewsActivity.class), 2);
		assertEquals("新增", backend.find("news", "title", "new notice").getString("status"));

		// Position 1 is the new notice, after the one already at 0.
		form = open(list, 1);
		type(form, R.id.title, "changed notice");
		form.publish(null);
		list = loaded(next(form, NewsActivity.class), 2);
		assertEquals("修改", backend.find("news", "title", "changed notice").getString("status"));

		form = open(list, 1);
		form.delete(null);
		BaseAdapter rows = rows(loaded(next(form, NewsActivity.class), 1), R.id.lv);
		// Only the new notice is gone, and the first one is still at position 0.
		assertEquals("notice one", ((News) rows.getItem(0)).getTitle());
	}
}
