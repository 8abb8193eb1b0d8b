/*
 * A search screen where the user types a query or URL, sees live suggestions, picks hot words or
 * past searches, and hands the chosen search to the rest of the app. Typing drives
 * quickSearchBaidu through the text watcher. Choosing a suggestion, a hot word or a history item,
 * or pressing search, goes through insertSearchHistory, which writes the entry to the local
 * database off the main thread, then calls searchKeyword to post a QuickSearchLiveData on
 * ObservableBus and finishes the activity. Hot words come either from the network or from a
 * SharedPreferences cache, depending on TimesUtils. A global layout listener detects the soft
 * keyboard and docks the shortcut bar (www . / com) just above it.
 */
package com.mc.browser.ui;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.adapter.QuickSearchAdapter;
import com.mc.browser.adapter.SearchHistoryAdapter;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.bean.HotSearch;
import com.mc.browser.bean.WebViewHackResult;
import com.mc.browser.bus.ObservableBus;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.common.SimpleTextWatcher;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.SearchHistory;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.network.ServerHost;
import com.mc.browser.utils.TimesUtils;
import com.mc.browser.utils.URLEncodeUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.utils.WebAddress;
import com.mc.browser.view.LabelsView;
import com.mc.browser.view.dialog.ConfirmBottomSheetDialog;
import com.mc.browser.viewmodel.bean.QuickSearchLiveData;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Flowable;
import io.reactivex.FlowableSubscriber;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;

import okhttp3.ResponseBody;

import org.reactivestreams.Subscription;

public class SearchActivity extends BaseActivity implements View.OnClickListener {


    private WebView mWebView;
    /**
     * Intent extra holding the text to prefill in the search box.
     */
    private static final String URL = "url";
    /**
     * SharedPreferences key for the last clipboard URL that was auto-pasted, so the same clipboard
     * URL fills the box only once.
     */
    private static final String FIRST_URL = "first_url";
    /**
     * Intent extra passed through unchanged as the tag on the posted QuickSearchLiveData.
     */
    private static final String FRAGMENT_TAG = "fragment_tag";
    private static final String TAG = SearchActivity.class.getSimpleName();

    private EditText mEditTextSearch;
    private LinearLayout mLLHotAndHistory;
    private LinearLayout mLLRoot;
    private ConstraintLayout mConstraintLayout;
    private TextView mTextViewCancel;
    private AppCompatImageView mTextViewDelete;
    private TextView mTVHotSearchTip;
    private TextView mTextViewSearch;
    private RecyclerView mRVHistroy;
    private LabelsView mLabelsViewHotWords;
    private ConstraintLayout mConstraintLayoutHistory;
    private RecyclerView mRvQuickSearch;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    /**
     * Kept in a field so clearAllSearchData can dismiss the dialog once the database delete has
     * completed.
     */
    private ConfirmBottomSheetDialog mConfirmDialogFragment;
    /**
     * Initial backing list given to the history adapter; getHistoryList later replaces the
     * adapter's data with setNewData.
     */
    private List<SearchHistory> mHistoryList;
    private TextView mTvWww;
    private TextView mTvDot;
    private TextView mTvSlash;
    private TextView mTvCom;
    private QuickSearchAdapter mQuickSearchAdapter;
    /**
     * Keyboard height difference from the previous layout pass. Starting at 0 means a first pass
     * with no keyboard (difference 0) is ignored.
     */
    private int mLastHeight = 0;


    /**
     * Each extra is only added when its value is non-empty, so a missing extra reads back as null
     * in getStringExtra.
     */
    public static Intent newInstance(Context activity, String webUrl, String tag) {

        Intent intent = new Intent(activity, SearchActivity.class);
        if (!TextUtils.isEmpty(webUrl)) {
            intent.putExtra(URL, webUrl);
        }
        if (!TextUtils.isEmpty(tag)) {
            intent.putExtra(FRAGMENT_TAG, tag);
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSwipeBackEnable(false);

        //热门推荐显示
        mLabelsViewHotWords = findViewById(R.id.labels);

        mLLRoot = findViewById(R.id.ll_root);
        mLLRoot.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        //删除搜索
        mTextViewDelete = findViewById(R.id.tv_delete_search);
        mTextViewDelete.setOnClickListener(this);

        //搜索
        mTextViewSearch = findViewById(R.id.tv_search);
        mTVHotSearchTip = findViewById(R.id.tip_hot_search);
        findViewById(R.id.clear_search_history).setOnClickListener(this);
        mTextViewSearch.setOnClickListener(this);

        //历史记录显示
        mRVHistroy = findViewById(R.id.rv_search_history);
        mRVHistroy.setNestedScrollingEnabled(false);
        initSearchHistoryAdapter();
        initHistoryItemClick();

        //监听输入框
        mEditTextSearch = findViewById(R.id.et_search);
        mTextViewCancel = findViewById(R.id.tv_cancel);
        mTextViewCancel.setOnClickListener(this);

        // The prefill is set before the text watcher is attached, so it triggers no quick search;
        // the button visibility is therefore set by hand just below.
        mEditTextSearch.setText(getIntent() == null ? "" : getIntent().getStringExtra(URL));
        if (!TextUtils.isEmpty(mEditTextSearch.getText().toString().trim())) {
            mTextViewDelete.setVisibility(View.VISIBLE);
            mTextViewCancel.setVisibility(View.GONE);
            mTextViewSearch.setVisibility(View.VISIBLE);
        }

        // The watcher is attached before pasteUrl, so a pasted clipboard URL does go through the
        // watcher and starts a quick search. It also replaces any prefill from the intent.
        mEditTextSearch.addTextChangedListener(mSimpleTextWatcher);
        pasteUrl();

        mEditTextSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Puts the cursor after the prefilled or pasted text.
        mEditTextSearch.setSelection(mEditTextSearch.getText().length());
        //点击搜索触发更新
        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // An empty query returns true, which consumes the action and does nothing.
                // Otherwise the search starts and false is returned, so the editor's default
                // handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    //收集搜索
                    String searchInfo = mEditTextSearch.getText().toString().trim();
                    if(TextUtils.isEmpty(searchInfo)){
                        return true;
                    }
                    insertSearchHistory(new SearchInfo(searchInfo, searchInfo));
                }
                return false;
            }
        });

        //搜索结果百度对应
        mRvQuickSearch = findViewById(R.id.rv_quick_search_result);
        mRvQuickSearch.setNestedScrollingEnabled(false);

        mLLHotAndHistory = findViewById(R.id.ll_scroll_history);
        mConstraintLayoutHistory = findViewById(R.id.cl_history);
        mConstraintLayoutHistory.setVisibility(View.GONE);

        mConstraintLayout = findViewById(R.id.crl_softInput_tip);
        mTvWww = findViewById(R.id.tv1);
        mTvWww.setOnClickListener(this);
        mTvDot = findViewById(R.id.tv2);
        mTvDot.setOnClickListener(this);
        mTvSlash = findViewById(R.id.tv3);
        mTvSlash.setOnClickListener(this);
        mTvCom = findViewById(R.id.tv4);
        mTvCom.setOnClickListener(this);

        mLabelsViewHotWords.setOnLabelClickListener(new LabelsView.OnLabelClickListener()
        {
            @Override
            public void onLabelClick(View label, String labelText, int position)
            {
                // The label's own link decides the search; hot words without a link are ignored on
                // click.
                String linkUrl = mLabelsViewHotWords.getLabels().get(position).linkUrl;
                if (!TextUtils.isEmpty(linkUrl))
                {
                    SearchInfo searchInfo = new SearchInfo(labelText, linkUrl);
                    insertSearchHistory(searchInfo);
                }
            }
        });

        // Either fetches fresh hot words, which also refreshes the cache, or shows the cached
        // copy. When there is no cache, getHotWordsCacheData returns null and the hot word views
        // stay as laid out.
        if (TimesUtils.shouldFetchHotWordData())
        {
            getHotSearch();
        }
        else
        {
            HotSearch hotSearch = getHotWordsCacheData(); //取缓存数据
            if (hotSearch != null)
            {
                List<HotSearch.Result> results = hotSearch.getResult();
                // An empty or missing cached result list hides the hot search title and labels.
                if (results == null || results.size() == 0)
                {
                    setHotSearchViewVisible();
                }
                getHotWords(results);
            }
        }

        initQuickSearchAdapter();
        getHistoryList();
    }


    @Override
    public int getLayoutResId() {
        return R.layout.search_fragment_layout;
    }

    /**
     * 粘贴URL
     */
    private void pasteUrl() {

        // WebAddress.isUrl returns a string, and an empty result is treated as "not a URL". Only
        // the first clipboard item is checked.
        String url = WebAddress.isUrl(firstData());
        String firstUrl = (String) SharedPreferencesUtil.getData(SearchActivity.this, FIRST_URL, "");

        if (!TextUtils.isEmpty(url) && !url.equals(firstUrl))
        {
            mEditTextSearch.setText(url);

            SharedPreferencesUtil.saveData(SearchActivity.this, FIRST_URL, url);
        }
    }


    /**
     * 获取系统剪贴板内容
     */
    private String firstData() {

        // Empty string is returned when there is no clipboard service, no clip, or no text in the
        // first item.
        String url = "";
        ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);


        if (manager == null) {
            return url;
        }

        ClipData clipData = manager.getPrimaryClip();
        if (clipData == null) {
            return url;
        }
        if (clipData.getItemCount() > 0) {
            // 从数据集中获取（粘贴）第一条文本数据
            CharSequence text = clipData.getItemAt(0).getText();
            if (!TextUtils.isEmpty(text)) {
                return text.toString().trim();
            }
        }
        return url;
    }


    /**
     * 初始化搜索历史列表及底部清空按钮
     */
    private void initSearchHistoryAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHistroy.setLayoutManager(linearLayoutManager);
        mHistoryList = new ArrayList<>();
        mSearchHistoryAdapter = new SearchHistoryAdapter(R.layout.search_history_items, mHistoryList);
        mRVHistroy.setAdapter(mSearchHistoryAdapter);

        // A "delete all" footer inside the list itself. Like the clear button in onClick, it opens
        // the confirm dialog only when history is non-empty.
        View inflate = getLayoutInflater().inflate(R.layout.item_search_history_delete_all, mRVHistroy, false);
        inflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchHistoryAdapter.getData().size() == 0) {
                    return;
                }
                initConfirm();
            }
        });
        mSearchHistoryAdapter.addFooterView(inflate);
    }

    /**
     * 隐藏热门搜索tip和数据
     */
    public void setHotSearchViewVisible() {
        // Despite the name, this hides the hot search tip and labels; it is used for empty or
        // failed hot word results.
        mTVHotSearchTip.setVisibility(View.GONE);
        mLabelsViewHotWords.setVisibility(View.GONE);
    }


    /**
     * 获取热点搜索数据
     */
    private void getHotSearch() {

        Observable<HotSearch> observable = HttpUtil.getRequest().hotSearch();

        // Bound to DESTROY so a late response does not touch views of a destroyed activity. The
        // network runs on io and the callbacks run on the main thread.
        observable
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<HotSearch>() {
                    @Override
                    public void onNext(HotSearch hotSearch) {

                        if (hotSearch == null || hotSearch.getResult() == null || hotSearch.getResult().isEmpty()) {
                            setHotSearchViewVisible();
                            return;
                        }
                        List<HotSearch.Result> results = hotSearch.getResult();
                        getHotWords(results);
                        // Only a non-empty result is cached, so a failed or empty fetch leaves the
                        // previous cache in place.
                        HttpUtil.saveHotWordsData(hotSearch, SearchActivity.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        setHotSearchViewVisible();
                    }
                });
    }


    /**
     * 设置热词显示
     *
     * @param results
     */
    private void getHotWords(List<HotSearch.Result> results) {

        // One LabelBean per result, in order. The result's type field is passed as the label's
        // text color value.
        int size = results.size();
        ArrayList<LabelsView.LabelBean> hotWords = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String hotWord = results.get(i).word;
            int textColor = results.get(i).type;
            String linkUrl = results.get(i).linkUrl;

            LabelsView.LabelBean labelBean = new LabelsView.LabelBean(hotWord, textColor, linkUrl);
            hotWords.add(labelBean);
        }
        mLabelsViewHotWords.setLabels(hotWords);
    }

    /**
     * 获取缓存数据,未保存热点搜索数据则为空
     */
    private HotSearch getHotWordsCacheData() {
        // Any failure while reading or parsing is swallowed and null is returned. This includes
        // the plain-text default used when the "hot_words" key is absent, which is not a JSON
        // object.
        try {
            String cacheHotSearchValue = (String) SharedPreferencesUtil.getData(this, "hot_words", "Hot words is null");
            Gson gson = new Gson();
            return gson.fromJson(cacheHotSearchValue, HotSearch.class);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Stores only the trimmed keyword with the current time. After the insert succeeds on the io
     * thread, it searches on the main thread and closes the screen. If the insert throws, onNext
     * never runs, so no search is posted and the screen stays open.
     */
    private void insertSearchHistory(SearchInfo searchInfo) {

        Observable.create(new ObservableOnSubscribe<SearchInfo>() {
            @Override
            public void subscribe(ObservableEmitter<SearchInfo> emitter) throws Exception {
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.searchInfo = searchInfo.keyWord;
                searchHistory.searchTime = new Date();
                AppDataBase.INSTANCE.getSearchHistoryDao().insertSearchHistory(searchHistory);
                emitter.onNext(searchInfo);
                emitter.onComplete();
            }
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<SearchInfo>() {
                    @Override
                    public void onNext(SearchInfo searchInfo) {
                        // The link is passed through WebAddress.isUrl, so a non-URL link becomes
                        // empty and searchKeyword posts only the keyword.
                        searchKeyword(searchInfo.keyWord, WebAddress.isUrl(searchInfo.linkUrl));
                        finish();
                    }
                });
    }


    /**
     * 插入hacklog搜索结果
     *
     * @param webViewHackResult
     */
    private void insertWebViewSearchHistory(WebViewHackResult webViewHackResult) {

        Observable.create(new ObservableOnSubscribe<WebViewHackResult>() {
            @Override
            public void subscribe(ObservableEmitter<WebViewHackResult> webViewHackResultObservableEmitter) throws Exception {

                SearchHistory searchHistory = new SearchHistory();
                searchHistory.searchInfo = webViewHackResult.getTitle();
                searchHistory.searchTime = new Date();
                AppDataBase.INSTANCE.getSearchHistoryDao().insertSearchHistory(searchHistory);
                webViewHackResultObservableEmitter.onNext(webViewHackResult);
                webViewHackResultObservableEmitter.onComplete();
            }
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<WebViewHackResult>() {
                    @Override
                    public void onNext(WebViewHackResult webViewHackResult) {
                        searchKeyword(webViewHackResult.getTitle(), webViewHackResult.getDataLog().getMu());
                    }
                });
    }

    /**
     * 创建一个1x1的隐藏webview并加入根布局
     *
     * @param view
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View view) {
        mWebView = new WebView(BaseApplication.getInstance());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());

        mWebView.getSettings().setDomStorageEnabled(true);

        mLLRoot.addView(mWebView, 1, 1);

        mWebView.setWebViewClient(new MyWebViewClient());

    }

    class MyWebViewClient extends WebViewClient
    {

    }


    /**
     * Reads all stored history on the io thread. An empty or null result hides the whole history
     * section; otherwise the adapter's data is replaced.
     */
    private void getHistoryList() {

        Observable.create(new ObservableOnSubscribe<List<SearchHistory>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchHistory>> e) throws Exception {
                List<SearchHistory> searchHistory = AppDataBase.INSTANCE.getSearchHistoryDao().getHistory();
                e.onNext(searchHistory);
                e.onComplete();
            }
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<SearchHistory>>() {
                    @Override
                    public void onNext(List<SearchHistory> searchHistories) {
                        if (searchHistories == null || searchHistories.isEmpty()) {
                            mConstraintLayoutHistory.setVisibility(View.GONE);
                            return;
                        }
                        mConstraintLayoutHistory.setVisibility(View.VISIBLE);
                        mSearchHistoryAdapter.setNewData(searchHistories);
                    }
                });
    }

    private void initHistoryItemClick() {

        mSearchHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                List<SearchHistory> data = adapter.getData();
                // History stores only the text, so it serves as both keyword and link. A stored
                // URL therefore opens as a URL again.
                SearchInfo searchInfo = new SearchInfo(data.get(position).searchInfo, data.get(position).searchInfo);
                insertSearchHistory(searchInfo);
            }
        });

        mSearchHistoryAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                // Returning true consumes long presses, so they do not fall through to the item
                // click.
                return true;
            }
        });

        // A child view click (the per-row delete control) removes that row from the database and
        // the list.
        mSearchHistoryAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MobclickAgent.onEvent(SearchActivity.this, "102003");
                delete(position);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The clear and delete-all paths both open a confirmation dialog instead of deleting
        // directly.
        switch (view.getId()) {
            case R.id.clear_search_history:
                if (mSearchHistoryAdapter.getData().size() == 0) {
                    return;
                }

                initConfirm();
                break;
            case R.id.tv_delete_search:
                buriedPointStatistics(102002);
                // Clearing the text also fires the text watcher, which shows the hot word and
                // history panel again.
                mEditTextSearch.setText("");
                mTextViewCancel.setVisibility(View.VISIBLE);
                mTextViewSearch.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                buriedPointStatistics(102001);
                finish();
                break;
            case R.id.tv1:
                // These shortcut keys append their own label text at the end of the box, not at
                // the cursor. The change then reaches the watcher like typing does.
                mEditTextSearch.append(mTvWww.getText().toString());
                break;
            case R.id.tv2:
                mEditTextSearch.append(mTvDot.getText().toString());
                break;
            case R.id.tv3:
                mEditTextSearch.append(mTvSlash.getText().toString());
                break;
            case R.id.tv4:
                mEditTextSearch.append(mTvCom.getText().toString());
                break;
            case R.id.tv_search:

                buriedPointStatistics(102007);

                // The raw text is passed on untrimmed; the SearchInfo constructor trims both
                // fields.
                String StrSearchInfo = mEditTextSearch.getText().toString();
                SearchInfo searchInfo = new SearchInfo(StrSearchInfo, StrSearchInfo);

                insertSearchHistory(searchInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 百度快速搜索
     */
    private void quickSearchBaidu(@NonNull String keyword) {

        // Requests suggestions for the trimmed keyword. The body is read as text and parsed as a
        // JSON array.
        Observable<ResponseBody> observable = HttpUtil.getQuickSearchApi(ServerHost.of("https://m.baidu.com/")).baiduQuickSearch(keyword);

        observable
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String strBaiduResult = responseBody.string();
                            JSONArray jsonArray = JSON.parseArray(strBaiduResult);
                            // Responses shorter than two elements are dropped. So are stale ones:
                            // e.g. a reply for "ab" that arrives after the box reads "abc" no
                            // longer matches the text and is ignored, so older replies cannot
                            // overwrite newer suggestions.
                            if (jsonArray == null || jsonArray.size() < 2
                                    || !keyword.equals(mEditTextSearch.getText().toString().trim())) {
                                return;
                            }
                            // Suggestions replace the hot word and history panel until the box
                            // becomes blank again.
                            mRvQuickSearch.setVisibility(View.VISIBLE);
                            mLLHotAndHistory.setVisibility(View.GONE);
                            List<String> quickSearchLists = getParseDataResult(jsonArray);
                            mQuickSearchAdapter.setData(quickSearchLists);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 解析百度数据结构
     *
     * @param jsonArray
     * @return
     */
    @NonNull
    private List<String> getParseDataResult(JSONArray jsonArray) {
        // Element 1 is reparsed as an array and each item is stringified; e.g.
        // ["ab",["abc","abd"]] yields abc and abd. A missing or non-array element throws, and the
        // caller's catch absorbs it.
        String strItems = jsonArray.get(1).toString();
        JSONArray arrayItems = JSON.parseArray(strItems);
        ListIterator<Object> listIterator = arrayItems.listIterator();
        List<String> quickSearchLists = new ArrayList<>();
        while (listIterator.hasNext()) {
            quickSearchLists.add(listIterator.next().toString());
        }
        return quickSearchLists;
    }

    private void initQuickSearchAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvQuickSearch.setLayoutManager(linearLayoutManager);
        mQuickSearchAdapter = new QuickSearchAdapter(this, R.layout.quick_search_items);
        mRvQuickSearch.setAdapter(mQuickSearchAdapter);
        mQuickSearchAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                // Each suggestion is a single string used both as keyword and as candidate link.
                String keyword = (String) o;
                String linkUrl = (String) o;


                SearchInfo searchInfo;
                // Non-URL suggestions use the one-argument constructor, so their linkUrl stays
                // null.
                if (TextUtils.isEmpty(WebAddress.isUrl(linkUrl))) {
                    searchInfo = new SearchInfo(keyword);
                } else {
                    searchInfo = new SearchInfo(keyword, linkUrl);

                }
                insertSearchHistory(searchInfo);
            }
        });
    }


    /**
     * Pairs the text saved to history (keyWord) with what is opened (linkUrl). Both are trimmed on
     * construction.
     */
    public class SearchInfo {

        public String keyWord;
        public String linkUrl;

        public SearchInfo(@NonNull String keyWord, @NonNull String linkUrl) {
            this.keyWord = keyWord.trim();
            this.linkUrl = linkUrl.trim();
        }

        public SearchInfo(@NonNull String keyWord) {
            this.keyWord = keyWord.trim();
        }

    }

    private SimpleTextWatcher mSimpleTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            super.afterTextChanged(editable);
            // Any non-blank text shows delete and search instead of cancel and requests
            // suggestions on every change. Blank text restores cancel and the hot word and history
            // panel.
            if (!editable.toString().isEmpty() && editable.toString().trim().length() > 0) {

                mTextViewDelete.setVisibility(View.VISIBLE);
                mTextViewCancel.setVisibility(View.GONE);
                mTextViewSearch.setVisibility(View.VISIBLE);

                quickSearchBaidu(editable.toString().trim());

            } else {
                mTextViewDelete.setVisibility(View.GONE);
                mTextViewCancel.setVisibility(View.VISIBLE);
                mTextViewSearch.setVisibility(View.GONE);

                mRvQuickSearch.setVisibility(View.GONE);
                mLLHotAndHistory.setVisibility(View.VISIBLE);
            }
        }
    };


    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {


            // Keyboard height is estimated as screen height minus the visible window frame.
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int screenHeight = ViewUtils.getNoHasVirtualKey(SearchActivity.this);
            int heightDifference = screenHeight - (r.bottom - r.top);
            //当前高度和上次高度相同，不处理 .
            if (mLastHeight == heightDifference) {
                return;
            } else {
                mLastHeight = heightDifference;
            }
            // Example: screen 1920 and visible frame 0..1000 gives a difference of 920, which is
            // above 640, so the keyboard counts as shown. The bar then gets bottomMargin 1920 -
            // 1000 = 920, placing it right above the keyboard.
            boolean isKeyboardShowing = heightDifference > screenHeight / 3;
            if (isKeyboardShowing) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mConstraintLayout
                        .getLayoutParams();
                layoutParams.bottomMargin = screenHeight - r.bottom;
                mConstraintLayout.setLayoutParams(layoutParams);
                mConstraintLayout.setVisibility(View.VISIBLE);
            } else {
                mConstraintLayout.setVisibility(View.GONE);
            }


        }

    };


    /**
     * The keyword is URL-encoded, while a non-empty url is set as given. Results are only
     * delivered through the event bus; nothing is returned to the caller.
     */
    private void searchKeyword(String keyword, String url) {

        QuickSearchLiveData quickSearchLiveData = new QuickSearchLiveData();
        quickSearchLiveData.setKeyword(URLEncodeUtils.encodeURL(keyword));
        if (!TextUtils.isEmpty(url)) {
            quickSearchLiveData.setUrl(url);
        }
        quickSearchLiveData.setNewWebView(false);
        // Uses the FRAGMENT_TAG extra from newInstance. It is null when none was given.
        quickSearchLiveData.setTag(getIntent().getStringExtra(FRAGMENT_TAG));
        ObservableBus.get().post(quickSearchLiveData);
        changeRefreshStatus();
    }

    private void changeRefreshStatus() {

    }

    @Override
    protected void onPause() {
        // Suppresses the transition animation when leaving this screen.
        overridePendingTransition(0, 0);
        super.onPause();
    }


    @Override
    public void onDestroy() {

        // Detaches the listeners added in onCreate before the views go away.
        mLLRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mEditTextSearch.removeTextChangedListener(mSimpleTextWatcher);

        super.onDestroy();
    }

    private void releaseHideWebview() {

        if (mWebView == null) {
            return;
        }

        if (mLLRoot != null) {
            mLLRoot.removeView(mWebView);
        }

        mWebView.removeAllViews();

        mWebView.setTag(null);

        mWebView.clearCache(true);

        mWebView.clearHistory();

        mWebView.destroy();

        mWebView = null;


    }

    /**
     * 删除提示
     */
    private void initConfirm() {
        // A new dialog is created on each request, replacing the field's previous dialog.
        mConfirmDialogFragment = new ConfirmBottomSheetDialog(this);
        mConfirmDialogFragment.show();

        mConfirmDialogFragment.setDeleteText(getString(R.string.delete_all_search_history));

        mConfirmDialogFragment.setOnConfirmListener(new ConfirmBottomSheetDialog.onConfirmListener() {
            @Override
            public void onConfirmListener() {
                buriedPointStatistics(102025);
                clearAllSearchData();
            }
        });

        // This fires for every dismissal, including the one clearAllSearchData makes after a
        // confirmed clear, so both events are logged in that case.
        mConfirmDialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                buriedPointStatistics(102026);
            }
        });



    }

    /**
     * 清空搜索历史
     */
    private void clearAllSearchData() {
        // The source emits no items, only completion, so the UI update lives in onComplete. The
        // adapter's list is cleared in place and then redrawn.
        Observable.create(new ObservableOnSubscribe<SearchHistory>() {
            @Override
            public void subscribe(ObservableEmitter<SearchHistory> e) throws Exception {
                AppDataBase.INSTANCE.getSearchHistoryDao().deleteSearchHistoryAll();
                e.onComplete();
            }
        })
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<SearchHistory>() {
                    @Override
                    public void onComplete() {
                        if (mSearchHistoryAdapter != null) {
                            mSearchHistoryAdapter.getData().clear();
                            mSearchHistoryAdapter.notifyDataSetChanged();
                            mConfirmDialogFragment.dismiss();

                            mConstraintLayoutHistory.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * @param position: 删除搜索历史
     */
    private void delete(final int position) {
        // The row is looked up by position and deleted in the database first. The adapter row is
        // removed only when the stream completes.
        Flowable.just(position)
                .observeOn(Schedulers.io())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .map(new Function<Integer, Boolean>() {
                    @Override
                    public Boolean apply(Integer integer) throws Exception {
                        AppDataBase.INSTANCE.getSearchHistoryDao().deleteSearchHistory(mSearchHistoryAdapter.getItem(position));
                        return true;
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlowableSubscriber<Boolean>() {
                    @Override
                    public void onSubscribe(Subscription s) {
                        // Flowable.just emits its single value only after demand, so one item is
                        // requested here.
                        s.request(1);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }

                    @Override
                    public void onComplete() {
                        mSearchHistoryAdapter.remove(position);
                        // Once the last row is gone, the delete-all footer is removed and the
                        // history section is hidden.
                        if (mSearchHistoryAdapter.getData().size() == 0) {
                            mSearchHistoryAdapter.removeAllFooterView();
                            mConstraintLayoutHistory.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls finish, and then the default key handling still runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
