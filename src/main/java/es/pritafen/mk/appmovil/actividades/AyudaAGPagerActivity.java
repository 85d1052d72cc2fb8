/*
 * Shows eight help pages in a swipeable ViewPager, opening at the page index passed in the
 * POSITION extra, or 0 when it is absent. The adapter builds each page fragment on demand from the
 * string resource matching its position. A circle indicator, when the layout has one, is bound to
 * the same pager and start page so its dots follow the swipes.
 */
package es.pritafen.mk.appmovil.actividades;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.CirclePageIndicator;

import es.pritafen.mk.appmovil.R;
import es.pritafen.mk.appmovil.fragmentos.AyudaAGPageFragment;

public class AyudaAGPagerActivity extends CalligraphyActivity {

	FragmentPagerAdapter adapterViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ayuda_ag_pager);

		// Posicion inicial del pager
		int posicion = getIntent().getIntExtra("POSITION", 0);
		// Both views are looked up with null checks, so a layout without the pager or indicator
		// still opens, just without pages or dots.
		ViewPager vpPager = (ViewPager) findViewById(R.id.vpPager);
		// The application context goes to the adapter for string lookups, so the adapter keeps no
		// reference to this activity.
		adapterViewPager = new PagerAdapter(getSupportFragmentManager(), getApplicationContext());
		if(null != vpPager) {
			vpPager.setAdapter(adapterViewPager);
			vpPager.setCurrentItem(posicion);
			CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.pager_header);
			if (null != indicator) {
				// Passing posicion again makes the indicator start on the same dot as the pager's
				// current page instead of the first one.
				indicator.setViewPager(vpPager, posicion);
			}
		}

	}

	public static class PagerAdapter extends FragmentPagerAdapter {

		/**
		 * Must match the number of cases in getItem; a larger count without a new case makes
		 * getItem return null for the extra pages.
		 */
		private static int NUM_ITEMS = 8;
		private Context context;

		public PagerAdapter(FragmentManager fragmentManager, Context context) {
			super(fragmentManager);
			this.context = context;
		}

		@Override
		public int getCount() {
			return NUM_ITEMS;
		}

		@Override
		public Fragment getItem(int posicion) {
			// Position 3, for example, yields a page fragment holding the text of
			// ayuda_ag_contenido3.
			switch (posicion) {
				case 0:
					return AyudaAGPageFragment.nuevaInstancia(context.getString(R.string.ayuda_ag_contenido0));
				case 1:
					return AyudaAGPageFragment.nuevaInstancia(context.getString(R.string.ayuda_ag_contenido1));
				case 2:
					return AyudaAGPageFragment.nuevaInstancia(context.getString(R.string.ayuda_ag_contenido2));
				case 3:
					return AyudaAGPageFragment.nuevaInstancia(context.getString(R.string.ayuda_ag_contenido3));
				case 4:
					return AyudaAGPageFragment.nuevaInstancia(context.getString(R.string.ayuda_ag_contenido4));
				case 5:
					return AyudaAGPageFragment.nuevaInstancia(context.getString(R.string.ayuda_ag_contenido5));
				case 6:
					return AyudaAGPageFragment.nuevaInstancia(context.getString(R.string.ayuda_ag_contenido6));
				case 7:
					return AyudaAGPageFragment.nuevaInstancia(context.getString(R.string.ayuda_ag_contenido7));
				default:
					return null;
			}
		}

		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are zero-based, so the first page is titled Page 0 and the last Page 7.
			return "Page " + position;
		}
	}
}
