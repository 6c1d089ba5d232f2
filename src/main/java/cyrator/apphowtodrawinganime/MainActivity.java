package cyrator.apphowtodrawinganime;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("CanBeFinal")
public class MainActivity extends AppCompatActivity {
    private String TAG = MainActivity.class.getSimpleName(); // simple class name for log


    public static final String SAVE_PREF_NAME = "HowToDrawingAnime"; //Keu name save pereferences
    public static final String KEY_SAVE_ARRAY_LIST = "keyAllDrawingAnime"; //key name save arrayList
    private static String linkJson;

    ProgressDialog pDialog;
    RequestQueue requestQueue;
    SharedPreferences sPreferences;
    ViewPagerAdapter pagerAdapter;

    private ArrayList<LessonToDrawingAnime> lessonToDrawingAnimes;
    TabLayout mTabLayout;
    ViewPager mViewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);


        // Reset on every onCreate because getResponse appends the key to this static field;
        // without the reset a recreated activity would append the key a second time.
        linkJson = "https://drive.google.com/uc?export=download&confirm=no_antivirus&id=";
        sPreferences = getSharedPreferences(SAVE_PREF_NAME, MODE_PRIVATE);

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        mTabLayout = (TabLayout) findViewById(R.id.tablayout);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);

        //responce id keyJson and get json
        getResponse();


        // The pager may still have no adapter here while the request is pending;
        // addFragmentToPageAdapter sets it once data is ready.
        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getText().equals(getString(R.string.favorites))) {
                } //Update new  lessons drawing anime
                // Runs for every selected tab and refreshes the page at that position.
                pagerAdapter.updateRecyclerView(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_actionbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.polisy:
                // With no app able to open the policy link, the tap is ignored instead of
                // crashing.
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_polisy)));
                    startActivity(intent);
                }
                catch (ActivityNotFoundException activityNotFound)
                {
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;

    }


    /**
     * addFragmentToPageAdapter() func - create two new RecyclerViewFragment(boolean isFavorite, arrayList) and add them to the pager adapter;
     * <ins>boolean isFavorite</ins> - true for the favorites tab, false for the tab with all lessons
     * <ins>arrayList</ins> - array Of all lessons to Drawing Anime .{@link LessonToDrawingAnime}
     */
    private void addFragmentToPageAdapter() {
        // "All" is position 0 and favorites is position 1. Both fragments get the same list
        // instance, so a favorite set in one is seen by the other.
        pagerAdapter.addFragment(RecyclerViewFragment.newInstance(false, lessonToDrawingAnimes), getString(R.string.all));
        pagerAdapter.addFragment(RecyclerViewFragment.newInstance(true, lessonToDrawingAnimes), getString(R.string.favorites));

        // The adapter is set only after both fragments are added.
        mViewPager.setAdapter(pagerAdapter);
    }


    /**
     * loaderJson(JSONArray response) - parse Json to ArrayList<LessonToDrawingAnime> lessonToDrawingAnimes,
     * merge it with the saved lessons and save the result
     *
     * @param response - JSONArray response parse to ArrayList<LessonToDrawingAnime> lessonToDrawingAnimes
     */
    private void loaderJson(JSONArray response) {

        lessonToDrawingAnimes = new ArrayList<>();
        // Read before the new list is saved at the end, so it still holds the previous state.
        ArrayList<LessonToDrawingAnime> lessonToDrawingAnimesCache = getSavedLessonsDrawing();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject lessons = response.getJSONObject(i);
                JSONArray contetnArray = lessons.getJSONArray("contents");
                // The lesson id is its index in the response. Saved lessons are matched by the
                // position the lesson takes in the list, as they were saved, not by name, so a
                // lesson that fails to parse shifts none of the others.
                int position = lessonToDrawingAnimes.size();
                LessonToDrawingAnime lessonToDrawingAnime = new LessonToDrawingAnime(i, lessons.getString("name"), lessons.getString("image"));
                if (lessonToDrawingAnimesCache.size() != 0 && position < lessonToDrawingAnimesCache.size()) {
                    // Saved steps are trimmed to the response count. For example, 5 saved steps
                    // and 3 in the response keep the first 3. The favorite flag carries over.
                    lessonToDrawingAnime.setToDrawingAnimes(cutArray(contetnArray.length(), lessonToDrawingAnimesCache.get(position).getToDrawingAnimes()));
                    lessonToDrawingAnime.setFavorite(lessonToDrawingAnimesCache.get(position).isFavorite());
                }

                for (int j = 0; j < contetnArray.length(); j++) {
                    JSONObject content = contetnArray.getJSONObject(j);
                    ToDrawingAnime toDrawingAnime = new ToDrawingAnime(j, lessonToDrawingAnime.getName(), content.getString("image"), content.getString("content"));
                    // Matching uses ToDrawingAnime equality. A match keeps the saved object and
                    // overwrites its name, image and content; otherwise the step is appended.
                    int indexOfToDrawingAnime = lessonToDrawingAnime.getToDrawingAnimes().indexOf(toDrawingAnime);
                    if (indexOfToDrawingAnime != -1) {
                        lessonToDrawingAnime.getDrawCartoonCharacter(indexOfToDrawingAnime).setName(toDrawingAnime.getName());
                        lessonToDrawingAnime.getDrawCartoonCharacter(indexOfToDrawingAnime).setImage(toDrawingAnime.getImage());
                        lessonToDrawingAnime.getDrawCartoonCharacter(indexOfToDrawingAnime).setContent(toDrawingAnime.getContent());
                    } else {
                        lessonToDrawingAnime.addToDrawingAnime(toDrawingAnime);
                    }
                }
                lessonToDrawingAnimes.add(lessonToDrawingAnime);
            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }
        }

        // The merged list replaces the whole saved list and becomes the activity's list.
        saveDataLearnCartoonCharacters(lessonToDrawingAnimes);
    }


    //Response get data (Json)
    private void getResponse() {
        // Appends to the static link; onCreate resets it first.
        linkJson += getString(R.string.json_key);

        pDialog = new ProgressDialog(this);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so no request is made.
        if (activeNetworkInfo != null) {
            //Show Progress Dialog load data
            pDialog.setMessage("Loading data...");
            pDialog.show();

            JsonArrayRequest jsonReq = new JsonArrayRequest(linkJson,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {

                            // Parse json array to the array of lessons
                            loaderJson(response);
                            // The dialog is hidden before the fragments are added; onDestroy dismisses it.
                            pDialog.hide();
                            //add data to array addFragmentToPageAdapterr
                            addFragmentToPageAdapter();
                        }


                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Snackbar.make(mViewPager, "Error: " + error.getMessage(),
                                    Snackbar.LENGTH_LONG).show();
                            // As when offline, the saved lessons are shown.
                            pDialog.hide();
                            lessonToDrawingAnimes = getSavedLessonsDrawing();
                            addFragmentToPageAdapter();
                        }
                    });

            // Adding request to request queue
            requestQueue = Volley.newRequestQueue(this);
            requestQueue.add(jsonReq);

        } else {
            Snackbar.make(mViewPager, "Conected to internet...", Snackbar.LENGTH_LONG).show();
            // Offline: shows the saved list, which is empty if nothing was ever saved.
            lessonToDrawingAnimes = getSavedLessonsDrawing();
            addFragmentToPageAdapter();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The loading dialog's window and the request queue's threads end with the activity.
        pDialog.dismiss();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * getSavedLessonsDrawing() - get saved array LessonToDrawingAnime lessonToDrawingAnimes
     *
     * @return - return array saved LessonToDrawingAnime lessonToDrawingAnimes
     *         by key static KEY_SAVE_ARRAY_LIST, or an empty array if nothing is saved.
     */
    private ArrayList<LessonToDrawingAnime> getSavedLessonsDrawing() {
        ArrayList<LessonToDrawingAnime> result = new ArrayList<>();
        String json = sPreferences.getString(KEY_SAVE_ARRAY_LIST, "");
        Type type = new TypeToken<ArrayList<LessonToDrawingAnime>>() {
        }.getType(); // the type of the saved array
        // The empty default means nothing is saved, and the empty list is returned.
        if (!json.isEmpty()) {
            Gson gson = new Gson();
            result = gson.fromJson(json, type);
        }
        return result;

    }

    /**
     * saveDataLearnCartoonCharacters(ArrayList<LessonToDrawingAnime> lessonToDrawingAnimes)
     * - save  user array LessonToDrawingAnime lessonToDrawingAnimes to SharedPreferences  in KEY_SAVE_ARRAY_LIST
     *
     * @param lessonToDrawingAnimes - array object  by type  LessonToDrawingAnime
     */
    private void saveDataLearnCartoonCharacters(ArrayList<LessonToDrawingAnime> lessonToDrawingAnimes) {
        // apply() writes asynchronously. The field is also updated so fragments created later use
        // this list.
        sPreferences.edit().putString(KEY_SAVE_ARRAY_LIST, new Gson().toJson(lessonToDrawingAnimes)).apply();
        this.lessonToDrawingAnimes = lessonToDrawingAnimes;
    }

    /**
     * cutArray(int size, ArrayList<ToDrawingAnime> toDrawingAnimes) remove last objects in arrayList while toDrawingAnimes.size() > size
     *                                                            return ArrayList<ToDrawingAnime>
     * @param size - maximal size of the array
     * @param toDrawingAnimes     - arrayList ToDrawingAnime
     * @return     - return ArrayList<ToDrawingAnime>
     */
    private ArrayList<ToDrawingAnime> cutArray(int size, ArrayList<ToDrawingAnime> toDrawingAnimes) {
        // Trims the given list in place and returns that same list. A size of 0 or less empties
        // it.
        boolean t = true;
        while (t) {
            if (toDrawingAnimes.size() > size) {
                toDrawingAnimes.remove(toDrawingAnimes.size() - 1);
            } else t = false;
        }
        return toDrawingAnimes;
    }

}
