/*
 * The suppression covers the dollar-style class names below. The three table classes form group
 * shoptest: Root points ARouter at the Group class, and Group maps /shoptest/lost to
 * LostRoutes.meta. Providers files that same meta under the DegradeService name, which is how the
 * router finds LostRoutes as its degrade service. lost lives in the companion, so it outlives each
 * test and is cleared by the tests that count it.
 */
@file:Suppress("ClassName")

package com.alibaba.android.arouter.routes

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.service.DegradeService
import com.alibaba.android.arouter.facade.template.IProviderGroup
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot

/**
 * Records the routes asked for that have no screen in this tree (/kt/web, /kt/bindAlipay), with
 * their extras: ARouter hands a lost route to its DegradeService. The tables below, found on the
 * test class path like the kapt-generated ones, register it.
 */
class LostRoutes : DegradeService {
    override fun init(context: Context?) {}

    override fun onLost(context: Context?, postcard: Postcard) {
        lost += postcard
    }

    companion object {
        val lost = mutableListOf<Postcard>()
        /**
         * Built once and shared by the group and provider tables, so both name the same class and
         * path.
         */
        val meta: RouteMeta = RouteMeta.build(RouteType.PROVIDER, LostRoutes::class.java, "/shoptest/lost", "shoptest", null, -1, Int.MIN_VALUE)
    }
}

class `ARouter$$Root$$shoptest` : IRouteRoot {
    override fun loadInto(routes: MutableMap<String, Class<out IRouteGroup>>) {
        routes["shoptest"] = `ARouter$$Group$$shoptest`::class.java
    }
}

class `ARouter$$Group$$shoptest` : IRouteGroup {
    override fun loadInto(atlas: MutableMap<String, RouteMeta>) {
        atlas["/shoptest/lost"] = LostRoutes.meta
    }
}

class `ARouter$$Providers$$shoptest` : IProviderGroup {
    override fun loadInto(providers: MutableMap<String, RouteMeta>) {
        providers[DegradeService::class.java.name] = LostRoutes.meta
    }
}
