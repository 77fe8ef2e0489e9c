/*
 * Has no fields or members; every instance is equally empty.
 */
package com.norvivel.zysx.bean

class FlowBean
