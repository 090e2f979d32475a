// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

/** A refused request: the envelope `{"response":code,"desc":desc}` (code "500" by default). */
public class Refusal extends Exception {
    public final String code;

    public Refusal(String desc) {
        this("500", desc);
    }

    public Refusal(String code, String desc) {
        super(desc);
        this.code = code;
    }
}
