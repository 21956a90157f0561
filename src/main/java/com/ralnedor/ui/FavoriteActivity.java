/*
 * Shows one of two lists chosen by the id extra: when id is 2, the user's comments, fetched page
 * by page through the Cyan SDK; otherwise the user's saved favorites, fetched through NetTools2 in
 * pages of ten. Both lists grow when the user scrolls to the bottom, and each load callback stops
 * the swipe spinner. Favorites also have a delete mode. The delete icon steps a three-state
 * Status, and row taps toggle checked flags on allBeans. notifyDeleteShow gathers the checked ids
 * into arrayIds, and delete_btn posts those ids and then reloads the whole list.
 */
package com.ralnedor.ui;

import android.animation.ObjectAnimator;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.solroren.bean.Response;
import com.solroren.util.CacheUtil;
import com.solroren.util.GsonUtil;
import com.solroren.util.ScreenUtil;
import com.solroren.util.ToastUtil;
import com.solroren.widget.LoadingDialog;
import com.ralnedor.ui.adapter.FavAdapter;
import com.ralnedor.ui.adapter.MyCommentAdapter;
import com.ralnedor.ui.app.App;
import com.ralnedor.ui.bean.AtlasItem;
import com.ralnedor.ui.bean.FavBean;
import com.ralnedor.ui.common.CommonActivity;
import com.ralnedor.ui.net.NetTools2;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_fav)
public class FavoriteActivity extends CommonActivity implements
		AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	@ViewById
	TextView delete;
	@ViewById
	ListView listview;
	@ViewById
	TextView title;
	/**
	 * True while favorites are in delete mode; exposed through isSelectingItemToDelete and used by
	 * onItemClick to toggle checks instead of opening an item.
	 */
	private boolean selectingItemToDelete = false;
	/**
	 * Selects the list: 2 means comments; 1 means favorites that can be opened and refreshed; any
	 * other value still loads favorites.
	 */
	@Extra
	int id;
	@ViewById
	Button delete_btn;
	private FavAdapter adapter;
	private List<ReplySendComment> commentList=new ArrayList<ReplySendComment>();
	MyCommentAdapter commentAdapter;
	CyanSdk cyanSdk;
	/**
	 * Next comment page to request, starting at 1; it advances only when a page returns comments.
	 */
	int pageNo=1;
	int pageSize=20;
	@ViewById
	SwipeRefreshLayout swipeRefresh;
	/**
	 * Guards init so the setup in initForReal runs once even if the after-views hook fires again.
	 */
	boolean initSecond;
	/**
	 * One past the last visible row, updated on every scroll, so it equals the list count when the
	 * bottom row is on screen.
	 */
	int lastItem;
	List<FavBean> favbeans;
	/**
	 * Backing list shared with FavAdapter; cleared and refilled in place so the bound adapter sees
	 * every change.
	 */
	List<FavBean> allBeans=new ArrayList<FavBean>();

	public boolean isSelectingItemToDelete() {
		return selectingItemToDelete;
	}

	@AfterViews
	void init() {
		if(!initSecond){
			initForReal();
			initSecond=true;
		}
	}

	private void initForReal() {
		 cyanSdk= App.getCyanSdkInstance(this);
		switch (id) {
		case 2: {
			title.setText("我的评论");
			delete.setVisibility(View.GONE);
			loadMyComment();
			break;
		}
		default: {
			title.setText("我的收藏");
			// The favorites adapter is bound before the first request, while the comment adapter
			// is only made once comments arrive.
			adapter=new FavAdapter(this, allBeans);
			listview.setAdapter(adapter);
			loadFavList();
		}
		}

		listview.setOnItemClickListener(this);
		swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swipeRefresh.setOnRefreshListener(this);
		// 实现滚动加载
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
				if (lastItem == view.getCount() && scrollState == SCROLL_STATE_IDLE) {
					// 如果拉到最后，开始加载
					if(lastItem<(id==2?pageSize:10)) return;
					swipeRefresh.setRefreshing(true);
					if(id==2)
					loadMyComment();
					else loadFavList();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastItem = firstVisibleItem + visibleItemCount;
			}
		});
	}

	/**
	 * Zero-based favorites page; the request offset is favPage*10, so page 3 asks for rows 30 to
	 * 39.
	 */
	private int favPage;
	/**
	 * Exposed through isShowAnim; set true when entering or leaving delete mode and false for
	 * select-all and single-row toggles.
	 */
	private boolean showAnim;
	/**
	 * 加载收藏列表
	 */
	private void loadFavList() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("m", "108");
		map.put("userId",CacheUtil.getString("uid"));
		map.put("limit_a",favPage*10);
		map.put("limit_b",10);
		NetTools2.post(map, new NetTools2.CallBack() {
			@Override
			public void onSuccess(String msg) {
				swipeRefresh.setRefreshing(false);
				Response<FavBean> response=GsonUtil.get(msg,new TypeToken<Response<FavBean>>(){});
				// Only status 10000 touches the list; 40000 shows the server message and any other
				// status shows nothing.
				if(response.getStatus()==10000){
					// A first-page reply replaces the rows, so pull-to-refresh does not duplicate
					// them.
					if(favPage==0) allBeans.clear();
					favbeans = response.getList();
					if(favbeans!=null&&favbeans.size()>0){
						allBeans.addAll(favbeans);
						// The adapter holds allBeans itself, so new pages only notify it.
						adapter.notifyDataSetChanged();
						
						// The page advances only when rows came back, so an empty page is asked
						// for again on the next bottom scroll.
						favPage++;
					}else{
						if(favPage==0)
						ToastUtil.show("无收藏");
						else
							ToastUtil.show("无更多");
					}
					
				}else if (response.getStatus()==40000){
					ToastUtil.show(response.getMsg());
				}
			}

			@Override
			public void onError(String errMsg) {
				ToastUtil.show(R.string.your_network_not_ungelivable);
				swipeRefresh.setRefreshing(false);
			}
		}, true);
		
	}

	private void loadMyComment() {
		try {
			cyanSdk.getUserComments(pageNo, pageSize, new CyanRequestListener<UserCommentResp>(){

				@Override
				public void onRequestSucceeded(UserCommentResp userCommentResp) {
					List<ReplySendComment> comments = userCommentResp.comments;
					// An empty page leaves pageNo and the list as they are and only shows a toast.
					if(comments.size()==0){
						ToastUtil.show("无更多评论");
					}else{
					if(pageNo==1) commentList.clear();
						commentList.addAll(comments);
						pageNo++;
					}
					// The comment adapter is created on the first successful reply and reused
					// after that; the zero divider height is set only then.
					if(commentAdapter==null){
						commentAdapter=new MyCommentAdapter(FavoriteActivity.this,commentList);
						listview.setAdapter(commentAdapter);
						listview.setDividerHeight(0);
					}
					else commentAdapter.notifyDataSetChanged();
					swipeRefresh.setRefreshing(false);
				}

				@Override
				public void onRequestFailed(CyanException error) {
					swipeRefresh.setRefreshing(false);
					ToastUtil.show(error.getMessage());
				}});
		} catch (CyanException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the primary color through ScreenUtil each time the activity comes back to the
		// foreground.
		ScreenUtil.setChenjinColor(this, getResources()
				.getColor(R.color.colorPrimary));
	}

	/**
	 * Each tap on the delete icon moves one step through NORMAL, SHOW_SELECT_ALL and SHOW_CANCEL,
	 * then back to NORMAL. The selection count is refreshed after the step.
	 */
	public void delete(View v) {
		// v is the clicked delete icon, so it must be a TextView.
		TextView icon = (TextView) v;
		switch (status) {
		case NORMAL:
			// Enters delete mode and slides the button up from 200 pixels below into place over
			// one second.
			icon.setBackgroundResource(R.drawable.user_choose);
			selectingItemToDelete = true;
			showAnim=true;
			adapter.notifyDataSetChanged();
			delete_btn.setVisibility(View.VISIBLE);
			ObjectAnimator
					.ofFloat(delete_btn, "translationY", 200, 0)
					.setDuration(1000).start();
			status = Status.SHOW_SELECT_ALL;
			break;
		case SHOW_SELECT_ALL:
			icon.setBackgroundResource(R.drawable.user_cancel);
			// Select-all marks every loaded favorite, including rows not on screen.
			for(FavBean bean:allBeans){
				bean.setChecked(true);
			}
			showAnim=false;
			adapter.notifyDataSetChanged();
			status = Status.SHOW_CANCEL;
			break;
		case SHOW_CANCEL:
			// Leaves delete mode, slides the button back down 200 pixels and clears every check.
			icon.setBackgroundResource(R.drawable.user_clear);
			selectingItemToDelete = false;
			showAnim=true;
			ObjectAnimator
					.ofFloat(delete_btn, "translationY", 0, 200)
					.setDuration(1000).start();
			for(FavBean bean:allBeans){
				bean.setChecked(false);
			}
			adapter.notifyDataSetChanged();
			status = Status.NORMAL;
			break;
		}
		notifyDeleteShow();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long itemId) {
		if (selectingItemToDelete) {
			showAnim=false;
			// position indexes allBeans directly, so rows and list entries must line up one to
			// one.
			FavBean bean = allBeans.get(position);
			bean.setChecked(!bean.isChecked());
			adapter.notifyDataSetChanged();
			notifyDeleteShow();
		} else {
			// Only id 1 opens a favorite; any other id reads commentList at that position.
			if(id==1){
			FavBean favBean = allBeans.get(position);
			// Picture favorites open the atlas viewer with their id and title; others open
			// NoteActivity with a one-element id array.
			if(favBean.isIspic()) {
				AtlasItem bean=new AtlasItem();
				bean.setId(favBean.getId());
				bean.setTitle(favBean.getTitle());
				AtlasImageShowActivity_.intent(this).bean(bean).start();
			}else{
			String[] array={favBean.getId()};
			NoteActivity_.intent(this).array(array).start();
			}
			}else{
				ReplySendComment reply = commentList.get(position);	
				// A comment opens the note given by its topic source id.
				String[] array={reply.getTopic_source_id()};
				NoteActivity_.intent(this).array(array).start();
			}
		}
	}

	enum Status {
		NORMAL, SHOW_SELECT_ALL, SHOW_CANCEL
	}

	/**
	 * Current delete-mode step; reset to NORMAL after a successful delete.
	 */
	Status status = Status.NORMAL;
	/**
	 * Ids of the checked favorites, rebuilt from scratch by notifyDeleteShow and sent as they are
	 * by delete_btn.
	 */
	private List<String> arrayIds=new ArrayList<String>();

	private void notifyDeleteShow() {
		arrayIds.clear();
		for(FavBean bean:allBeans){
			if(bean.isChecked()){
				arrayIds.add(bean.getId());
			}
		}
		// The label carries the count, so three checked rows read 删除(3).
		if (arrayIds.size() == 0)
			delete_btn.setText("删除");
		else
			delete_btn
					.setText(String.format("删除(%d)", arrayIds.size()));
	}
	

	@Click
	void delete_btn() {
		// The guard relies on notifyDeleteShow having run since the last change to any check.
		if(arrayIds.size()<=0)
		{ToastUtil.show("未选中任何数据！");return;}
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("m", 111);
		map.put("userId",CacheUtil.getString("uid"));
		map.put("id",arrayIds);
		NetTools2.post(map, new NetTools2.CallBack() {
			@Override
			public void onSuccess(String msg) {
				dialog.dismiss();
				Response response=GsonUtil.get(msg,Response.class);
				if(response.getStatus()==10000){
					// Reloads the whole list and leaves delete mode: status, flag and icon return
					// to their NORMAL look and the button slides out.
					refreshFav();
					
					status = Status.NORMAL;
					selectingItemToDelete = false;
					showAnim=true;
					
					ObjectAnimator
							.ofFloat(delete_btn, "translationY", 0, 200)
							.setDuration(1000).start();
					delete.setBackgroundResource(R.drawable.user_clear);
				}else{
					ToastUtil.show(response.getMsg());
				}
			}

			@Override
			public void onError(String errMsg) {
				dialog.dismiss();
				ToastUtil.show(R.string.your_network_not_ungelivable);
			}
		}, true);
	}

	private void refreshFav() {
		Map<String, Object> map = new HashMap<String, Object>();
		// No limit parameters are sent here: the reply becomes the whole list behind a new adapter,
		// and paging goes on after it.
		map.put("m", 108);
		map.put("userId",CacheUtil.getString("uid"));
		NetTools2.post(map, new NetTools2.CallBack() {
			@Override
			public void onSuccess(String msg) {
				Response<FavBean> response=GsonUtil.get(msg,new TypeToken<Response<FavBean>>(){});
				if(response.getStatus()==10000){
					favbeans = response.getList();
					allBeans.clear();
					allBeans.addAll(favbeans);
					// Page count is rounded up so paging resumes after what is held: 23 favorites
					// give (23+9)/10 = 3, so the next bottom scroll asks from offset 30.
					favPage = (allBeans.size() + 9) / 10;
					// A new adapter is bound over the refilled allBeans.
					adapter=new FavAdapter(FavoriteActivity.this, allBeans);
					listview.setAdapter(adapter);
				}else if (response.getStatus()==40000){
					ToastUtil.show(response.getMsg());
				}
			}

			@Override
			public void onError(String errMsg) {
				ToastUtil.show(R.string.your_network_not_ungelivable);
			}
		}, true);
	}
	
	public boolean isShowAnim(){
		return showAnim;
	}

	@Override
	public void onRefresh() {
		// Resetting the page lets each loader's first-page branch clear the old rows; ids other
		// than 1 and 2 do nothing here.
		if(id==2){
			pageNo=1;
			loadMyComment();
		}else if(id==1){
			favPage=0;
			loadFavList();
		}
	}

}
