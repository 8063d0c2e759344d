/*
 * Full-screen pager over a booking's images passed in the launching intent, opening at a chosen
 * index, with previous and next arrows. getbundle fills imageurls and postion before the adapter
 * is set, and the adapter is attached only when the list is non-empty. The page listener adjusts
 * arrow visibility as pages scroll, and each arrow moves the pager one page back or forward.
 */
package com.selbebex.automobile.portal.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.theme.activity.BaseActivity;
import com.selbebex.automobile.portal.R;
import com.selbebex.automobile.portal.adapter.ZoomPagerAdapter1;
import com.selbebex.automobile.portal.modal.BookingImage;
import com.selbebex.automobile.portal.modal.BookingImageListResponse;

import java.util.ArrayList;
import java.util.List;

public class ImageZoomActivity extends BaseActivity {

    private Context context;
    private ViewPager viewPager;
    private ZoomPagerAdapter1 zoomPagerAdapter;
    /**
     * Starts empty so the size checks work when no extras arrive.
     */
    private List<BookingImage> imageurls = new ArrayList<>();
    private ImageView previousbutton, nextbutton;
    private int postion;
    private BookingImageListResponse imageList;
    private boolean isService = false;
    private int pos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_image);
        hideToolbar();

        previousbutton = (ImageView) findViewById(R.id.prev_button);
        nextbutton = (ImageView) findViewById(R.id.next_button);
        viewPager=(ViewPager) findViewById(R.id.eventDetailsViewpager);

        context = this;
        getbundle();

        if (imageurls != null && imageurls.size() > 0) {

            zoomPagerAdapter = new ZoomPagerAdapter1(this, imageurls);
            viewPager.setAdapter(zoomPagerAdapter);
            // postion is 0 when the position extra is absent, because Bundle.getInt falls back to
            // 0.
            viewPager.setCurrentItem(postion);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Arrow visibility follows the position reported while scrolling. With three
                // images, position 0 hides previous and shows next, 1 shows both, and 2 hides
                // next. A single image takes the first branch and hides both arrows.
                if (position == 0) {
                    previousbutton.setVisibility(View.INVISIBLE);
                    if (imageurls.size() > 1)
                        nextbutton.setVisibility(View.VISIBLE);
                    else
                        nextbutton.setVisibility(View.INVISIBLE);
                } else if (position == (imageurls.size() - 1)) {
                    nextbutton.setVisibility(View.INVISIBLE);
                    previousbutton.setVisibility(View.VISIBLE);
                } else {
                    previousbutton.setVisibility(View.VISIBLE);
                    nextbutton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        previousbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewPager clamps the target into range, so the arrows cannot move past the first
                // or last page.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        nextbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

    }

    private void getbundle()
    {
        Bundle bundle=getIntent().getExtras();
        // The position extra is read only when the image extra is present, and imageurls is then
        // replaced by the response's list.
        if(bundle!=null && bundle.containsKey("Fullsize Image extra"))
        {
            imageList= (BookingImageListResponse) bundle.getSerializable("Fullsize Image extra");
            postion=bundle.getInt("Fullsize Image Position");
            imageurls=imageList.getImageList();
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= 21)
            supportFinishAfterTransition();
        else
            finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()){
            case android.R.id.home:
                // On API 21 and above, supportFinishAfterTransition lets a shared-element return
                // transition run before the activity closes.
                if (Build.VERSION.SDK_INT >= 21)
                    supportFinishAfterTransition();
                else
                    finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
