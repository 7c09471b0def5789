/*
 * Shows a swipeable gallery of one vehicle's images under its name. The launching intent supplies
 * "vehicleName" and "imageString", a single image name or several joined by commas. The names are
 * collected in order into imageArrayList, and MyAdapter turns each into a ViewPager page that
 * Picasso fills from Constants.IMAGEIP plus the name. A circle indicator tracks the current page.
 */
package app.elvetec.management;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class ImagesActivity extends AppCompatActivity {

    ViewPager pager;
    CircleIndicator indicator;
    TextView vehicleName;
    /**
     * Image names in display order; page i shows entry i.
     */
    ArrayList<String> imageArrayList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        pager = findViewById(R.id.pagerImages);
        vehicleName = findViewById(R.id.vehicleNameImageActivity);
        indicator = findViewById(R.id.indicator);
        imageArrayList = new ArrayList<>();

        Intent intent = getIntent();
        vehicleName.setText(intent.getStringExtra("vehicleName"));

        String imageString = intent.getStringExtra("imageString");
        // "a.jpg,b.jpg" takes the split path and gives two pages, while "a.jpg" becomes a single
        // page.
        boolean containsValue = imageString.contains(",");

        if (containsValue)
            getImageName(imageString);
        else {
            imageArrayList.add(imageString);
            // The adapter is set only after the list is filled, and the indicator is bound after
            // the adapter so it sees the final page count.
            pager.setAdapter(new MyAdapter());
            indicator.setViewPager(pager);
        }
    }

    void getImageName(String imagesString) {

        // String.split drops trailing empty strings, so "a.jpg," yields one name.
        String string[] = imagesString.split(",");

        for (int i=0; i<string.length; i++)
            imageArrayList.add(string[i]);

        pager.setAdapter(new MyAdapter());
        indicator.setViewPager(pager);

    }

    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageArrayList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key is its own view, the object returned by instantiateItem.
            return view.equals(o);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.image_item, container, false);

            ImageView img = view.findViewById(R.id.imageviewSingleItem);
            Picasso.with(ImagesActivity.this).load(Constants.IMAGEIP+imageArrayList.get(position)).into(img);

            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager no longer keeps, which is the same view
            // instantiateItem added.
            container.removeView((View)object);
        }
    }

}
