// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

import java.util.LinkedHashMap;

/** Keys put at the top level of the envelope instead of under `data` (may override `desc`). */
public class Answer extends LinkedHashMap<String, Object> {
}
