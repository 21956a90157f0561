/*
 * Shows one note in a pager page, first from a local cache and then from the server. initView
 * resets two flags, loads the title image, opens note.db, then starts the background cache read
 * and the network request; both end in showNote on the UI thread. netLoaded, shared by the network
 * callback, the cache read and showNote, stops a late cache read from overwriting the server's
 * note. commentsLoaded makes the comment topic load once per view. Once comments arrive,
 * danmuScroll reposts itself every interval until onDestroyView removes it.
 */
package com.ralnedor.ui.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solroren.bean.Response;
import com.solroren.util.GsonUtil;
import com.solroren.util.ScreenUtil;
import com.solroren.util.ToastUtil;
import com.ralnedor.ui.NoteActivity_;
import com.ralnedor.ui.R;
import com.ralnedor.ui.adapter.AboutAdapter;
import com.ralnedor.ui.adapter.DanmuAdapter;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.AboutBean;
import com.ralnedor.ui.bean.NoteBean;
import com.ralnedor.ui.db.DaoMaster;
import com.ralnedor.ui.db.DaoSession;
import com.ralnedor.ui.db.NoteDB;
import com.ralnedor.ui.db.NoteDBDao;
import com.ralnedor.ui.net.NetTools2;
import com.ralnedor.ui.utils.PicassoUtil;
import com.ralnedor.ui.widget.ImageViewGroup;
import com.ralnedor.ui.widget.ListViewForScrollView;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * One note page: the cached note from note.db first, then the server's (m 105), which replaces
 * the cache. Its comments scroll by at the bottom.
 */
@EFragment(R.layout.fragment_note)
public class NoteFragment extends Fragment {
    /** Time between two steps of the comment scroll. */
    private static final int DANMU_INTERVAL = 2000;

    /**
     * Sent to the server, used as the cache key when numeric, and used as the comment topic key.
     */
    @FragmentArg
    String id;
    /**
     * Optional; null or empty hides the header image.
     */
    @FragmentArg
    String titleImage;

    @ViewById
    ImageView noteImage;
    @ViewById
    TextView noteTitle;
    @ViewById
    TextView noteContent;
    @ViewById
    ImageViewGroup imageGroup;
    @ViewById
    TextView aboutLabel;
    @ViewById
    ListViewForScrollView aboutList;
    @ViewById
    ListView danmuList;

    /**
     * Opened once per fragment instance; initDB keeps an existing DAO when the view is rebuilt.
     */
    private NoteDBDao noteDao;
    /**
     * Set when a server answer arrives; read by the cache path and showNote to drop stale cached
     * data.
     */
    private boolean netLoaded;
    private boolean commentsLoaded;
    /**
     * Kept so a click in aboutList maps its position back to a related note's id.
     */
    private List<AboutBean> abouts = new ArrayList<>();

    private final Runnable danmuScroll = new Runnable() {
        @Override
        public void run() {
            // The null check covers a view that no longer exists; otherwise the runnable scrolls
            // and posts itself again.
            if (danmuList != null) {
                // Scrolls 30 dp over half the interval and then rests: with 2000 ms the scroll
                // takes 1000 ms and the next step starts 2000 ms after this one.
                danmuList.smoothScrollBy(ScreenUtil.dp2px(30), DANMU_INTERVAL / 2);
                danmuList.postDelayed(this, DANMU_INTERVAL);
            }
        }
    };

    @AfterViews
    void initView() {
        // Reset for each new view, since in a pager the fragment can outlive its view and the note
        // must load again.
        netLoaded = false;
        commentsLoaded = false;
        if (TextUtils.isEmpty(titleImage)) {
            noteImage.setVisibility(View.GONE);
        } else {
            PicassoUtil.setImage(getActivity(), titleImage, noteImage);
        }
        initDB();
        // Cache read and network request run at the same time; showNote drops the cached note if
        // the server's has already arrived.
        getDataFromDB();
        getDataFromNet();
    }

    private void initDB() {
        if (noteDao == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getActivity(), "note.db", null);
            SQLiteDatabase database = helper.getWritableDatabase();
            DaoMaster daoMaster = new DaoMaster(database);
            DaoSession daoSession = daoMaster.newSession();
            noteDao = daoSession.getNoteDBDao();
        }
    }

    /**
     * The cache is keyed by the numeric note id; an id that is not a number is not cached.
     */
    private Long cacheKey() {
        try {
            // Long.valueOf throws NumberFormatException for null as well as for text such as
            // "abc", so a missing id also yields no key, while "123" yields 123.
            return Long.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Background
    void getDataFromDB() {
        Long key = cacheKey();
        NoteDB cached = key == null ? null : noteDao.load(key);
        // Checked here and again in showNote, as the server may answer between the two checks.
        if (cached != null && !netLoaded) {
            showNote(cached.getData(), false);
        }
    }

    @Background
    void saveDataToDB(String msg) {
        Long key = cacheKey();
        if (key != null) {
            // The raw answer string is stored, so a later cache read parses it exactly like a
            // fresh answer.
            noteDao.insertOrReplace(new NoteDB(key, msg));
        }
    }

    void getDataFromNet() {
        Map<String, Object> params = new HashMap<>();
        params.put("m", 105);
        params.put("id", id);
        NetTools2.get(params, new NetTools2.CallBack() {
            @Override
            public void onSuccess(String msg) {
                // Set before showNote is queued, so a cache read finishing now is dropped.
                netLoaded = true;
                showNote(msg, true);
            }

            @Override
            public void onError(String errMsg) {
                // Only a toast; whatever the cache showed stays on screen.
                ToastUtil.show(R.string.your_network_not_ungelivable);
            }
        });
    }

    /**
     * Shows a note answer. A cached one arriving after the server's is dropped; only the server's
     * good answers are cached.
     */
    @UiThread
    void showNote(String msg, boolean fromNet) {
        // The page's views are gone once the pager has let it go.
        if (noteTitle == null || (!fromNet && netLoaded)) {
            return;
        }
        Response<NoteBean> response = GsonUtil.get(msg, new TypeToken<Response<NoteBean>>() {
        });
        // An answer with status 40000 only shows its message; nothing is cached or drawn.
        if (response.getStatus() == 40000) {
            ToastUtil.show(response.getMsg());
            return;
        }
        NoteBean note = response.getData();
        if (note == null) {
            return;
        }
        // Saving comes after the status and null-data checks, so only an answer that holds a note
        // replaces the cache.
        if (fromNet) {
            saveDataToDB(msg);
        }
        noteTitle.setText(note.getTitle());
        // Content is HTML; null content shows as empty text.
        noteContent.setText(note.getContent() == null ? "" : Html.fromHtml(note.getContent()));
        // Cleared first because showNote can run twice per view, once for the cache and once for
        // the server.
        imageGroup.removeAllViews();
        if (note.getImages() != null) {
            imageGroup.setImage(note.getImages());
        }
        abouts = note.getAbouts() == null ? new ArrayList<AboutBean>() : note.getAbouts();
        aboutLabel.setVisibility(abouts.size() > 0 ? View.VISIBLE : View.GONE);
        aboutList.setAdapter(new AboutAdapter(getActivity(), abouts));
        // The title of the first note shown, cached or from the server, names the topic; later
        // calls leave the comments alone.
        if (!commentsLoaded) {
            commentsLoaded = true;
            loadComments(note.getTitle());
        }
    }

    @ItemClick
    void aboutList(int position) {
        // NoteActivity takes an array of ids; a one-item array opens just this related note, with
        // no title image.
        String[] array = {String.valueOf(abouts.get(position).getId())};
        NoteActivity_.intent(getActivity()).array(array).start();
    }

    /**
     * The note's comment topic is keyed by the note id, as the comments the user writes are.
     */
    private void loadComments(String title) {
        App.getCyanSdkInstance(getActivity()).loadTopic(id, null, title, null, 10, 1, null, "", 0, 0,
                new CyanRequestListener<TopicLoadResp>() {
                    @Override
                    public void onRequestSucceeded(TopicLoadResp data) {
                        // Nothing changes if the view is gone or the topic has no comments; the
                        // list keeps the visibility the layout gave it.
                        if (danmuList == null || data.comments == null || data.comments.size() == 0) {
                            return;
                        }
                        // The comments are copied into a new list that the adapter holds.
                        List<Comment> comments = new ArrayList<Comment>(data.comments);
                        danmuList.setAdapter(new DanmuAdapter(getActivity(), comments));
                        danmuList.setVisibility(View.VISIBLE);
                        // Removing first keeps a single scroll loop even if this callback fires
                        // again.
                        danmuList.removeCallbacks(danmuScroll);
                        danmuList.postDelayed(danmuScroll, DANMU_INTERVAL);
                    }

                    @Override
                    public void onRequestFailed(CyanException e) {
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Stops the self-posting scroll so it does not keep running after the view is destroyed.
        if (danmuList != null) {
            danmuList.removeCallbacks(danmuScroll);
        }
        super.onDestroyView();
    }
}
