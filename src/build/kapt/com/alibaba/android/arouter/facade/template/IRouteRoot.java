/*
 * Gives the processor the root type, which maps String keys to IRouteGroup classes.
 */
package com.alibaba.android.arouter.facade.template;

/** Seen by arouter-compiler under kapt only: its RouteProcessor looks this type up by name. */
public interface IRouteRoot {
    void loadInto(java.util.Map<String, Class<? extends IRouteGroup>> routes);
}
