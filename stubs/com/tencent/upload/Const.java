// Stand-in for the Tencent Cloud COS upload SDK com.tencent.upload.Const: file types.
package com.tencent.upload;

public class Const {
    public enum FileType {
        Photo
    }
}
