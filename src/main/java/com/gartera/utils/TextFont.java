/*
 * Text view that, when created with an attribute set, replaces its typeface with Roboto.ttf loaded
 * from the app assets. The styled attributes are obtained and recycled without any value being
 * read.
 */
package com.gartera.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.editor.attrs.AttrIds;

public class TextFont extends AppCompatTextView {

    public TextFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(attrs != null){
            TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIds.styleIds);
            Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "Roboto.ttf");
            setTypeface(tf);
            a.recycle();
        }
    }



}
