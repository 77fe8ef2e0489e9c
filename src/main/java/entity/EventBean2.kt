package entity

typealias EventBean2 = model.EventBean<Any?>
