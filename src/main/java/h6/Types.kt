package h6

typealias GoodsItem = model.GoodsItem
typealias ListResult<T> = model.PageData<T>
typealias PageResult<P, I> = model.ResultBean<P, I>
typealias EventBean2 = model.EventBean<*>
