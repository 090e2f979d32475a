// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

/** A file part of a multipart request. */
public class Upload {
    public final String filename;
    public final byte[] data;

    public Upload(String filename, byte[] data) {
        this.filename = filename;
        this.data = data;
    }
}
