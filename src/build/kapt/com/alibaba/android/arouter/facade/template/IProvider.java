/*
 * Gives the processor the provider type and its init(Context) signature.
 */
package com.alibaba.android.arouter.facade.template;

/** Seen by arouter-compiler under kapt only, which does not put the unpacked arouter-api on its class path. */
public interface IProvider {
    void init(android.content.Context context);
}
