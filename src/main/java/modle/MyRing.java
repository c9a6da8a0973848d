package modle;

import java.io.Serializable;

/**
 * One bundled ringtone: id is its raw resource, name its file name with a 4-character extension,
 * time the duration shown and bg the name of its picture in assets.
 */
public class MyRing implements Serializable {
    /**
     * The fields have no setters and are fixed at construction. Being Serializable is what lets a
     * ring go into an intent extra.
     */
    int id;
    String name;
    String time;
    String bg;

    public MyRing(int id, String name, String time, String bg) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.bg = bg;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTime() {
        return time;
    }

    public String getBg() {
        return bg;
    }
}
