/* Stand-in for OkGo's Progress (see com.lzy.okgo.OkGo): bytes moved so far and in all. */
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize;

    public Progress(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }
}
