// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

/** A backend module: answers `<module>/<action>.do` (action without ".do"); the return value becomes `data`. */
public interface Module {
    Object handle(String action, Req req) throws Refusal;
}
