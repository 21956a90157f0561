/*
 * Lets the user move channel tabs between two grids backed by the CHANNEL_ITEM table in
 * channel.db. init opens the database and fills each grid from query, which filters on the
 * selected column and orders by orderId. The item-click handlers, bound by method name to the two
 * grids, both go through move, which updates both adapters and writes the row at once. The changed
 * flag, set in move and read in back, is the only state handed out of the screen.
 */
package com.ralnedor.ui;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

import com.ralnedor.ui.adapter.OtherAdapter;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.db.ChannelItem;
import com.ralnedor.ui.db.ChannelItemDao;
import com.ralnedor.ui.db.DaoMaster;
import com.ralnedor.ui.db.DaoSession;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ItemClick;
import org.androidannotations.annotations.ViewById;

/**
 * Channel customisation: a tap moves a channel between "mine" (selected 1) and the others
 * (selected 0), last in its new grid, and saves it. Leaving tells the home screen whether
 * anything moved.
 */
@EActivity(R.layout.activity_lanmu_custom)
public class LanmuCustomActivity extends AppCompatActivity {
    @ViewById
    GridView userGridView;
    @ViewById
    GridView otherGridView;

    ChannelItemDao dao;
    OtherAdapter userAdapter;
    OtherAdapter otherAdapter;
    /** Whether any channel moved. */
    boolean changed;

    @AfterViews
    void init() {
        // DevOpenHelper drops and recreates every table on a schema version change (see
        // DaoMaster), so saved channel order does not outlive such a change.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "channel.db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoSession daoSession = new DaoMaster(db).newSession();
        dao = daoSession.getChannelItemDao();
        userAdapter = new OtherAdapter(this, query(1));
        otherAdapter = new OtherAdapter(this, query(0));
        userGridView.setAdapter(userAdapter);
        otherGridView.setAdapter(otherAdapter);
    }

    /**
     * Lowest orderId first, which is the order the grid shows.
     */
    private List<ChannelItem> query(int selected) {
        return dao.queryBuilder().where(ChannelItemDao.Properties.Selected.eq(selected))
                .orderAsc(ChannelItemDao.Properties.OrderId).list();
    }

    /**
     * A tap in the user grid sends the channel to the other grid with selected 0.
     */
    @ItemClick
    void userGridView(int position) {
        move(userAdapter, position, otherAdapter, 0);
    }

    @ItemClick
    void otherGridView(int position) {
        move(otherAdapter, position, userAdapter, 1);
    }

    private void move(OtherAdapter from, int position, OtherAdapter to, int selected) {
        // The item is read before removal, since afterwards this position no longer points at it.
        ChannelItem item = from.getItem(position);
        // Starting from 0 means a move into an empty grid gets orderId 1; with target orderIds 2,
        // 5 and 3 the item gets 6, so query places it last.
        int lastOrder = 0;
        for (ChannelItem channel : to.getChannnelLst()) {
            lastOrder = Math.max(lastOrder, channel.getOrderId());
        }
        from.setRemove(position);
        from.remove();
        item.setSelected(selected);
        item.setOrderId(lastOrder + 1);
        to.addItem(item);
        // The row is written at once, so the new grid and order persist even if the screen closes
        // by another path.
        dao.insertOrReplace(item);
        changed = true;
    }

    @Click
    void back() {
        Intent data = new Intent();
        data.putExtra(App.CHANNEL_IS_CHANGED, changed);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * System back goes through back too, so the home screen gets RESULT_OK and the flag either
     * way.
     */
    @Override
    public void onBackPressed() {
        back();
    }
}
