/*
 * Shows the full category tree as a pull-to-refresh list. Each row is a first-level category with
 * its name, its icon and a grid of its second-level categories, led by a "全部" cell. The list comes
 * from CategoryManager.getCategoryNodes() once, in initView; later loads on resume and on
 * pull-to-refresh only notify the adapter. Tapping a first-level name or a grid cell sends a
 * GO_CATEGORY_DETAIL message to the main activity through MessageCenter with the chosen category
 * id and the source page, and records an EventTracker2 event.
 */
package com.veltadex.mentor.ui.fragment.homepage;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.api.CategoryManager;
import com.veltadex.mentor.common.Callback;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.model.CategoryNode;
import com.veltadex.mentor.ui.view.GKGridView;
import com.veltadex.mentor.util.EventTracker2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Function:分类页面
 */

public final class AllCategariesFragment extends BaseFragment implements
		View.OnClickListener {
	AllCategoriesAdapter categoriesAdapter;
	PullToRefreshListView category_listview;

	public static AllCategariesFragment newInstance() {
		return new AllCategariesFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_allcategory;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		category_listview = (PullToRefreshListView) findViewById(R.id.allcategory_list);
		// The adapter keeps this list reference as it is. Since the load callbacks only call
		// notifyDataSetChanged, refreshed data shows only if the manager updates this same list.
		List<CategoryNode> categoryNodes = CategoryManager.getInstance()
				.getCategoryNodes();
		categoriesAdapter = new AllCategoriesAdapter(categoryNodes,
				getActivity());
		category_listview.setAdapter(categoriesAdapter);
        setOnClickListener(R.id.top_bar_lefticon, this);
        setText(R.id.top_bar_text, "全部分类");
		category_listview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// A pull marks the data stale and reloads it. The callback must call
						// onRefreshComplete, or the pull-to-refresh indicator stays in its
						// refreshing state.
						CategoryManager.getInstance().setNeedRefresh(true);
						CategoryManager.getInstance().loadCategories(true,
								AllCategariesFragment.this, new Callback() {
									@Override
									public void execute() {
										category_listview.onRefreshComplete();
										categoriesAdapter.notifyDataSetChanged();
									}
								});
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (ClickGuard.canClick()) {
			switch (v.getId()) {
			case R.id.top_bar_lefticon:
				back();
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume requests a reload, so the list is re-notified whenever the page comes back
		// into view.
		CategoryManager.getInstance().setNeedRefresh(true);
		CategoryManager.getInstance().loadCategories(false,
				AllCategariesFragment.this, new Callback() {
					@Override
					public void execute() {
						// This callback may run before initView has created the adapter, hence the
						// null check.
						if (categoriesAdapter != null) {
							categoriesAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * Adapter over the first-level nodes. getItem and getItemId return the position itself, and
	 * the click handlers read categoryNodeslist by position instead.
	 */
	class AllCategoriesAdapter extends BaseAdapter {
		private Context mcontext;
		List<CategoryNode> categoryNodeslist;

		public AllCategoriesAdapter(List<CategoryNode> list, Context context) {
			categoryNodeslist = list;
			mcontext = context;
		}

		@Override
		public int getCount() {
			return categoryNodeslist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ListViewHolder holder;
			// View-holder reuse: a row is inflated and its child views cached in the tag only when
			// there is no recycled view to bind.
			if (convertView == null) {
				holder = new ListViewHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.item_category, parent, false);
				holder.first_label_name = (TextView) convertView
						.findViewById(R.id.first_label_name);
				holder.first_label_icon = (ImageView) convertView
						.findViewById(R.id.first_label_icon);
				holder.gridView = (GKGridView) convertView
						.findViewById(R.id.gridView_category);
				convertView.setTag(holder);
			} else {
				holder = (ListViewHolder) convertView.getTag();
			}
			//一级标签名
			final String categoryName = categoryNodeslist.get(position).getCategory().getName();
			holder.first_label_name.setText(categoryNodeslist.get(position)
					.getCategory().getName());
			// The listener is replaced on every bind, so a recycled row reports the category at
			// the position this anonymous class captures.
			holder.first_label_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Navigation to the category detail goes through a message: the bundle holds
					// the id and source, and what selects GO_CATEGORY_DETAIL for the main activity
					// target.
					Message msg = new Message();
					Bundle bundle = new Bundle();

					bundle.putInt("category_tag_id", categoryNodeslist.get(position).getCategory()
							.getId());
					bundle.putString("source", "全部分类页");
					msg.setData(bundle);
					msg.what = MessageCenter.MessageCode.GO_CATEGORY_DETAIL.getCode();
					MessageCenter.getInstance().sendMessage(
							MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);

					HashMap<String, Object> map = new HashMap<>();
					map.put("cate_name", categoryName);
					map.put("cate", "一级类别名");
					EventTracker2.trackEvent(getActivity(),"全部分类页-点某个分类",map);
				}
			});
			// 一级标签前的小图标
			// 实例化ImageLoader对象

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.oval_ff946e)
					.showImageForEmptyUri(R.drawable.oval_ff946e)
					.showImageOnFail(R.drawable.oval_ff946e)
					.cacheInMemory(true).cacheOnDisk(true).build();
			// One placeholder drawable is shown while loading, for an empty icon URI and on
			// failure, and images are cached in memory and on disk.
			ImageLoader.getInstance().displayImage(
					categoryNodeslist.get(position).getCategory().getIcon(),
					holder.first_label_icon, options);

			// 二级标签
			holder.gridView.setAdapter(new SecondLabelAdapter(categoryNodeslist
					.get(position).getCategoryNodeList()));

			// Captured for the grid click handler, whose positions are shifted by one against this
			// list because cell 0 is the "全部" cell.
			final List<CategoryNode> categoryNodeList = categoryNodeslist.get(position).getCategoryNodeList();

			holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
					// Cell 0 opens the parent category itself, cells 1 to size map to child
					// position1 - 1, and later cells are blank padding that ignore taps. With 5
					// children, cell 3 opens child 2 and cell 7 does nothing.
					if(position1 == 0){
						HashMap<String, Object> map = new HashMap<>();
						map.put("cate_name", "全部");
						map.put("cate", "二级类别名");
						EventTracker2.trackEvent(getActivity(),"全部分类页-点某个分类",map);
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("category_tag_id",categoryNodeslist.get(position).getCategory().getId());
						bundle.putString("source", "全部分类页");
						msg.setData(bundle);
						msg.what = MessageCenter.MessageCode.GO_CATEGORY_DETAIL.getCode();
						MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
					}else if(position1 <= categoryNodeList.size()){
						String secondName = categoryNodeList.get(position1 -1 ).getCategory().getName();
						Message msg = new Message();
						Bundle bundle = new Bundle();
						bundle.putInt("category_tag_id",categoryNodeList.get(position1 -1 ).getCategory().getId());
						bundle.putString("source", "全部分类页");
						msg.setData(bundle);
						msg.what = MessageCenter.MessageCode.GO_CATEGORY_DETAIL.getCode();
						MessageCenter.getInstance().sendMessage(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);

						HashMap<String, Object> map = new HashMap<>();
						map.put("cate_name", secondName);
						map.put("cate", "二级类别名");
						EventTracker2.trackEvent(getActivity(),"全部分类页-点某个分类",map);
					}
				}
			});
			return convertView;
		}

		/**
		 * Grid adapter with one extra leading "全部" cell and blank cells that pad the count to a
		 * multiple of four.
		 */
		private class SecondLabelAdapter extends BaseAdapter {

			List<CategoryNode> categoryNode_list;

			public SecondLabelAdapter(List<CategoryNode> data) {
				categoryNode_list = data;
			}

			@Override
			public int getCount() {
				// With n children there are n + 1 real cells, rounded up to a multiple of four: n
				// = 3 gives 4 cells, n = 5 gives (6 / 4 + 1) * 4 = 8, and n = 0 gives 4.
				if((categoryNode_list.size()+1) % 4 == 0){
					return categoryNode_list.size() + 1;
				}
				//否则比数组的大小大4的整数倍
				return ((categoryNode_list.size()+1) / 4 + 1) * 4;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				final GridViewHolder holder;
				if (convertView == null) {
					holder = new GridViewHolder();
					convertView = LayoutInflater.from(parent.getContext())
							.inflate(R.layout.item_category_gridview, parent,
									false);
					convertView.setTag(holder);
				} else {
					holder = (GridViewHolder) convertView.getTag();
				}
				// The text view is looked up on every bind, because the holder is stored empty
				// when the cell is inflated.
				holder.second_label_name = (TextView) convertView
						.findViewById(R.id.second_label_name);
				if(position == 0){
					holder.second_label_name.setText("全部");
				}else if(position <= categoryNode_list.size()){
					holder.second_label_name.setText(categoryNode_list
							.get(position -1).getCategory().getName());
				}else{
					// Padding cells are cleared so a recycled view does not keep an earlier
					// category name.
					holder.second_label_name.setText("");
				}
				return convertView;
			}
		}

		public class GridViewHolder {
			private TextView second_label_name;
		}

		public class ListViewHolder {
			private TextView first_label_name;
			private ImageView first_label_icon;
			private GKGridView gridView;
		}
	}
}
