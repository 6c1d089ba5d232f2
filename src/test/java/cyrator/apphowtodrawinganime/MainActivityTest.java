/*
 * Runs MainActivity end to end under Robolectric. Each test starts LessonsLink's local server and
 * points it at a temporary folder that holds lessons.json or nothing. It then builds the activity
 * online or offline and waits until the lists or a Snackbar appear. After that it checks the rows,
 * the lessons saved in SharedPreferences, the lesson slider and the policy menu. The helpers share
 * the controller field and the main looper, and time moves forward only through idleUntil, so
 * background loading and Glide can finish. Saved lessons are read and written as Gson JSON under
 * the activity's own pref name and key.
 */
package cyrator.apphowtodrawinganime;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's jobs, through MainActivity with the lessons link's stand-in serving a temporary folder. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The slider is found by this fragment tag, and the tag's absence shows that the slider has
     * closed.
     */
    private static final String SLIDER = "SliderLessonsDrawingAnimeFragment";
    /**
     * Single quotes keep the JSON readable, and start turns them into double quotes before writing
     * the file. The lessons are Eyes with 3 steps and Hair with 2.
     */
    private static final String TWO_LESSONS = "[{'name':'Eyes','image':'i','contents':[{'image':'a','content':'Circle'},"
            + "{'image':'b','content':'Pupil'},{'image':'c','content':'Shade'}]},"
            + "{'name':'Hair','image':'j','contents':[{'image':'d','content':'Line'},{'image':'e','content':'Strands'}]}]";

    /**
     * Each test gets a fresh folder, so newFile("lessons.json") never finds a file left by an
     * earlier test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The restore test needs this field to pause the started activity and save its state.
     */
    private ActivityController<MainActivity> controller;

    /** Runs the main looper until done holds, or about two seconds pass. */
    static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        // There are up to 100 rounds. Each round sleeps 20 ms of real time so background threads
        // can progress, then moves the looper clock 20 ms so posted and delayed main-thread work
        // runs. idleUntil(() -> false) simply spends the full two seconds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return done.getAsBoolean();
    }

    /** Starts MainActivity with the link serving lessons (none: the link answers 404), and waits for the lists or a Snackbar. */
    private MainActivity start(String lessons, boolean online) throws Exception {
        // The server starts only once per JVM, so later tests reuse it.
        LessonsLink.start();
        // The server reads this property on every request, so each test's folder is served even
        // though the server started in an earlier test.
        System.setProperty("lessons", folder.getRoot().getPath());
        if (lessons != null) {
            // The file is written before setup, so it exists when the activity's loading asks for
            // it.
            Files.write(folder.newFile("lessons.json").toPath(), lessons.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
        controller = Robolectric.buildActivity(MainActivity.class);
        if (!online) {
            // The network is removed on the created but not yet set-up activity, before onCreate
            // can check connectivity.
            shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        return waitForLists(controller.setup().get());
    }

    private static MainActivity waitForLists(MainActivity activity) throws InterruptedException {
        // This waits until the view pager has an adapter (the lists are built) or a Snackbar has
        // appeared.
        assertTrue(idleUntil(() -> activity.mViewPager.getAdapter() != null || snackbar(activity) != null));
        return activity;
    }

    private static String snackbar(MainActivity activity) {
        // The result is null when no Snackbar has been shown.
        TextView text = (TextView) activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static void save(LessonToDrawingAnime... lessons) {
        // commit writes synchronously, so the value is stored before the activity is started.
        RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SAVE_PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.KEY_SAVE_ARRAY_LIST, new Gson().toJson(Arrays.asList(lessons))).commit();
    }

    private static ArrayList<LessonToDrawingAnime> saved() {
        return new Gson().fromJson(RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SAVE_PREF_NAME, Context.MODE_PRIVATE)
                .getString(MainActivity.KEY_SAVE_ARRAY_LIST, ""), new TypeToken<ArrayList<LessonToDrawingAnime>>() { }.getType());
    }

    /**
     * Step ids are 0, 1, … to match their index, and each step carries the lesson's name. The
     * reload test relies on those names being replaced by the served ones.
     */
    private static LessonToDrawingAnime lesson(int id, String name, boolean favorite, String... texts) {
        LessonToDrawingAnime lesson = new LessonToDrawingAnime(id, name, "i");
        lesson.setFavorite(favorite);
        for (int step = 0; step < texts.length; step++) {
            lesson.addToDrawingAnime(new ToDrawingAnime(step, name, "s", texts[step]));
        }
        return lesson;
    }

    private static RecyclerView list(MainActivity activity, int tab) {
        // getItem returns the fragment that is actually shown, including one restored from saved
        // state.
        return (RecyclerView) activity.pagerAdapter.getItem(tab).getView().findViewById(R.id.recycler_view);
    }

    /** The names in the rows of a tab's list, each row with its image. */
    private static List<String> rows(MainActivity activity, int tab) throws InterruptedException {
        // A full two-second pass lets Glide finish before the rows are read.
        idleUntil(() -> false);
        RecyclerView recyclerView = list(activity, tab);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View row = recyclerView.getChildAt(i);
            // Every row must have a drawable, either the loaded image or the placeholder.
            assertTrue(((ImageView) row.findViewById(R.id.lesson_image)).getDrawable() != null);
            names.add(((TextView) row.findViewById(R.id.lesson_name)).getText().toString());
        }
        return names;
    }

    /** Taps row position of a tab's list and returns the slider's view. */
    private static View open(MainActivity activity, int tab, int position) throws InterruptedException {
        RecyclerView recyclerView = list(activity, tab);
        View row = recyclerView.getChildAt(position);
        // A tap soon after the last one would be a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Giving DOWN and UP the same time, 5 px inside the row, sends a single tap through
        // RecyclerTouchListener, and that tap opens the slider.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, row.getX() + 5, row.getY() + 5, 0));
        }
        // The slider fragment is added later on the main looper, so the test waits for it.
        assertTrue(idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(SLIDER) != null));
        return activity.getSupportFragmentManager().findFragmentByTag(SLIDER).getView();
    }

    private static String text(View slider, int id) {
        return ((TextView) slider.findViewById(id)).getText().toString();
    }

    private static String stepText(View slider) {
        // The text button shows a dialog, and the newest dialog holds the current step's text.
        slider.findViewById(R.id.buttonText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
    }

    private static void close(MainActivity activity, View slider) throws InterruptedException {
        Toolbar toolbar = (Toolbar) slider.findViewById(R.id.toolbar);
        // The Toolbar's navigation button is its only ImageButton child, and clicking it closes
        // the slider.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(SLIDER) == null));
    }

    @Test
    public void loadsListsAndSavesTheServedLessons() throws Exception {
        MainActivity activity = start(TWO_LESSONS, true);

        // The first dialog shown is the loading dialog, and it must be dismissed once loading
        // ends.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getShownDialogs().get(0);
        assertEquals("Loading data...", shadowOf(loading).getMessage());
        assertFalse(loading.isShowing());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tablayout);
        assertEquals("All", tabs.getTabAt(0).getText());
        assertEquals("Favorites", tabs.getTabAt(1).getText());
        // The rows follow the JSON order. The Favorites tab is empty because nothing was saved
        // beforehand.
        assertEquals(Arrays.asList("Eyes", "Hair"), rows(activity, 0));
        assertEquals(Arrays.asList(), rows(activity, 1));
        // The served lessons are saved in full: Eyes keeps its 3 steps, and Hair's second step
        // reads "Strands".
        assertEquals(3, saved().get(0).getToDrawingAnimes().size());
        assertEquals("Strands", saved().get(1).getDrawCartoonCharacter(1).getContent());
    }

    @Test
    public void offlineShowsTheSavedLessons() throws Exception {
        save(lesson(0, "Saved", true, "Step"));
        // When offline, the served file is ignored and both tabs come from the saved favorite
        // lesson.
        MainActivity activity = start(TWO_LESSONS, false);

        assertEquals("Conected to internet...", snackbar(activity));
        assertEquals(Arrays.asList("Saved"), rows(activity, 0));
        assertEquals(Arrays.asList("Saved"), rows(activity, 1));
    }

    @Test
    public void linkErrorShowsASnackbarAndTheSavedLessons() throws Exception {
        save(lesson(0, "Saved", false, "Step"));
        // With no file the server answers 404. The test expects an "Error: " Snackbar, the
        // activity still running, the loading dialog dismissed and the saved lesson listed.
        MainActivity activity = start(null, true);

        assertTrue(snackbar(activity).startsWith("Error: "));
        assertFalse(activity.isFinishing());
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals(Arrays.asList("Saved"), rows(activity, 0));
    }

    @Test
    public void reloadMergesTheSavedLessons() throws Exception {
        // Saved lessons are matched by id. Lesson 0 keeps its favorite flag, but its 4 saved steps
        // are cut to the 3 served ones, and every step takes the served name, text and image.
        save(lesson(0, "Old", true, "a", "b", "c", "d"), lesson(1, "Old", false, "e"));
        start(TWO_LESSONS, true);

        ArrayList<LessonToDrawingAnime> lessons = saved();
        assertTrue(lessons.get(0).isFavorite());
        assertEquals(3, lessons.get(0).getToDrawingAnimes().size());
        assertEquals("Eyes", lessons.get(0).getDrawCartoonCharacter(0).getName());
        assertEquals("Circle", lessons.get(0).getDrawCartoonCharacter(0).getContent());
        assertEquals("c", lessons.get(0).getDrawCartoonCharacter(2).getImage());
        assertFalse(lessons.get(1).isFavorite());
        assertEquals("Line", lessons.get(1).getDrawCartoonCharacter(0).getContent());
        assertEquals("Strands", lessons.get(1).getDrawCartoonCharacter(1).getContent());
    }

    @Test
    public void sliderShowsTheLessonStepsAndTheirText() throws Exception {
        MainActivity activity = start(TWO_LESSONS, true);
        // Row 1 is Hair, whose two steps are labelled "1" and "2".
        View slider = open(activity, 0, 1);

        assertEquals("Hair", ((Toolbar) slider.findViewById(R.id.toolbar)).getTitle());
        assertEquals("1", text(slider, R.id.left_page));
        assertEquals("2", text(slider, R.id.right_page));
        assertEquals("Line", stepText(slider));
        ((ViewPager) slider.findViewById(R.id.viewpager)).setCurrentItem(1);
        // After moving to step index 1, the left label shows "2".
        assertEquals("2", text(slider, R.id.left_page));
        assertEquals("Strands", stepText(slider));
        close(activity, slider);
    }

    @Test
    public void favoriteToggleIsSavedAndListedInFavorites() throws Exception {
        MainActivity activity = start(TWO_LESSONS, true);
        View slider = open(activity, 0, 1);
        // This toggles Hair's favorite flag, and closing the slider saves it, giving the flags
        // false, true.
        slider.findViewById(R.id.button_favorite).performClick();
        close(activity, slider);

        assertEquals(Arrays.asList(false, true), Arrays.asList(saved().get(0).isFavorite(), saved().get(1).isFavorite()));
        ((TabLayout) activity.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The Favorites list now shows Hair, and tapping that row opens the same lesson.
        assertEquals(Arrays.asList("Hair"), rows(activity, 1));
        assertEquals("Hair", ((Toolbar) open(activity, 1, 0).findViewById(R.id.toolbar)).getTitle());
    }

    @Test
    public void reopenedLessonStartsOnItsSavedPage() throws Exception {
        MainActivity activity = start(TWO_LESSONS, true);
        // Eyes is moved to step index 2 and closed. When reopened it starts there with the label
        // "3", while Hair still opens on its own first page, so the page is saved per lesson.
        View slider = open(activity, 0, 0);
        ((ViewPager) slider.findViewById(R.id.viewpager)).setCurrentItem(2);
        close(activity, slider);

        slider = open(activity, 0, 0);
        assertEquals("3", text(slider, R.id.left_page));
        assertEquals(2, ((ViewPager) slider.findViewById(R.id.viewpager)).getCurrentItem());
        close(activity, slider);
        assertEquals("1", text(slider = open(activity, 0, 1), R.id.left_page));
        close(activity, slider);

        // A saved page beyond the lesson's steps, as after a reload cut them, opens on its last step.
        activity.sPreferences.edit().putInt("selectedLessonDrawings-1", 5).commit();
        // Hair has 2 steps, so a saved page of 5 opens on the last step, labelled "2".
        assertEquals("2", text(open(activity, 0, 1), R.id.left_page));
    }

    @Test
    public void restoredAfterTheProcessIsKilledKeepsTheListsAndTheOpenLesson() throws Exception {
        // Hair (id 1) is saved as a favorite, so it is the only row in the Favorites tab.
        save(lesson(0, "Old", false, "a"), lesson(1, "Old", true, "b"));
        // Tab 1, row 0, opens Hair.
        open(start(TWO_LESSONS, true), 1, 0);
        Bundle state = new Bundle();
        // Pausing, saving and stopping leaves the state as it would be when the process is killed.
        controller.pause().saveInstanceState(state).stop();
        Parcel parcel = Parcel.obtain();
        // The parcel round trip marshals the state for real, including the Serializable fragment
        // arguments.
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        state = parcel.readBundle(getClass().getClassLoader());

        // A new activity built from that state must restore the open slider on Hair and reload the
        // lists.
        MainActivity activity = waitForLists(Robolectric.buildActivity(MainActivity.class).setup(state).get());
        View slider = activity.getSupportFragmentManager().findFragmentByTag(SLIDER).getView();
        assertEquals("Hair", ((Toolbar) slider.findViewById(R.id.toolbar)).getTitle());
        close(activity, slider);
        assertEquals(Arrays.asList("Eyes", "Hair"), rows(activity, 0));
        assertEquals(Arrays.asList("Hair"), rows(activity, 1));
    }

    @Test
    public void policyMenuOpensTheLinkOrIsIgnored() throws Exception {
        MainActivity activity = start(TWO_LESSONS, true);

        // The policy menu item starts an ACTION_VIEW intent for url_polisy.
        shadowOf(activity).clickMenuItem(R.id.polisy);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.url_polisy)), intent.getData());
        // From here Robolectric fails to start any activity that no app resolves. The second click
        // must therefore start nothing and leave the activity running.
        shadowOf(activity.getApplication()).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.polisy);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }
}
