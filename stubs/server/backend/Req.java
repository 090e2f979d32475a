// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.util.HashMap;
import java.util.Map;

/** The parameters of one request: query string and form body (urlencoded or multipart) merged. */
public class Req {
    final Map<String, String> params = new HashMap<String, String>();
    final Map<String, Upload> files = new HashMap<String, Upload>();

    public String get(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public Upload file(String name) {
        return files.get(name);
    }
}
