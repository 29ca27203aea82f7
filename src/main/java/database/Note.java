/*
 * Plain holder for one row of the note table, used for both folders and image notes, with a flag
 * that tells them apart and parent_id linking each note to its containing folder. The ten-argument
 * constructor takes its values in the same order as the table columns that DatabaseHandler reads
 * by position. is_checked exists only in memory, because no constructor sets it and
 * DatabaseHandler never writes it.
 */
package database;

public class Note {
    private int id;
    private String name;
    private boolean is_folder;
    private String desc;
    private int parent_id;
    /**
     * The constructor and setters keep the array passed in, so later changes to that array show
     * through this note.
     */
    private byte[] thumb;
    private byte[] image;
    private boolean is_secret;
    private boolean is_removable;
    /**
     * Starts false under both constructors.
     */
    private boolean is_checked;
    private String date_add;

    /**
     * Leaves numbers at 0, flags false and references null until the setters run.
     */
    public Note () {}
    public Note (int id, String name, boolean is_folder, String desc, int parent_id, byte[] thumb, byte[] image, boolean is_secret, boolean is_removable, String date_add) {
        this.id = id;
        this.name = name;
        this.is_folder = is_folder;
        this.desc = desc;
        this.parent_id = parent_id;
        this.thumb = thumb;
        this.image = image;
        this.is_secret = is_secret;
        this.is_removable = is_removable;
        this.date_add = date_add;
    }

    public int getId() {
        return id;
    }
    public void setId(int id) {
        this.id = id;
    }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public boolean isIs_folder() {
        return is_folder;
    }
    public void setIs_folder(boolean is_folder) {
        this.is_folder = is_folder;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public int getParent_id() { return parent_id; }
    public void setParent_id(int parent_id) { this.parent_id = parent_id; }
    public byte[] getThumb() {
        return thumb;
    }
    public void setThumb(byte[] thumb) {
        this.thumb = thumb;
    }
    public byte[] getImage() {
        return image;
    }
    public void setImage(byte[] image) {
        this.image = image;
    }
    public boolean isIs_secret() {
        return is_secret;
    }
    public void setIs_secret(boolean is_secret) {
        this.is_secret = is_secret;
    }
    public boolean isIs_removable() {
        return is_removable;
    }
    public void setIs_removable(boolean is_removable) {
        this.is_removable = is_removable;
    }
    public boolean is_checked() {
        return is_checked;
    }
    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }
    public String getDate_add() {
        return date_add;
    }
    public void setDate_add(String date_add) {
        this.date_add = date_add;
    }
}
