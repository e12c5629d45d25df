/*
 * Holds the two toggle buttons inflated from tab_top_view_seven. Callers set each part of a tab's
 * look separately: checked state marks a tab open, while text colour and background mark a chosen
 * filter, each through its own setter. One click listener serves both buttons, and reset puts both
 * back to unchecked with default colours.
 */
package com.dradavik.delivery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

/**
 * The two filter tabs above the shipment list: view by (1) and sort by (2). A tab's chosen
 * filter shows in the highlight colours; its open state shows as checked.
 */
public class TabTopViewSeven extends LinearLayout {

    /**
     * Public fields; a listener set through setOnClickListener receives one of these buttons as
     * the clicked view.
     */
    public ToggleButton toggleButton1;
    public ToggleButton toggleButton2;

    public TabTopViewSeven(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.tab_top_view_seven, this, true);
        toggleButton1 = (ToggleButton) findViewById(R.id.toggleButton1);
        toggleButton2 = (ToggleButton) findViewById(R.id.toggleButton2);
        // Runs before any caller touches the view, so both tabs start closed with default colours.
        reset();
    }

    /** Both tab buttons report their clicks to the listener. */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Only the buttons get the listener; the strip itself stays without one.
        toggleButton1.setOnClickListener(listener);
        toggleButton2.setOnClickListener(listener);
    }

    public void setToggleButtonText1(String text) {
        setText(toggleButton1, text);
    }

    public void setToggleButtonText2(String text) {
        setText(toggleButton2, text);
    }

    private static void setText(ToggleButton button, String text) {
        // A ToggleButton shows textOn or textOff by state, so both get the same text; otherwise a
        // change of checked state would bring back the old label.
        button.setTextOn(text);
        button.setTextOff(text);
        // Shows the text now, without waiting for the next state change.
        button.setText(text);
    }

    public void setCheckedView1() {
        toggleButton1.setChecked(true);
    }

    public void setCheckedView2() {
        toggleButton2.setChecked(true);
    }

    public void setCheckedView1w() {
        toggleButton1.setChecked(false);
    }

    public void setCheckedView2w() {
        toggleButton2.setChecked(false);
    }

    public void setToggleButtonText1Color() {
        // Goes with setToggleButtonText1Background to mark a chosen filter; checked state is set
        // apart from it.
        toggleButton1.setTextColor(getResources().getColor(R.color.tab_chosen_text));
    }

    public void setToggleButtonText1Background() {
        toggleButton1.setBackgroundResource(R.drawable.tab_chosen);
    }

    public void setToggleButtonText1ColorDef() {
        toggleButton1.setTextColor(getResources().getColor(R.color.tab_text));
    }

    public void setToggleButtonText1BackgroundDef() {
        toggleButton1.setBackgroundResource(R.drawable.tab);
    }

    public void setToggleButtonText2Color() {
        toggleButton2.setTextColor(getResources().getColor(R.color.tab_chosen_text));
    }

    public void setToggleButtonText2Background() {
        toggleButton2.setBackgroundResource(R.drawable.tab_chosen);
    }

    public void setToggleButtonText2ColorDef() {
        toggleButton2.setTextColor(getResources().getColor(R.color.tab_text));
    }

    public void setToggleButtonText2BackgroundDef() {
        toggleButton2.setBackgroundResource(R.drawable.tab);
    }

    /** Both tabs back to their default look, closed. */
    public void reset() {
        // Unchecks first, then restores the default text colour and background of each tab.
        setCheckedView1w();
        setCheckedView2w();
        setToggleButtonText1ColorDef();
        setToggleButtonText1BackgroundDef();
        setToggleButtonText2ColorDef();
        setToggleButtonText2BackgroundDef();
    }
}
