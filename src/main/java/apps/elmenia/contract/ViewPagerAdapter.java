/*
 * A pager adapter that creates the Active, Delinquent, GraceDay and UploadPending fragments for
 * positions 0 to 3, using the titles and tab count passed in by the caller.
 */
package apps.elmenia.contract;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
	
    CharSequence Titles[]; 
    int NumbOfTabs;
 
    public ViewPagerAdapter(FragmentManager fm,CharSequence mTitles[], int mNumbOfTabs) {
        // FragmentStatePagerAdapter saves and destroys off-screen fragments, so getItem may be
        // called again for the same position and must return a new instance each time.
        super(fm);
        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabs;
    }
 
    @Override
    public Fragment getItem(int position) {
    	
        switch (position) {
        case 0:
            return new Active();
        case 1:
            return new Delinquent();
        case 2:
        	return new GraceDay();
        case 3:
        	return new UploadPending();
        }
		// Any position above 3 gets null, so the tab count passed in must not exceed four, and
		// Titles must have at least that many entries.
		return null;
    }
 
    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }
 
    @Override
    public int getCount() {
        return NumbOfTabs;
    }
}
