package in.co.selnevo.chatbubblesdemo.model;

/**
 * One row of the status picker: its label and the drawable id shown beside it.
 */
public class Item {

    public final String text;
    public final int icon;

    public Item(String text, int icon) {
        this.text = text;
        this.icon = icon;
    }

    /**
     * The picker's ArrayAdapter shows this text.
     */
    @Override
    public String toString() {
        return text;
    }
}
