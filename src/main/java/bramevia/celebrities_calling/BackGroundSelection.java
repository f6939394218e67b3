/*
 * Shows the available skins as swipeable pages so the user can pick one, and writes the pick into
 * IconResource.iconResId before closing. onCreate builds the pager over a fixed array of drawable
 * ids and opens it on the page matching the current IconResource.iconResId. It also wires an
 * indicator whose scrolling keeps the action bar title in step with MainFragment.styleNames. The
 * save button, a tap on a page image, back and the up arrow each end the activity, and the static
 * pager and selectedSkinIndex carry the state these handlers share.
 */
package bramevia.celebrities_calling;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.viewpagerindicator.CirclePageIndicator;

import bramevia.celebrities_calling.activity.MainFragment;

public class BackGroundSelection extends ActionBarActivity {
    /**
     * Id of the view whose click closed the screen, either the save button or a page image.
     */
    int selectedViewId;
    PagerAdapter adapter;
    int[] skinIds;
    CirclePageIndicator indicator;
    public static ViewPager pager;
    Animation fadeAnimation;
    /**
     * Shared through static access. It is written with a drawable id when a page is built, and
     * with a page position by the click, back and up handlers.
     */
    public static int selectedSkinIndex;
    /**
     * Linear search for the current skin id in skinIds; for example R.mipmap.skin3 gives 1. An id
     * not in the array falls back to the first page.
     */
    private int findSelectedSkinIndex() {
        for (int i = 0; i < skinIds.length; i++) {
            if (skinIds[i] == IconResource.iconResId)
                return i;
        }
        return 0;
    }

    /**
     * Each page is the viewpager_itembg layout with its image set from skinIds. The inflated view
     * itself is the key object, which isViewFromObject compares by identity.
     */
    public class SkinPagerAdapter extends PagerAdapter {

        int[] skinIds;
        LayoutInflater inflater;
        Context context;

        @SuppressLint("ShowToast")
        public SkinPagerAdapter(Context context, int[] skinIds) {
            this.context = context;
            this.skinIds = skinIds;
        }

        @Override
        public int getCount() {
            return skinIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Holds the drawable id of the page being built, and that same id is the image set
            // below.
            selectedSkinIndex = skinIds[position];
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.viewpager_itembg, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.flag);
            // The save button is looked up in the activity layout, not in the page, so each page
            // built replaces its listener. Save therefore reads the page shown, not this position.
            Button button=(Button)findViewById(R.id.save);
            imageView.setImageResource(selectedSkinIndex);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the pager's current page at click time, so the skin saved is the one
                    // on screen.
                    IconResource.iconResId = skinIds[pager.getCurrentItem()];
                    selectedSkinIndex=pager.getCurrentItem();
                    selectedViewId = v.getId();
                    finish();
                }
            });
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured for this page, so a tap stores the tapped page's
                    // skin.
                    IconResource.iconResId = skinIds[position];
                    selectedSkinIndex=pager.getCurrentItem();
                    selectedViewId = v.getId();
                    finish();
                }
            });

            ((ViewPager) container).addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((RelativeLayout) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }
    }
    public static ActionBar actionBar ;
    @Override
    public void onBackPressed() {
        // Records the page shown before closing, so the position is still available after the
        // activity ends.
        selectedSkinIndex=pager.getCurrentItem();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clocks);
        final RelativeLayout alertView=(RelativeLayout)findViewById(R.id.alertView1);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBar = getSupportActionBar();
        getWindow().setBackgroundDrawableResource(R.drawable.bg);
        pager = (ViewPager) findViewById(R.id.pager);
        fadeAnimation = AnimationUtils.loadAnimation(this,R.anim.fade_in);
        // This order fixes the page order, and page positions also index MainFragment.styleNames
        // for the title.
        skinIds = new int[] {R.mipmap.skin7,R.mipmap.skin3,R.mipmap.skin2,R.mipmap.skin6,R.mipmap.skin5,R.mipmap.skin1,
                R.mipmap.skin4};
        adapter = new SkinPagerAdapter(this, skinIds);
        pager.setAdapter(adapter);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.startAnimation(fadeAnimation);
        // Must run after setAdapter so the pager has pages to move to.
        pager.setCurrentItem(findSelectedSkinIndex());

        // Tapping the alert view removes it from linear1 for the rest of this activity's life.
        alertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout linearLayout=(LinearLayout)findViewById(R.id.linear1);
                linearLayout.removeView(alertView);
            }
        });

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {}

            @Override
            public void onPageScrolled(int i, float offset, int offsetPixels) {
             // Retitles the bar on every scroll step from the page the pager reports as current.
             actionBar.setTitle(MainFragment.styleNames[pager.getCurrentItem()]);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // A state of 0 is ViewPager.SCROLL_STATE_IDLE, so the title is set once more when
                // the swipe settles.
                if(i==0){
                    actionBar.setTitle(MainFragment.styleNames[pager.getCurrentItem()]);
                }
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrolled(int i, float offset, int offsetPixels) {
                    // Binds the indicator to the pager on each scroll step rather than once in
                    // onCreate.
                    indicator.setViewPager(pager);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        }
        return super.onKeyDown(keyCode, event);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow takes the same path as back: record the page, then finish.
                onBackPressed();
                selectedSkinIndex=pager.getCurrentItem();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

    }
}
