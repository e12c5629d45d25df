package com.dradavik.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dradavik.lang.OPLanguageHandler;

/**
 * The panel that drops down under the filter tabs: page 0 lists the view-by choices, page 1 the
 * sort-by choices, each shown by its label. The first choice of a page, the page's own title,
 * clears that filter.
 */
public class FilterPopupWindowTop extends LinearLayout {

    private static final String[][] CHOICES = {
            {"filter_view_by", "label_status", "label_customer", "label_date", "label_search"},
            {"filter_short_by", "label_status", "label_customer"}};
    private static final String[] TYPES = {"viewby", "sortby"};

    private final ViewFlipper flipper;
    private final View arrow;
    private TabTopViewSeven tabBottomView;
    private OnFilterTopSelectListener listener;

    public FilterPopupWindowTop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.filter_popup_window, this, true);
        flipper = (ViewFlipper) findViewById(R.id.filter_flipper);
        arrow = findViewById(R.id.filter_arrow);
    }

    public void setTabBottomView(TabTopViewSeven tabBottomView) {
        this.tabBottomView = tabBottomView;
    }

    public void setOnSelectListener(OnFilterTopSelectListener listener) {
        this.listener = listener;
    }

    public void setVis(int visibility) {
        setVisibility(visibility);
    }

    /** Opens the panel on a page (0 view by, 1 sort by), its choices in the current language. */
    public void setViewFlipper(final int page, int selectIndex) {
        LinearLayout list = (LinearLayout) flipper.getChildAt(page);
        list.removeAllViews();
        for (final String key : CHOICES[page]) {
            final TextView choice = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.filter_choice, list, false);
            choice.setText(OPLanguageHandler.getInstance(getContext()).getStringValue(key));
            choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.getValue(key, choice.getText().toString(), page, TYPES[page]);
                    }
                }
            });
            list.addView(choice);
        }
        flipper.setDisplayedChild(page);
        setVisibility(VISIBLE);
    }

    /** Points the arrow at the tab that opened the panel: 4119 the first, 4120 the second. */
    public void setArrowsLeftMargin(Context context, int tab) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        LayoutParams params = (LayoutParams) arrow.getLayoutParams();
        params.leftMargin = (tab == 4120 ? width * 3 / 4 : width / 4) - params.width / 2;
        arrow.setLayoutParams(params);
    }

    public interface OnFilterTopSelectListener {
        void getValue(String id, String showText, int index, String type);
    }
}
