/*
 * Robolectric tests that open note pages from the hot news list and its slide pager, then check
 * what NoteActivity shows: a pager of notes, title, content, pictures, related notes and the danmu
 * comment list, plus the cached-note and unknown-id cases. The @Before step resets the stub server
 * so each test starts from the seeded notes. comment() posts a comment through the comment SDK
 * before a page loads. page() waits until the pager's current fragment has its title bound, and
 * only then do the assertions read its views.
 */
package com.ralnedor.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnedor.ui.bean.AtlasItem;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

import static com.ralnedor.ui.NewsFragmentTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Note pages opened from a news list or a slide. */
@RunWith(RobolectricTestRunner.class)
public class NoteActivityTest {

    /**
     * Runs before every test, so server data changed by an earlier test, such as posted comments,
     * is back to the seed.
     */
    @Before
    public void server() throws Exception {
        TestSupport.server();
    }

    /** A comment in the comment service on the note's topic. */
    private static void comment(String noteId, final String text) {
        // loadTopic is asynchronous, and the listener receives the topic id the service holds for
        // noteId; the comment has to be posted against that topic id, not the note id.
        final CyanSdk sdk = CyanSdk.getInstance(RuntimeEnvironment.getApplication());
        sdk.loadTopic(noteId, null, null, null, 10, 1, null, "", 0, 0, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp data) {
                try {
                    // Posts without a login; the checked CyanException is rethrown unchecked so a
                    // failed post surfaces instead of vanishing inside the callback.
                    sdk.anonymousSubmitComment(data.topic_id, text, 0, null, 0, 0, null, null, null);
                } catch (CyanException e) {
                    throw new IllegalStateException(e);
                }
            }

            // A failed topic load is ignored here, so the final danmu assertion is where a missing
            // comment shows up.
            @Override
            public void onRequestFailed(CyanException e) {
            }
        });
        // Gives the topic load and the nested post about 100 ms of looper and real time to
        // complete before the test continues.
        TestSupport.settle(100);
    }

    /** The views of the note page shown. */
    static View page(NoteActivity note) {
        // Takes the fragment of the current pager position from the adapter's getItem, then reads
        // that fragment's root view.
        ViewPager pager = note.findViewById(R.id.pager);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
        View page = fragment.getView();
        // Blocks through NewsFragmentTest.until until the title text is non-empty, meaning the
        // note data has been bound, so callers can read any view of the page.
        until(() -> ((TextView) page.findViewById(R.id.noteTitle)).length() > 0);
        return page;
    }

    @Test
    public void newsOrSlideOpensNotesFromThereWithPicturesRelatedNotesAndComments() {
        // Seeded before the page is opened, so note 6004's comment list already holds this text
        // when the danmu list loads.
        comment("6004", "现场真热闹");
        MainActivity main = NewsFragmentTest.home();
        Fragment hot = NewsFragmentTest.hot(main);
        // rows 6001 6002 6003 ad 6004 …, below the list's two headers
        NewsFragmentTest.list(hot).performItemClick(null, 2 + 4, 0);
        // The click only records the intent in Robolectric; the note activity is built from this
        // intent further down.
        Intent open = shadowOf(main).getNextStartedActivity();
        // The array starts at the clicked note and runs through the later notes, without 6009, so
        // the pager can move among them; titleImages is parallel, and index 1 belongs to 6005.
        assertEquals(Arrays.asList("6004", "6005", "6006", "6007", "6008", "6010", "6011", "6012"),
                Arrays.asList(open.getStringArrayExtra("array")));
        assertEquals("http://img.news-app.example/news/6005-1.jpg", open.getStringArrayExtra("titleImages")[1]);

        ViewPager slides = hot.getView().findViewById(R.id.viewPager);
        // Jumps to slide 2 without animation; the settle then lets the pager lay out its children.
        slides.setCurrentItem(2, false);
        TestSupport.settle(200);
        // Pager children are not kept in slide order, so the child whose left edge equals the
        // scroll offset is the slide on screen and the one clicked.
        for (int i = 0; i < slides.getChildCount(); i++) {
            if (slides.getChildAt(i).getLeft() == slides.getScrollX()) {
                slides.getChildAt(i).performClick();
            }
        }
        assertEquals(Arrays.asList("6003", "6004", "6005"),
                Arrays.asList(shadowOf(main).getNextStartedActivity().getStringArrayExtra("array")));

        // Built from the intent recorded by the list click, so the pager adapter holds all eight
        // notes of that array.
        NoteActivity note = Robolectric.buildActivity(NoteActivity_.class, open).setup().get();
        assertEquals(8, ((ViewPager) note.findViewById(R.id.pager)).getAdapter().getCount());
        View page = page(note);
        assertEquals("社区食堂开进写字楼（4）", ((TextView) page.findViewById(R.id.noteTitle)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.noteContent)).getText().toString().contains("记者在现场看到"));
        // The picture view is visible when the note loaded over the network; the cached-note test
        // expects it GONE.
        assertEquals(View.VISIBLE, page.findViewById(R.id.noteImage).getVisibility());

        // The first child of imageGroup is a row of three pictures; clicking the middle one opens
        // the atlas viewer with that picture's AtlasItem, id 9005, as the bean extra.
        ViewGroup row = (ViewGroup) ((ViewGroup) page.findViewById(R.id.imageGroup)).getChildAt(0);
        assertEquals(3, row.getChildCount());
        row.getChildAt(1).performClick();
        Intent atlas = shadowOf(note).getNextStartedActivity();
        assertEquals(AtlasImageShowActivity_.class.getName(), atlas.getComponent().getClassName());
        assertEquals("9005", ((AtlasItem) atlas.getSerializableExtra("bean")).getId());

        ListView abouts = page.findViewById(R.id.aboutList);
        // Three related notes are listed; clicking the first opens a note page whose array holds
        // only that note, 6005.
        assertEquals(3, abouts.getAdapter().getCount());
        abouts.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("6005"), Arrays.asList(shadowOf(note).getNextStartedActivity().getStringArrayExtra("array")));

        ListView danmu = page.findViewById(R.id.danmuList);
        // The danmu list becomes visible only once the comments have arrived, so the test waits
        // before asking its adapter for a row.
        until(() -> danmu.getVisibility() == View.VISIBLE);
        // getView with a null convertView inflates and binds a fresh row, so the first comment is
        // read without a layout pass.
        TextView first = danmu.getAdapter().getView(0, null, danmu).findViewById(R.id.danmu_commentcontent);
        assertEquals("现场真热闹", first.getText().toString());
    }

    @Test
    public void noteIsCachedAndAnUnknownIdShowsTheServerMessage() {
        // The same single-note intent is used for both loads: the first fetches note 6001 while
        // the server answers, and the second has to find it cached.
        Intent intent = NoteActivity_.intent(RuntimeEnvironment.getApplication()).array(new String[]{"6001"}).get();
        page(Robolectric.buildActivity(NoteActivity_.class, intent).setup().get());

        System.setProperty("http.proxyPort", "1"); // nothing listens there: every request fails
        View page = page(Robolectric.buildActivity(NoteActivity_.class, intent).setup().get());
        // Requests fail now, yet the title still appears, so it comes from the copy kept by the
        // first load; the picture stays GONE and the network-failure toast is shown.
        assertEquals("早高峰地铁新增六趟加班车（1）", ((TextView) page.findViewById(R.id.noteTitle)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.noteImage).getVisibility());
        until(() -> ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.your_network_not_ungelivable)));

        // With the server running again, the unknown id 999999 gets the server's answer, and its
        // message is shown as a toast as it stands.
        StubServer.start();
        intent = NoteActivity_.intent(RuntimeEnvironment.getApplication()).array(new String[]{"999999"}).get();
        Robolectric.buildActivity(NoteActivity_.class, intent).setup();
        until(() -> ShadowToast.showedToast("文章不存在或已删除"));
    }
}
