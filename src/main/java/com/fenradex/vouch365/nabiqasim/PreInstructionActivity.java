/*
 * Shows a four-page tutorial in a ViewPager with a circle indicator, Next/Finish and Back buttons,
 * and a heading and description that follow the page. Two page-change listeners run on each page
 * selection. One keeps the Next label right when the user swipes; the other swaps the heading and
 * text. The buttons move the pager one page at a time, and Next closes the screen from the last
 * page. The adapter draws its pages from the images list built in onCreate, so that list's size
 * sets the page count the buttons compare against.
 */
package com.fenradex.vouch365.nabiqasim;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class PreInstructionActivity extends AppCompatActivity {


    /**
     * Top-bar back arrow; it closes the screen with finish and no custom animation.
     */
    private ImageView btnBack;
    private Button next, back;
    private ViewPager viewPager;
    private List<Integer> images;
    /**
     * Index of the last selected page, written by the first page listener.
     */
    private int count = 0;

    private TextView txtHeading, txtDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);

        Toolbar toolbar = findViewById(R.id.toolbar);

        btnBack = findViewById(R.id.btnBack);

        txtHeading = findViewById(R.id.txtHeading);
        txtDesc = findViewById(R.id.txtDesc);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The order here is the page order, and the page count follows the list size.
        images = new ArrayList<>();
        images.add(R.drawable.t1);
        images.add(R.drawable.t2);
        images.add(R.drawable.t3);
        images.add(R.drawable.t4);

        viewPager = (ViewPager) findViewById(R.id.viewPager);
        TutorialAdapter adapter = new TutorialAdapter(images);
        viewPager.setAdapter(adapter);

        // Registered before next is looked up below. It only runs on a page change after onCreate
        // returns, by which time next is assigned.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                count = i;
                // A swipe keeps the label in step with the page, as the buttons do.
                next.setText(i == viewPager.getAdapter().getCount() - 1 ? "Finish" : "Next");
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        next = (Button) findViewById(R.id.next);

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With four pages, a press on index 2 relabels the button Finish and moves to the
                // last page. A press on index 3 closes the screen, and a press on any earlier page
                // just advances.
                if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 2) {
                    next.setText("Finish");
                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1), true);
                } else if (viewPager.getCurrentItem() == viewPager.getAdapter().getCount() - 1) {
                    finish();
                } else {
                    viewPager.setCurrentItem((viewPager.getCurrentItem() + 1), true);
                }
            }
        });

        back = (Button) findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // On the first page, Back does nothing. Stepping back from the last page restores
                // the Next label, and the first listener also sets the label for the newly
                // selected page.
                if (viewPager.getCurrentItem() > 0) {
                    viewPager.setCurrentItem((viewPager.getCurrentItem() - 1), true);
                    if (next.getText().equals("Finish"))
                        next.setText("Next");
                }
            }
        });

        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // The indicator follows the pager through its own link, made before the text listener is
        // added.
        circlePageIndicator.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The indexes match the images order, t1 to t4; any index above 3 leaves the
                // current heading and description.
                switch (i) {
                    case 0: {
                        txtHeading.setText("DISCOVER");
                        txtDesc.setText("Select your location and discover all the offers available to you.");
                        break;
                    }

                    case 1: {
                        txtHeading.setText("EXPLORE");
                        txtDesc.setText("At a glance, explore the offers available to you.");
                        break;
                    }

                    case 2: {
                        txtHeading.setText("PROFILE");
                        txtDesc.setText("Visit the outlet profile including available offer locations, contact details and amenities offered.");
                        break;
                    }

                    case 3: {
                        txtHeading.setText("REDEEM");
                        txtDesc.setText("Redeeming your offers is quick and simple. Enter you PIN to start the process.");
                        break;
                    }

                }

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slide-out animation for the system back key.
        overridePendingTransition(0, R.anim.slide_out_to_right);
    }

    /**
     * Keeps the list passed in, not a copy, so later changes to images change the pages.
     */
    public class TutorialAdapter extends PagerAdapter {

        LayoutInflater inflater;
        List<Integer> images;

        public TutorialAdapter(List<Integer> images) {
            this.images = images;
            inflater = LayoutInflater.from(PreInstructionActivity.this);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, then added by hand, so the view itself is the key
            // returned to the pager.
            ImageView page = (ImageView) inflater.inflate(R.layout.item_instructions, container, false);
            page.setImageResource(images.get(position));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager no longer needs, the same view instantiateItem
            // added.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their view, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

}
