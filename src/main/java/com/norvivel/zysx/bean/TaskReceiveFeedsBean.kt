package com.norvivel.zysx.bean

class TaskReceiveFeedsBean
