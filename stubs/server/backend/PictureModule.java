// Backend replacement (stubs/server): stands in for the app's server in tests and manual starts.
package backend;

/** picture/upload.do: stores the multipart `file` under `dir` and answers its relative path as `data`. */
public class PictureModule implements Module {
    private final Store store;

    public PictureModule(Store store) {
        this.store = store;
    }

    public Object handle(String action, Req req) throws Refusal {
        if (!"upload".equals(action)) throw new Refusal("404", "未知接口: picture/" + action);
        Upload f = req.file("file");
        if (f == null) throw new Refusal("请选择图片");
        return store.saveUpload(req.get("dir"), f.filename, f.data);
    }
}
