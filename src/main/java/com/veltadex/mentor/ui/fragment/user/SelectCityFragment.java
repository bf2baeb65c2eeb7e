/*
 * City picker: it loads the city names from a string array resource, tags each with the upper-case
 * first letter of its pinyin, sorts them by pinyin and shows them in a list with an A–Z side bar
 * for jumping. Text in the search box filters the list by name substring or pinyin prefix on every
 * change. A tapped city is shown in the current-city label, written into UserService's user info
 * and saved, and then the screen closes. When the fragment stops, a non-empty location from
 * UserManager is sent as a user data update whose result is ignored.
 */
package com.veltadex.mentor.ui.fragment.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltadex.mentor.R;
import com.veltadex.mentor.common.view.util.KeyboardUtils;
import com.veltadex.mentor.common.view.fragment.BaseFragment;
import com.veltadex.mentor.common.view.util.ClickGuard;
import com.veltadex.mentor.data.user.UserInfo2;
import com.veltadex.mentor.api.UserManager;
import com.veltadex.mentor.model.request.ModifyUserData;
import com.veltadex.mentor.model.response.ErrorData;
import com.veltadex.mentor.net.UserService;
import com.veltadex.mentor.api.callback.RequestCallback;
import com.veltadex.mentor.ui.widget.selectsidebar.CharacterParser;
import com.veltadex.mentor.ui.widget.selectsidebar.CityListAdapter;
import com.veltadex.mentor.ui.widget.selectsidebar.CityModel;
import com.veltadex.mentor.ui.widget.selectsidebar.PinyinComparator;
import com.veltadex.mentor.ui.widget.selectsidebar.SideBar;
import com.veltadex.mentor.util.EventTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择城市
 */
@SuppressWarnings("unused")
public class SelectCityFragment extends BaseFragment {

    public SelectCityFragment() {
        // Required empty public constructor
    }

    public static SelectCityFragment newInstance() {
        SelectCityFragment fragment = new SelectCityFragment();
        return fragment;
    }

    private CharacterParser characterParser;
    /**
     * Full city list, built once in initView and sorted by pinyin. filterData reads from it and,
     * for an empty query, hands this very list to the adapter.
     */
    private List<CityModel> SourceDateList;
    CityListAdapter adapter;
    private TextWatcher watcher;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private TextView dialog;
    private TextView currentCity;    // 当前城市

    ImageView searchDelete;

    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_select_city;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);

        // The side bar shows the currently touched letter in this dialog text view.
        sideBar.setTextView(dialog);

        searchDelete = (ImageView) findViewById(R.id.iv_delete);
        findViewById(R.id.image_view_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        currentCity = (TextView) findViewById(R.id.text_currentcity);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {

                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                // getPositionForSection gives -1 when no city carries that sort letter, and
                // touching such a letter then leaves the list where it is.
                if (position != -1) {
                    sortListView.setSelection(position);
                }

            }
        });

        // sortListView is assigned after the side bar listener is registered. That listener reads
        // it only on a touch, which comes after initView has finished.
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                if (ClickGuard.canClick()) {
                    EventTracker.onEvent(mActivity, "set_inforcity");
                    String cityName = ((CityModel) adapter.getItem(position)).getName();
                    // The chosen name goes to the label, into the user info returned by
                    // UserService, and through saveUserInfo. No server request is made here; the
                    // location update is sent in onStop.
                    updateCityName(cityName);
                    UserInfo2 userInfo = UserService.getInstance().getUserInfo();
                    userInfo.setCity(cityName);
                    UserService.getInstance().saveUserInfo(userInfo);

                    backAndhideKeybroad();
                }
            }
        });

        // Each entry of the citys string array becomes a CityModel carrying its sort letter.
        SourceDateList = filledData(getResources().getStringArray(R.array.citys));

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        adapter = new CityListAdapter(getActivity(), SourceDateList);
        sortListView.setAdapter(adapter);

        mClearEditText = (EditText) findViewById(R.id.search_keywords);

        // 搜索中TextWatcher
        watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The delete icon is visible only while the box holds text. Tapping it calls
                // setText(""), which fires onTextChanged with an empty string, so filterData
                // restores the full list.
                searchDelete.setVisibility(null != s && s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        };
        mClearEditText.addTextChangedListener(watcher);
        searchDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClearEditText.setText("");
            }
        });

        // The label starts with the city already stored in the user info.
        updateCityName(UserService.getInstance().getUserInfo().getCity());
    }

    final void updateCityName(String cityName) {
        currentCity.setText(cityName);
    }

    /**
     * The keyboard is hidden first, and the screen is then closed through the activity's back
     * handling.
     */
    final void backAndhideKeybroad() {
        KeyboardUtils.hideSoftInput(getActivity());
        getActivity().onBackPressed();
    }

    EditText mClearEditText;
    ListView sortListView;

    /**
     * 为ListView填充数据
     */
    private List<CityModel> filledData(String[] date) {
        List<CityModel> mSortList = new ArrayList<>();

        for (int i = 0; i < date.length; i++) {
            CityModel sortModel = new CityModel();
            sortModel.setName(date[i]);
            // 汉字转换成拼音
            String pinyin = characterParser.getPinyin(date[i]);
            // The sort letter is the first pinyin character upper-cased. A name whose pinyin
            // starts with "b" gets "B", and anything outside A–Z, such as a digit, falls to "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
            } else {
                sortModel.setSortLetters("#");
            }

            mSortList.add(sortModel);
        }
        return mSortList;

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    final void filterData(String filterStr) {
        List<CityModel> filterDateList = new ArrayList<>();

        // An empty or null query uses SourceDateList itself, so the sort below reorders the source
        // list in place.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (CityModel sortModel : SourceDateList) {
                String name = sortModel.getName();
                // A city matches if its name contains the query or its pinyin starts with it.
                // Chinese input therefore matches by substring, and Latin input by pinyin prefix.
                if (name.indexOf(filterStr.toString()) != -1 || characterParser.getPinyin(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // When nothing matches, one placeholder entry named 其他 with sort letter "q" is added, so
        // the adapter never receives an empty list.
        if (filterDateList.size() == 0) {
            CityModel sortModel = new CityModel();
            sortModel.setName("其他");
            sortModel.setSortLetters("q");
            filterDateList.add(sortModel);
        }
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This runs on every stop, not only after a selection, and each of the three callbacks
        // discards the outcome.
        String location = UserManager.getInstance().getLocation();
        if (!TextUtils.isEmpty(location)) {
            ModifyUserData data = new ModifyUserData();
            data.setLocation(location);
            UserService.getInstance().setActivity(getActivity());
            UserService.getInstance().modifyUserData(data, new RequestCallback<UserInfo2>() {
                @Override
                public void onRequestSuccess(UserInfo2 data) {

                }

                @Override
                public void onRequestError(int requestId, ErrorData errData) {

                }

                @Override
                public void onNetError(String supMsg) {

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // The search watcher is detached before the field is released.
        mClearEditText.removeTextChangedListener(watcher);
        watcher = null;
        super.onDestroy();
    }
}
