package com.by.yuquan.base.liftful;

/**
 * Answer of a server request: success with the reply, or fail with a map that carries "msg".
 */
public interface OnLoadListener<T> {
    void success(T t);

    void fail(T t);
}
