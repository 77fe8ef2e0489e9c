/*
 * Declares an empty class; its instances carry no data.
 */
package com.norvivel.zysx.bean

class UploadImageBean
