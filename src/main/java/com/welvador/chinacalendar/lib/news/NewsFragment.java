/*
 * Shows the news list for one category and pages it into the list view 15 items at a time. The
 * presenter fills the list from cache on first view creation and from the network on
 * pull-to-refresh. Both results go through reloadList, which replaces the whole list and shows
 * only the first page. Scrolling to the bottom calls loadMore(false) to reveal the next page after
 * a short delay, with mIsLoading blocking overlapping page loads. A single banner AdView is
 * created here and moved into whichever list row NewsListAdapter asks to host it.
 */
package com.welvador.chinacalendar.lib.news;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telritia.digest.display.view.INewsListView;
import com.telritia.digest.presenter.contract.INewsListPresenter;
import com.telritia.digest.presenter.implement.NewsListPresenter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.dratera.hl.R;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.app.Controller;
import com.welvador.chinacalendar.display.activity.NewsDetailActivity;
import com.welvador.chinacalendar.model.Category;
import com.welvador.chinacalendar.model.News;
import com.welvador.chinacalendar.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener, INewsListView, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String TAG = "NewsFragment";

	/**
	 * Holds every fetched item, of which only the first mCurrentPage * PAGECOUNT are shown; the
	 * same instance is handed to NewsListAdapter and is only changed in place, so the adapter
	 * always reads current data.
	 */
	private ArrayList<News> mArrNews = new ArrayList<News>();
	/**
	 * Number of pages currently revealed; a reload sets it to 0, then loadMore raises it to 1
	 * unless the list is empty.
	 */
	private int mCurrentPage = 1; // 当前页面
	private static final int PAGECOUNT = 15; // 每页显示数
	/**
	 * True while a bottom-scroll page load is pending, so repeated scrollToBottom events start
	 * only one load.
	 */
	private boolean mIsLoading = false; // 上拉加载
	private INewsListPresenter mINewsListPresenter;
	private NewsListAdapter mNewsListAdapter;

	private ViewGroup mRootView = null;
	private RefreshLayout mRefreshLayout = null;
	private ObservableListView mListView = null;
	private ImageView mIvScrollTop = null;
	private TextView mTvFooterView = null;
	private AdView mAdView = null;
	/**
	 * Container that currently holds mAdView; null until the adapter first places the banner.
	 */
	public RelativeLayout mParentOfAdView = null;

	/**
	 * Moves the one shared banner into the given row container: the previous container is hidden
	 * and emptied first, because a view can have only one parent.
	 */
	public void showBannerAd(RelativeLayout layout) {
		if (mParentOfAdView != null) {
			mParentOfAdView.setVisibility(View.GONE);
			mParentOfAdView.removeView(mAdView);
		}
		mParentOfAdView = layout;

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mParentOfAdView.addView(mAdView, params);
		mParentOfAdView.setVisibility(View.VISIBLE);
	}

	private static final String ARG_POSITION = "position";
	private int mPosition;
	private Category mCategory;

	/**
	 * Use this factory; onCreate reads both arguments back with getArguments(), which would be
	 * null for an instance built without it.
	 */
	public static NewsFragment newInstance(int position, Category category) {
		NewsFragment f = new NewsFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		b.putParcelable("category", category);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPosition = getArguments().getInt(ARG_POSITION);
		mCategory = getArguments().getParcelable("category");
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree, ad, adapter and presenter are built only once; later onCreateView calls
		// return the cached root so list state survives view recreation.
		if (mRootView == null) {
			mAdView = new AdView(getActivity());
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(getString(R.string.admob_banner));
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

			mINewsListPresenter = new NewsListPresenter(getActivity(), this);
			mRootView = (ViewGroup)inflater.inflate(R.layout.fragment_newslist, null);
			mRefreshLayout = (RefreshLayout)mRootView.findViewById(R.id.layout_refresh);
			mRefreshLayout.setOnRefreshListener(this);
	
			// 顶部刷新的样式
			mRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_dark,
					android.R.color.holo_green_light,
					android.R.color.holo_orange_light,
					android.R.color.holo_red_light);
	
			mListView = (ObservableListView)mRootView.findViewById(R.id.lv_news);
			mIvScrollTop = (ImageView)mRootView.findViewById(R.id.iv_scrolltotop);
			mIvScrollTop.setVisibility(View.INVISIBLE);
			mIvScrollTop.setOnClickListener(this);
			/**
			 * 脚部 FooterView 设置
			 */
			View footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_newslist_footerview, null);
			mTvFooterView = (TextView)footerView.findViewById(R.id.tv_footerview);
			mListView.addFooterView(footerView);
			
			mNewsListAdapter = new NewsListAdapter(this, mArrNews);
			mListView.setAdapter(mNewsListAdapter);
			mListView.setOnItemClickListener(this);

			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			// Distance past which the scroll-to-top button appears, e.g. 1152 px on a 1920 px tall
			// screen.
			final float distanceOfLimit = dm.heightPixels * 3.0f / 5.0f;
			mListView.setOnScrollDistanceListener(new ObservableListView.OnScrollDistanceListener() {
				
				@Override
				public void scrollToTop() {
				}
				
				@Override
				public void scrollToBottom() {
					if (!mIsLoading) {
						mIsLoading = true;
						mTvFooterView.setVisibility(View.VISIBLE);
						loadMore(false);
					}
				}
				
				@Override
				public void getScrollDistance(int distance) {
					boolean isShowScrollTop = distance > distanceOfLimit;
					// Animate only when the wanted state differs from the current visibility, so
					// every scroll event does not restart the fade.
					if ((!isShowScrollTop && mIvScrollTop.getVisibility() == View.VISIBLE) || (isShowScrollTop && mIvScrollTop.getVisibility() == View.INVISIBLE)) {
						mIvScrollTop.setVisibility(isShowScrollTop ? View.VISIBLE : View.INVISIBLE);
						
						AlphaAnimation animation = new AlphaAnimation(isShowScrollTop ? 0 : 1, isShowScrollTop ? 1 : 0);
						animation.setDuration(500);
						// Keeps the end alpha after the 500 ms fade, so a faded-out button stays
						// invisible.
						animation.setFillAfter(true);
						mIvScrollTop.startAnimation(animation);
					}
				}
			});
			
			// Cached items arrive through cache(), which shows the first page before any network
			// refresh.
			mINewsListPresenter.readCache(mCategory.getApi());
		}

		return mRootView;
	}

	@Override
	public void cache(List<News> arr) {
		// Cached and network results both replace the list and reset paging to the first page.
		reloadList(arr);
		DebugLog.e(TAG, "-  request cache - ");
	}

	@Override
	public void request(List<News> arr) {
		reloadList(arr);
		DebugLog.e(TAG, "-  request ing - ");
	}

	@Override
	public void failed(String msg) {
		DebugLog.e(TAG, "-  request failed - ");
	}

	@Override
	public void complete() {
		DebugLog.e(TAG, "-  request complete - ");

		// Hides the refresh spinner one second after the request completes, whether it succeeded
		// or failed.
		mRefreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.setRefreshing(false);
			}
		}, 1000);
	}

	@Override
	public void onRefresh() {
		DebugLog.e(TAG, String.format(" -  刷新 - %s - %s - ", mCategory.getTitle(), mCategory.getApi()));
		mINewsListPresenter.requestApi(mCategory.getApi());
	}

	@Override
	public void onClick(View v) {
		eventTouch(v);
	}

	public void eventTouch(View v) {
		switch (v.getId()) {
			case R.id.iv_scrolltotop:
				mListView.smoothScrollToPositionFromTop(0, 0, 0);
				break;

			default:
				break;
		}
	}

	/**
	 * Replaces the contents in place, because the adapter holds the same list reference.
	 */
	private void reloadList(List<News> arr) {
		mArrNews.clear();
		mArrNews.addAll(arr);
		loadMore(true);
	}

	private void loadMore(boolean isRefresh) {
		if (isRefresh) {
			mCurrentPage = 0;
		}
		// The second test implies the first, so the page grows whenever pages already shown cover
		// less than the list. Example with 40 items: pages 1, 2, 3 show 15, 30, 40, then the page
		// stays at 3. With 0 items the page stays 0.
		boolean haveMore = (mCurrentPage + 1) * PAGECOUNT < mArrNews.size()
				|| mCurrentPage * PAGECOUNT < mArrNews.size();
		if (haveMore)
			mCurrentPage++;
		// A page load from scrolling waits 800 ms before showing; a reload shows at once.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mNewsListAdapter.setCountAndNotifyData(Math.min(mArrNews.size(), mCurrentPage * PAGECOUNT));
				// The footer shows the all-loaded text once the shown pages cover the whole list,
				// else the load-more text.
				mTvFooterView.setText(mCurrentPage * PAGECOUNT >= mArrNews.size() ? "已显示全部数据" : "加载更多...");
				DebugLog.e("- NewsList -", String.format("所有[%d] 显示[%d]", mArrNews.size(),
						Math.min(mArrNews.size(), mCurrentPage * PAGECOUNT)));
				// mIsLoading is cleared 200 ms after the rows update, so the bottom event fired by
				// the new layout cannot start another load at once.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mIsLoading = false;
					}
				}, 200);
			}
		}, !isRefresh ? 800 : 0);
	}
	
	boolean mRefreshFirst = true;
	public void loadCurrentCategoryNews() {
		if (mRefreshLayout == null) {
			return;
		}
		// Starts an automatic refresh only on the first call or when the list is empty; it does
		// nothing before onCreateView has built mRefreshLayout.
		if (mRefreshFirst || mArrNews.size() == 0) {
			mRefreshFirst = false;
			mRefreshLayout.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mRefreshLayout.setRefreshing(true);
					onRefresh();
				}
			}, 1000);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer view sits right after the last shown item
		if (mArrNews.size() == 0 || position >= mNewsListAdapter.getCount()) {
			
		} else {
			// There is no header row, so the clicked position indexes mArrNews directly.
			Controller.getInstance().setArrayOfDetail(mArrNews);
			News news = mArrNews.get(position);
			AppContext.getInstance().getDBManager().addRead(news.getArtid(), news.getLink());
			Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
			intent.putExtra("model", news);
			intent.putParcelableArrayListExtra("array", mArrNews);
			getActivity().startActivity(intent);
			
			// Rebinding after a second makes the clicked row's title pick up the read colour
			// recorded by addRead.
			mListView.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mNewsListAdapter.notifyDataSetChanged();
				}
			}, 1000);
		}
	}
}
