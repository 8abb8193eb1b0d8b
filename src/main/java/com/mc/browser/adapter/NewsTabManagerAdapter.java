/*
 * Backs a RecyclerView that shows four sections of news tabs (current, domestic, international and
 * newspaper), each led by a header row, in one flat run of adapter positions. The four lists
 * passed in hold the data; getItemViewType, onBindViewHolder and the move helpers map an adapter
 * position to a list index by subtracting the sizes of earlier sections and the header rows before
 * it. A tap moves a tab between the current section and another section: the helper changes the
 * lists, rebuilds mNewsTabManagerEntityList with setNewData, then announces an item move. Edit
 * mode is entered by long press or startEditMode and left by cancelEditMode. In edit mode a tap on
 * a current tab removes it from that section, and a long press starts a drag whose reorders come
 * back through onItemMove.
 */
package com.mc.browser.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mc.browser.R;
import com.mc.browser.bean.AllNewsTabs;
import com.mc.browser.config.Constants;
import com.mc.browser.interfaces.OnDragVHListener;
import com.mc.browser.interfaces.OnItemMoveListener;
import com.mc.browser.interfaces.OnNewsManagerItemLongClickListener;
import com.mc.browser.manager.NewsTabsManager;
import com.mc.browser.ui.AddNewsPaperActivity;
import com.mc.browser.ui.BaseActivity;
import com.mc.browser.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewsTabManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemMoveListener {
    /**
     * View type ids: header types are 0, 2, 4 and 6, and the items of each section take the next
     * odd value; getItemViewType returns only these eight.
     */
    public static final int TYPE_CURRENT_NEWS = 1;
    public static final int TYPE_DOMESTIC_NEWS = 3;// 国内
    public static final int TYPE_INTERNATIONAL_NEWS = 5;// 国外
    public static final int TYPE_NEWSPAPER = 7;// 报纸
    private static final int TYPE_CURRENT_NEWS_HEADER = 0;
    private static final int TYPE_DOMESTIC_NEWS_HEADER = 2;
    private static final int TYPE_INTERNATIONAL_NEWS_HEADER = 4;
    private static final int TYPE_NEWSPAPER_HEADER = 6;
    /**
     * Offsets from adapter position to list index. Each one is the number of header rows before
     * that section's first item, so a domestic index is position minus the current size minus 2.
     */
    private static final int COUNT_CURRENT_NEWS_HEADER = 1;
    private static final int COUNT_DOMESTIC_NEWS_HEADER = 2;
    private static final int COUNT_INTERNATIONAL_NEWS_HEADER = 3;
    /**
     * Plays the same role for the newspaper section: four header rows come before its first item.
     */
    private static final int NEWSPAPER_HEADER = 4;
    /**
     * Duration in milliseconds of the translate animation built by getTranslateAnimator.
     */
    private static final long ANIM_TIME = 360;
    /**
     * Read by the binding and click handlers. setEditMode changes it without refreshing rows,
     * while startEditMode and cancelEditMode also call notifyDataSetChanged.
     */
    private boolean isEditMode;
    /**
     * Adapter positions of the first two current tabs. These rows are never dragged, and
     * handleCurrentNews and the long-press handler return early for them, so they stay in the
     * current section.
     */
    public static final int RECOMMEND_POSITION_ONE = 1;
    public static final int RECOMMEND_POSITION_TWO = 2;
    /**
     * The four section lists are the caller's own list objects, held by reference and changed in
     * place by the move, remove and reorder methods.
     */
    public List<AllNewsTabs.NewsTabs> mCurrentNewsItems;
    public List<AllNewsTabs.NewsTabs> mDomesticItems;
    public List<AllNewsTabs.NewsTabs> mInternationalItems;
    public List<AllNewsTabs.NewsTabs> mNewspaperItems;
    /**
     * Flat copy of all four sections with a null at each header slot, rebuilt by setNewData. It is
     * passed whole to the newspaper screen, while view types and binding read the section lists
     * directly.
     */
    public ArrayList<AllNewsTabs.NewsTabs> mNewsTabManagerEntityList = new ArrayList<>();
    private OnCurrentNewsItemClickListener mItemClickListener;
    private LayoutInflater mInflater;
    private ItemTouchHelper mItemTouchHelper;
    private BaseActivity mActivity;
    private OnNewsManagerItemLongClickListener mOnNewsManagerItemLongClickListener;

    /**
     * None of the four lists may be null, because setNewData calls addAll on each of them.
     */
    public NewsTabManagerAdapter(BaseActivity context, ItemTouchHelper itemTouchHelper, List<AllNewsTabs.NewsTabs> currentNewsItems, List<AllNewsTabs.NewsTabs> domesticItems, List<AllNewsTabs.NewsTabs> internationalItems, List<AllNewsTabs.NewsTabs> newspaperItems) {
        mInflater = LayoutInflater.from(context);
        mItemTouchHelper = itemTouchHelper;
        mActivity = context;
        mCurrentNewsItems = currentNewsItems;
        mDomesticItems = domesticItems;
        mInternationalItems = internationalItems;
        mNewspaperItems = newspaperItems;

        setNewData();
    }

    /**
     * Rebuilds the flat list in section order with a null before each section, so its indexes line
     * up with adapter positions. With 3 current, 2 domestic, 2 international and 1 newspaper tab,
     * the nulls land at 0, 4, 7 and 10, matching getItemViewType. Each method that changes a
     * section list calls this afterwards.
     */
    public void setNewData() {
        mNewsTabManagerEntityList.clear();
        mNewsTabManagerEntityList.add(null);
        mNewsTabManagerEntityList.addAll(mCurrentNewsItems);

        mNewsTabManagerEntityList.add(null);
        mNewsTabManagerEntityList.addAll(mDomesticItems);

        mNewsTabManagerEntityList.add(null);
        mNewsTabManagerEntityList.addAll(mInternationalItems);

        mNewsTabManagerEntityList.add(null);
        mNewsTabManagerEntityList.addAll(mNewspaperItems);

    }

    public void setOnNewsManagerItemLongClickListener(OnNewsManagerItemLongClickListener onNewsManagerItemLongClickListener) {
        mOnNewsManagerItemLongClickListener = onNewsManagerItemLongClickListener;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Only stores the flag; rows already bound keep their old look until a notify call.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;
    }

    /**
     * Walks the section boundaries in order; each header sits one past the end of the previous
     * section. With sizes 3, 2, 2 and 1: 0 is the current header, 1–3 current, 4 domestic header,
     * 5–6 domestic, 7 international header, 8–9 international, 10 newspaper header and 11
     * newspaper. Anything past the newspaper header falls to the final else.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_CURRENT_NEWS_HEADER;
        } else if (position > 0 && position < mCurrentNewsItems.size() + 1) {
            return TYPE_CURRENT_NEWS;
        } else if (position == mCurrentNewsItems.size() + 1) {
            return TYPE_DOMESTIC_NEWS_HEADER;
        } else if (position > mCurrentNewsItems.size() + 1 && position < mCurrentNewsItems.size() + 1 + mDomesticItems.size() + 1) {
            return TYPE_DOMESTIC_NEWS;
        } else if (position == mCurrentNewsItems.size() + 1 + mDomesticItems.size() + 1) {
            return TYPE_INTERNATIONAL_NEWS_HEADER;
        } else if (position > mCurrentNewsItems.size() + 1 + mDomesticItems.size() + 1 && position < mCurrentNewsItems.size() + 1 + mDomesticItems.size() + 1 + mInternationalItems.size() + 1) {
            return TYPE_INTERNATIONAL_NEWS;
        } else if (position == mCurrentNewsItems.size() + 1 + mDomesticItems.size() + 1 + mInternationalItems.size() + 1) {
            return TYPE_NEWSPAPER_HEADER;
        } else {
            return TYPE_NEWSPAPER;
        }
    }

    /**
     * Inflates the layout for the view type and attaches click handlers once per holder. The
     * handlers read getAdapterPosition when clicked, so they act on the row's position at that
     * moment, after any earlier moves.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_CURRENT_NEWS_HEADER: {
                View view = mInflater.inflate(R.layout.item_current_news_header, parent, false);
                final CurrentNewsHeaderViewHolder currentNewsHeaderViewHolder = new CurrentNewsHeaderViewHolder(view);
                // Sets the tip text on creation; onBindViewHolder sets it again on every bind.
                if (isEditMode) {
                    currentNewsHeaderViewHolder.mTvTabsTip.setText(R.string.tip_drag);
                } else {
                    currentNewsHeaderViewHolder.mTvTabsTip.setText(R.string.click_to_tab);
                }
                return currentNewsHeaderViewHolder;
            }
            case TYPE_CURRENT_NEWS: {
                View view = mInflater.inflate(R.layout.item_current_news, parent, false);
                final CurrentNewsViewHolder currentNewsViewHolder = new CurrentNewsViewHolder(view);
                if (isEditMode) {
                    if (currentNewsViewHolder.getAdapterPosition() == RECOMMEND_POSITION_ONE ||
                            currentNewsViewHolder.getAdapterPosition() == RECOMMEND_POSITION_TWO) {
                        currentNewsViewHolder.mTvCurrentNewsAlpha.setVisibility(View.GONE);
                    } else {
                        currentNewsViewHolder.mTvCurrentNewsAlpha.setVisibility(View.VISIBLE);
                    }
                    currentNewsViewHolder.mImgEditCurrentNews.setVisibility(View.VISIBLE);
                } else {
                    currentNewsViewHolder.mImgEditCurrentNews.setVisibility(View.INVISIBLE);
                }
                // A tap on the edit icon takes the row out of the current section in either mode.
                currentNewsViewHolder.mImgEditCurrentNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(v.getContext(), "104094");
                        int position = currentNewsViewHolder.getAdapterPosition();
                        handleCurrentNews(position, currentNewsViewHolder);
                    }
                });
                currentNewsViewHolder.mTvCurrentNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(v.getContext(), "104094");
                        int position = currentNewsViewHolder.getAdapterPosition();
                        // In edit mode a tap on the name does the same as the edit icon.
                        if (isEditMode) {
                            handleCurrentNews(position, currentNewsViewHolder);
                        } else {
                            // Otherwise the tap selects: subtract the header to get the list
                            // index, clear every selection, mark only this tab, and report it.
                            // mItemClickListener must have been set through setOnItemClickListener
                            // before this runs.
                            position = position - 1;
                            for (int i = 0; i < mCurrentNewsItems.size(); i++) {
                                mCurrentNewsItems.get(i).setSelected(false);
                            }
                            for (int i = 0; i < mCurrentNewsItems.size(); i++) {
                                if (position == i) {
                                    mCurrentNewsItems.get(i).setSelected(true);
                                }
                            }
                            mItemClickListener.onItemClick(v, mCurrentNewsItems.get(position), position);
                        }
                    }
                });
                // A long press in normal mode enters edit mode and calls the long-click listener
                // if one is set. In either mode it then starts a drag for any row except the two
                // fixed ones. Returning true consumes the press.
                currentNewsViewHolder.mTvCurrentNews.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        MobclickAgent.onEvent(v.getContext(), "104095");
                        int position = currentNewsViewHolder.getAdapterPosition();
                        if (!isEditMode) {
                            RecyclerView recyclerView = (RecyclerView) parent;
                            if (position == RECOMMEND_POSITION_ONE || position == RECOMMEND_POSITION_TWO) {
                                return true;
                            }
                            startEditMode();
                            if (mOnNewsManagerItemLongClickListener != null) {
                                mOnNewsManagerItemLongClickListener.onItemLongClick();
                            }
                        }

                        if (position == RECOMMEND_POSITION_ONE || position == RECOMMEND_POSITION_TWO) {
                            return true;
                        } else {
                            mItemTouchHelper.startDrag(currentNewsViewHolder);
                            return true;
                        }
                    }
                });

                return currentNewsViewHolder;
            }
            case TYPE_DOMESTIC_NEWS_HEADER: {
                View view = mInflater.inflate(R.layout.item_domestic_news_header, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }
            case TYPE_DOMESTIC_NEWS:
                View ov = mInflater.inflate(R.layout.item_domestic_news, parent, false);
                final DomesticViewHolder otherHolder = new DomesticViewHolder(ov);
                // A tap on a domestic tab moves it to the end of the current section unless that
                // section is full.
                otherHolder.mTvDomesticNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentNewsSizeLimit()) {
                            return;
                        }
                        moveDomesticNewsToCurrentNews(otherHolder);
                    }
                });
                return otherHolder;
            case TYPE_INTERNATIONAL_NEWS_HEADER: {
                View view = mInflater.inflate(R.layout.item_international_news_header, parent, false);
                return new RecyclerView.ViewHolder(view) {
                };
            }
            case TYPE_INTERNATIONAL_NEWS: {
                View view = mInflater.inflate(R.layout.item_international_news, parent, false);
                final InternationalViewHolder internationalViewHolder = new InternationalViewHolder(view);
                internationalViewHolder.mTvInternationalNews.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (currentNewsSizeLimit()) {
                            return;
                        }
                        moveInternationalNewsToCurrentNews(internationalViewHolder);
                    }
                });

                return internationalViewHolder;
            }
            case TYPE_NEWSPAPER_HEADER: {
                View view = mInflater.inflate(R.layout.item_newspaper_header, parent, false);
                final NewspaperHeaderViewHolder newspaperHeaderViewHolder = new NewspaperHeaderViewHolder(view);
                // Opens the newspaper screen with request code 1, passing the flat list (nulls
                // included) and edit_state false, then leaves edit mode and redraws every row.
                newspaperHeaderViewHolder.mTvNewspaperRegister.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(v.getContext(), "104096");
                        Intent intent = new Intent(mActivity, AddNewsPaperActivity.class);
                        intent.putExtra("edit_state", false);
                        intent.putParcelableArrayListExtra("all_newspaper", mNewsTabManagerEntityList);
                        mActivity.startActivityForResult(intent, 1);
                        setEditMode(false);
                        notifyDataSetChanged();
                    }
                });

                return newspaperHeaderViewHolder;
            }
            case TYPE_NEWSPAPER: {
                View view = mInflater.inflate(R.layout.item_newspaper, parent, false);
                final NewspaperViewHolder newspaperViewHolder = new NewspaperViewHolder(view);
                newspaperViewHolder.mImgEditNewspaper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeNewspaper(newspaperViewHolder);
                    }
                });
                // In edit mode a tap on the name removes the newspaper. Otherwise the newspaper
                // moves to the current section, subject to the size limit.
                newspaperViewHolder.mTvNewspaperName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isEditMode()) {
                            removeNewspaper(newspaperViewHolder);
                        } else {
                            if (currentNewsSizeLimit()) {
                                return;
                            }
                            moveInternationalNewsToCurrentNews(newspaperViewHolder);
                        }
                    }
                });

                return newspaperViewHolder;
            }
        }

        // getItemViewType yields only the eight types handled above, so this line is reached only
        // for a type it never returns.
        return null;
    }

    /**
     * Converts the adapter position to a newspaper index by subtracting every earlier item and the
     * four headers: position 11 with sizes 3, 2 and 2 gives 11 - (7 + 4) = 0. Results out of
     * range, including those from a holder no longer in the adapter, are ignored.
     */
    private void removeNewspaper(NewspaperViewHolder newspaperViewHolder) {
        int position = newspaperViewHolder.getAdapterPosition();
        int pos = position - (mCurrentNewsItems.size() + mDomesticItems.size() + mInternationalItems.size() + NEWSPAPER_HEADER);
        if (pos < 0 || pos > mNewspaperItems.size() - 1) {
            return;
        }
        mNewspaperItems.remove(pos);
        // The row is announced as removed at its old position, then the flat list is rebuilt.
        notifyItemRemoved(position);
        setNewData();
    }

    /**
     * Removes every entry in the cached tab data whose news type equals this tab's, then saves the
     * result. Nothing happens if no cache is returned.
     */
    private void removeNewspaper(AllNewsTabs.NewsTabs newsTabs) {
        AllNewsTabs all = NewsTabsManager.getAllCacheNews();
        if (all != null) {
            // Iterates from the end so a removal does not shift entries that are still to be
            // checked.
            for (int i = all.allTabsData.size() - 1; i >= 0; i--) {
                if (all.allTabsData.get(i).getNewsType() == newsTabs.getNewsType()) {
                    all.allTabsData.remove(i);
                }
            }
            NewsTabsManager.saveTabsCacheData(all);
        }
    }

    /**
     * Sends a current tab to the section given by its tabs type: 1 goes to international, 2 to
     * newspapers, and any other value to domestic. Positions 1 and 2, and positions outside the
     * current list, are ignored.
     */
    private void handleCurrentNews(int position, CurrentNewsViewHolder currentNewsViewHolder) {
        if (position == RECOMMEND_POSITION_ONE || position == RECOMMEND_POSITION_TWO) {
            return;
        }
        // Subtract the header row to get the list index.
        position = position - 1;
        if (position < 0 || position > mCurrentNewsItems.size() - 1) {
            return;
        }
        AllNewsTabs.NewsTabs newsTabManagerEntity = mCurrentNewsItems.get(position);
        if (newsTabManagerEntity.getTabsType() == 1) {
            moveCurrentNewsToInternationalNews(currentNewsViewHolder);
        } else if(newsTabManagerEntity.getTabsType() == 2){
            moveCurrentNewsToNewspaperNews(currentNewsViewHolder);
        }else{
            moveCurrentNewsToDomesticNews(currentNewsViewHolder);
        }


    }

    /**
     * Dispatches on the holder class and reads the item from the matching section list with the
     * same offsets as getItemViewType. The domestic and international header holders are
     * anonymous, so they match no branch and nothing is bound to them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CurrentNewsViewHolder) {
            CurrentNewsViewHolder currentNewsViewHolder = (CurrentNewsViewHolder) holder;
            // Position minus the single current header gives the list index.
            AllNewsTabs.NewsTabs entityCurrentNews = mCurrentNewsItems.get(position - 1);
            currentNewsViewHolder.mTvCurrentNews.setText(entityCurrentNews.getName().trim());
            // Reset first, since a recycled holder may have been bound as a fixed row with the
            // overlay gone.
            currentNewsViewHolder.mTvCurrentNewsAlpha.setVisibility(View.VISIBLE);
            // The selected tab is drawn in the highlight color and every other tab in the default
            // text color.
            if (entityCurrentNews.isSelected()) {
                currentNewsViewHolder.mTvCurrentNews.setTextColor(currentNewsViewHolder.mTvCurrentNews.getContext().getResources().getColor(R.color.color_4a83ff));
            } else {
                currentNewsViewHolder.mTvCurrentNews.setTextColor(currentNewsViewHolder.mTvCurrentNews.getContext().getResources().getColor(R.color.color_3));
            }
            // In edit mode the two fixed rows hide both the overlay and the edit icon, while other
            // rows show both.
            if (isEditMode) {
                if (currentNewsViewHolder.getAdapterPosition() == RECOMMEND_POSITION_ONE ||
                        currentNewsViewHolder.getAdapterPosition() == RECOMMEND_POSITION_TWO) {
                    currentNewsViewHolder.mTvCurrentNewsAlpha.setVisibility(View.GONE);
                    currentNewsViewHolder.mImgEditCurrentNews.setVisibility(View.INVISIBLE);
                } else {
                    currentNewsViewHolder.mTvCurrentNewsAlpha.setVisibility(View.VISIBLE);
                    currentNewsViewHolder.mImgEditCurrentNews.setVisibility(View.VISIBLE);
                }
            } else {
                currentNewsViewHolder.mImgEditCurrentNews.setVisibility(View.INVISIBLE);
            }
        } else if (holder instanceof DomesticViewHolder) {
            DomesticViewHolder domesticViewHolder = (DomesticViewHolder) holder;
            // Position 5 with 3 current tabs gives 5 - 3 - 2 = 0, the first domestic tab.
            domesticViewHolder.mTvDomesticNews.setText(mDomesticItems.get(position - mCurrentNewsItems.size() - COUNT_DOMESTIC_NEWS_HEADER).getName().trim());
        } else if (holder instanceof CurrentNewsHeaderViewHolder) {
            CurrentNewsHeaderViewHolder currentNewsHeaderViewHolder = (CurrentNewsHeaderViewHolder) holder;
            if (isEditMode) {
                currentNewsHeaderViewHolder.mTvTabsTip.setText(R.string.tip_drag);
            } else {
                currentNewsHeaderViewHolder.mTvTabsTip.setText(R.string.click_to_tab);
            }
        } else if (holder instanceof InternationalViewHolder) {
            InternationalViewHolder internationalViewHolder = (InternationalViewHolder) holder;
            internationalViewHolder.mTvInternationalNews.setText(mInternationalItems.get(position - mCurrentNewsItems.size() - mDomesticItems.size() - COUNT_INTERNATIONAL_NEWS_HEADER).getName().trim());
        } else if (holder instanceof NewspaperViewHolder) {
            NewspaperViewHolder newspaperViewHolder = (NewspaperViewHolder) holder;
            // Subtracts the three earlier sections and 3 + 1 = 4 header rows, so with sizes 3, 2
            // and 2, position 11 maps to index 0.
            newspaperViewHolder.mTvNewspaperName.setText(mNewspaperItems.get(position - mCurrentNewsItems.size() - mDomesticItems.size() - mInternationalItems.size() - COUNT_INTERNATIONAL_NEWS_HEADER - 1).getName().trim());
            // The remove icon shows only in edit mode and takes no space otherwise.
            if (isEditMode()) {
                newspaperViewHolder.mImgEditNewspaper.setVisibility(View.VISIBLE);
            } else {
                newspaperViewHolder.mImgEditNewspaper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts every item plus one header row per section; headers count even when their section is
     * empty, so sizes 3, 2, 2 and 1 give 12.
     */
    @Override
    public int getItemCount() {
        return mCurrentNewsItems.size() + mDomesticItems.size() + mInternationalItems.size() + mNewspaperItems.size() + 4;
    }

    class CurrentNewsHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvTabsTip;

        public CurrentNewsHeaderViewHolder(View itemView) {
            super(itemView);
            mTvTabsTip = itemView.findViewById(R.id.tv_tabs_tip);
        }
    }

    class DomesticViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvDomesticNews;

        public DomesticViewHolder(View itemView) {
            super(itemView);
            mTvDomesticNews = itemView.findViewById(R.id.tv_domestic_news);
        }
    }

    /**
     * Implements the drag callbacks with empty bodies, so picking up or dropping this row changes
     * nothing on it.
     */
    class CurrentNewsViewHolder extends RecyclerView.ViewHolder implements OnDragVHListener {
        private TextView mTvCurrentNewsAlpha;
        private TextView mTvCurrentNews;
        private ImageView mImgEditCurrentNews;

        public CurrentNewsViewHolder(View itemView) {
            super(itemView);
            mTvCurrentNewsAlpha = itemView.findViewById(R.id.tv_news_alpha);
            mTvCurrentNews = itemView.findViewById(R.id.tv_current_news);
            mImgEditCurrentNews = itemView.findViewById(R.id.img_edit_current_news);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemFinish() {
        }
    }

    class InternationalViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvInternationalNews;

        public InternationalViewHolder(View itemView) {
            super(itemView);
            mTvInternationalNews = itemView.findViewById(R.id.tv_international_news);
        }
    }

    /**
     * The remove icon's visibility follows edit mode in onBindViewHolder.
     */
    class NewspaperViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvNewspaperName;
        private ImageView mImgEditNewspaper;

        public NewspaperViewHolder(View itemView) {
            super(itemView);
            mTvNewspaperName = itemView.findViewById(R.id.tv_newspaper_name);
            mImgEditNewspaper = itemView.findViewById(R.id.img_edit_newspaper);
        }
    }

    class NewspaperHeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvNewspaperRegister;

        public NewspaperHeaderViewHolder(View itemView) {
            super(itemView);
            mTvNewspaperRegister = itemView.findViewById(R.id.tv_newspaper_register);
        }
    }

    /**
     * Returns true and shows a short toast when the current section already holds 22 or more tabs.
     * Each tap that would add a tab to that section checks this first.
     */
    public boolean currentNewsSizeLimit() {
        if (mCurrentNewsItems.size() >= 22) {
            ToastUtils.showToastShort(R.string.limit_size);
            return true;
        }
        return false;
    }

    /**
     * Slides a bitmap copy of currentView toward (newX, newY). The copy is added over the list and
     * the real view is hidden; when the animation ends, the copy is removed and the view shown
     * again. The target coordinates become offsets from the view's left and top.
     */
    private void startAnimation(RecyclerView recyclerView, View currentView, float newX, float newY) {
        final ViewGroup viewGroup = (ViewGroup) recyclerView.getParent();
        ImageView mirrorView = addMirrorView(viewGroup, recyclerView, currentView);

        Animation anim = getTranslateAnimator(newX - currentView.getLeft(), newY - currentView.getTop());

        currentView.setVisibility(View.INVISIBLE);

        mirrorView.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                viewGroup.removeView(mirrorView);
                // Visibility is restored only if it is still the value set before the animation.
                if (currentView.getVisibility() == View.INVISIBLE) {
                    currentView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Removes the tab from the current list, clears its selection and default flag, appends it to
     * domestic, and announces a move to the last domestic row. With 3 current and 2 domestic tabs,
     * moving position 2 leaves sizes 2 and 3, so toPosition = 2 + 2 + 3 - 1 = 6, the last domestic
     * row.
     */
    private void moveCurrentNewsToDomesticNews(final CurrentNewsViewHolder currentNewsViewHolder) {
        int position = currentNewsViewHolder.getAdapterPosition();
        int startPosition = position - 1;
        if (startPosition < 0 || startPosition > mCurrentNewsItems.size() - 1) {
            return;
        }
        AllNewsTabs.NewsTabs newsTabManagerEntity = mCurrentNewsItems.get(startPosition);
        mCurrentNewsItems.remove(startPosition);
        newsTabManagerEntity.setSelected(false);
        newsTabManagerEntity.setHasDefault(Constants.HAS_NOT_DEFAULT);
        mDomesticItems.add(newsTabManagerEntity);

        // The lists are updated before notifyItemMoved so that rows rebound after the notify read
        // the new layout.
        setNewData();

        int toPosition = mCurrentNewsItems.size() + COUNT_DOMESTIC_NEWS_HEADER + mDomesticItems.size() - 1;

        notifyItemMoved(position, toPosition);
    }

    /**
     * Moves the tab through processItemRemoveAdd, then announces a move to the new last current
     * row: with 4 current tabs after the move, item = 4 - 1 + 1 = 4.
     */
    private void moveDomesticNewsToCurrentNews(DomesticViewHolder domesticViewHolder) {
        int position = processItemRemoveAdd(domesticViewHolder);
        if (position == -1) {
            return;
        }
        int item = mCurrentNewsItems.size() - 1 + COUNT_CURRENT_NEWS_HEADER;
        notifyItemMoved(position, item);
    }

    /**
     * Works like the domestic move but appends to international. With sizes 3, 2 and 2 and
     * position 2, the new sizes 2, 2 and 3 give toPosition = 2 + 2 + 3 + 3 - 1 = 9.
     */
    private void moveCurrentNewsToInternationalNews(CurrentNewsViewHolder currentNewsViewHolder) {
        int position = currentNewsViewHolder.getAdapterPosition();
        int startPosition = position - 1;
        if (startPosition < 0 || startPosition > mCurrentNewsItems.size() - 1) {
            return;
        }
        AllNewsTabs.NewsTabs newsTabManagerEntity = mCurrentNewsItems.get(startPosition);
        newsTabManagerEntity.setHasDefault(Constants.HAS_NOT_DEFAULT);
        newsTabManagerEntity.setSelected(false);
        mCurrentNewsItems.remove(startPosition);
        mInternationalItems.add(newsTabManagerEntity);

        setNewData();

        int toPosition =  mCurrentNewsItems.size() + mDomesticItems.size() + COUNT_INTERNATIONAL_NEWS_HEADER + mInternationalItems.size() - 1;

        notifyItemMoved(position, toPosition);
    }

    /**
     * Subtracts the current and domestic tabs and three headers to index the international list.
     * The tab is marked default, moved to the end of the current list, and that new last row is
     * the target of the move. Its selected flag is left as it was.
     */
    private void moveInternationalNewsToCurrentNews(InternationalViewHolder internationalViewHolder) {
        int position = internationalViewHolder.getAdapterPosition();
        int startPosition = position - mCurrentNewsItems.size() - mDomesticItems.size() - COUNT_INTERNATIONAL_NEWS_HEADER;
        if (startPosition < 0 || startPosition > mInternationalItems.size() - 1) {
            return;
        }
        AllNewsTabs.NewsTabs newsTabManagerEntity = mInternationalItems.get(startPosition);
        newsTabManagerEntity.setHasDefault(Constants.HAS_DEFAULT);
        mInternationalItems.remove(startPosition);
        mCurrentNewsItems.add(newsTabManagerEntity);

        setNewData();
        if (position == -1) {
            return;
        }
        int item = mCurrentNewsItems.size() - 1 + COUNT_CURRENT_NEWS_HEADER;
        notifyItemMoved(position, item);

    }

    /**
     * toPosition adds all earlier sections, four headers and the newspaper list minus one, which
     * lands on the new last newspaper row.
     */
    private void moveCurrentNewsToNewspaperNews(CurrentNewsViewHolder currentNewsViewHolder) {
        int position = currentNewsViewHolder.getAdapterPosition();
        int startPosition = position - 1;
        if (startPosition < 0 || startPosition > mCurrentNewsItems.size() - 1) {
            return;
        }
        AllNewsTabs.NewsTabs newsTabManagerEntity = mCurrentNewsItems.get(startPosition);
        newsTabManagerEntity.setHasDefault(Constants.HAS_NOT_DEFAULT);
        newsTabManagerEntity.setSelected(false);
        mCurrentNewsItems.remove(startPosition);
        mNewspaperItems.add(newsTabManagerEntity);
        setNewData();

        int toPosition = mCurrentNewsItems.size() + mDomesticItems.size() + mInternationalItems.size() + NEWSPAPER_HEADER + mNewspaperItems.size() - 1;

        notifyItemMoved(position, toPosition);
    }

    /**
     * Overload for newspaper rows: subtracts three sections and four headers to index
     * mNewspaperItems, then moves that tab to the end of the current list.
     */
    private void moveInternationalNewsToCurrentNews(NewspaperViewHolder newspaperViewHolder) {
        int position = newspaperViewHolder.getAdapterPosition();
        int startPosition = position - mCurrentNewsItems.size() - mDomesticItems.size() - mInternationalItems.size() - NEWSPAPER_HEADER;
        if (startPosition < 0 || startPosition > mNewspaperItems.size() - 1) {
            return;
        }
        AllNewsTabs.NewsTabs newsTabManagerEntity = mNewspaperItems.get(startPosition);
        newsTabManagerEntity.setHasDefault(Constants.HAS_DEFAULT);
        mNewspaperItems.remove(startPosition);
        mCurrentNewsItems.add(newsTabManagerEntity);

        setNewData();
        if (position == -1) {
            return;
        }
        int item = mCurrentNewsItems.size() - 1 + COUNT_CURRENT_NEWS_HEADER;
        notifyItemMoved(position, item);
    }

    /**
     * Moves the tapped domestic tab to the end of the current list and rebuilds the flat list. It
     * returns the row's adapter position, or -1 when the position maps outside the domestic list,
     * so the caller can skip the notify.
     */
    private int processItemRemoveAdd(DomesticViewHolder domesticViewHolder) {
        int position = domesticViewHolder.getAdapterPosition();
        int startPosition = position - mCurrentNewsItems.size() - COUNT_DOMESTIC_NEWS_HEADER;
        if (startPosition < 0 || startPosition > mDomesticItems.size() - 1) {
            return -1;
        }
        AllNewsTabs.NewsTabs newsTabManagerEntity = mDomesticItems.get(startPosition);
        newsTabManagerEntity.setHasDefault(Constants.HAS_DEFAULT);
        mDomesticItems.remove(startPosition);
        mCurrentNewsItems.add(newsTabManagerEntity);
        setNewData();
        return position;
    }

    /**
     * Snapshots the view through its drawing cache into a new bitmap, wraps the bitmap in an
     * ImageView, and adds that view to parent at the snapshot's size.
     */
    private ImageView addMirrorView(ViewGroup parent, RecyclerView recyclerView, View view) {
        // 1、执行destroyDrawingCache()以释放旧的缓存，再开启绘图缓存
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        // 2、新建一个镜像图片对象
        ImageView mirrorView = new ImageView(recyclerView.getContext());
        // 3、调用getDrawingCache()方法，可以得到view对应的bitmap对象
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        // 4、设置mirrorView的bitmap源
        mirrorView.setImageBitmap(bitmap);
        view.setDrawingCacheEnabled(false);
        // 5、计算view相对于RecyclerView的位置
        int[] locations = new int[2];
        view.getLocationOnScreen(locations);
        int[] parenLocations = new int[2];
        recyclerView.getLocationOnScreen(parenLocations);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        // getLocationOnScreen gives screen coordinates; x is used as is, while y is rebased onto
        // the RecyclerView's top.
        params.setMargins(locations[0], locations[1] - parenLocations[1], 0, 0);
        parent.addView(mirrorView, params);
        return mirrorView;
    }

    /**
     * Called during a drag with adapter positions inside the current section. Both are shifted
     * down by one for the header, the tab is removed and reinserted at the target index, and the
     * flat list is rebuilt before the move is announced. Dragging from 4 to 3 moves list index 3
     * to index 2. Positions outside the current list make get or add throw.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        AllNewsTabs.NewsTabs newsTabManagerEntity = mCurrentNewsItems.get(fromPosition - 1);
        mCurrentNewsItems.remove(fromPosition - 1);
        mCurrentNewsItems.add(toPosition-1, newsTabManagerEntity);
        setNewData();
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Refreshes every row so the tip text, edit icons and overlays of the fixed rows follow the
     * new mode; cancelEditMode does the same.
     */
    public void startEditMode() {
        isEditMode = true;
        notifyDataSetChanged();
    }

    public void cancelEditMode() {
        isEditMode = false;
        notifyDataSetChanged();
    }

    /**
     * Translates from the view's own origin by the given absolute offsets over ANIM_TIME ms.
     * setFillAfter keeps the end position until the mirror view is removed.
     */
    private TranslateAnimation getTranslateAnimator(float newX, float newY) {
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, newX,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.ABSOLUTE, newY);
        translateAnimation.setDuration(ANIM_TIME);
        translateAnimation.setFillAfter(true);
        return translateAnimation;
    }

    public void setOnItemClickListener(OnCurrentNewsItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Receives the tapped tab and its index in the current list, not its adapter position, when a
     * tab is tapped outside edit mode.
     */
    public interface OnCurrentNewsItemClickListener {
        void onItemClick(View view, AllNewsTabs.NewsTabs newsTabManagerEntity, int position);
    }
}
