/*
 * An empty class with no properties; it carries no data.
 */
package com.norvivel.zysx.bean

class MyStoreWrapperBean
