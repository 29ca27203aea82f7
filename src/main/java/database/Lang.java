/*
 * Pairs a name with a code; both are set once by the constructor and never changed.
 */
package database;

public class Lang {
    private String name;
    private String code;

    public Lang(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }
    public String getCode() {
        return code;
    }
}
