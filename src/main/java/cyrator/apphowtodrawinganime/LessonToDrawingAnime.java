package cyrator.apphowtodrawinganime;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * LessonToDrawingAnime - one drawing lesson: its name, its list image, the favorite flag and its
 * steps {@link ToDrawingAnime}. The id is the lesson's index in the lessons JSON. Serializable for
 * the fragments' arguments.
 */
public class LessonToDrawingAnime implements Serializable {
    private int id;
    private String name;
    private String image;
    private boolean favorite;
    private ArrayList<ToDrawingAnime> toDrawingAnimes = new ArrayList<>();

    public LessonToDrawingAnime(int id, String name, String image) {
        this.id = id;
        this.name = name;
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public ArrayList<ToDrawingAnime> getToDrawingAnimes() {
        return toDrawingAnimes;
    }

    public void setToDrawingAnimes(ArrayList<ToDrawingAnime> toDrawingAnimes) {
        this.toDrawingAnimes = toDrawingAnimes;
    }

    public ToDrawingAnime getDrawCartoonCharacter(int index) {
        return toDrawingAnimes.get(index);
    }

    public void addToDrawingAnime(ToDrawingAnime toDrawingAnime) {
        toDrawingAnimes.add(toDrawingAnime);
    }
}
