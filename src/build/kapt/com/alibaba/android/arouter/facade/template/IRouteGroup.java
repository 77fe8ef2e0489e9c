/*
 * Gives the processor the route group type, whose loadInto fills a String-to-RouteMeta map.
 */
package com.alibaba.android.arouter.facade.template;

/** Seen by arouter-compiler under kapt only: its RouteProcessor looks this type up by name. */
public interface IRouteGroup {
    void loadInto(java.util.Map<String, com.alibaba.android.arouter.facade.model.RouteMeta> atlas);
}
