/*
 * Wraps the drawable id of one template photo.
 */
package unnamed;

public class TemplateItem {
    public int drawableId;

    public TemplateItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
