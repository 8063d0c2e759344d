package com.selbebex.automobile.portal.activity;

import com.selbebex.automobile.portal.R;

/**
 * The drawer's Classic Wheel Care screen: the same plain screen as ClassicCarActivity, under its
 * own title.
 */
public class ClassicWheelCareActivity extends ClassicCarActivity {

    public ClassicWheelCareActivity() {
        titleRes = R.string.classicWheelCare;
    }
}
