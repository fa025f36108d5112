package unnamed;

/**
 * One promoted app of the launch screen: its name, its store link and the address of its image.
 */
public class AppItem {
    private String name;
    private String link;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
