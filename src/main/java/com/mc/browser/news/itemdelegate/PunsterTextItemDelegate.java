/*
 * Binds punster items, meaning those whose news type is the punster constant and whose content
 * type is 0. Each row shows the author's name and avatar, text capped at nine lines with a
 * show-all link, an optional picture, and comment, like and share controls. Show-all and share
 * clicks are forwarded only when mListener implements the nested Listener; null or any other
 * object makes them do nothing. convert reads the article, the author and the counts on every
 * bind, using views stored by initView. The nested MyImageGetter supplies Html drawables that fill
 * in once Glide delivers the bitmap.
 */
package com.mc.browser.news.itemdelegate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.magicasakura.widgets.TintTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mc.browser.R;
import com.mc.browser.adapter.base.ViewHolder;
import com.mc.browser.bean.News;
import com.mc.browser.common.view.ShowAllSpan;
import com.mc.browser.common.view.ShowAllTextView;
import com.mc.browser.config.Constants;
import com.mc.browser.utils.GlideUtils;
import com.mc.browser.utils.ResUtil;

@Deprecated
public class PunsterTextItemDelegate extends NewsItemDelegate implements View.OnClickListener {
    /**
     * This is held as a plain Object. Each callback checks instanceof Listener before casting, so
     * a listener of another type is accepted but never called.
     */
    private Object mListener;
    private TextView mTvPunsterName;
    private ImageView mImgPunsterAvatar;
    private TextView mTvComment;
    private TextView mTvLike;
    private TextView mTvShare;
    private ImageView mImgPic;
    private ShowAllTextView mTvPunsterText;
    /**
     * Both callbacks receive the item captured during the convert call that installed them, which
     * is the item bound to the row at that moment.
     */
    public interface Listener{
        void onClickPunsterTextShowAll(News.NewsItem newsItem);
        void onClickPunsterTextShare(News.NewsItem newsItem);
    }
    public PunsterTextItemDelegate(Object listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.tab_news_fragment_punster_text_item;
    }

    @Override
    public boolean isForViewType(News.NewsItem item, int position) {
        return item.getNewsType() == Constants.NEWS_TYPE_PUNSTER && item.getContentType() == 0;
    }

    @Override
    public void convert(ViewHolder holder, final News.NewsItem newsItem, int position) {
        super.convert(holder, newsItem, position);
        News.NewsContentArticle newsContentArticle = newsItem.getNewsContentArticle();
        // A null article clears the text and removes the show-all handler. This keeps a recycled
        // row from reporting a click for an item it no longer shows.
        if (newsContentArticle == null) {
            mTvPunsterText.setMyText("");
            mTvPunsterText.setOnAllSpanClickListener(null);
        } else {
            mTvPunsterText.setMyText(newsContentArticle.getArticleText());
            mTvPunsterText.setOnAllSpanClickListener(new ShowAllSpan.OnAllSpanClickListener() {
                @Override
                public void onClickShowAll(View widget) {
                    if (mListener != null && mListener instanceof Listener) {
                        ((Listener)mListener).onClickPunsterTextShowAll(newsItem);
                    }
                }
            });
        }
        String firstUrl = newsContentArticle == null? "" : newsContentArticle.getFirstImageUrl();
        if (!TextUtils.isEmpty(firstUrl) && !(firstUrl.startsWith("http:") || firstUrl.startsWith("https:"))) {
            firstUrl = "http:" + firstUrl;
        }
        mImgPic.setVisibility(TextUtils.isEmpty(firstUrl) ? View.GONE : View.VISIBLE);
        // The load is issued even when the URL is empty and the picture has just been hidden.
        GlideUtils.loadWithRoundCorner(mImgPic,firstUrl, (int) ResUtil.getDimens(R.dimen.text_dp_2));
        // Each bind installs a new listener on the share view. It replaces the one set to this in
        // initView, so the tv_share case in onClick no longer receives clicks after a bind.
        holder.itemView.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && mListener instanceof Listener) {
                    ((Listener) mListener).onClickPunsterTextShare(newsItem);
                }
            }
        });

        mTvComment.setText(String.valueOf(newsItem.getCommentCount()));
        mTvLike.setText(String.valueOf(newsItem.getLikeCount()));
        // The like count is written to the view, but the view is hidden on every bind.
        mTvLike.setVisibility(View.GONE);

        News.NewsAuthor newsAuthor = newsItem.getNewsAuthor();
        mTvPunsterName.setText(newsAuthor == null ? "" : newsAuthor.getNickName());

        GlideUtils.loadPortrait(mImgPunsterAvatar, newsAuthor == null ? "" : newsAuthor.getAvatarUrl());
    }

    @Override
    public void initView(View view) {
        mTvPunsterText = view.findViewById(R.id.tv_punster_text);
        // The nine-line cap is set once, before any text is bound.
        mTvPunsterText.setMaxShowLines(9);
        mTvPunsterName = view.findViewById(R.id.tv_punster_username);
        mImgPunsterAvatar = view.findViewById(R.id.img_punster_avatar);
        mTvComment = view.findViewById(R.id.tv_comment);
        mTvLike = view.findViewById(R.id.tv_like);
        mTvShare = view.findViewById(R.id.tv_share);
        mImgPic = view.findViewById(R.id.img_pic);

        mTvComment.setOnClickListener(this);
        mTvLike.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        setAlpha(mImgPunsterAvatar);
        setAlpha(mImgPic);
    }

    @Override
    public TintTextView getView() {
        return mTvPunsterText;
    }

    /**
     * Of the three cases, only tv_like has an effect: it marks that view as selected.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_comment:
                break;
            case R.id.tv_like:
                mTvLike.setSelected(true);
                break;
            case R.id.tv_share:
                break;
        }
    }

    /**
     * getDrawable returns a URLDrawable right away, with no bitmap and no bounds. When Glide
     * delivers the bitmap, the drawable's bounds are set to the bitmap's size, and the TextView is
     * made to lay out again so Html rendering takes up the new size.
     */
    public class MyImageGetter implements Html.ImageGetter {
        private TextView mTvImg;
        private Context mContext;

        /**
         * @param context  上下文
         * @param textView 用于显示富文本内容的TextView
         */
        public MyImageGetter(Context context, TextView textView) {
            mTvImg = textView;
            mContext = context;
        }

        /**
         * Only the most recent drawable is kept in this field. Each Glide callback captures its
         * own local urlDrawable, so earlier loads still fill in their own drawables.
         */
        private URLDrawable mUrlDrawable;

        @Override
        public Drawable getDrawable(String source) {
            final URLDrawable urlDrawable = mUrlDrawable = new URLDrawable();
            if (!source.contains("http")) {
                source = "http:" + source;
            }
            Log.d("onResourceReady", "source：" + source);
            Glide.with(mContext)
                    .asBitmap()
                    .load(source)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            urlDrawable.bitmap = resource;
                            Log.d("onResourceReady", "加载的图片，Width：" + resource.getWidth() + "，Height：" + resource.getHeight());
                            urlDrawable.setBounds(0, 0, resource.getWidth(), resource.getHeight());
                            mTvImg.invalidate();
                            // Setting the same text again makes the TextView measure its spans
                            // again, so the new bounds take effect. The invalidate call before it
                            // only redraws.
                            mTvImg.setText(mTvImg.getText());
                        }
                    });
            return mUrlDrawable;
        }

        /**
         * Draws the base BitmapDrawable first, then the loaded bitmap at the origin using the
         * drawable's paint. Until the load finishes, bitmap is null and nothing extra is drawn.
         */
        public class URLDrawable extends BitmapDrawable {
            public Bitmap bitmap;

            @Override
            public void draw(Canvas canvas) {
                super.draw(canvas);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, 0, 0, getPaint());
                }
            }
        }

    }
}
