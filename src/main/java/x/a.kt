package x

typealias a = com.chad.library.adapter.base.entity.MultiItemEntity
