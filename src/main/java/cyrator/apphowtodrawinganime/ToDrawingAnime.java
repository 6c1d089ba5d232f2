package cyrator.apphowtodrawinganime;

import java.io.Serializable;

/**
 * ToDrawingAnime - one step of a lesson: its image and its text. The id is the step's index in the
 * lesson's "contents"; two steps are equal when their ids are, so a saved step is found again after
 * its name, image or text changed.
 */
public class ToDrawingAnime implements Serializable {
    private int id;
    private String name;
    private String image;
    private String content;

    public ToDrawingAnime(int id, String name, String image, String content) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ToDrawingAnime && ((ToDrawingAnime) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
