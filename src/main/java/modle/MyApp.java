/*
 * Holds one recommended app's name, package name and icon string, filled through setters and read
 * back through getters; each field stays null until its setter runs.
 */
package modle;

/**
 * One recommended app from the store's search service.
 */
public class MyApp {
    String name;
    String packageName;
    String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
