/*
 * Builds a row for an in-app product offer. It inflates view_upgrade_item into itself, reads a
 * headline, description and price from the XML attributes, and writes them into the child text
 * views. The SkuDetails it carries is only stored and returned; the caller supplies it. setChecked
 * toggles the row's switch, and the text setters look up their views on each call.
 */
package com.dorvelor.biorhythm.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.billingclient.api.SkuDetails;
import com.dorvelor.biorhythm.R;

public class UpgradeElementButtonView extends RelativeLayout {

    /**
     * Nothing in the view sets this; it stays null until setSkuDetails is called.
     */
    public SkuDetails skuDetails;
    public String headline;
    public String description;
    public String price;

    public UpgradeElementButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpgradeElementButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // inflate layout
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the children to the view, which is why the
        // findViewById calls below and in the setters find them.
        layoutInflater.inflate(R.layout.view_upgrade_item, this);

        // get text attrs from the styled attributes
        TypedArray
                typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UpgradeElementButtonView, 0, 0);
        // A missing attribute reads as null.
        try {
            this.headline = typedArray.getString(R.styleable.UpgradeElementButtonView_itemHeadline);
            this.description = typedArray.getString(R.styleable.UpgradeElementButtonView_itemDescription);
            this.price = typedArray.getString(R.styleable.UpgradeElementButtonView_itemPrice);
        } catch (Exception e) {
            // ignored
        } finally {
            // The TypedArray is recycled whether or not the reads succeed.
            typedArray.recycle(); // recycle the attr stuff when done
        }

        // The fields are copied into their views only once, at construction. Later calls to the
        // setters change the views but not these fields.
        setHeadlineText(this.headline);
        setDescriptionText(this.description);
        setItemPrice(this.price);
    }

    public SkuDetails getSkuDetails() {
        return this.skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public void setChecked(boolean isChecked) {
        SwitchCompat the_buy = findViewById(
                R.id.sw_in_app_product_the_buy_switch);
        the_buy.setChecked(isChecked);
    }

    public void setDescriptionText(String text) {
        TextView tv_desc = findViewById(R.id.tv_in_app_product_item_description);
        tv_desc.setText(text);
    }

    /**
     * Appends one trailing space, so "Pro" is shown as "Pro ".
     */
    public void setHeadlineText(String heading) {
        StringBuilder sb = new StringBuilder(heading);
        sb.append(" ");
        TextView tv_headline = findViewById(R.id.tv_in_app_product_item_name);
        tv_headline.setText(sb.toString());
    }

    public void setItemPrice(String price) {
        TextView tv_price = findViewById(R.id.tv_in_app_product_item_price);
        tv_price.setText(price);
    }
}
