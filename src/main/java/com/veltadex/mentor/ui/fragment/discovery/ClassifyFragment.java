/*
 * Loads the discovery category tags from DiscoveryApi and shows each one as an icon and a name in
 * a grid. When the request succeeds, the callback attaches the adapter and a click listener to the
 * grid. Tapping a cell logs an event and sends a GO_CLASSIFY_DETAIL message to the main activity
 * with that tag's name, id and secondary tags. A boolean argument decides whether the fragment
 * shows its own title bar with a back button.
 */
package com.veltadex.mentor.ui.fragment.discovery;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.veltadex.mentor.R;
import com.veltadex.mentor.api.ApiCallbacks;
import com.veltadex.mentor.api.DiscoveryApi;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.core.message.MessageCenter;
import com.veltadex.mentor.feature.account.data.local.PreferenceStore;
import com.veltadex.mentor.model.DiscoveryTags;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.util.EventTracker;
import com.veltadex.mentor.util.EventTracker2;

import java.util.HashMap;
import java.util.List;

public class ClassifyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Assigned in initView, but it gets an adapter only when the tag request succeeds, so it stays
     * empty until then.
     */
    GridView classify_grid;

    /**
     * Stays false when the no-argument factory is used, because no arguments Bundle is set.
     */
    private boolean showTitleBar = false;

    public static ClassifyFragment newInstance() {
        return new ClassifyFragment();
    }

    /**
     * The key "show_title_bar" must match the one read back in onCreate.
     */
    public static ClassifyFragment newInstance(boolean showTitleBar) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_title_bar", showTitleBar);
        ClassifyFragment f = new ClassifyFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This is null when the fragment came from the no-argument factory, so the null check
        // keeps the false default.
        Bundle argsBundle = getArguments();
        if (argsBundle != null) {
            showTitleBar = argsBundle.getBoolean("show_title_bar");
        }
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_classify2;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The city is read from PreferenceStore each time the view is built and sent with the load
        // event.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("city", PreferenceStore.getInstance().get("city"));
        EventTracker2.onEvent(getActivity(), "发现加载分类页", map);

        classify_grid = ((GridView) findViewById(R.id.classify_grid));

        // The request runs asynchronously, so the title bar setup below finishes before the grid
        // gets its data.
        getClassifyList();

        EventTracker.onEvent(getActivity(), "show_group_level1");

        // When the title bar is hidden, the back icon's listener is cleared so the hidden icon
        // does nothing.
        if (this.showTitleBar) {
            rootView.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.top_bar_text)).setText("分类");
            rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(this);
        } else {
            rootView.findViewById(R.id.title_bar).setVisibility(View.GONE);
            rootView.findViewById(R.id.top_bar_lefticon).setOnClickListener(null);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns without acting when ClickGuard.canClick() is false, which throttles repeated
        // taps.
        if (!ClickGuard.canClick()) return;

        switch (v.getId()) {
            case R.id.top_bar_lefticon:
                back();
                break;

            default:
                break;
        }
    }

    private void getClassifyList() {
        DiscoveryApi.getInstance().getDiscoveryTags(new ApiCallbacks.SuccessListener<List<DiscoveryTags>>() {

            @Override
            public void onRequestSuccess(final List<DiscoveryTags> list) {
                // The response can arrive after the fragment is detached; getActivity() is then
                // null and the result is dropped.
                if (getActivity() == null) return;
                classify_grid.setAdapter(new ClassifyAdapter(getActivity(), list));
                // The same final list backs the adapter, so a tap at position 3 reads list.get(3),
                // which is the cell the user touched.
                classify_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("classify_tag", list.get(position).getName());
                        EventTracker2.onEvent(getActivity(), "分类一级标签", map);

                        // Message.obtain takes a message from the shared pool, and the what code
                        // tells the main activity to open the detail screen for this tag.
                        Message msg = Message.obtain();
                        msg.what = MessageCenter.MessageCode.GO_CLASSIFY_DETAIL.getValue();
                        Bundle bundle = new Bundle();
                        bundle.putString("classify_tag_name", list.get(position).getName());
                        bundle.putInt("classify_tag_id", list.get(position).getId());
                        // The secondary tags go in as a parcelable list, so the detail screen can
                        // show them without another request.
                        bundle.putParcelableArrayList("classify_secd_tags", list.get(position).getSecondary_tags());
                        bundle.putString("source", "发现-分类1");
                        bundle.putString("tag", list.get(position).getName());
                        msg.setData(bundle);
                        MessageCenter.getInstance().send(MessageCenter.MessageTarget.MAIN_ACTIVITY, msg);
                    }
                });
            }
        }, new ApiCallbacks.ErrorListener() {
            // Server errors and network errors are both ignored, and the grid is left without an
            // adapter.
            @Override
            public void onRequestError(int statusCode, ErrorData errorData) {
            }
        }, new ApiCallbacks.NetErrorListener() {
            @Override
            public void onNetError(String errorMessage) {
            }
        });
    }

    /**
     * An inner (non-static) class that pairs each grid cell with the DiscoveryTags entry at the
     * same index.
     */
    class ClassifyAdapter extends BaseAdapter {

        private Context mcontext;

        private List<DiscoveryTags> tags_list;

        private DisplayImageOptions displayImageOptions;

        /**
         * The list is kept by reference and every getView call reads from it.
         */
        public ClassifyAdapter(Context context, List<DiscoveryTags> list) {
            this.mcontext = context;
            this.tags_list = list;

            //得到导师头像宽
            context.getResources().getDimensionPixelSize(R.dimen.discovery_tutor_avatar_width);

            // A transparent color is used while loading, for an empty URI and on failure, so a
            // cell never shows a broken image; bitmaps are cached in memory and on disk.
            displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.color.transparent).showImageForEmptyUri(R.color.transparent)
                    .showImageOnFail(R.color.transparent).cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new SimpleBitmapDisplayer()).build();
        }

        @Override
        public int getCount() {
            return tags_list.size();
        }

        /**
         * Returns the position as a boxed Integer, not the DiscoveryTags entry; to get the data,
         * index tags_list directly.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the view holder pattern: a recycled convertView already holds its ViewHolder in its
         * tag, so findViewById runs only when a cell is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflated with a null parent, so the item layout's root layout parameters are not
                // applied against the grid.
                convertView = LayoutInflater.from(this.mcontext).inflate(R.layout.item_classify, null);
                viewHolder.classify_img = (ImageView) convertView.findViewById(R.id.classify_img);
                viewHolder.classify_name = (TextView) convertView.findViewById(R.id.classify_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            //给ViewHolder设置数据
            ImageLoader.getInstance().displayImage(tags_list.get(position).getCategory_icon(), viewHolder.classify_img, displayImageOptions);
            // Both the name and the icon are reset on every call, so a recycled cell never keeps
            // the previous tag's content.
            viewHolder.classify_name.setText(tags_list.get(position).getName());
            return convertView;
        }

        public final class ViewHolder {
            public ImageView classify_img;
            public TextView classify_name;
        }
    }
}
