package backend;

import java.util.LinkedHashMap;

/** Keys put at the top level of the envelope instead of under `data` (may override `desc`). */
public class Answer extends LinkedHashMap<String, Object> {
}
