/*
 * Shows the three club texts as swipeable pages, starting at the page given in the INITIAL extra.
 * getCallingIntent writes that extra; onCreate reads it with default 0, selects it on the pager
 * after the adapter is attached, and gives it to the circle indicator so both start on the same
 * page. Each page is an AyudaAGPageFragment built from one string resource.
 */
package es.pritafen.mk.appmovil.mgsClub;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.actividades.CalligraphyActivity;
import es.pritafen.mk.appmovil.fragmentos.AyudaAGPageFragment;

/**
 * Muestra el contenido del club en un paginador
 */
public class MCActivityContenido extends CalligraphyActivity {

    FragmentPagerAdapter adapterPager;

    /**
     * initial is a page position from 0 to 2; ViewPager clamps other values to the first or last
     * page.
     */
    public static Intent getCallingIntent(Context context, int initial) {
        Intent intent = new Intent(context, MCActivityContenido.class);
        intent.putExtra("INITIAL", initial);
        return intent;
    }

    @BindView(R.id.mcViewPager) ViewPager vpPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mc_activity_contenido);

        ButterKnife.bind(this);

        adapterPager = new PagerAdapter(getSupportFragmentManager(), this);
        if (vpPager != null) {
            // A missing extra opens the first page.
            int initial = getIntent().getIntExtra("INITIAL", 0);
            // The adapter must be set before setCurrentItem, or there are no pages to select.
            vpPager.setAdapter(adapterPager);
            vpPager.setCurrentItem(initial);

            CirclePageIndicator indicator = (CirclePageIndicator )findViewById(R.id.pager_header);
            if (indicator != null) {
                indicator.setViewPager(vpPager, initial);
            }
        }
    }

    public static class PagerAdapter extends FragmentPagerAdapter {
        private final Context context;

        public PagerAdapter(FragmentManager fm, Context context) {
            // Only the visible page's fragment is resumed; the others stay at most started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.context = context;
        }

        @Override
        public int getCount() {
            // Fixed at 3, so getItem only ever sees positions 0, 1 and 2; adding a page means
            // changing both.
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // A position outside 0 to 2 would return null; getCount keeps that from happening.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = AyudaAGPageFragment.nuevaInstancia(context.getString(R.string.mgsclub_descripcion));
                    break;
                case 1:
                    fragment = AyudaAGPageFragment.nuevaInstancia(context.getString(R.string.mgsclub_como_ser_club));
                    break;
                case 2:
                    fragment = AyudaAGPageFragment.nuevaInstancia(context.getString(R.string.mgsclub_ventajas));
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Page " + position;
        }

    }
}
