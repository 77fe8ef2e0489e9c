package model

typealias MyInfoResult = entity.UserInfo
