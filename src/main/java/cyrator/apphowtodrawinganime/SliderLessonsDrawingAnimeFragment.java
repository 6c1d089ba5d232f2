/*
 * Shows one lesson's steps in a full-screen dialog: a ViewPager of step images with a cube
 * transform, current and total step counters, a button that opens the current step's text, a
 * favorite toggle and a banner ad. newInstance takes the shared lesson list and a row index; for
 * the favorites tab getSelectedLessonDrawings maps that index through lessonDrawingAnimeFavorites
 * to the lesson's place in the full list. The page reached is saved per lesson under SAVEID and
 * restored on the next open. onPause writes the page and the whole list, with any favorite flags
 * changed here, to the preferences key MainActivity reads at start.
 */
package cyrator.apphowtodrawinganime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * SliderLessonsDrawingAnimeFragment  extend to  DialogFragment, show lessons Drawing  cartoon character.
 * Slider - horizontal shift images
 */
@SuppressWarnings("CanBeFinal")
public class SliderLessonsDrawingAnimeFragment extends DialogFragment {

    /**
     * Set by the page listener to the 1-based number of the step on screen.
     */
    private TextView lblLeft;
    /**
     * selectedLessonDrawings indexes the favorites list when isFavorite is true and the full list
     * otherwise; use getSelectedLessonDrawings for the full-list index.
     */
    private int selectedLessonDrawings = 0, page = 0;                   // page = Slider current position. selectedLessonDrawings = current index Drawing Adapter
    private boolean isFavorite;                                         //  true  add to new array  selected  Lessons from favorite
    /**
     * Opened in onCreateView and used again by onPause.
     */
    private SharedPreferences sharedPreferences;
    /**
     * When built by newInstance this is the caller's own list object, so favorite flags set here
     * change the lessons the caller holds.
     */
    private ArrayList<LessonToDrawingAnime> lessonToDrawingAnimes = new ArrayList<>();
    /**
     * Steps of the open lesson; the pager's pages, the counters and the text button all index into
     * it.
     */
    private ArrayList<ToDrawingAnime> toDrawCartoonCharacters;
    /**
     * Favorite lessons in list order, built once in newInstance and not rebuilt when a flag
     * changes, so indices into it stay fixed while the dialog is open.
     */
    private ArrayList<LessonToDrawingAnime> lessonDrawingAnimeFavorites = new ArrayList<>();
    Animation anim_favorite;
    /**
     * Preference key for this lesson's saved page, such as selectedLessonDrawings-5 for the lesson
     * at index 5 of the full list.
     */
    private String SAVEID;
    private final String IdAppAdmob = "ca-app-pub-0000000000000000~0000000000";

    ToggleButton button_favorite;

    // arguments : static SliderLessonsDrawingAnimeFragment newInstance(ArrayList<LessonToDrawingAnime> lessonToDrawingAnimes, int selectedLessonDrawings, boolean isFavorite);
    static SliderLessonsDrawingAnimeFragment newInstance(ArrayList<LessonToDrawingAnime> lessonToDrawingAnimes, int selectedLessonDrawings, boolean isFavorite) {
        SliderLessonsDrawingAnimeFragment sliderLessonsDrawingAnimeFragment = new SliderLessonsDrawingAnimeFragment();
        sliderLessonsDrawingAnimeFragment.lessonToDrawingAnimes = lessonToDrawingAnimes;
        sliderLessonsDrawingAnimeFragment.isFavorite = isFavorite;
        sliderLessonsDrawingAnimeFragment.selectedLessonDrawings = selectedLessonDrawings;
        // Favorites are collected in list order so a row index from the favorites tab can be
        // mapped back to the full list.
        if (isFavorite) {
            sliderLessonsDrawingAnimeFragment.lessonDrawingAnimeFavorites = new ArrayList<>();
            for (LessonToDrawingAnime lessonDrawingAnime : lessonToDrawingAnimes) {

                if (lessonDrawingAnime.isFavorite()) {
                    sliderLessonsDrawingAnimeFragment.lessonDrawingAnimeFavorites.add(lessonDrawingAnime);
                }
            }
        }
        // Arguments, unlike fields, are kept for a fragment that the system restores after it
        // killed the process: the list and the lesson's index in it.
        Bundle arguments = new Bundle();
        arguments.putSerializable("lessonToDrawingAnimes", lessonToDrawingAnimes);
        // Stored already mapped to the full list; a restored fragment has isFavorite false, so
        // getSelectedLessonDrawings returns this index unchanged.
        arguments.putInt("selectedLessonDrawings", sliderLessonsDrawingAnimeFragment.getSelectedLessonDrawings());
        sliderLessonsDrawingAnimeFragment.setArguments(arguments);
        return sliderLessonsDrawingAnimeFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getActivity().getSharedPreferences(MainActivity.SAVE_PREF_NAME, Context.MODE_PRIVATE);

        View v = inflater.inflate(R.layout.lessons_fragment, container, false);

        // Create AdMob
        MobileAds.initialize(getActivity(), IdAppAdmob);
        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Example: favorites at full-list indices 2 and 5 and row 1 tapped on the favorites tab
        // give the key selectedLessonDrawings-5.
        SAVEID = "selectedLessonDrawings" + "-" + String.valueOf(getSelectedLessonDrawings());

        // 0 when this lesson has never been opened.
        page = sharedPreferences.getInt(SAVEID, 0);

        toDrawCartoonCharacters = lessonToDrawingAnimes.get(getSelectedLessonDrawings()).getToDrawingAnimes();
        // A reload may have cut the steps below the saved page; the lesson then opens on its last step.
        page = Math.min(page, toDrawCartoonCharacters.size() - 1);


        Toolbar toolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // The toolbar's navigation button closes the dialog.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // The lesson needs at least one step, or get throws.
        toolbar.setTitle(toDrawCartoonCharacters.get(page).getName());

        ViewPager mViewPager = (ViewPager) v.findViewById(R.id.viewpager);
        mViewPager.setPageTransformer(true, new CubeTransformer());
        lblLeft = (TextView) v.findViewById(R.id.left_page);
        Button bt = (Button) v.findViewById(R.id.buttonText);
        TextView lblRigh = (TextView) v.findViewById(R.id.right_page);


        // Total step count on the right; the left label is written by the page listener.
        lblRigh.setText(String.format("%d", toDrawCartoonCharacters.size()));

        // Reads page at tap time, so the dialog shows the text of the step on screen.
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(getContext());
                // Убираем заголовок диалога
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Прописываем кастомную анимацию по-умолчанию
                dialog.getWindow().setWindowAnimations(
                        R.style.DialogAnimation);
                // Устанавливаем разметку
                dialog.setContentView(R.layout.custom_dialog);
                // Находим и заполняем текствью
                TextView text = (TextView) dialog.findViewById(R.id.text);
                text.setText(toDrawCartoonCharacters.get(page).getContent());
                dialog.show();
            }
        });

        // One Animation object is reused for every toggle.
        anim_favorite = createAnimateFavorite();
        button_favorite = (ToggleButton) v.findViewById(R.id.button_favorite);
        button_favorite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                compoundButton.startAnimation(anim_favorite);
                // Changes the flag on the shared lesson object; it reaches storage when onPause
                // saves the list.
                lessonToDrawingAnimes.get(getSelectedLessonDrawings()).setFavorite(isChecked);
            }
        });
        // Set after the listener is attached: if this changes the button's state, the listener
        // runs, writes the same value back and plays the animation.
        button_favorite.setChecked(lessonToDrawingAnimes.get(getSelectedLessonDrawings()).isFavorite());

        MyViewPagerAdapter viewPagerAdapter = new MyViewPagerAdapter();
        mViewPager.setAdapter(viewPagerAdapter);
        // Added before the jump below so the selection made by setCurrentItem reaches the
        // listener.
        mViewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // Jumps without smooth scrolling to the page restored from preferences.
        mViewPager.setCurrentItem(page, false);
        return v;
    }

    /**
     * Animate favorite when  user click button.
     * @return Animation anim_favorite
     */
    private Animation createAnimateFavorite() {
        // Scales from 70% to full size around the point at 70% of the view's width and height,
        // bouncing over 500 ms.
        Animation anim_favorite = new ScaleAnimation(.7f, 1, .7f, 1,
                Animation.RELATIVE_TO_SELF, .7f, Animation.RELATIVE_TO_SELF, .7f);
        anim_favorite.setFillAfter(true); // Needed to keep the result of the animation
        anim_favorite.setDuration(500);
        anim_favorite.setInterpolator(new BounceInterpolator());
        return anim_favorite;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists only by this point, so its animation style is set here; the
        // text dialog uses the same style.
        getDialog().getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen black theme with no title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Non-null only when the fragment is re-created; with setRetainInstance a configuration
        // change keeps this object and skips onCreate.
        if (savedInstanceState != null) {
            // Restored by the system after it killed the process: the fields are new, and the
            // arguments hold the list and the lesson's index in it.
            lessonToDrawingAnimes = (ArrayList<LessonToDrawingAnime>) getArguments().getSerializable("lessonToDrawingAnimes");
            selectedLessonDrawings = getArguments().getInt("selectedLessonDrawings");
        }
        setRetainInstance(true);
    }

    // returned current index array
    private int getSelectedLessonDrawings() {
        if (isFavorite) {

            // indexOf returns the first element equal to the favorite lesson; with favorites at
            // full indices 2 and 5, selectedLessonDrawings 1 gives 5.
            return lessonToDrawingAnimes.indexOf(lessonDrawingAnimeFavorites.get(selectedLessonDrawings));
        } else return selectedLessonDrawings;

    }

    //View Pager Change Listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Kept so the text button and onPause use the step on screen.
            page = position;
            // Steps count from 1 on screen: position 0 shows 1.
            lblLeft.setText(String.format("%d", page + 1));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    };

    @Override
    public void onPause() {
        // Both writes use apply, which updates the in-memory preferences at once and disk in the
        // background; the list write replaces what MainActivity saved, so favorite changes made
        // here are kept.
        super.onPause();
        // write current page in SharedPreferences
        sharedPreferences.edit().putInt(SAVEID, page).apply();
        // save array in SharedPreferences;
        sharedPreferences.edit().putString(MainActivity.KEY_SAVE_ARRAY_LIST, new Gson().toJson(lessonToDrawingAnimes)).apply();
    }


    /**
     * Adapter ViewPager
     */
    public class MyViewPagerAdapter extends PagerAdapter {


        /**
         * Set again on each instantiateItem call.
         */
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            layoutInflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.content_lessons_drawing_fragment, container, false);

            // position runs from 0 to getCount() - 1, one page per step.
            ToDrawingAnime toDrawingAnime = toDrawCartoonCharacters.get(position);

            ImageView imageViewPreview = (ImageView) view.findViewById(R.id.image_preview);

            // Loads the step image with a half-size thumbnail first and no_image until it arrives,
            // fades it in, and caches the downloaded original on disk through the SOURCE strategy.
            Glide.with(getActivity()).
                    load(toDrawingAnime.getImage()).
                    thumbnail(0.5f).
                    placeholder(R.drawable.no_image).
                    crossFade().
                    diskCacheStrategy(DiskCacheStrategy.SOURCE).
                    into(imageViewPreview);

            // The pager expects instantiateItem to add the page to the container itself.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return toDrawCartoonCharacters.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page's key object is its own view, as instantiateItem returns it.
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the view added in instantiateItem once the pager drops that page.
            container.removeView(view);

        }
    }
}
