/*
 * Pairs a code with a value; both are fixed at construction and exposed only through getters.
 */
package database;

public class LangDetail {
    private String code;
    private String value;

    public LangDetail(String code, String value) {
        this.code = code;
        this.value = value;
    }

    public String getCode() {
        return code;
    }
    public String getValue() {
        return value;
    }
}
