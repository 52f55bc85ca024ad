/*
 * Wraps the common_headerbar layout in a LinearLayout and switches which of its buttons, title and
 * search box are shown. Construction inflates the bar, adds it as the only child and caches its
 * child views in fields. A caller then picks a layout with init(HeaderStyle) and fills in text
 * with setDefaultTitle or the right-text setters. Each style method sets visibility on a fixed
 * subset of views, so any view it leaves alone keeps the state the XML or an earlier style gave
 * it. initSearch wires the search box: Enter stores the box text in the static mKeywords and then
 * calls the registered onSearchListener.
 */
package com.dorbedor.stock.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorbedor.stock.R;

/**
 * 主界面顶部标题
 */
public class HeaderLayout extends LinearLayout
{


    /**
     * Root of the inflated header bar. Every view lookup except download_agreement goes through
     * it, and it is set in init(Context) before initViews runs.
     */
    private View mHeader;
    private LayoutInflater mInflater;
    private RelativeLayout header_layout_search;
    private EditText header_et_search;
    private Button header_btn_searchclear;
    private Button btn_search;
    /**
     * While this is null, pressing Enter in the search box neither updates mKeywords nor triggers
     * a search.
     */
    private onSearchListener mOnSearchListener;
    private Button btn_next;

    /**
     * These views are public so callers can reach them directly. Like the private ones, each holds
     * whatever findViewById returned, which is null if common_headerbar has no view with that id.
     */
    public ImageView btn_weibo;
    public Button btn_back;
    public Button btn_share;
    private TextView main_top_title;
    public TextView download_agreement;
    public Button btn_head_more;
    public CheckedTextView title_checked;
    private Button btn_headerleft;

    /**
     * 搜索框状态
     */
    public enum SearchState
    {
        /**
         * 搜索框输入
         */
        INPUT,
        /**
         * 搜索框立刻搜索
         */
        SEARCH
    }

    /**
     * 头部标题状态
     */
    public enum HeaderStyle
    {
        /**
         * 默认带左按钮
         */
        DEFAULT_TITLE,
        /**
         * 标题只有文字
         */
        TITLE_ONLY_TEXT,
        /**
         * 标题带右侧按钮
         */
        TITLE_RIGHT_IMAGEBUTTON,
        /**
         * 主界面的选项卡
         */
        TITLE_MAIN_TAB,

        /**
         * No case in init(HeaderStyle) handles this value, so passing it falls to default and
         * changes no visibility.
         */
        TITLE_NEARBY_GROUP,
        /**
         * 主界面带文字
         */
        TITLE_MAIN_TEXT,
        /**
         * 主界面带中间带搜索框
         */
        TITLE_MAIN_SEARCH,
        /**
         * 主界面带中间带标题下加分享
         */
        TITLE_MAIN_TEXT_SHARE,
        /**
         * 主界面微博
         */
        TITLE_WEIBO,
        /**
         * 主界面文字带CheckBox下拉
         */
        TITLE_MAIN_TEXT_VISIBLE,
        /**
         * 文字内容不可见
         */
        TITLE_MAIN_TEXT_GONE,
        /**
         * 首页头条信息侧面显示标题
         */
        TITLE_MAIN_NEWS_HEAD,

        /**
         * TITLE_DOWNLOAD_AGREEMENT and TITLE_USER_FIRST run methods with identical bodies, so both
         * give the same header.
         */
        TITLE_DOWNLOAD_AGREEMENT,

        TITLE_USER_FIRST,

        TITLE_WINDOW_SHOW,
        /**
         * 个人中心设置
         */
        TITLE_ME_SETTING,

        ;

        private HeaderStyle()
        {

        }
    }

    public HeaderLayout(Context context)
    {
        super(context);
        init(context);
    }

    public HeaderLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("InflateParams")
    public void init(Context context)
    {
        mInflater = LayoutInflater.from(context);
        // Inflating with a null root means the XML root's layout_ attributes are not applied;
        // addView then gives mHeader this LinearLayout's default layout params.
        mHeader = mInflater.inflate(R.layout.common_headerbar, null);
        addView(mHeader);

        // Must follow the inflate, because the lookups in initViews read mHeader.
        initViews();

    }

    public void initViews()
    {

        // Looked up through this view rather than mHeader. findViewById searches all descendants,
        // so it finds the same view inside the inflated bar.
        download_agreement = (TextView) findViewById(R.id.download_agreement);
        btn_back = (Button) findViewByHeaderId(R.id.btn_back);
        main_top_title = (TextView) findViewByHeaderId(R.id.main_top_title);
        btn_next = (Button) findViewByHeaderId(R.id.btn_next);
        //headerleft
        btn_headerleft = (Button) findViewByHeaderId(R.id.btn_headerleft);
        //搜索框
        header_layout_search = (RelativeLayout) findViewByHeaderId(R.id.header_layout_search);
        header_et_search = (EditText) findViewByHeaderId(R.id.header_et_search);
        header_btn_searchclear = (Button) findViewByHeaderId(R.id.header_btn_searchclear);
        btn_search = (Button) findViewByHeaderId(R.id.btn_search);
        btn_weibo = (ImageView) findViewByHeaderId(R.id.btn_weibo);
        btn_head_more = (Button) findViewByHeaderId(R.id.btn_head_more);
        title_checked = (CheckedTextView) findViewByHeaderId(R.id.title_chechbox);
        btn_share = (Button) findViewByHeaderId(R.id.btn_share);
    }

    /**
     * Searches only the inflated bar, so views a caller later adds to this layout are not found
     * here.
     */
    public View findViewByHeaderId(int id)
    {
        return mHeader.findViewById(id);
    }

    /**
     * 初始化界面
     *
     * @param style
     */
    public void init(HeaderStyle style)
    {

        // A null style throws NullPointerException at the switch. Because each style touches only
        // some views, calling init twice can mix styles: TITLE_MAIN_TEXT_SHARE followed by
        // TITLE_MAIN_TEXT leaves btn_share visible, since only titleMainTextShare sets it.
        switch (style)
        {
            case DEFAULT_TITLE:
                defaultTitle();
                break;
            case TITLE_ONLY_TEXT:
                titleOnlyText();
                break;
            case TITLE_RIGHT_IMAGEBUTTON:
                titleRightImageButton();
                break;
            case TITLE_MAIN_TAB:
                titleMainTop();
                break;
            case TITLE_MAIN_TEXT:
                titleMainText();
                break;
            case TITLE_MAIN_TEXT_SHARE:
                titleMainTextShare();//加分享按钮
                break;
            case TITLE_MAIN_SEARCH:
                titleMainSearch();
                break;
            case TITLE_WEIBO:
                titleWeibo();//加微博图标
                break;
            case TITLE_WINDOW_SHOW:
                titleWindowShow();
                break;
            case TITLE_MAIN_TEXT_VISIBLE:
                titleMainCheckBox();
                break;
            case TITLE_MAIN_TEXT_GONE:
                titleMainTextGone();
                break;
            case TITLE_MAIN_NEWS_HEAD:
                titleMainNewsHead();//侧面显示标题首页头条用
                break;
            case TITLE_DOWNLOAD_AGREEMENT:
                defaultdownloadagreement();
                break;
            case TITLE_USER_FIRST:
                defaultUserFirst();
                break;
            case TITLE_ME_SETTING:
                titleMainSetting();
                break;
            default:
                break;
        }
    }

    /**
     * Shows back, title and the download_agreement text and hides the other buttons; btn_share and
     * header_layout_search keep their current visibility.
     */
    public void defaultUserFirst()
    {

        btn_back.setVisibility(View.VISIBLE);
        main_top_title.setVisibility(View.VISIBLE);
        download_agreement.setVisibility(View.VISIBLE);
        btn_headerleft.setVisibility(View.GONE);
        title_checked.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        btn_weibo.setVisibility(View.GONE);
        btn_head_more.setVisibility(View.GONE);
    }

    /**
     * Same visibility set as defaultUserFirst.
     */
    public void defaultdownloadagreement()
    {
        btn_back.setVisibility(View.VISIBLE);
        main_top_title.setVisibility(View.VISIBLE);
        download_agreement.setVisibility(View.VISIBLE);
        btn_headerleft.setVisibility(View.GONE);
        title_checked.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        btn_weibo.setVisibility(View.GONE);
        btn_head_more.setVisibility(View.GONE);
    }

    /**
     * 设置头部标题
     *
     * @param title
     * @param subTitle
     */
    public void setDefaultTitle1(CharSequence title, CharSequence subTitle)
    {
        // A null argument leaves that view's current text in place and only a non-null value
        // replaces it, so passing an empty string is the way to clear a view.
        if (title != null)
        {
            main_top_title.setText(title);
        }
        if (subTitle != null)
        {
            btn_next.setText(subTitle);
        }
    }

    /**
     * Same body as setDefaultTitle1. The subtitle goes to the right-hand btn_next, not to a second
     * title line.
     */
    public void setDefaultTitle(CharSequence title, CharSequence subTitle)
    {

        if (title != null)
        {
            main_top_title.setText(title);
        }
        if (subTitle != null)
        {
            btn_next.setText(subTitle);
        }
    }

    /**
     * Unlike most styles, this leaves btn_next, btn_search, btn_weibo and btn_head_more at their
     * current visibility.
     */
    private void defaultTitle()
    {
        main_top_title.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        title_checked.setVisibility(View.GONE);
        download_agreement.setVisibility(View.GONE);
        btn_headerleft.setVisibility(View.GONE);
    }


    /**
     * 首页头条侧面显示标题
     */
    private void titleMainNewsHead()
    {
        main_top_title.setVisibility(View.GONE);
        btn_back.setVisibility(View.VISIBLE);
        btn_headerleft.setVisibility(View.GONE);
        title_checked.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        btn_weibo.setVisibility(View.GONE);
        btn_head_more.setVisibility(View.GONE);

        download_agreement.setVisibility(View.GONE);

    }

    /**
     * 文字可见
     */
    private void titleMainCheckBox()
    {

        // Touches only the checkable title and the agreement text, so the rest of the bar keeps
        // what an earlier style set.
        title_checked.setVisibility(View.VISIBLE);
        download_agreement.setVisibility(View.GONE);

    }

    /**
     * 文字不可见
     */
    private void titleMainTextGone()
    {

        title_checked.setVisibility(View.GONE);
        download_agreement.setVisibility(View.GONE);

    }

    /**
     * Main tab bar: the title with the left, search and more buttons, and no back button.
     */
    private void titleMainTop()
    {
        download_agreement.setVisibility(View.GONE);
        main_top_title.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.GONE);
        btn_headerleft.setVisibility(View.VISIBLE);
        title_checked.setVisibility(View.GONE);
        btn_next.setVisibility(View.GONE);
        btn_search.setVisibility(View.VISIBLE);
        btn_weibo.setVisibility(View.GONE);
        btn_head_more.setVisibility(View.VISIBLE);

    }

    /**
     * Gives the same visibility as titleWindowShow: the title and the weibo icon without a back
     * button, with btn_next left as it was.
     */
    private void titleMainSetting()
    {
        download_agreement.setVisibility(View.GONE);
        main_top_title.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.GONE);
        btn_headerleft.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        btn_weibo.setVisibility(View.VISIBLE);
        title_checked.setVisibility(View.GONE);
        btn_head_more.setVisibility(View.GONE);

    }

    /**
     * Title with a back button only; btn_next and btn_share are left unchanged.
     */
    private void titleMainText()
    {
        download_agreement.setVisibility(View.GONE);
        main_top_title.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        btn_headerleft.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        btn_weibo.setVisibility(View.GONE);
        title_checked.setVisibility(View.GONE);
        btn_head_more.setVisibility(View.GONE);

    }

    /**
     * The only style that shows btn_share, and no other method here hides it again.
     */
    private void titleMainTextShare()
    {
        main_top_title.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        btn_headerleft.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        btn_weibo.setVisibility(View.GONE);
        title_checked.setVisibility(View.GONE);
        btn_head_more.setVisibility(View.GONE);
        download_agreement.setVisibility(View.GONE);
        btn_share.setVisibility(View.VISIBLE);

    }

    /**
     * Puts the search box in place of the title. This method and onClickSearch are the only places
     * that change header_layout_search.
     */
    private void titleMainSearch()
    {
        main_top_title.setVisibility(View.GONE);
        btn_back.setVisibility(View.VISIBLE);
        btn_headerleft.setVisibility(View.GONE);
        header_layout_search.setVisibility(View.VISIBLE);
        btn_search.setVisibility(View.GONE);
        btn_weibo.setVisibility(View.GONE);
        title_checked.setVisibility(View.GONE);
        download_agreement.setVisibility(View.GONE);
        btn_head_more.setVisibility(View.GONE);
    }

    /**
     * Differs from titleWindowShow only in keeping the back button visible.
     */
    private void titleWeibo()
    {
        main_top_title.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        btn_headerleft.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        btn_weibo.setVisibility(View.VISIBLE);
        download_agreement.setVisibility(View.GONE);
        title_checked.setVisibility(View.GONE);
        btn_head_more.setVisibility(View.GONE);
    }

    private void titleWindowShow()
    {

        main_top_title.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.GONE);
        btn_headerleft.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        btn_weibo.setVisibility(View.VISIBLE);
        download_agreement.setVisibility(View.GONE);
        title_checked.setVisibility(View.GONE);
        btn_head_more.setVisibility(View.GONE);
    }


    /**
     * Leaves btn_next and btn_weibo untouched, so a right button or icon shown by an earlier style
     * stays.
     */
    private void titleOnlyText()
    {
        main_top_title.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.GONE);
        btn_headerleft.setVisibility(View.GONE);
        download_agreement.setVisibility(View.GONE);
        btn_search.setVisibility(View.GONE);
        title_checked.setVisibility(View.GONE);
        btn_headerleft.setVisibility(View.GONE);
        btn_head_more.setVisibility(View.GONE);
    }

    /**
     * Shows btn_next as the right-hand button, whose text comes from setDefaultTitle,
     * setTitleRightText or setRightText.
     */
    private void titleRightImageButton()
    {
        main_top_title.setVisibility(View.VISIBLE);
        download_agreement.setVisibility(View.GONE);
        btn_back.setVisibility(View.VISIBLE);
        btn_headerleft.setVisibility(View.GONE);
        title_checked.setVisibility(View.GONE);
        btn_next.setVisibility(View.VISIBLE);
        btn_search.setVisibility(View.GONE);
        btn_headerleft.setVisibility(View.GONE);
        btn_head_more.setVisibility(View.GONE);
    }


    /**
     * Both subTitle and rightText end up on btn_next, so a non-null rightText wins: ("Quotes",
     * "A", "B") shows B, while ("Quotes", "A", null) shows A.
     */
    public void setTitleRightText(CharSequence title, CharSequence subTitle, CharSequence rightText)
    {
        setDefaultTitle(title, subTitle);
        if (btn_next != null && rightText != null)
            btn_next.setText(rightText);
    }

    /**
     * Makes btn_next visible even when rightText is null, in which case the button keeps its
     * previous text.
     */
    public void setRightText(CharSequence rightText)
    {
        btn_next.setVisibility(View.VISIBLE);
        if (btn_next != null && rightText != null)
            btn_next.setText(rightText);
    }

    public void setTitleRightImageButton(CharSequence title, CharSequence subTitle, int id, onRightImageButtonClickListener l)
    {
        setDefaultTitle(title, subTitle);
    }

    public HeaderSpinner setTitleNearBy(CharSequence spinnerText, HeaderSpinner.onSpinnerClickListener l, CharSequence title, int imgeAddId, onMiddleImageButtonClickListener middleListener, CharSequence leftText, CharSequence rightText, SwitcherButton.onSwitcherButtonClickListener switcherListener)
    {
        return null;
    }

    public interface onRightImageButtonClickListener
    {
        public void onClick();
    }

    public interface onMiddleImageButtonClickListener
    {
        public void onClick();
    }

    /**
     * Toggles the search box against the title. Only GONE counts as hidden here, so a box that is
     * INVISIBLE is treated as shown and gets hidden.
     */
    public void onClickSearch()
    {

        if (header_layout_search.getVisibility() == View.GONE)
        {
            header_layout_search.setVisibility(View.VISIBLE);
            main_top_title.setVisibility(View.GONE);
        }
        else
        {
            header_layout_search.setVisibility(View.GONE);
            main_top_title.setVisibility(View.VISIBLE);
        }

    }

    public void showSearch()
    {


    }

    public void dismissSearch()
    {

    }

    public boolean searchIsShowing()
    {

        return false;
    }

    public void clearSearch()
    {

    }

    /**
     * Static, so it is shared by every HeaderLayout. It holds the text of the last Enter-submitted
     * search from any instance and is reset to empty by the clear button.
     */
    public static String mKeywords = "";

    public void initSearch(onSearchListener l)
    {
        dismissSearch();
        setOnSearchListener(l);
        // Passing null to setText empties the box.
        header_et_search.setText(null);
        changeSearchState(SearchState.INPUT);
        // Each call replaces the previous clear and key listeners, so initSearch can be called
        // again with a new onSearchListener. The clear button resets the text but does not notify
        // the listener.
        header_btn_searchclear.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                header_et_search.setText("");
                mKeywords = "";


            }
        });

        header_et_search.setOnKeyListener(new OnKeyListener()
        {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                // Only the down event of one key press runs this block. Held-key repeats are skipped.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) //判断是否按下的回车键
                {

                    // mKeywords is written just before onSearch is called, so onSearch can rely on
                    // it holding the current box text.
                    if (mOnSearchListener != null)
                    {
                        mKeywords = header_et_search.getText().toString();
                        mOnSearchListener.onSearch();
                    }

                }
                // Returning false lets the EditText still apply its own handling of the key after
                // the search is triggered.
                return false;
            }
        });


    }

    /**
     * 改变Search状态
     *
     * @param state
     */
    public void changeSearchState(SearchState state)
    {
        switch (state)
        {
            case SEARCH:
                break;
            case INPUT:
                break;
            default:
                break;
        }
    }

    public void setTitleChat(int iconImageId, int iconImageBg, CharSequence title, CharSequence subTitle, int imageAddId, onMiddleImageButtonClickListener middleListener, int imageMoreId, onRightImageButtonClickListener moreListener)
    {

    }

    /**
     * Only stores the listener; the Enter-key hook that calls it is installed by initSearch.
     */
    public void setOnSearchListener(onSearchListener l)
    {
        mOnSearchListener = l;
    }


    /**
     * 搜索栏的接口
     */
    public interface onSearchListener
    {
        public void onSearch();
    }

    public void setOnMiddleImageButtonClickListener(onMiddleImageButtonClickListener l)
    {


    }

    public void setOnRightImageButtonClickListener(onRightImageButtonClickListener l)
    {


    }
}
