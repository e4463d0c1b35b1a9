// Stands in for Glide 3's com.bumptech.glide.load.Transformation under its obfuscated name.
package com.bumptech.glide.load;

public interface f<T> extends Transformation<T> {
}
