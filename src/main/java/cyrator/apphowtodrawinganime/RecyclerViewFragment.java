/*
 * Shows the lessons in a RecyclerView, either all of them or only favorites, through
 * ToDrawingAnimeAdapter. newInstance puts the flag and the shared list both in fields and in the
 * argument Bundle, and onCreate reads them back from the arguments. A tap on a row shows an
 * interstitial ad when one has loaded, then opens SliderLessonsDrawingAnimeFragment for that row
 * over the activity's fragment manager. updateIsFavotite hands the list to the adapter's
 * filterIsFavorite after a lesson's favorite mark may have changed.
 */
package cyrator.apphowtodrawinganime;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

/**
 *  public class RecyclerViewFragment extends Fragment shows the list of lessons in recyclerwiew_fragment
 */
@SuppressWarnings("CanBeFinal")
public class RecyclerViewFragment extends Fragment {
    public static final String TAG = "RecyclerViewFragment"; // for log

    /**
     * Created by createAdMob in each onCreateView; the row tap listener reads it, so it has to
     * exist before any tap.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * True for the favorites tab; passed to the adapter and to the slider, which maps a row index
     * through its own list of favorites when this is set.
     */
    private boolean isFavorite;
    private RecyclerView recyclerView;
    private ToDrawingAnimeAdapter toDrawingAnimeAdapter;
    private final String IdAppAdmob = "ca-app-pub-0000000000000000~0000000000";
    /**
     * onCreate replaces this with the list held in the arguments.
     */
    private ArrayList<LessonToDrawingAnime> lessonToDrawingAnimes = new ArrayList<>();

    /**
     * @return A new instance of fragment RecyclerViewFragment
     */
    static RecyclerViewFragment newInstance(boolean isFavorite, ArrayList<LessonToDrawingAnime> lessonDrawingAnimes) {
        RecyclerViewFragment fragment = new RecyclerViewFragment();
        fragment.isFavorite = isFavorite;
        fragment.lessonToDrawingAnimes = lessonDrawingAnimes;
        // Arguments, unlike fields, are kept for a fragment that the system restores after it
        // killed the process.
        Bundle arguments = new Bundle();
        arguments.putBoolean("isFavorite", isFavorite);
        arguments.putSerializable("lessonToDrawingAnimes", lessonDrawingAnimes);
        fragment.setArguments(arguments);
        return fragment;

    }

    // onCreateView  crate recyclerView
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment object across configuration changes, so its fields survive a
        // rotation; the view is still rebuilt here each time.
        setRetainInstance(true);

        // Runs before the touch listener is attached, so mInterstitialAd is set by the time any
        // row is tapped.
        createAdMob();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        View v = inflater.inflate(R.layout.recyclerwiew_fragment, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        //create adapter
        toDrawingAnimeAdapter = new ToDrawingAnimeAdapter(getContext(), lessonToDrawingAnimes, isFavorite);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(toDrawingAnimeAdapter);


        //touch event RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener)
        recyclerView.addOnItemTouchListener(
                new ToDrawingAnimeAdapter.RecyclerTouchListener(getContext(),
                        recyclerView,
                        new ToDrawingAnimeAdapter.ClickListener() {
                            @Override
                            public void onClick(View view, int position) {
                                // The ad is shown only once it has loaded; the lesson dialog opens
                                // either way.
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                                // position is the tapped row; when isFavorite is true the slider
                                // reads it as an index into the favorite lessons taken in list
                                // order.
                                SliderLessonsDrawingAnimeFragment newFragment =
                                        SliderLessonsDrawingAnimeFragment.newInstance(lessonToDrawingAnimes, position, RecyclerViewFragment.this.isFavorite);
                                newFragment.show(
                                        getActivity().getSupportFragmentManager().beginTransaction(),
                                        "SliderLessonsDrawingAnimeFragment"
                                );
                            }

                            @Override
                            public void onLongClick(View view, int position) {

                            }
                        }));
        return v;
    }


    // when back to changed lesson
    public void updateIsFavotite() {
        // The adapter exists only after onCreateView has run; before that this does nothing.
        if (toDrawingAnimeAdapter != null) {
            toDrawingAnimeAdapter.filterIsFavorite(lessonToDrawingAnimes);
        }
    }


    /**
     * The framework re-creates fragments through this constructor, which is why the flag and list
     * also travel in the arguments.
     */
    public RecyclerViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set by newInstance; the flag and list here take over from the fields.
        isFavorite = getArguments().getBoolean("isFavorite");
        lessonToDrawingAnimes = (ArrayList<LessonToDrawingAnime>) getArguments().getSerializable("lessonToDrawingAnimes");
    }


    private void createAdMob() {
        // Initialization and a new ad request happen on every view creation.
        MobileAds.initialize(getContext(), IdAppAdmob);
        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // An interstitial can be shown once, so a new one is requested as soon as it
                // closes, ready for the next tap.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });
    }
}
