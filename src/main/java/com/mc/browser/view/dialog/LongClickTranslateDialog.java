/*
 * Shows a full-screen dialog that translates the text it is given with the Youdao translation SDK,
 * and lets the user pick the source and target languages from drop-down grids. newInstance stores
 * the text in the arguments. onCreate loads the language name arrays and sets both languages to
 * the auto-recognition label, and initView binds the views and runs the first query. Each query's
 * result callback moves to the UI thread to fill in the result and the language labels. Picking a
 * language updates the shared selection fields, which the popup adapter reads to mark the chosen
 * row, and runs the query again.
 */
package com.mc.browser.view.dialog;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mc.browser.R;
import com.mc.browser.utils.ApplicationUtil;
import com.mc.browser.utils.DensityUtil;
import com.mc.browser.utils.ToastUtils;
import com.mc.browser.utils.ViewUtils;
import com.mc.browser.view.dialog.base.BaseCenterDialogFragment;
import com.mc.browser.view.recycleviewhelper.TranslateDialogDividerItemDecoration;
import com.umeng.analytics.MobclickAgent;
import com.youdao.sdk.app.Language;
import com.youdao.sdk.app.LanguageUtils;
import com.youdao.sdk.common.Constants;
import com.youdao.sdk.ydonlinetranslate.Translator;
import com.youdao.sdk.ydtranslate.Translate;
import com.youdao.sdk.ydtranslate.TranslateErrorCode;
import com.youdao.sdk.ydtranslate.TranslateListener;
import com.youdao.sdk.ydtranslate.TranslateParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog fragment whose layout comes from getLayoutId and whose views are bound in initView, both
 * overriding BaseCenterDialogFragment.
 */
public class LongClickTranslateDialog extends BaseCenterDialogFragment {

    private static final String TAG = "LongClickTranslateDialo";
    private TextView mTvFrom;
    private TextView mTvTo;
    private ImageView mImgRightFrom;
    private ImageView mImgRightTo;
    private TextView mTvSelectFrom;
    private TextView mTvSelectTo;
    private LinearLayout mLlFrom;
    private LinearLayout mLlto;
    private ImageView mImgDismiss;
    private TextView mTvCopyResult;
    /**
     * Index of the chosen row in the source list, starting at 0; PopupWindowAdapter compares it
     * with each row's adapter position to show the check mark.
     */
    private int mSourceSelectPosition;
    /**
     * Display names of the current source and target languages, which query turns into SDK
     * languages by name; both start as the auto-recognition label.
     */
    private String mFromLanguage;
    private String mToLanguage;
    private String[] mSourceLanguageArray;
    private String[] mTargetLanguageArray;
    /**
     * Index of the chosen target row; besides user picks, the result callback sets it from the
     * detected target while the target is still auto-recognition.
     */
    private int mTargetSelectPosition;
    /**
     * Icons paired by index with the source name array; showPopupWindow reads arrayIcon[i] for
     * each name, so this array needs at least as many entries as the resource array.
     */
    private static final int[] mSourceLanguageArrayIcon = {R.drawable.ic_auto_check_language, R.drawable.ic_chinese_traditional_language, R.drawable.ic_japan_language, R.drawable.ic_english_language, R.drawable.ic_korea_language, R.drawable.ic_french_language, R.drawable.ic_russian_language, R.drawable.ic_spain_language, R.drawable.ic_portugal_language, R.drawable.ic_vietnam_language, R.drawable.ic_chinese_traditional_language};
    /**
     * Icons paired by index with the target name array, under the same length rule as the source
     * icons.
     */
    private static final int[] mTargetLanguageArrayIcon = {R.drawable.ic_chinese_traditional_language, R.drawable.ic_japan_language, R.drawable.ic_english_language, R.drawable.ic_korea_language, R.drawable.ic_french_language, R.drawable.ic_russian_language, R.drawable.ic_spain_language, R.drawable.ic_portugal_language, R.drawable.ic_vietnam_language, R.drawable.ic_chinese_traditional_language};

    private FrameLayout mFrameLayout;
    public static final String TEXT = "text";

    /**
     * Packs the text to translate under TEXT in the arguments, where initView reads it back; a
     * null or empty text opens the dialog without running a query.
     */
    public static LongClickTranslateDialog newInstance(String text) {
        LongClickTranslateDialog longClickTranslateDialog = new LongClickTranslateDialog();
        Bundle bundle = new Bundle();
        bundle.putString(TEXT, text);
        longClickTranslateDialog.setArguments(bundle);
        return longClickTranslateDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both languages start as the auto-recognition label, so the first query lets the SDK
        // choose them and the result callback shows the detected names.
        mFromLanguage = getString(R.string.aotu_recognition);
        mToLanguage = getString(R.string.aotu_recognition);
        mSourceLanguageArray = getResources().getStringArray(R.array.translate_source);
        // Display names listed in the popups; the detected target name is matched against the
        // target array to find its index.
        mTargetLanguageArray = getResources().getStringArray(R.array.translate_target);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            //透明状态栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The transparent background, zero decor padding and MATCH_PARENT size are applied to the
        // dialog's window, and setAttributes comes last so that the changed size takes effect.
        Window window = getDialog().getWindow();
        if (window != null) {
            //设置背景色透明
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams attributes = window.getAttributes();
            //设置窗口宽度为充满全屏
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            //设置窗口高度为充满全屏
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
            // remove the decor view's padding
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setAttributes(attributes);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_loag_click_translate;
    }

    @Override
    public void initView(View view) {
        // Both text views scroll inside their own bounds, so a long source or result does not grow
        // the card.
        mTvFrom = view.findViewById(R.id.tv_from);
        mTvFrom.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvTo = view.findViewById(R.id.tv_to);
        mTvTo.setMovementMethod(ScrollingMovementMethod.getInstance());

        mImgDismiss = view.findViewById(R.id.img_dismiss);
        mImgDismiss.setOnClickListener(mOnClickListener);

        mTvCopyResult = view.findViewById(R.id.tv_copy_result);
        mTvCopyResult.setOnClickListener(mOnClickListener);

        mTvSelectFrom = view.findViewById(R.id.tv_select_from);
        mTvSelectTo = view.findViewById(R.id.tv_select_to);

        mImgRightFrom = view.findViewById(R.id.img_right_from);
        mImgRightTo = view.findViewById(R.id.img_right_to);

        mLlFrom = view.findViewById(R.id.ll_from);
        mLlFrom.setOnClickListener(mOnClickListener);
        mLlto = view.findViewById(R.id.ll_to);
        mLlto.setOnClickListener(mOnClickListener);

        mFrameLayout = view.findViewById(R.id.fl_translate);
        mFrameLayout.setOnClickListener(mOnClickListener);

        // The first query runs as soon as the views are bound, with the languages set in onCreate;
        // no arguments or empty text means nothing is translated.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String text = arguments.getString(TEXT);
            if (!TextUtils.isEmpty(text)) {
                mTvFrom.setText(text);
                query(mFromLanguage, mToLanguage, text);
            }
        }
    }

    /**
     * One listener serves every clickable view by switching on its id; every case except
     * fl_translate logs an analytics event before acting.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_dismiss:
                    MobclickAgent.onEvent(v.getContext(), "104145");
                    dismissAllowingStateLoss();
                    break;
                case R.id.ll_from://来源语言
                    MobclickAgent.onEvent(v.getContext(), "104146");
                    startAnimate(mImgRightFrom, true);
                    showPopupWindow(mTvSelectFrom, mSourceLanguageArray, mSourceLanguageArrayIcon, true);
                    break;
                case R.id.ll_to://目标语言
                    MobclickAgent.onEvent(v.getContext(), "104147");
                    startAnimate(mImgRightTo, true);
                    showPopupWindow(mTvSelectTo, mTargetLanguageArray, mTargetLanguageArrayIcon, false);
                    break;
                case R.id.tv_copy_result:
                    MobclickAgent.onEvent(v.getContext(), "104148");
                    // The result is trimmed before copying, so a result made only of the newlines
                    // that listStr adds copies nothing.
                    String targetText = mTvTo.getText().toString().trim();
                    if (!TextUtils.isEmpty(targetText)) {
                        ApplicationUtil.clip(targetText);
                    }
                    break;
                // Tapping the fl_translate container also dismisses the dialog, but without an
                // analytics event.
                case R.id.fl_translate:
                    dismissAllowingStateLoss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rotates the arrow icon over 200 ms: opening turns it from 0 to 180 degrees and closing turns
     * it from 180 to 360, which looks like 0, so each open followed by a close leaves the arrow at
     * rest.
     */
    private void startAnimate(View view, boolean isUp) {
        if (isUp) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 0f, 180f);
            objectAnimator.setDuration(200);
            objectAnimator.start();
        } else {
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "rotation", 180f, 360f);
            objectAnimator.setDuration(200);
            objectAnimator.start();
        }
    }

    /**
     * Looks up the text with the source and target display names mapped by
     * LanguageUtils.getLangByName, a 5000 ms timeout and a fixed request id; a Translator is
     * fetched for every call and the answer arrives in the listener below.
     */
    private void query(String fromLanguage, String toLanguage, String text) {

        Language langFrom = LanguageUtils.getLangByName(fromLanguage);
        Language langTo = LanguageUtils.getLangByName(toLanguage);
        TranslateParameters tps = new TranslateParameters.Builder()
                .source("youdao")
                .from(langFrom)
                .to(langTo)
                .sound(Constants.SOUND_OUTPUT_MP3)
                .voice(Constants.VOICE_BOY_UK)
                .timeout(5000).build();
        Translator translator = Translator.getInstance(tps);

        translator.lookup(text, "requestId", new TranslateListener() {
            @Override
            public void onResult(final Translate result, String input, String requestId) {
                // Uses the joined translations when they are non-empty and the joined explains
                // otherwise, so a word that has only explanations still shows something; if both
                // are empty the result area is cleared.
                String str = TextUtils.isEmpty(listStr(result.getTranslations())) ? listStr(result.getExplains()) : listStr(result.getTranslations());
                // The views are updated only on the UI thread, and only while the fragment is
                // still attached to an activity.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Language langByCodeFrom = Language.getLanguage(result.getFrom());
                            // The detected source name is shown only while the user has not chosen
                            // a source, that is, while mFromLanguage still equals the
                            // auto-recognition label.
                            if (langByCodeFrom != null && !TextUtils.isEmpty(mFromLanguage) && mFromLanguage.equals(getString(R.string.aotu_recognition))) {
                                mTvSelectFrom.setText(langByCodeFrom.getName() + " " + getActivity().getResources().getString(R.string.aotu_check));
                            }
                            Language langByCodeTo = Language.getLanguage(result.getTo());
                            if (langByCodeTo != null) {
                                mTvSelectTo.setText(getActivity().getResources().getString(R.string.translate) + " " + langByCodeTo.getName());

                                // toLanguage is the name this query started with, so the target
                                // row index is synced to the detected language only when the
                                // target was auto-recognition.
                                setDefaultTargetLanguagePosition(toLanguage, langByCodeTo.getName());

                            }
                            mTvTo.setText(str);
                        }
                    });
                }
            }

            // This dialog makes only single lookups, so this batch overload has no work to do.
            @Override
            public void onResult(List<Translate> result, List<String> input, List<TranslateErrorCode> error, String requestId) {

            }

            @Override
            public void onError(TranslateErrorCode error, String requestId) {
                Context context = getActivity();
                if (context != null) {
                    ToastUtils.showToast(context, context.getString(R.string.translate_failed));
                }
            }
        });

    }

    /**
     * Stores the index of the first target entry equal to the detected name, but only when the
     * query's target was auto-recognition; if no entry matches, mTargetSelectPosition is
     * unchanged. For example, a name equal to the third entry sets the position to 2.
     */
    private void setDefaultTargetLanguagePosition(String fromLanguage, String toLanguagete) {
        if (fromLanguage.equals(getString(R.string.aotu_recognition))) {
            for (int i = 0; i < mTargetLanguageArray.length; i++) {
                if (toLanguagete.equals(mTargetLanguageArray[i])) {
                    mTargetSelectPosition = i;
                    return;
                }
            }
        }
    }

    /**
     * Builds and shows a two-column language grid below the source or target row; textView decides
     * which row, selection field and arrow are used, while fromOrTo only chooses the analytics
     * events.
     */
    private void showPopupWindow(TextView textView, String[] array, int[] arrayIcon, boolean fromOrTo) {
        if (getActivity() != null) {
            int screenWidth = ViewUtils.getWidth(getActivity());
            final boolean isTvSelectFrom = textView.equals(mTvSelectFrom);
            final List<LanguageSelectBean> languageSelectBeans;
            // The popup is the screen width minus 30 dp. Making it focusable and outside-touchable
            // lets a tap outside close it, which runs the dismiss listener and turns the arrow
            // back.
            final PopupWindow mPopupWindow = new PopupWindow(screenWidth - DensityUtil.dip2px(getActivity(), 30), RecyclerView.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (isTvSelectFrom) {
                        startAnimate(mImgRightFrom, false);
                    } else {
                        startAnimate(mImgRightTo, false);
                    }
                }
            });
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_translate, null);
            final RecyclerView recyclerView = view.findViewById(R.id.rv_select_language);
            /**disable the overscroll effect*/
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            if (ApplicationUtil.isNight()) {
                recyclerView.setBackgroundResource(R.color.night_main_view_bottom_bar_bg);
            } else {
                recyclerView.setBackgroundResource(R.color.theme_color_main_view_bottom_bar_bg);
            }
            /**two columns*/
            GridLayoutManager layoutManage = new GridLayoutManager(getActivity(), 2);
            recyclerView.setLayoutManager(layoutManage);
            if (ApplicationUtil.isNight()) {
                recyclerView.addItemDecoration(new TranslateDialogDividerItemDecoration(2, getResources().getColor(R.color.night_bg_translate_line), DensityUtil.dip2px(getActivity(), 0.5f)));
            } else {
                recyclerView.addItemDecoration(new TranslateDialogDividerItemDecoration(2, getResources().getColor(R.color.theme_color_bg_translate_line), DensityUtil.dip2px(getActivity(), 0.5f)));
            }
            languageSelectBeans = new ArrayList<>();
            // Names and icons are paired by index, so arrayIcon needs at least array.length
            // entries or this loop throws.
            for (int i = 0; i < array.length; i++) {
                LanguageSelectBean languageSelectBean = new LanguageSelectBean();
                languageSelectBean.setLanguage(array[i]);
                languageSelectBean.setLanguageIcon(arrayIcon[i]);
                languageSelectBeans.add(languageSelectBean);
            }
            PopupWindowAdapter popupWindowAdapter = new PopupWindowAdapter(R.layout.list_item_translate_popup, languageSelectBeans, textView.equals(mTvSelectFrom));
            recyclerView.setAdapter(popupWindowAdapter);
            popupWindowAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // On a pick: log the event, close the popup (which turns the arrow back),
                    // store the index and name for the chosen side, update its label, then
                    // translate the current source text again with both languages.
                    String language = languageSelectBeans.get(position).getLanguage();
                    commonBuriedPoint(view, position, fromOrTo);
                    mPopupWindow.dismiss();
                    if (isTvSelectFrom) {
                        mSourceSelectPosition = position;
                        textView.setText(language + " ");
                        mFromLanguage = language;
                    } else {
                        mTargetSelectPosition = position;
                        textView.setText(getActivity().getResources().getString(R.string.translate) + " " + language);
                        mToLanguage = language;
                    }
                    query(mFromLanguage, mToLanguage, mTvFrom.getText().toString());
                }
            });
            mPopupWindow.setContentView(view);
            // The popup drops 13 dp below the tapped row and is aligned with its left edge.
            int xOff = 0;
            if (isTvSelectFrom) {
                mPopupWindow.showAsDropDown(mLlFrom, xOff, DensityUtil.dip2px(getActivity(), 13));
            } else {
                mPopupWindow.showAsDropDown(mLlto, xOff, DensityUtil.dip2px(getActivity(), 13));
            }
        }
    }


    /**
     * Logs one analytics event for the picked position. Positions 0 to 9 have separate events for
     * the source and target lists, position 10 logs the same event for either side, and any other
     * position logs nothing.
     */
    private void commonBuriedPoint(View view, int position, boolean fromOrTo) {
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        switch (position) {
            case 0:
                if (fromOrTo) {
                    MobclickAgent.onEvent(context, "104149");
                } else {
                    MobclickAgent.onEvent(context, "104161");
                }
                break;
            case 1:
                if (fromOrTo) {
                    MobclickAgent.onEvent(context, "104150");
                } else {
                    MobclickAgent.onEvent(context, "104162");
                }
                break;
            case 2:
                if (fromOrTo) {
                    MobclickAgent.onEvent(context, "104151");
                } else {
                    MobclickAgent.onEvent(context, "104163");
                }
                break;
            case 3:
                if (fromOrTo) {
                    MobclickAgent.onEvent(context, "104152");
                } else {
                    MobclickAgent.onEvent(context, "104164");
                }
                break;
            case 4:
                if (fromOrTo) {
                    MobclickAgent.onEvent(context, "104153");
                } else {
                    MobclickAgent.onEvent(context, "104165");
                }
                break;
            case 5:
                if (fromOrTo) {
                    MobclickAgent.onEvent(context, "104154");
                } else {
                    MobclickAgent.onEvent(context, "104166");
                }
                break;
            case 6:
                if (fromOrTo) {
                    MobclickAgent.onEvent(context, "104155");
                } else {
                    MobclickAgent.onEvent(context, "104167");
                }
                break;
            case 7:
                if (fromOrTo) {
                    MobclickAgent.onEvent(context, "104156");
                } else {
                    MobclickAgent.onEvent(context, "104168");
                }
                break;
            case 8:
                if (fromOrTo) {
                    MobclickAgent.onEvent(context, "104157");
                } else {
                    MobclickAgent.onEvent(context, "104169");
                }
                break;
            case 9:
                if (fromOrTo) {
                    MobclickAgent.onEvent(context, "104158");
                } else {
                    MobclickAgent.onEvent(context, "104170");
                }
                break;
            case 10:
                MobclickAgent.onEvent(context, "104159");
                break;
        }
    }


    /**
     * Joins the strings, each followed by a newline; for example a and b give a, newline, b,
     * newline. A null or empty list gives an empty string, which query treats as no translation.
     */
    private String listStr(List<String> strDatas) {
        StringBuilder stringBuilder = new StringBuilder();
        if (strDatas != null) {
            for (String str : strDatas) {
                stringBuilder.append(str);
                stringBuilder.append("\n");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Grid adapter for the popup; it marks a row as chosen when the row's adapter position equals
     * the current selection index for its side.
     */
    private class PopupWindowAdapter extends BaseQuickAdapter<LanguageSelectBean, BaseViewHolder> {

        private boolean mIsSource;
        private boolean mIsNight;

        public PopupWindowAdapter(int layoutResId, @Nullable List<LanguageSelectBean> data, boolean isSource) {
            super(layoutResId, data);
            this.mIsSource = isSource;
            // Night mode is read once, when the popup is built, so a theme change affects only
            // popups opened later.
            mIsNight = ApplicationUtil.isNight();
        }

        @Override
        protected void convert(BaseViewHolder helper, LanguageSelectBean item) {
            helper.setText(R.id.tv_content, item.getLanguage());
            ImageView imgTip = helper.getView(R.id.img_tip);
            imgTip.setImageResource(item.getLanguageIcon());
            ImageView imgLanguageSelected = helper.getView(R.id.img_language_selected);
            int adapterPosition = helper.getAdapterPosition();
            if (mIsSource) {
                if (adapterPosition == mSourceSelectPosition) {
                    imgLanguageSelected.setImageResource(R.drawable.ic_language_selected);
                }
            } else {
                if (adapterPosition == mTargetSelectPosition) {
                    imgLanguageSelected.setImageResource(R.drawable.ic_language_selected);
                }
            }
            // In night mode both icons are drawn at 40% opacity.
            if (mIsNight) {
                imgTip.setAlpha(0.4f);
                imgLanguageSelected.setAlpha(0.4f);
            }
        }
    }

    /**
     * Holder for one popup row: the language display name and its icon drawable id.
     */
    public static class LanguageSelectBean {
        private String language;
        private int languageIcon;

        public String getLanguage() {
            return language;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public int getLanguageIcon() {
            return languageIcon;
        }

        public void setLanguageIcon(int languageIcon) {
            this.languageIcon = languageIcon;
        }
    }
}
