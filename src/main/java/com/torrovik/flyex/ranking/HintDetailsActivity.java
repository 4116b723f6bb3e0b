package com.torrovik.flyex.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.torrovik.flyex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Pages through an airline's hints, one HintDetailsFragment per hint, starting at the one tapped.
 * Extras (HintsRVAdapter): "hint", "currentPosition" and "allHints". The pages set their own
 * toolbar as the action bar, so this screen uses a theme without one.
 */
public class HintDetailsActivity extends AppCompatActivity {
    private ViewPager mViewPager;
    private PagerAdapter mPagerAdapter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint_details);

        List<Hint> hints = (List<Hint>) getIntent().getSerializableExtra("allHints");
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);
        if (hints == null || hints.isEmpty()) {
            // only the tapped hint is known
            hints = new ArrayList<Hint>();
            Hint hint = (Hint) getIntent().getSerializableExtra("hint");
            if (hint != null) {
                hints.add(hint);
            }
            currentPosition = 0;
        }

        List<Fragment> fragments = new Vector<Fragment>();
        for (Hint hint : hints) {
            Bundle args = new Bundle();
            args.putSerializable("currentHint", hint);
            fragments.add(Fragment.instantiate(this, HintDetailsFragment.class.getName(), args));
        }
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        mViewPager = (ViewPager) findViewById(R.id.hintDetailsViewPager);
        mViewPager.setAdapter(mPagerAdapter);
        if (currentPosition >= 0 && currentPosition < fragments.size()) {
            mViewPager.setCurrentItem(currentPosition, false);
        }
    }

    @Override
    public void onBackPressed() {
        // back to the hints list, with the shared image's return transition
        supportFinishAfterTransition();
    }
}
