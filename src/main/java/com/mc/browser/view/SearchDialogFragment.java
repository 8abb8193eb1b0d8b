/*
 * Search dialog that takes a query from typing, a clipboard URL, hot-word labels, history rows or
 * live suggestions, saves it to the search-history database and passes it to the parent fragment's
 * QuickSearchViewModel. onCreateView binds every view and listener, fills the input from the
 * arguments or a new clipboard URL, and loads hot words from the network or from a preference
 * cache; onResume reloads the history list. Typing runs afterTextChanged, which switches the
 * cancel/search/delete buttons and requests suggestions, dropping replies that no longer match the
 * input. Every choice made in the dialog goes through insertSearchHistory, which writes the row on
 * the io scheduler and then, on the main thread, calls searchKeyword and dismisses the dialog.
 */
package com.mc.browser.view;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.deckview.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.mc.browser.BaseApplication;
import com.mc.browser.R;
import com.mc.browser.adapter.QuickSearchAdapter;
import com.mc.browser.adapter.SearchHistoryAdapter;
import com.mc.browser.adapter.base.MultiItemTypeAdapter;
import com.mc.browser.bean.HotSearch;
import com.mc.browser.bean.WebViewHackResult;
import com.mc.browser.common.SimpleObserver;
import com.mc.browser.dao.AppDataBase;
import com.mc.browser.dao.SearchHistory;
import com.mc.browser.dao.SearchHistoryDao;
import com.mc.browser.network.HttpUtil;
import com.mc.browser.network.ServerHost;
import com.mc.browser.utils.TimesUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.utils.WebAddress;
import com.mc.browser.view.dialog.ConfirmBottomSheetDialog;
import com.mc.browser.viewmodel.QuickSearchViewModel;
import com.mc.browser.viewmodel.RefreshViewModel;
import com.mc.browser.viewmodel.bean.QuickSearchLiveData;
import com.mc.browser.viewmodel.bean.RefreshView;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

/**
 * @Dec 搜索Dialog
 */
@Deprecated
public class SearchDialogFragment extends DialogFragment implements View.OnClickListener, TextWatcher {
    private EditText mEditTextSearch;
    private ConstraintLayout mConstraintLayout, mConstraintLayoutHistory;
    private RecyclerView mRVHistroy, mRvQuickSearch;
    private LabelsView mLabelsViewHotWords;
    /**
     * tv1 to tv4 are the shortcut keys in the soft-keyboard tip bar; each appends its own label
     * text to the input.
     */
    private TextView mTextViewCancel, mTextViewSearch, mTvWww, mTvDot, mTvSlash, mTvCom, mTVHotSearchTip;
    private LinearLayout mLLRoot, mLLHotAndHistory;
    private ConfirmBottomSheetDialog mConfirmDialogFragment;
    private WebView mWebView;
    private AppCompatImageView mTextViewDelete;
    private List<SearchHistory> mHistoryList;
    private SearchHistoryAdapter mSearchHistoryAdapter;
    /**
     * Obtained in onCreateView from the shared AppDataBase; every call on it runs inside an
     * Observable subscribed on Schedulers.io.
     */
    private SearchHistoryDao mSearchHistoryDao;
    private QuickSearchAdapter mQuickSearchAdapter;
    private static final String TAG = "SearchDialogFragment";
    /**
     * Argument key read by onCreateView to prefill the input; its value matches the literal "url"
     * used there.
     */
    private static final String URL = "url";
    /**
     * Preference key holding the last clipboard URL that pasteUrl copied into the input, so the
     * same clipboard content fills the box only once.
     */
    private static final String FIRST_URL = "first_url";
    private Context mContext;


    /**
     * Registered on mLLRoot in onCreateView and removed in onDestroy; it runs after every layout
     * pass of the root, including the shrink caused by the soft keyboard.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int height = mLLRoot.getHeight();
            int screenHeight = ViewUtils.getHeight(getActivity());
            Log.e(TAG, "onGlobalLayout: height==" + height + "  screenHeight==" + screenHeight);
            //通过视窗口的前后变化来判断状态，如果输入法可见 就隐藏提示.否则显示
            if (screenHeight * 0.6 > height) {
                mConstraintLayout.setVisibility(View.VISIBLE);
            } else {
                mConstraintLayout.setVisibility(View.GONE);
            }
        }
    };

    public static SearchDialogFragment newInstance() {
        return new SearchDialogFragment();
    }


    /**
     * url search input
     *
     * @param url
     * @return SearchDialogFragment
     */
    public static SearchDialogFragment newInstance(String url) {
        SearchDialogFragment fragment = new SearchDialogFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置全屏Dialog
        boolean isFullScreen = (boolean) SharedPreferencesUtil.getData(getContext(), "full_screen", false);
        if (isFullScreen) {
            setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen);
        } else {
            setStyle(DialogFragment.STYLE_NORMAL, R.style.Theme_AppCompat_DayNight);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for pasteUrl, which reads and writes the FIRST_URL preference through this context.
        this.mContext = context;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.search_fragment_layout, container, false);
        mSearchHistoryDao = AppDataBase.INSTANCE.getSearchHistoryDao();
        mLabelsViewHotWords = view.findViewById(R.id.labels);
        mLLRoot = view.findViewById(R.id.ll_root);
        //软键盘弹出 监听的是root对象而不是window对象
        mLLRoot.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
        mTextViewDelete = view.findViewById(R.id.tv_delete_search);
        mTextViewDelete.setOnClickListener(this);
        mTextViewSearch = view.findViewById(R.id.tv_search);
        mTVHotSearchTip = view.findViewById(R.id.tip_hot_search);
        view.findViewById(R.id.clear_search_history).setOnClickListener(this);
        mTextViewSearch.setOnClickListener(this);
        mRVHistroy = view.findViewById(R.id.rv_search_history);
        mEditTextSearch = view.findViewById(R.id.et_search);
        mTextViewCancel = view.findViewById(R.id.tv_cancel);
        mTextViewCancel.setOnClickListener(this);
        Bundle bundle = getArguments();
        // The text is set before the TextWatcher is added on the next lines, so afterTextChanged
        // does not run for it; the block below sets the button visibility by hand instead.
        mEditTextSearch.setText(bundle == null ? "" : bundle.getString("url"));
        if (!TextUtils.isEmpty(mEditTextSearch.getText().toString().trim())) {
            mTextViewDelete.setVisibility(View.VISIBLE);
            mTextViewCancel.setVisibility(View.GONE);
            mTextViewSearch.setVisibility(View.VISIBLE);
        }
        // Added before pasteUrl, so a clipboard URL written into the input does go through
        // afterTextChanged and starts a suggestion request.
        mEditTextSearch.addTextChangedListener(this);

        /**
         * 如果剪贴板中的内容是Url,自动填充到搜索框中
         */
        pasteUrl();
        //软键盘
        ejectSoftKeyboard();
        mEditTextSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEditTextSearch.setSelection(mEditTextSearch.getText().length());
        //EditText键盘搜索监听
        mEditTextSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty or blank query is consumed by returning true and does nothing; a
                // non-empty one is recorded and searched, with the trimmed text used as both
                // keyword and link.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchInfo = mEditTextSearch.getText().toString().trim();
                    if (TextUtils.isEmpty(searchInfo)) {
                        return true;
                    }
                    insertSearchHistory(new SearchInfo(searchInfo, searchInfo));
                }
                return false;
            }
        });

        //取消嵌套滚动
        mRVHistroy.setNestedScrollingEnabled(false);
        mRvQuickSearch = view.findViewById(R.id.rv_quick_search_result);
        mRvQuickSearch.setNestedScrollingEnabled(false);
        mLLHotAndHistory = view.findViewById(R.id.ll_scroll_history);
        mConstraintLayoutHistory = view.findViewById(R.id.cl_history);
        // Stays hidden until getHistoryList delivers its result in onResume.
        mConstraintLayoutHistory.setVisibility(View.GONE);
        //history
        initSearchHistoryAdapter();
        initHistoryItemClick();

        //hotwords and search
        mLabelsViewHotWords.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(View label, String labelText, int position) {
                // Only labels that carry a non-empty linkUrl are recorded and searched; clicking a
                // label without a link does nothing.
                String linkUrl = mLabelsViewHotWords.getLabels().get(position).linkUrl;
                if (!TextUtils.isEmpty(linkUrl)) {
                    //插入记录
                    SearchInfo searchInfo = new SearchInfo(labelText, linkUrl);
                    insertSearchHistory(searchInfo);
                }
            }
        });
        //hot words
        //需要请求则fetch一次数据，并保存到xml，否则拿取sp数据.
        if (TimesUtils.shouldFetchHotWordData() && this.isAdded()) {
            getHotSearch();
        } else {
            HotSearch hotSearch = getHotWordsCacheData();
            if (null != hotSearch) {
                List<HotSearch.Result> results = hotSearch.getResult();
                if (null == results || results.size() == 0) {
                    //服务端没有热词，隐藏标液和mLabelsViewHotWords
                    setHotSearchViewVisible();
                }
                getHotWords(results);
            }
        }
        //history layout
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVHistroy.setLayoutManager(linearLayoutManager);
        initQuickSearchAdapter();
        // Assigned here, after the root listener was registered above; the listener reads this
        // field on each layout pass.
        mConstraintLayout = view.findViewById(R.id.crl_softInput_tip);
        mTvWww = view.findViewById(R.id.tv1);
        mTvWww.setOnClickListener(this);
        mTvDot = view.findViewById(R.id.tv2);
        mTvDot.setOnClickListener(this);
        mTvSlash = view.findViewById(R.id.tv3);
        mTvSlash.setOnClickListener(this);
        mTvCom = view.findViewById(R.id.tv4);
        mTvCom.setOnClickListener(this);
        return view;
    }


    /**
     * 1、获取剪贴板是否存在Url数据
     * 2、如果存在数据，则与Sp中的first_url做比较
     * 3、如果不相等，则写入到输入框中.
     */
    private void pasteUrl() {
        // firstData returns the trimmed first clipboard text or ""; WebAddress.isUrl yields an
        // empty result when that text is not taken as a URL, and nothing is filled in that case.
        String url = WebAddress.isUrl(firstData());
        String firstUrl = (String) SharedPreferencesUtil.getData(mContext, FIRST_URL, "");
        if (TextUtils.isEmpty(url) || url.equals(firstUrl)) {
            return;
        }
        mEditTextSearch.setText(url);
        // Saving the URL means the next time the dialog opens with the same clipboard content, the
        // equality check above returns early.
        SharedPreferencesUtil.saveData(mContext, FIRST_URL, url);
    }

    /**
     * 久一点弹出软件盘
     */
    private void ejectSoftKeyboard() {
        // One-shot delay: the task cancels its own Timer on its first run, 500 ms after
        // scheduling, and then asks the input method to show the keyboard for mEditTextSearch.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager)
                        mEditTextSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != inputManager) {
                    MobclickAgent.onEvent(getActivity(), "102010");
                    inputManager.showSoftInput(mEditTextSearch, 0);
                }
            }
        }, 500);
    }

    /**
     * 剪贴板中的内容
     *
     * @return String
     */
    private String firstData() {
        // Returns "" when there is no context, no clipboard service, no clip, no items or an empty
        // first item; otherwise the first item's text, trimmed.
        Context context = getContext();
        if (null != context) {
            //获得剪贴板管理器
            ClipboardManager mClipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (null != mClipboardManager) {
                //获取剪贴数据
                ClipData clipData = mClipboardManager.getPrimaryClip();
                if (null != clipData && clipData.getItemCount() > 0) {
                    //从数据集中获取（粘贴）第一条文本数据
                    CharSequence text = clipData.getItemAt(0).getText();
                    if (!TextUtils.isEmpty(text)) {
                        return text.toString().trim();
                    }
                }
            }
            return "";
        }
        return "";
    }


    /**
     * 历史记录适配器初始化
     */
    private void initSearchHistoryAdapter() {
        mSearchHistoryAdapter = new SearchHistoryAdapter(getContext(), R.layout.search_history_items);
        mRVHistroy.setAdapter(mSearchHistoryAdapter);
    }

    /**
     * @param context    Context
     * @param editphrase View
     *                   关闭软键盘
     */
    private void closeInput(Context context, View editphrase) {
        // Hides the soft keyboard attached to the window of the given view.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editphrase.getWindowToken(), 0);
    }

    public void setHotSearchViewVisible() {
        //service not has search data ,it set gone hotSearchTextView and labelsView.
        mTVHotSearchTip.setVisibility(View.GONE);
        mLabelsViewHotWords.setVisibility(View.GONE);
    }

    /**
     * hot words api
     * Observer<HotSearch>
     */
    private void getHotSearch() {
        Observable<HotSearch> observable = HttpUtil.getRequest().hotSearch();
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<HotSearch>() {
                    @Override
                    public void onNext(HotSearch hotSearch) {
                        // A null body, a null list or an empty list all hide the hot-word section;
                        // only a non-empty list is rendered and then cached for later openings.
                        if (null == hotSearch || null == hotSearch.getResult() || hotSearch.getResult().isEmpty()) {
                            setHotSearchViewVisible();
                        } else {
                            List<HotSearch.Result> results = hotSearch.getResult();
                            //set data
                            getHotWords(results);
                            //save hot words
                            HttpUtil.saveHotWordsData(hotSearch, getContext());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setHotSearchViewVisible();
                    }
                });
    }


    private void getHotWords(List<HotSearch.Result> results) {
        // Maps each result, in order, to a LabelBean carrying its word, type and linkUrl, then
        // replaces the labels shown in mLabelsViewHotWords.
        int size = results.size();
        String hotWord;
        int type;
        String linkUrl;
        ArrayList<LabelsView.LabelBean> hotWords = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            hotWord = results.get(i).word;
            type = results.get(i).type;
            linkUrl = results.get(i).linkUrl;
            LabelsView.LabelBean labelBean = new LabelsView.LabelBean(hotWord, type, linkUrl);
            hotWords.add(labelBean);
        }
        mLabelsViewHotWords.setLabels(hotWords);
    }

    private HotSearch getHotWordsCacheData() {
        try {
            // The fallback string is used when nothing has been cached; any exception thrown while
            // parsing the stored value is caught below and turned into null, so the caller skips
            // the hot-word block.
            String cacheHotSearchValue = (String) SharedPreferencesUtil.getData(getContext(),
                    "hot_words", "Hot words is null");
            Gson gson = new Gson();
            // Nullable
            return gson.fromJson(cacheHotSearchValue, HotSearch.class);
        } catch (Exception e) {
            return null;
        }

    }


    @SuppressLint("CheckResult")
    private void insertSearchHistory(final SearchInfo searchInfo) {
        // The database insert runs on the io scheduler and the emitted SearchInfo is handled on
        // the main thread, so the history row is written before navigation starts and before the
        // dialog is dismissed.
        Observable.create(new ObservableOnSubscribe<SearchInfo>() {
            @Override
            public void subscribe(ObservableEmitter<SearchInfo> emitter) throws Exception {
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.searchInfo = searchInfo.keyWord;
                searchHistory.searchTime = new Date();
                mSearchHistoryDao.insertSearchHistory(searchHistory);
                emitter.onNext(searchInfo);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<SearchInfo>() {
                    @Override
                    public void onNext(SearchInfo searchInfo) {
                        // The link goes through WebAddress.isUrl first; searchKeyword sets a URL
                        // on the live data only when that result is non-empty, so plain words
                        // travel as a keyword alone.
                        searchKeyword(searchInfo.keyWord, WebAddress.isUrl(searchInfo.linkUrl));
                        SearchDialogFragment.this.dismiss();
                    }
                });

    }

    @SuppressLint("CheckResult")
    private void insertWebViewSearchHistory(final WebViewHackResult webViewHackResult) {
        // Same write-then-search sequence as insertSearchHistory, but the history row holds the
        // result's title, the URL comes from getDataLog().getMu(), and the dialog is not dismissed
        // afterwards.
        Observable.create(new ObservableOnSubscribe<WebViewHackResult>() {
            @Override
            public void subscribe(ObservableEmitter<WebViewHackResult> webViewHackResultObservableEmitter) throws Exception {
                SearchHistory searchHistory = new SearchHistory();
                searchHistory.searchInfo = webViewHackResult.getTitle();
                searchHistory.searchTime = new Date();
                mSearchHistoryDao.insertSearchHistory(searchHistory);
                webViewHackResultObservableEmitter.onNext(webViewHackResult);
                webViewHackResultObservableEmitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<WebViewHackResult>() {
                    @Override
                    public void onNext(WebViewHackResult webViewHackResult) {
                        searchKeyword(webViewHackResult.getTitle(), webViewHackResult.getDataLog().getMu());
                    }
                });

    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        // History is reloaded on every resume, so rows added or cleared while the dialog was
        // hidden show up when it returns.
        getHistoryList();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    /**
     * init webView
     *
     * @SuppressLint 消除警告
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(View view) {
        // Built on the application context and added to mLLRoot at 1 by 1 pixel, with JavaScript
        // and DOM storage enabled and MyWebViewClient as its client.
        mWebView = new WebView(BaseApplication.getInstance());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setDomStorageEnabled(true);
        mLLRoot.addView(mWebView, 1, 1);
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * A client that can be used on the webView.
     */
    class MyWebViewClient extends WebViewClient {
    }

    /**
     * get history list
     *
     * @SuppressLint("CheckResult")消除警告
     */
    @SuppressLint("CheckResult")
    private void getHistoryList() {
        Observable.create(new ObservableOnSubscribe<List<SearchHistory>>() {
            @Override
            public void subscribe(ObservableEmitter<List<SearchHistory>> e) throws Exception {
                // Runs on the io thread; the list it returns replaces the adapter data on the main
                // thread.
                List<SearchHistory> searchHistory = mSearchHistoryDao.getHistory();
                e.onNext(searchHistory);
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<List<SearchHistory>>() {
                    @Override
                    public void onNext(List<SearchHistory> searchHistories) {
                        // The history block becomes visible whenever the query completes, even
                        // when the returned list is empty.
                        mConstraintLayoutHistory.setVisibility(View.VISIBLE);
                        mSearchHistoryAdapter.setData(searchHistories);
                    }
                });
    }

    /**
     * Item onClick/onLongClick
     */
    private void initHistoryItemClick() {
        mSearchHistoryAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                SearchHistory searchHistory = (SearchHistory) o;
                // The stored text is used as both keyword and link, and insertSearchHistory writes
                // a new row for it with the current time before searching.
                SearchInfo searchInfo = new SearchInfo(searchHistory.searchInfo, searchHistory.searchInfo);
                insertSearchHistory(searchInfo);
            }
        });

        mSearchHistoryAdapter.setOnItemLongClickListener(new MultiItemTypeAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {
                // Returning true consumes the long press, so no further click handling runs for
                // it.
                return true;
            }
        });
    }

    /**
     * 点击事件
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //取消
            case R.id.tv_cancel:
                MobclickAgent.onEvent(getActivity(), "102001");
                dismiss();
                break;
            //搜索
            case R.id.tv_search:
                MobclickAgent.onEvent(getActivity(), "102007");
                // All spaces are removed, not only the ends. Example: " hello world " becomes
                // "helloworld", which is then used as both keyword and link.
                String StrSearchInfo = mEditTextSearch.getText().toString().trim().replaceAll(" ", "");
                SearchInfo searchInfo = new SearchInfo(StrSearchInfo, StrSearchInfo);
                insertSearchHistory(searchInfo);
                break;
            //删除
            case R.id.tv_delete_search:
                MobclickAgent.onEvent(getActivity(), "102002");
                // Clearing the text also triggers afterTextChanged, which hides the suggestions
                // and shows the hot-word/history panel again.
                mEditTextSearch.setText("");
                mTextViewCancel.setVisibility(View.VISIBLE);
                mTextViewSearch.setVisibility(View.GONE);
                break;
            case R.id.tv1:
                // append always adds at the end of the text, wherever the cursor is.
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
            case R.id.clear_search_history:
                //clear history
                if (mSearchHistoryAdapter.getDatas().size() == 0) {
                    return;
                }
                initConfirm();
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Any non-blank text shows the delete and search buttons and starts a suggestion request
        // for the trimmed text; every edit sends its own request.
        if (!editable.toString().isEmpty() && editable.toString().trim().length() > 0) {
            mTextViewDelete.setVisibility(View.VISIBLE);
            mTextViewCancel.setVisibility(View.GONE);
            mTextViewSearch.setVisibility(View.VISIBLE);
            //quick search
            quickSearchBaidu(editable.toString().trim());
        } else {
            // Blank text restores the default state: cancel shown, suggestion list hidden, hot
            // words and history visible.
            mTextViewDelete.setVisibility(View.GONE);
            mTextViewCancel.setVisibility(View.VISIBLE);
            mTextViewSearch.setVisibility(View.GONE);
            mRvQuickSearch.setVisibility(View.GONE);
            mLLHotAndHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * quick search
     * 获取responseBody自己解析
     *
     * @param keyword
     */
    private void quickSearchBaidu(@NonNull final String keyword) {
        // Requests suggestions for the keyword from the public Baidu mobile site through
        // HttpUtil's quick-search API, and handles the response on the main thread.
        Observable<ResponseBody> observable = HttpUtil.getQuickSearchApi(ServerHost.of("https://m.baidu.com/")).baiduQuickSearch(keyword);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<ResponseBody>() {
                    @Override
                    public void onNext(ResponseBody responseBody) {
                        try {
                            String strBaiduResult = responseBody.string();
                            // Stale replies are dropped. If the user typed "ab" and then "abc",
                            // the reply for "ab" no longer matches the input and is ignored.
                            if (!keyword.equals(mEditTextSearch.getText().toString().trim())) {
                                return;
                            }
                            JSONArray jsonArray = JSON.parseArray(strBaiduResult);
                            // The reply must be a JSON array with at least two elements, because
                            // getParseDataResult reads the suggestions from index 1; anything
                            // shorter leaves the current view unchanged.
                            if (null == jsonArray || jsonArray.size() < 2) {
                                return;
                            }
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
     * 解析百度快速搜索返回的数据
     *
     * @param jsonArray
     * @return List<String>
     */
    @NonNull
    private List<String> getParseDataResult(JSONArray jsonArray) {
        // Turns element 1 of the array into strings, keeping their order. Example:
        // ["ab",["abc","abd"]] gives the list ["abc","abd"].
        String strItems = jsonArray.get(1).toString();
        JSONArray arrayItems = JSON.parseArray(strItems);
        ListIterator<Object> itemListIterator = arrayItems.listIterator();
        List<String> quickSearchLists = new ArrayList<>();
        while (itemListIterator.hasNext()) {
            quickSearchLists.add(itemListIterator.next().toString());
        }
        return quickSearchLists;
    }

    /**
     * 快速搜索初始化
     */
    private void initQuickSearchAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvQuickSearch.setLayoutManager(linearLayoutManager);
        mQuickSearchAdapter = new QuickSearchAdapter(getContext(), R.layout.quick_search_items);
        mRvQuickSearch.setAdapter(mQuickSearchAdapter);
        mQuickSearchAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, Object o, int position) {

                // The clicked suggestion is both keyword and link; when WebAddress.isUrl returns
                // empty for it, the one-argument SearchInfo is built and its linkUrl is left
                // unset.
                String keyword = (String) o;
                String linkUrl = (String) o;
                SearchInfo searchInfo;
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
     * for search click
     *
     * @param keyword
     */
    private void searchKeyword(String keyword, String url) {
        QuickSearchViewModel quickSearchViewModel;
        // The view model is scoped to the parent fragment, so this dialog has to be shown as a
        // child of a fragment that observes QuickSearchViewModel.
        quickSearchViewModel = ViewModelProviders.of(getParentFragment())
                .get(QuickSearchViewModel.class);
        QuickSearchLiveData quickSearchLiveData = new QuickSearchLiveData();
        if (keyword.contains("&")) {
            // Ampersands are percent-encoded so that the keyword can sit inside a query string.
            // Example: "a&b" becomes "a%26b".
            keyword = keyword.replaceAll("&", "%26");
        }
        quickSearchLiveData.setKeyword(keyword);
        if (!TextUtils.isEmpty(url)) {
            quickSearchLiveData.setUrl(url);
        }
        quickSearchViewModel.setQuickSearchMutableLiveData(quickSearchLiveData);
        changeRefreshStatus();
    }


    /**
     * change refresh icon
     */
    private void changeRefreshStatus() {
        // Posts RefreshView(false) to the activity-scoped RefreshViewModel after every search
        // hand-off.
        RefreshViewModel.getRefreshViewModel(getActivity())
                .setRefreshViewLiveData(new RefreshView(false));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 搜索关键词与链接
     */
    public class SearchInfo {
        public String keyWord;
        public String linkUrl;//搜索链接

        public SearchInfo(@NonNull String keyWord, @NonNull String linkUrl) {
            this.keyWord = keyWord.trim();
            this.linkUrl = linkUrl.trim();
        }

        public SearchInfo(@NonNull String keyWord) {
            // The link stays null with this constructor.
            this.keyWord = keyWord.trim();
        }
    }


    @Override
    public void onDestroy() {
        // Removes the layout listener that onCreateView added to mLLRoot, so it no longer runs
        // against this fragment's views.
        mLLRoot.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
        super.onDestroy();
    }

    /**
     * 释放WebView
     */
    private void releaseHideWebview() {
        if (null != mWebView) {
            if (null != mLLRoot) {
                // The WebView is detached from the root before it is destroyed; setting mWebView
                // to null makes any later call do nothing.
                mLLRoot.removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.setTag(null);
            // 清除此webView的缓存数据
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }


    private void initConfirm() {
        // A new confirmation sheet is built each time; confirming runs clearAllSearchData, which
        // dismisses this sheet once the delete has finished.
        mConfirmDialogFragment = new ConfirmBottomSheetDialog(getContext());
        mConfirmDialogFragment.show();
        mConfirmDialogFragment.setOnConfirmListener(new ConfirmBottomSheetDialog.onConfirmListener() {
            @Override
            public void onConfirmListener() {
                clearAllSearchData();
            }
        });
    }

    /**
     * 清楚所有历史搜索数据
     */
    private void clearAllSearchData() {
        Observable.create(new ObservableOnSubscribe<SearchHistory>() {

            @Override
            public void subscribe(ObservableEmitter<SearchHistory> e) throws Exception {
                //database is executed on io thread
                AppDataBase.INSTANCE.getSearchHistoryDao().deleteSearchHistoryAll();
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<SearchHistory>() {
                    @Override
                    public void onComplete() {
                        if (null != mSearchHistoryAdapter) {
                            // The adapter's list is cleared in place and the adapter notified,
                            // instead of querying the now-empty table again.
                            mSearchHistoryAdapter.getDatas().clear();
                            mSearchHistoryAdapter.notifyDataSetChanged();
                            mConfirmDialogFragment.dismiss();
                        }
                    }
                });
    }
}
