/*
 * Shows lessons as RecyclerView rows, each with its name and an image that Glide loads with the
 * no_image placeholder. The constructor and filterIsFavorite both build a fresh row list from the
 * given lessons, keeping all of them when isFavorite is false and only the favorite ones
 * otherwise, and then tell the RecyclerView to rebind. The isFavorite mode is fixed at
 * construction, so every later refilter uses the same mode. RecyclerTouchListener works on its
 * own: once added to a RecyclerView, it turns taps and long presses on rows into ClickListener
 * calls with the row's view and adapter position.
 */
package cyrator.apphowtodrawinganime;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * ToDrawingAnimeAdapter - rows of lessons {@link LessonToDrawingAnime}: name and image.
 * With isFavorite only the favorite lessons are shown, in the order of the list.
 */
public class ToDrawingAnimeAdapter extends RecyclerView.Adapter<ToDrawingAnimeAdapter.LessonViewHolder> {
    /**
     * The context is used to inflate rows and as the scope for Glide loads.
     */
    private Context context;
    private boolean isFavorite;
    private ArrayList<LessonToDrawingAnime> lessonToDrawingAnimes;

    public ToDrawingAnimeAdapter(Context context, ArrayList<LessonToDrawingAnime> lessonToDrawingAnimes, boolean isFavorite) {
        this.context = context;
        this.isFavorite = isFavorite;
        // The constructor fills the row list through the filter, so the list field is set before
        // getItemCount can be called.
        filterIsFavorite(lessonToDrawingAnimes);
    }

    // filterIsFavorite(arrayList) - take the rows again from arrayList and show them
    public void filterIsFavorite(ArrayList<LessonToDrawingAnime> lessonDrawingAnimes) {
        // A new list is built each time, so the caller's list is never changed and the rows keep
        // its order. The lesson objects are shared, so a favorite flag set on one shows up at the
        // next filter. For example, with Eyes (not favorite) and Hair (favorite), favorite mode
        // gives [Hair] and the other mode gives [Eyes, Hair].
        lessonToDrawingAnimes = new ArrayList<>();
        for (LessonToDrawingAnime lessonDrawingAnime : lessonDrawingAnimes) {
            if (!isFavorite || lessonDrawingAnime.isFavorite()) {
                lessonToDrawingAnimes.add(lessonDrawingAnime);
            }
        }
        // Without this call, the RecyclerView keeps the count and rows of the previous list.
        notifyDataSetChanged();
    }

    @Override
    public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is passed
        // only to give the row its layout params.
        return new LessonViewHolder(LayoutInflater.from(context).inflate(R.layout.lesson_row, parent, false));
    }

    @Override
    public void onBindViewHolder(LessonViewHolder holder, int position) {
        LessonToDrawingAnime lessonToDrawingAnime = lessonToDrawingAnimes.get(position);
        holder.name.setText(lessonToDrawingAnime.getName());
        // Glide loads the image asynchronously. The placeholder shows until the image arrives, and
        // it stays if the load fails.
        Glide.with(context).load(lessonToDrawingAnime.getImage()).placeholder(R.drawable.no_image).into(holder.image);
    }

    @Override
    public int getItemCount() {
        return lessonToDrawingAnimes.size();
    }

    /**
     * The holder looks up both views once per row, so binding does not search the layout again.
     */
    static class LessonViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private ImageView image;

        LessonViewHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.lesson_name);
            image = (ImageView) view.findViewById(R.id.lesson_image);
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * RecyclerTouchListener - a tap on a row calls clickListener.onClick, a long press onLongClick,
     * with the row's view and its adapter position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true on the
                    // ACTION_UP that completes a tap, and onInterceptTouchEvent uses that as its
                    // click signal.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The detector's timer fires this with the down event's coordinates. child is
                    // null when the press lands between rows.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // Because of the short circuit, events outside any row are never given to the
            // detector.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, recyclerView.getChildAdapterPosition(child));
            }
            // Returning false lets the events go on to the RecyclerView and its rows, so scrolling
            // still works. This listener never takes over the gesture, which is why onTouchEvent
            // is empty.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
