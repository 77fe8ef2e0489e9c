/*
 * A task completion reply that carries a single integer finish field.
 */
package com.norvivel.zysx.bean

data class TaskCompleteBean(val finish: Int = 0)
